// Stand-in for the host framework's directory: a folder of the local file system (or of the
// classpath), whose files and folders it lists.
package javax.baja.file;

import java.io.File;
import java.util.Arrays;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory extends BComponent implements BIFile
{
  public BDirectory() { }
  public BDirectory(File dir) { this.dir = dir; }

  /** Its files and folders, in name order. */
  public BIFile[] listFiles()
  {
    File[] files = dir.listFiles();
    if (files == null) return new BIFile[0];
    Arrays.sort(files);
    return Arrays.stream(files).map(f -> f.isDirectory() ? new BDirectory(f) : BDataFile.ofFile(f)).toArray(BIFile[]::new);
  }

  public java.io.InputStream getInputStream() throws java.io.IOException { throw new java.io.IOException(dir + " is a directory"); }
  public byte[] read() throws java.io.IOException { throw new java.io.IOException(dir + " is a directory"); }
  public String getFileName() { return dir.getName(); }
  public BOrd getFilePath() { return BOrd.make("file:" + dir.getPath()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectory.class);
  private File dir;
}
