// Stand-in for the host framework's BACnet reject exception: a request rejected with a reason.
package javax.baja.bacnet.io;

import javax.baja.bacnet.BacnetException;

public class RejectException extends BacnetException
{
  public RejectException(int reason)
  {
    super("reject reason " + reason);
    this.reason = reason;
  }

  public int getRejectReason() { return reason; }

  private final int reason;
}
