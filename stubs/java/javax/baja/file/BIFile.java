// Stand-in for the host framework's file interface.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;

public interface BIFile extends BInterface
{
  InputStream getInputStream() throws IOException;
  byte[] read() throws IOException;
  String getFileName();
  /** The file name after its last dot, empty when it has none. */
  default String getExtension() { String n = getFileName(); int dot = n.lastIndexOf('.'); return dot < 0 ? "" : n.substring(dot + 1); }
  /** The ord that reads the file. */
  BOrd getFilePath();
}
