// Stand-in for the host framework's transfer format: the kind of data a drag and drop or a copy
// carries; here only a mark of components.
package javax.baja.ui.transfer;

public final class TransferFormat
{
  private TransferFormat() { }

  public static final TransferFormat mark = new TransferFormat();
}
