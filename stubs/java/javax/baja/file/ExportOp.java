// Stand-in for the host framework's export operation: the object exported and the stream it is
// written to.
package javax.baja.file;

import java.io.OutputStream;

import javax.baja.sys.BObject;

public class ExportOp
{
  public ExportOp(BObject target, OutputStream out) { this.target = target; this.out = out; }

  public BObject get() { return target; }
  public OutputStream getOutputStream() { return out; }

  private final BObject target;
  private final OutputStream out;
}
