// Stand-in for the host framework's point extension: a child of a control point that sees each
// new out value.
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointExtension extends BComponent
{
  public BControlPoint getParentPoint() { return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null; }
  public void onExecute(BStatusValue out, Context cx) { }
  public boolean requiresPointSubscription() { return false; }
  public boolean isParentLegal(BComponent parent) { return parent instanceof BControlPoint; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointExtension.class);
}
