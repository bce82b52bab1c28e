// Stand-in for the host framework's local file system: a file path names a file of this machine,
// a path that starts with '!' one below the program's home folder (Sys.getNiagaraHome(), the
// property host.home).
package javax.baja.file;

import java.io.File;

import javax.baja.sys.Sys;

public final class BFileSystem
{
  public static final BFileSystem INSTANCE = new BFileSystem();
  private BFileSystem() { }

  public File pathToLocalFile(FilePath path)
  {
    String b = path.getBody();
    return b.startsWith("!") ? new File(Sys.getNiagaraHome(), b.substring(1)) : new File(b);
  }
}
