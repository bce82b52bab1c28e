// Stand-in for the host framework's transfer envelope: the data a drag carries, by format.
package javax.baja.ui.transfer;

import java.util.Map;

import javax.baja.space.Mark;

public final class TransferEnvelope
{
  private TransferEnvelope(Map<TransferFormat, Object> data) { this.data = data; }

  public static TransferEnvelope make(Mark mark) { return new TransferEnvelope(Map.of(TransferFormat.mark, mark)); }

  /** The data in the format, or null where the envelope holds none. */
  public Object getData(TransferFormat format) { return data.get(format); }

  private final Map<TransferFormat, Object> data;
}
