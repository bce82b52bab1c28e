// Stand-in for the host framework's base of BACnet exceptions.
package javax.baja.bacnet;

public class BacnetException extends Exception
{
  public BacnetException() { }
  public BacnetException(String msg) { super(msg); }
  public BacnetException(String msg, Throwable cause) { super(msg, cause); }
}
