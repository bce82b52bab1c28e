// Stand-in for the host framework's component space: the station's components. Enabling a mix-in
// type adds an instance of it to every component of the station it may sit under (its
// isParentLegal) that has none, also to one mounted later; disabling leaves those in place and
// adds no more. sync() has nothing to fetch here, all components being local.
package javax.baja.sys;

public final class BComponentSpace extends BObject
{
  static final BComponentSpace INSTANCE = new BComponentSpace();
  private BComponentSpace() { }

  public void enableMixIn(Type mixIn)
  {
    mixIns.add(mixIn);
    if (Sys.getStation() != null) addMixIn(Sys.getStation(), mixIn, (BComponent)mixIn.getInstance());
  }

  public void disableMixIn(Type mixIn) { mixIns.remove(mixIn); }

  /** A component mounted in the station gets the enabled mix-ins. */
  void mounted(BComponent c)
  {
    for (Type mixIn : mixIns) addMixIn(c, mixIn, (BComponent)mixIn.getInstance());
  }

  private final java.util.Set<Type> mixIns = new java.util.concurrent.CopyOnWriteArraySet<>();

  public void sync() { }
  public javax.baja.naming.BOrd getAbsoluteOrd() { return javax.baja.naming.BOrd.make("station:"); }

  private static void addMixIn(BComponent c, Type mixIn, BComponent prototype)
  {
    for (BComponent k : c.getChildComponents()) if (!k.getType().is(mixIn)) addMixIn(k, mixIn, prototype);
    if (prototype.isParentLegal(c) && c.getChildren(mixIn.getTypeClass()).length == 0) c.add(mixIn.getTypeName(), (BValue)mixIn.getInstance());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);
}
