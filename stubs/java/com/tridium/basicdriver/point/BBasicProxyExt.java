// Stand-in for the host framework's basic driver proxy extension: read through the poll group of
// its type and code (the device); subscribed while its point is.
package com.tridium.basicdriver.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.util.BBasicPollGroup;

public abstract class BBasicProxyExt extends BProxyExt
{
  /** The type of the poll group that polls this proxy, or null for none. */
  public abstract Type getPollGroupType();

  /** What the proxies of one poll group share: the device. */
  public Object getPollGroupCode() { return getDevice(); }

  public void readSubscribed(Context cx) throws Exception
  {
    BBasicPollGroup g = BBasicPollGroup.getPollGroup(this);
    if (g == null) return;
    g.registerProxy(this);
    g.readSubscribed(this);
  }

  public void readUnsubscribed(Context cx) throws Exception
  {
    BBasicPollGroup g = BBasicPollGroup.getPollGroup(this);
    if (g != null) g.readUnsubscribed(this);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicProxyExt.class);
}
