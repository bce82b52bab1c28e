// Stand-in for the host framework's control point: an out value with status and facets, read
// through a proxy extension from a driver and watched by point extensions (alarms). A point is
// subscribed while someone watches or leases it, or while it holds an alarm extension; its proxy
// extension is read-subscribed for as long.
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);
  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);

  public abstract BStatusValue getOutStatusValue();
  public BStatus getStatus() { return getOutStatusValue().getStatus(); }
  public boolean isWritablePoint() { return this instanceof BIWritablePoint; }
  /** A point's text is its out, shown with its facets. */
  public String toString(Context cx) { return getOutStatusValue().toString(new javax.baja.sys.BasicContext(cx, getFacets())); }

  public BPointExtension[] getExtensions() { return getChildren(BPointExtension.class); }

  /** Recomputes out: a plain point takes its proxy extension's read value. */
  public void execute()
  {
    if (!isRunning()) return;
    BAbstractProxyExt p = getProxyExt();
    if (!(p instanceof BNullProxyExt)) setOut(p.getReadValue());
  }

  /** Copies the value into out, then lets each point extension see the new out. */
  protected void setOut(BStatusValue v)
  {
    BStatusValue out = getOutStatusValue();
    if (!v.getValueValue().equals(out.getValueValue())) out.setValueValue(v.getValueValue());
    if (!v.getStatus().equals(out.getStatus())) out.setStatus(v.getStatus());
    for (BPointExtension e : getExtensions()) e.onExecute(out, null);
  }

  public void started() throws Exception
  {
    if (requiresSubscription()) subscribed();
  }

  public void atSteadyState() throws Exception { execute(); }
  public void doExecute() { execute(); }

  /** A point with an extension that needs it (an alarm extension) stays subscribed while it runs. */
  protected boolean requiresSubscription()
  {
    for (BPointExtension e : getExtensions()) if (e.requiresPointSubscription()) return true;
    return false;
  }

  public boolean isSubscribed() { return super.isSubscribed() || (isRunning() && requiresSubscription()); }

  /** An extension that needs subscription, added to a running point nothing else subscribes, subscribes it as started() does. */
  public void added(Property p, Context cx)
  {
    super.added(p, cx);
    BValue v = get(p);
    if (!(v instanceof BPointExtension) || !((BPointExtension)v).requiresPointSubscription() || super.isSubscribed()) return;
    for (BPointExtension e : getExtensions()) if (e != v && e.requiresPointSubscription()) return;
    subscribed();
  }

  public void subscribed() { getProxyExt().pointSubscribed(); }
  public void unsubscribed() { if (!isSubscribed()) getProxyExt().pointUnsubscribed(); }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p.equals(facets)) getProxyExt().pointFacetsChanged();
  }
}
