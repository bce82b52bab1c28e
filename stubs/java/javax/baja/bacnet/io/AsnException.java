// Stand-in for the host framework's BACnet encoding exception: data that does not decode as the
// tag read.
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class AsnException extends BacnetException
{
  public AsnException(String msg) { super(msg); }
}
