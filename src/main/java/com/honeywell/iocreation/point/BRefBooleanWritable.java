/*
 * Makes this component act as a proxy for a BBooleanWritable that it finds by resolving
 * getPointOrd() against itself. Each action and each BIWritablePoint query resolves that ord
 * afresh and forwards the call to the resolved point. If resolution fails, actions do nothing and
 * queries return null. Setting or clearing bit 0x8000 on an input slot (in2 to in16) makes
 * flagsChanged create or remove that slot's link to the referenced point through Helper, and
 * repairLinkToPoint recreates links for inputs that already have links. While running, a change to
 * facets is copied onto out and onto every input slot.
 */
package com.honeywell.iocreation.point;

import com.honeywell.iocreation.util.Helper;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BIWritablePoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.util.BOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BIWritablePoint queries are met by delegating to the referenced point rather than by keeping
 * priority state here, so this component keeps no priority array of its own.
 */
public class BRefBooleanWritable
  extends BReferencePoint
  implements BIWritablePoint
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Slot "out"
////////////////////////////////////////////////////////////////

  public static final Property out = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  public void setOut(BStatusBoolean v) { set(out,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in2"
////////////////////////////////////////////////////////////////

  public static final Property in2 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn2() { return (BStatusBoolean)get(in2); }
  public void setIn2(BStatusBoolean v) { set(in2,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in3"
////////////////////////////////////////////////////////////////

  public static final Property in3 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn3() { return (BStatusBoolean)get(in3); }
  public void setIn3(BStatusBoolean v) { set(in3,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in4"
////////////////////////////////////////////////////////////////

  public static final Property in4 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn4() { return (BStatusBoolean)get(in4); }
  public void setIn4(BStatusBoolean v) { set(in4,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in5"
////////////////////////////////////////////////////////////////

  public static final Property in5 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn5() { return (BStatusBoolean)get(in5); }
  public void setIn5(BStatusBoolean v) { set(in5,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in6"
////////////////////////////////////////////////////////////////

  public static final Property in6 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn6() { return (BStatusBoolean)get(in6); }
  public void setIn6(BStatusBoolean v) { set(in6,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in7"
////////////////////////////////////////////////////////////////

  public static final Property in7 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn7() { return (BStatusBoolean)get(in7); }
  public void setIn7(BStatusBoolean v) { set(in7,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in8"
////////////////////////////////////////////////////////////////

  public static final Property in8 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn8() { return (BStatusBoolean)get(in8); }
  public void setIn8(BStatusBoolean v) { set(in8,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in9"
////////////////////////////////////////////////////////////////

  public static final Property in9 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn9() { return (BStatusBoolean)get(in9); }
  public void setIn9(BStatusBoolean v) { set(in9,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in10"
////////////////////////////////////////////////////////////////

  public static final Property in10 = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn10() { return (BStatusBoolean)get(in10); }
  public void setIn10(BStatusBoolean v) { set(in10,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in11"
////////////////////////////////////////////////////////////////

  public static final Property in11 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn11() { return (BStatusBoolean)get(in11); }
  public void setIn11(BStatusBoolean v) { set(in11,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in12"
////////////////////////////////////////////////////////////////

  public static final Property in12 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn12() { return (BStatusBoolean)get(in12); }
  public void setIn12(BStatusBoolean v) { set(in12,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in13"
////////////////////////////////////////////////////////////////

  public static final Property in13 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn13() { return (BStatusBoolean)get(in13); }
  public void setIn13(BStatusBoolean v) { set(in13,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in14"
////////////////////////////////////////////////////////////////

  public static final Property in14 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn14() { return (BStatusBoolean)get(in14); }
  public void setIn14(BStatusBoolean v) { set(in14,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in15"
////////////////////////////////////////////////////////////////

  public static final Property in15 = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn15() { return (BStatusBoolean)get(in15); }
  public void setIn15(BStatusBoolean v) { set(in15,v,null); }

////////////////////////////////////////////////////////////////
// Slot "in16"
////////////////////////////////////////////////////////////////

  public static final Property in16 = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn16() { return (BStatusBoolean)get(in16); }
  public void setIn16(BStatusBoolean v) { set(in16,v,null); }

////////////////////////////////////////////////////////////////
// Slot "emergencyActive"
////////////////////////////////////////////////////////////////

  public static final Action emergencyActive = newAction(0, null);
  public void emergencyActive() { invoke(emergencyActive, null, null); }

////////////////////////////////////////////////////////////////
// Slot "emergencyInactive"
////////////////////////////////////////////////////////////////

  public static final Action emergencyInactive = newAction(0, null);
  public void emergencyInactive() { invoke(emergencyInactive, null, null); }

////////////////////////////////////////////////////////////////
// Slot "emergencyAuto"
////////////////////////////////////////////////////////////////

  public static final Action emergencyAuto = newAction(0, null);
  public void emergencyAuto() { invoke(emergencyAuto, null, null); }

////////////////////////////////////////////////////////////////
// Slot "active"
////////////////////////////////////////////////////////////////

  public static final Action active = newAction(256, new BOverride(), null);
  public void active(BOverride parameter) { invoke(active, parameter, null); }

////////////////////////////////////////////////////////////////
// Slot "inactive"
////////////////////////////////////////////////////////////////

  public static final Action inactive = newAction(256, new BOverride(), null);
  public void inactive(BOverride parameter) { invoke(inactive, parameter, null); }

////////////////////////////////////////////////////////////////
// Slot "auto"
////////////////////////////////////////////////////////////////

  public static final Action auto = newAction(256, null);
  public void auto() { invoke(auto, null, null); }

////////////////////////////////////////////////////////////////
// Slot "set"
////////////////////////////////////////////////////////////////

  public static final Action set = newAction(256, BBoolean.FALSE, null);
  public void set(BBoolean parameter) { invoke(set, parameter, null); }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRefBooleanWritable.class);

  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  @Override
  public void changed(Property p, Context c)
  {
    // The superclass handles the change first, so the early return below affects only this class's
    // own handling.
    super.changed(p, c);
    // Facets are not propagated while the component is not running, for example while it is being
    // loaded.
    if (!isRunning())
    {
      return;
    }

    if (p == facets)
    {
      BFacets cFacets = getFacets();
      // Holds 16 entries: out plus in2 through in16, with no in1. A new input property must be
      // added here, or it will not receive the facets.
      Slot[] inSlots = new Slot[]{out,  in2,  in3,  in4,  in5,  in6,  in7,  in8,  in9,  in10,  in11,  in12,  in13,  in14,  in15,  in16};
      for (int i = 0; i < inSlots.length; i++)
      {
        // Each slot is looked up by name on this instance, and the component-level facets are
        // written onto it. The result is that out and all inputs display with the same facets.
        setFacets(getSlot(inSlots[i].getName()), cFacets);
      }
    }
  }

  /**
   * Compares by identity with the static input properties, so only in2 to in16 return true; out,
   * facets and any dynamic property return false. Both flagsChanged and repairLinkToPoint use this
   * test to ignore every slot except the inputs.
   */
  public boolean isInSlot(Property p)
  {
    if ((p == in2) || (p == in3) || (p == in4) || 
        (p == in5) || (p == in6) || (p == in7) || 
        (p == in8) || (p == in9) || (p == in10) || 
        (p == in11) || (p == in12) || (p == in13) || 
        (p == in14) || (p == in15) || (p == in16))
    {
      return true;
    }
    return false;
  }

  @Override
  public void flagsChanged(Slot slot, Context cx)
  {
    // The superclass is notified before the running, property and input checks below can return
    // early.
    super.flagsChanged(slot, cx);
    if (!isRunning())
    {
      return;
    }
    // Actions such as set or auto also fire flag changes; they are skipped because asProperty and
    // the input test apply only to properties.
    if (!(slot.isProperty()))
    {
      return;
    }
    if (!(isInSlot(slot.asProperty())))
    {
      return;
    }

    // flag 0x8000 decides whether the input slot is linked to the referenced point
    if ((getFlags(slot) & 0x8000) != 0x8000)
    {
      // The two tests below are complementary, so exactly one Helper call runs on each flag
      // change. For example, flags 0x0002 give 0x0002 & 0x8000 = 0, so the link is removed. The
      // read is repeated in the second test after removal.
      Helper.removeLinkToPoint(this, slot.asProperty().getName(), this.getPointOrd());
    }

    if ((getFlags(slot) & 0x8000) == 0x8000)
    {
      // For example, flags 0x8002 give 0x8002 & 0x8000 = 0x8000, so a link from this slot name to
      // the referenced point's ord is created.
      Helper.createLinkToPoint(this, slot.asProperty().getName(), this.getPointOrd());
    }
  }

  /**
   * Scans every slot and recreates the point link for each input property that currently has at
   * least one link. Inputs with no links are left alone. Bit 0x8000 is not consulted here, unlike
   * in flagsChanged.
   */
  public void repairLinkToPoint()
  {
    Slot[] slots = getSlotsArray();
    BLink[] links;

    for (int i = 0; i < slots.length; ++i)
    {
      if (!(slots[i].isProperty()))
      {
        continue;
      }
      if (!(isInSlot(slots[i].asProperty())))
      {
        continue;
      }
      // These are the links whose target is this slot; an empty array means the input is unlinked
      // and is skipped.
      links = getLinks(slots[i].asProperty());
      if (links.length > 0)
      {
        Helper.createLinkToPoint(this, slots[i].asProperty().getName(), this.getPointOrd());
      }
    }
  }

  /////////////////////////////////////////////////////////////////
// Icon
/////////////////////////////////////////////////////////////////
  
  @Override
  public BIcon getIcon() { return _icon; }
  private static final BIcon _icon = BIcon.std("control/booleanPointWr.png");
  
  /////////////////////////////////////////////////////////////////
// Action Proxies
/////////////////////////////////////////////////////////////////
  
  public void doEmergencyActive()
  {
	// The ord is resolved on every invocation and nothing is cached, so the action always follows
	// the current point ord. Any failure is swallowed, and the action then silently has no effect.
	// Failures include an ord that does not resolve and a target that is not a BBooleanWritable,
	// which throws ClassCastException on the cast.
	try
    {
	    // Resolving with this component as the base lets relative ords be interpreted from this
	    // component's position.
	    BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	    point.emergencyActive();
	}   
	catch(Exception e)
	{ }
  }
  
  /**
   * Same resolve-and-forward pattern as doEmergencyActive, invoking the target's emergencyInactive
   * action.
   */
  public void doEmergencyInactive()
  {
	try
    {
	    BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	    point.emergencyInactive();
	}   
	catch(Exception e)
	{ }
  }
  
  /**
   * Same pattern; forwards to the target's emergencyAuto action, and failures are ignored.
   */
  public void doEmergencyAuto()
  {
	try
    {
	    BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	    point.emergencyAuto();
	}   
	catch(Exception e)
	{ }
  }
  
  /**
   * The BOverride argument is passed through unchanged, so any override settings chosen by the
   * caller apply to the referenced point.
   */
  public void doActive(BOverride override)
  {
	try
    {
	    BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	    point.active(override);
	}   
	catch(Exception e)
	{ }
   
  }
  
  /**
   * Same as doActive but drives the target's inactive override, again passing the caller's
   * BOverride through unchanged.
   */
  public void doInactive(BOverride override)
  {
	try
    {
	    BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	    point.inactive(override);
	}   
	catch(Exception e)
	{ }
  }
  
  /**
   * Forwards auto to the target, releasing whatever override this proxy or anyone else placed
   * there.
   */
  public void doAuto()
  {
    try
    {
	    BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	    point.auto();
        }
 	catch(Exception e)
	{}
  }
  
  /**
   * The BBoolean is handed to the target's set action, whose default argument is FALSE as declared
   * on the set slot above. Nothing is written to this component's own out.
   */
  public void doSet(BBoolean value)
  {
	try
    {
	    BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	    point.set(value);
	}   
	catch(Exception e)
	{ }
  }
  
  /////////////////////////////////////////////////////////////////
// Proxy Methods
/////////////////////////////////////////////////////////////////

  public BPriorityLevel getActiveLevel()
  {
	// Returns the referenced point's active level. It returns null when the ord cannot be resolved
	// or the target has the wrong type, so callers must allow for null.
	try
	{
	  BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	  return point.getActiveLevel();
	}
        catch(Exception ex)
	{}
        return null;
  }
  
  /**
   * The returned Property belongs to the resolved BBooleanWritable, not to this component, so it
   * must be read from that point. It is null on any failure.
   */
  public Property getInProperty(BPriorityLevel prio)
  {
	try
	{
	  BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	  return point.getInProperty(prio);
	}   
	catch(Exception ex)
	{}
	return null;
  }
  
  /**
   * Reads the referenced point's status value at the given priority. Any exception yields null,
   * not an exception.
   */
  public BStatusValue getInStatusValue(BPriorityLevel prio)
  {
        try
	{
	  BBooleanWritable point = (BBooleanWritable)this.getPointOrd().resolve(this).get();
	  return point.getInStatusValue(prio);
	}   
	catch(Exception ex)
	{}
	return null;
  }

}
