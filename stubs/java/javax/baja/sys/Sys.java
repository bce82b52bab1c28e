// Stand-in for the host framework's system entry: types, the running station, its services,
// handles, steady state and the engine thread that runs posted actions.
package javax.baja.sys;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.license.LicenseManager;

public final class Sys
{
  private Sys() { }

////////////////////////////////////////////////////////////////
// Types
////////////////////////////////////////////////////////////////

  public static Type loadType(Class<?> cls) { return getType(cls); }

  public static Type getType(Class<?> cls) { return types.computeIfAbsent(cls, Type::new); }

  /** The type of a "module:Name" spec: the class B&lt;Name&gt; or &lt;Name&gt; in one of the module's packages. */
  public static Type getType(String spec)
  {
    int colon = spec.indexOf(':');
    if (colon < 0) throw new BajaRuntimeException("Not a type spec: " + spec);
    String module = spec.substring(0, colon), name = spec.substring(colon + 1);
    for (Map.Entry<String, String> e : BModule.packages().entrySet())
    {
      if (!e.getValue().equals(module)) continue;
      for (String cn : new String[] { e.getKey() + ".B" + name, e.getKey() + '.' + name })
      {
        try
        {
          Class<?> c = Class.forName(cn);
          if (BObject.class.isAssignableFrom(c) || BInterface.class.isAssignableFrom(c)) return getType(c);
        }
        catch (ClassNotFoundException ex) { }
      }
    }
    throw new BajaRuntimeException("Unknown type " + spec);
  }

  public static BModule getModuleForClass(Class<?> cls) { return BModule.forClass(cls); }
  /** A class of a module; the module's classes are all on the one classpath here. */
  public static Class<?> loadClass(String module, String className) throws ClassNotFoundException { return Class.forName(className); }

////////////////////////////////////////////////////////////////
// Station
////////////////////////////////////////////////////////////////

  public static BStation getStation() { return station; }
  /**
   * Always true in this stub, unlike the framework's Sys, which answers false when the code does
   * not run inside a station.
   */
  public static boolean isStation() { return true; }
  public static boolean isStationStarted() { return started; }
  public static boolean atSteadyState() { return steadyState; }
  public static File getStationHome() { return new File(System.getProperty("station.home", "station")); }
  public static File getNiagaraHome() { return new File(System.getProperty("host.home", ".")); }

  /** The station's auditor: prints each event on the station's output. */
  public static javax.baja.security.Auditor getAuditor() { return e -> System.out.println("audit " + e); }


  /** The running service of the type, found anywhere under the station's Services. */
  public static BComponent getService(Type t)
  {
    BComponent s = find(station, t);
    if (s == null) throw new ServiceNotFoundException(t.toString());
    return s;
  }

  public static java.util.Optional<BIService> findService(Type t)
  {
    return java.util.Optional.ofNullable((BIService)find(station, t));
  }

  /** The first service of the type, depth first from the station root (Services comes first). */
  private static BComponent find(BComponent c, Type t)
  {
    if (c == null) return null;
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BIService && t.getTypeClass().isInstance(k)) return k;
      BComponent r = find(k, t);
      if (r != null) return r;
    }
    return null;
  }

  public static java.net.InetAddress getLocalHost() throws java.net.UnknownHostException { return java.net.InetAddress.getLocalHost(); }

  public static LicenseManager getLicenseManager() { return LicenseManager.INSTANCE; }

  /**
   * Mounts the station and starts it: every component gets started, its children, then
   * descendantsStarted; then the station is at steady state and each gets atSteadyState.
   */
  public static void startStation(BStation s) throws Exception
  {
    stopStation();
    station = s;
    s.mount();
    startTree(s);
    started = true;
    steadyState = true;
    steadyTree(s);
  }

  public static void stopStation()
  {
    if (station != null) stopTree(station);
    started = false;
    steadyState = false;
  }

  /** Starts the subtree; one that starts after the station reached steady state gets it at once. */
  static void startTree(BComponent c)
  {
    if (c.isRunning()) return;
    startRec(c);
    if (steadyState) steadyTree(c);
  }

  /** A service gets serviceStarted before its started. */
  private static void startRec(BComponent c)
  {
    if (c.isRunning()) return;
    c.setRunning(true);
    if (c instanceof BIService) try { ((BIService)c).serviceStarted(); } catch (Exception e) { log("serviceStarted", c, e); }
    try { c.started(); } catch (Exception e) { log("started", c, e); }
    for (BLink k : c.getLinks()) try { k.activate(); } catch (Exception e) { log("link", c, e); }
    for (BComponent k : c.getChildComponents()) startRec(k);
    try { c.descendantsStarted(); } catch (Exception e) { log("descendantsStarted", c, e); }
  }

  private static void steadyTree(BComponent c)
  {
    try { c.atSteadyState(); } catch (Exception e) { log("atSteadyState", c, e); }
    for (BComponent k : c.getChildComponents()) if (k.isRunning()) steadyTree(k);
  }

  static void stopTree(BComponent c)
  {
    if (!c.isRunning()) return;
    // The children stop in the reverse order of their start: drivers before the services they use.
    BComponent[] ks = c.getChildComponents();
    for (int i = ks.length - 1; i >= 0; i--) stopTree(ks[i]);
    for (BLink k : c.getLinks()) k.deactivate();
    try { c.descendantsStopped(); } catch (Exception e) { log("descendantsStopped", c, e); }
    c.setRunning(false);
    try { c.stopped(); } catch (Exception e) { log("stopped", c, e); }
    if (c instanceof BIService) try { ((BIService)c).serviceStopped(); } catch (Exception e) { log("serviceStopped", c, e); }
  }

  private static void log(String what, BComponent c, Exception e)
  {
    System.err.println(what + " failed on " + c + ": " + e);
  }

////////////////////////////////////////////////////////////////
// Handles, leases and the engine thread
////////////////////////////////////////////////////////////////

  static int register(BComponent c)
  {
    int h = nextHandle.incrementAndGet();
    handles.put(h, c);
    return h;
  }

  static void unregister(int h) { handles.remove(h); }

  public static BComponent getComponent(int handle) { return handles.get(handle); }

  static void expireLease(BComponent c, long time)
  {
    timer.schedule(c::leaseExpired, time + 1, TimeUnit.MILLISECONDS);
  }

  /** The thread posted actions run on, one after another. */
  public static ExecutorService engine() { return engine; }
  public static ScheduledExecutorService timer() { return timer; }

  private static final Map<Class<?>, Type> types = new ConcurrentHashMap<>();
  private static final Map<Integer, BComponent> handles = new ConcurrentHashMap<>();
  private static final AtomicInteger nextHandle = new AtomicInteger();
  private static final ExecutorService engine = Executors.newSingleThreadExecutor(r -> daemon(r, "Engine"));
  private static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, r -> daemon(r, "Clock"));
  private static volatile BStation station;
  private static volatile boolean started, steadyState;

  static Thread daemon(Runnable r, String name)
  {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    return t;
  }
}
