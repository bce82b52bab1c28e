// Stand-in for the host framework's component: a complex in the station tree with a name, a
// handle, dynamic slots, a start/stop lifecycle, change callbacks, actions, topics and subscribers.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;

public class BComponent extends BComplex implements javax.baja.tag.Entity, javax.baja.space.BISpaceNode
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponent.class);

  protected static Action newAction(int flags, BValue paramDefault, BFacets facets) { return new Action(WALKER.getCallerClass(), flags, paramDefault, facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(WALKER.getCallerClass(), flags, null, facets); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(WALKER.getCallerClass(), flags, null, facets); }
  private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  public boolean isComponent() { return true; }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public void started() throws Exception { }
  public void descendantsStarted() throws Exception { }
  public void atSteadyState() throws Exception { }
  public void stopped() throws Exception { }
  public void descendantsStopped() throws Exception { }
  public void changed(Property p, Context cx) { }
  public void added(Property p, Context cx) { }
  public void removed(Property p, BValue oldValue, Context cx) { }
  public void renamed(Property p, String oldName, Context cx) { }
  public void subscribed() { }
  public void unsubscribed() { }
  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx) { }
  public void checkRemove(Property p, Context cx) { }
  public void checkRename(Property p, String newName, Context cx) { }
  public void flagsChanged(Slot s, Context cx) { }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue v) { return add(name, v, 0, null, null); }
  public Property add(String name, BValue v, int flags) { return add(name, v, flags, null, null); }
  public Property add(String name, BValue v, int flags, Context cx) { return add(name, v, flags, null, cx); }
  public Property add(String name, BValue v, Context cx) { return add(name, v, 0, null, cx); }

  /**
   * Adds a dynamic property. A null name, or one ending in '?', is made unique from the value's
   * type name. A component child must accept this parent and be accepted by it; it is started when
   * this component runs.
   */
  public Property add(String name, BValue v, int flags, BFacets facets, Context cx)
  {
    if (name == null || name.endsWith("?"))
    {
      String base = name == null ? v.getType().getTypeName() : name.substring(0, name.length() - 1);
      name = base;
      for (int i = 1; getSlot(name) != null; i++) name = base + i;
    }
    // Names are not checked for illegal slot-name characters in this stub, unlike the framework,
    // which rejects such a name.
    if (getSlot(name) != null) throw new DuplicateSlotException(name);
    if (v instanceof BComponent)
    {
      BComponent c = (BComponent)v;
      if (!c.isParentLegal(this) || !isChildLegal(c)) throw new IllegalChildException(c.getType() + " in " + getType());
    }
    checkAdd(name, v, flags, facets, cx);
    Property p = addDynamic(name, v, flags, facets);
    if (v instanceof BComponent) childSet((BComponent)v, cx);
    if (v instanceof BLink && running) ((BLink)v).activate();
    if (running) added(p, cx);
    notifySubscribers(BComponentEvent.PROPERTY_ADDED, p, cx);
    return p;
  }

  public void remove(String name) { remove(getProperty(name), null); }
  public void remove(String name, Context cx) { remove(getProperty(name), cx); }
  public void remove(Property p) { remove(p, null); }
  public void remove(BComplex child) { remove(child.getPropertyInParent(), null); }

  public void remove(Property p, Context cx)
  {
    if (p == null || !p.isDynamic()) throw new NoSuchSlotException(p == null ? "null" : p.getName() + " is not dynamic");
    checkRemove(p, cx);
    BValue old = get(p);
    if (old instanceof BComponent) ((BComponent)old).unmount();
    if (old instanceof BLink) ((BLink)old).deactivate();
    removeDynamic(p.getName());
    if (running) removed(p, old, cx);
    notifySubscribers(BComponentEvent.PROPERTY_REMOVED, p, old, cx);
  }

  public void rename(Property p, String newName) { rename(p, newName, null); }

  public void rename(Property p, String newName, Context cx)
  {
    if (!p.isDynamic()) throw new NoSuchSlotException(p.getName() + " is not dynamic");
    if (getSlot(newName) != null) throw new DuplicateSlotException(newName);
    checkRename(p, newName, cx);
    String oldName = p.getName();
    synchronized (this)
    {
      java.util.Map<String, Entry> m = new java.util.LinkedHashMap<>();
      for (Entry e : entries().values()) m.put(e.prop == p ? newName : e.prop.getName(), e);
      p.name = newName;
      entries = m;
    }
    // Subscribers get no event of the rename in this stub, unlike the framework, which sends them
    // a PROPERTY_RENAMED event.
    if (running) renamed(p, oldName, cx);
  }

  /** Removes every dynamic property. */
  public void removeAll() { for (Property p : getDynamicPropertiesArray()) remove(p, null); }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  /** A running component is told when a slot's flags change. */
  public void setFlags(Slot s, int flags, Context cx)
  {
    super.setFlags(s, flags, cx);
    if (running) flagsChanged(s, cx);
  }

  /**
   * A component keeps its slots' display names in its displayNames slot too (added with the first,
   * removed with the last), so its subscribers see them change; an empty format clears one.
   */
  public void setDisplayName(Slot s, javax.baja.util.BFormat format, Context cx)
  {
    boolean none = format == null || format.getPattern().isEmpty();
    super.setDisplayName(s, none ? null : format, cx);
    javax.baja.util.BNameMap old = (javax.baja.util.BNameMap)get("displayNames");
    javax.baja.util.BNameMap map = (old == null ? javax.baja.util.BNameMap.NULL : old).set(s.getName(), format);
    if (old == null) { if (!map.isNull()) add("displayNames", map, Flags.HIDDEN | Flags.READONLY, null, cx); }
    else if (map.isNull()) remove("displayNames", cx);
    else set("displayNames", map, cx);
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }
  public boolean isMounted() { return handle != 0; }

  /** A component set into this one: mounted when this is, started when this runs. */
  void childSet(BComponent c, Context cx)
  {
    if (handle != 0) { c.mount(); BComponentSpace.INSTANCE.mounted(c); }
    if (running) Sys.startTree(c);
  }

  void mount()
  {
    if (handle == 0) handle = Sys.register(this);
    for (BComponent c : getChildComponents()) c.mount();
  }

  void unmount()
  {
    if (running) Sys.stopTree(this);
    for (BComponent c : getChildComponents()) c.unmount();
    if (handle != 0) Sys.unregister(handle);
    handle = 0;
  }

  /** A running component is told of the change; what its changed() throws is logged, the change stands. */
  void fireComponentChanged(Property p, Context cx)
  {
    if (running)
    {
      try { changed(p, cx); }
      catch (RuntimeException e) { System.err.println("changed " + p.getName() + " failed on " + this + ": " + e); }
    }
    notifySubscribers(BComponentEvent.PROPERTY_CHANGED, p, cx);
    propagate(p, null);
  }

  /** Hands a fired topic's event, or a changed property's value, to the links from that slot. */
  private void propagate(Slot s, BValue event)
  {
    for (BLink k : knobs) if (k.getSourceSlotName().equals(s.getName())) k.propagate(s.isProperty() ? get((Property)s) : event);
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action a, BValue arg) { return invoke(a, arg, null); }
  public BValue getActionParameterDefault(Action a) { return a.getParameterDefault(); }

  /** Runs the action's doXxx method, with the argument (or its default) and the context where it takes them. */
  public BValue invoke(Action a, BValue arg, Context cx)
  {
    if (arg == null) arg = a.getParameterDefault();
    BValue r = doInvoke(a, arg, cx);
    notifySubscribers(BComponentEvent.ACTION_INVOKED, a, cx);
    return r;
  }

  /** Finds doXxx for the action by name and calls it. */
  protected BValue doInvoke(Action a, BValue arg, Context cx)
  {
    String n = a.getName();
    String m = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    Method best = null;
    for (Class<?> c = getClass(); c != null && best == null; c = c.getSuperclass())
      for (Method x : c.getDeclaredMethods())
        if (x.getName().equals(m) && x.getParameterCount() <= 2 && (best == null || x.getParameterCount() > best.getParameterCount())) best = x;
    if (best == null) throw new ActionInvokeException(new NoSuchMethodException(getClass().getName() + "." + m));
    try
    {
      best.setAccessible(true);
      Object[] args;
      switch (best.getParameterCount())
      {
        case 0: args = new Object[0]; break;
        case 1: args = best.getParameterTypes()[0] == Context.class ? new Object[] { cx } : new Object[] { arg }; break;
        default: args = new Object[] { arg, cx };
      }
      return (BValue)best.invoke(this, args);
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getTargetException();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new ActionInvokeException(t);
    }
    catch (IllegalAccessException e)
    {
      throw new ActionInvokeException(e);
    }
  }

  /** Queues the action for the station's engine thread. */
  public javax.baja.util.IFuture post(Action a, BValue arg, Context cx)
  {
    javax.baja.util.Invocation i = new javax.baja.util.Invocation(this, a, arg, cx);
    Sys.engine().execute(i);
    return i;
  }
  public javax.baja.util.IFuture post(Action a, BValue arg) { return post(a, arg, null); }

  public void fire(Topic t, BValue event, Context cx)
  {
    BComponentEvent e = new BComponentEvent(BComponentEvent.TOPIC_FIRED, this, t, event, cx);
    for (Subscriber s : subscribers) s.event(e);
    propagate(t, event);
  }

  public void fire(Topic t, BValue event) { fire(t, event, null); }

////////////////////////////////////////////////////////////////
// Subscription
////////////////////////////////////////////////////////////////

  void subscribe(Subscriber s)
  {
    boolean was = isSubscribed();
    if (subscribers.addIfAbsent(s) && !was) subscribed();
  }

  void unsubscribe(Subscriber s)
  {
    if (subscribers.remove(s) && !isSubscribed()) unsubscribed();
  }

  public boolean isSubscribed() { return !subscribers.isEmpty() || leaseUntil >= Clock.ticks(); }

  public void lease() { lease(0, 60000L); }
  public void lease(int depth) { lease(depth, 60000L); }

  /** Keeps this component (and its children to the depth) subscribed for the time, in ms. */
  public void lease(int depth, long time)
  {
    boolean was = isSubscribed();
    leaseUntil = Math.max(leaseUntil, Clock.ticks() + time);
    if (!was) subscribed();
    Sys.expireLease(this, time);
    if (depth > 0) for (BComponent c : getChildComponents()) c.lease(depth - 1, time);
  }

  void leaseExpired()
  {
    if (!isSubscribed()) unsubscribed();
  }

  void notifySubscribers(int id, Slot s, Context cx)
  {
    if (!subscribers.isEmpty()) notifySubscribers(id, s, s instanceof Property ? get((Property)s) : null, cx);
  }

  /** The event of the slot with its value (a removed property's is the value it had). */
  void notifySubscribers(int id, Slot s, BValue value, Context cx)
  {
    BComponentEvent e = new BComponentEvent(id, this, s, value, cx);
    for (Subscriber sub : subscribers) sub.event(e);
  }

////////////////////////////////////////////////////////////////
// Identity
////////////////////////////////////////////////////////////////

  public Object getHandle() { return handle; }
  public BOrd getHandleOrd() { return BOrd.make("station:|h:" + Integer.toHexString(handle)); }
  public BOrd getNavOrd() { return getAbsoluteOrd(); }
  public BOrd getAbsoluteOrd() { return BOrd.make("station:|" + getSlotPath()); }
  public BOrd getOrdInSession() { return getAbsoluteOrd(); }
  public BOrd getSlotPathOrd() { return getAbsoluteOrd(); }

  /** The direct tags of this component and its implied type tag. */
  public javax.baja.tag.Tags tags() { return new javax.baja.tag.Tags(this); }

  /** The space of the station's components. */
  public BComponentSpace getComponentSpace() { return BComponentSpace.INSTANCE; }
  public BComponentSpace getSpace() { return BComponentSpace.INSTANCE; }
  /** The session of the (local) station this component is in. */
  public javax.baja.naming.BISession getSession() { return com.tridium.fox.sys.BFoxSession.LOCAL; }

  /** The links out of the slot of this component, one knob each, while their targets run. */
  public Knob[] getKnobs(Slot s)
  {
    List<Knob> l = new ArrayList<>();
    for (BLink k : knobs) if (k.getSourceSlotName().equals(s.getName())) l.add(new Knob(k));
    return l.toArray(new Knob[0]);
  }

  /** The name this component shows under its parent. */
  public String getDisplayNameInParent(Context cx) { return getDisplayName(cx); }

  public SlotPath getSlotPath()
  {
    List<String> names = new ArrayList<>();
    for (BComplex c = this; c.getParent() != null; c = c.getParent()) names.add(0, c.getName());
    return new SlotPath(names);
  }

  /** A link from the source's slot to this component's slot, to be added to this component. */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    return new BLink(source.getAbsoluteOrd(), sourceSlot.getName(), targetSlot.getName(), true);
  }

  /** The links into this component, and those into one of its slots. */
  public BLink[] getLinks() { return getChildren(BLink.class); }

  public BLink[] getLinks(Slot s)
  {
    java.util.List<BLink> l = new ArrayList<>();
    for (BLink k : getLinks()) if (k.getTargetSlotName().equals(s.getName())) l.add(k);
    return l.toArray(new BLink[0]);
  }

  /** The links out of this component, made while their targets run. */
  final CopyOnWriteArrayList<BLink> knobs = new CopyOnWriteArrayList<>();

  public String toString()
  {
    return getName() == null ? getType().toString() : getSlotPath().toString();
  }

  private volatile boolean running;
  void setRunning(boolean r) { running = r; }
  private int handle;
  private volatile long leaseUntil;
  private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();
}
