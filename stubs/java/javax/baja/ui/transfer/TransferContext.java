// Stand-in for the host framework's transfer context: a drop, what it carries and where (the
// position in pixels on the widget dropped on).
package javax.baja.ui.transfer;

public class TransferContext
{
  public TransferContext(TransferEnvelope envelope, double x, double y)
  {
    this.envelope = envelope;
    this.x = x;
    this.y = y;
  }

  public TransferEnvelope getEnvelope() { return envelope; }
  public double getX() { return x; }
  public double getY() { return y; }

  private final TransferEnvelope envelope;
  private final double x, y;
}
