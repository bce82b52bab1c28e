// Stand-in for the host framework's file interface.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.sys.BInterface;

public interface BIFile extends BInterface
{
  InputStream getInputStream() throws IOException;
  byte[] read() throws IOException;
}
