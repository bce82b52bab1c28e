// Stand-in for the host framework's link: a dynamic property of its target component that joins a
// slot of a source component to a slot of the target. While the target runs, a topic fired or a
// property changed on the source reaches the target slot: an action is invoked with the value, a
// property is set to a copy of it.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public static final Property sourceSlotName = newProperty(0, "", null);
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public static final Property targetSlotName = newProperty(0, "", null);
  public String getTargetSlotName() { return getString(targetSlotName); }
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }

  public BLink() { }

  public BLink(BOrd source, String sourceSlot, String targetSlot, boolean enabled)
  {
    set(sourceOrd, source, null);
    setString(sourceSlotName, sourceSlot, null);
    setString(targetSlotName, targetSlot, null);
    setBoolean(BLink.enabled, enabled, null);
  }

  public BComponent getSourceComponent() { return (BComponent)getSourceOrd().get(getTargetComponent()); }
  public BComponent getTargetComponent() { return (BComponent)getParent(); }
  public Slot getSourceSlot() { return getSourceComponent().getSlot(getSourceSlotName()); }
  public Slot getTargetSlot() { return getTargetComponent().getSlot(getTargetSlotName()); }

  /** Joins the source to the target: from now on the source hands its slot's events to this link. */
  public void activate()
  {
    if (source != null) return;
    source = getSourceComponent();
    source.knobs.add(this);
  }

  public void deactivate()
  {
    if (source != null) source.knobs.remove(this);
    source = null;
  }

  /** The source fired or changed the slot of this link with the value. */
  void propagate(BValue v)
  {
    BComponent t = getTargetComponent();
    if (!getEnabled() || t == null || !t.isRunning()) return;
    Slot s = getTargetSlot();
    if (s instanceof Action) t.invoke((Action)s, v, null);
    else if (s instanceof Property && v != null) t.set((Property)s, v.newCopy(), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLink.class);
  private BComponent source;
}
