// Stand-in for the host framework's basic driver poll group: the proxies that share one poll
// request, one group per poll group type and code (the device). The group is on its network's
// poll scheduler while one of its proxies is subscribed; it polls every registered proxy.
package com.tridium.basicdriver.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.point.BBasicProxyExt;

public abstract class BBasicPollGroup extends BStruct implements BIBasicPollable
{
  public abstract void poll();

  public Object getCode() { return code; }

  protected final BBasicProxyExt[] getProxyExts() { return proxies.toArray(new BBasicProxyExt[0]); }
  protected final BBasicProxyExt[] getSubscribedProxyExts() { return subscribed.toArray(new BBasicProxyExt[0]); }

  public void registerProxy(BBasicProxyExt proxy) { proxies.addIfAbsent(proxy); }

  /** Drops the proxy; a group left with none is dropped too. */
  public void unregisterProxy(BBasicProxyExt proxy)
  {
    try { readUnsubscribed(proxy); } catch (Exception e) { }
    proxies.remove(proxy);
    if (proxies.isEmpty()) groups.remove(key(proxy.getPollGroupType(), code), this);
  }

  public void readSubscribed(BBasicProxyExt proxy) throws Exception
  {
    subscribed.addIfAbsent(proxy);
    ((BBasicNetwork)proxy.getNetwork()).getPollScheduler().subscribe(this);
  }

  public void readUnsubscribed(BBasicProxyExt proxy) throws Exception
  {
    subscribed.remove(proxy);
    if (subscribed.isEmpty() && proxy.getNetwork() != null) ((BBasicNetwork)proxy.getNetwork()).getPollScheduler().unsubscribe(this);
  }

  /** The group of the proxy's poll group type and code, made when there is none; null without a type. */
  public static BBasicPollGroup getPollGroup(BBasicProxyExt proxy)
  {
    Type t = proxy.getPollGroupType();
    if (t == null) return null;
    Object c = proxy.getPollGroupCode();
    return groups.computeIfAbsent(key(t, c), k ->
    {
      BBasicPollGroup g = (BBasicPollGroup)t.getInstance();
      g.code = c;
      return g;
    });
  }

  private static Object key(Type t, Object code) { return java.util.Arrays.asList(t.getId(), code); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicPollGroup.class);

  private static final Map<Object, BBasicPollGroup> groups = new ConcurrentHashMap<>();
  private Object code;
  private final CopyOnWriteArrayList<BBasicProxyExt> proxies = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<BBasicProxyExt> subscribed = new CopyOnWriteArrayList<>();
}
