// Stand-in for the host framework's BACnet error exception: a request answered with an error
// class and code.
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BErrorType;

public class ErrorException extends BacnetException
{
  public ErrorException(BErrorType errorType)
  {
    super(errorType.toString());
    this.errorType = errorType;
  }

  public BErrorType getErrorType() { return errorType; }

  private final BErrorType errorType;
}
