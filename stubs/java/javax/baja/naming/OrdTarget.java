// Stand-in for the host framework's ord target: what an ord resolved to.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class OrdTarget
{
  OrdTarget(BObject object) { this.object = object; }

  public BObject get() { return object; }
  public BComponent getComponent() { return object instanceof BComponent ? (BComponent)object : null; }
  /** The ord of the target component by its handle. */
  public BOrd getHandleOrd() { return getComponent() == null ? BOrd.NULL : getComponent().getHandleOrd(); }

  private final BObject object;
}
