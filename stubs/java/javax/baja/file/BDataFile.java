// Stand-in for the host framework's data file: a local file or a resource of the classpath.
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile extends BComponent implements BIFile
{
  public static BDataFile ofFile(File f) { BDataFile d = new BDataFile(); d.file = f; return d; }
  public static BDataFile ofResource(String res) { BDataFile d = new BDataFile(); d.resource = res; return d; }

  public InputStream getInputStream() throws IOException
  {
    if (file != null) return new FileInputStream(file);
    InputStream in = BDataFile.class.getClassLoader().getResourceAsStream(resource);
    if (in == null) throw new FileNotFoundException(resource);
    return in;
  }

  public byte[] read() throws IOException
  {
    try (InputStream in = getInputStream()) { return in.readAllBytes(); }
  }

  public String getFileName() { return file != null ? file.getName() : resource.substring(resource.lastIndexOf('/') + 1); }
  public File getLocalFile() { return file; }
  public BOrd getFilePath() { return BOrd.make(file != null ? "file:" + file.getPath() : "module://classpath/" + resource); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataFile.class);
  private File file;
  private String resource;
}
