package com.honeywell.iocreation.point;

import com.honeywell.iocreation.util.Helper;

import javax.baja.control.BEnumWritable;
import javax.baja.control.util.BEnumOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Reference point that forwards its enum writable actions to the referenced BEnumWritable.
 */
public class BRefEnumWritable
        extends BReferencePoint
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  //region Property "out"
  
  /**
   * Slot for the {@code out} property.
   *
   */
  public static final Property out = newProperty(10, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code out} property.
   *
   */
  public BStatusEnum getOut() { return (BStatusEnum)get(out); }

  /**
   * Set the {@code out} property.
   *
   */
  public void setOut(BStatusEnum v) { set(out, v, null); }

  //endregion Property "out"

  //region Property "in2"
  
  /**
   * Slot for the {@code in2} property.
   *
   */
  public static final Property in2 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in2} property.
   *
   */
  public BStatusEnum getIn2() { return (BStatusEnum)get(in2); }

  /**
   * Set the {@code in2} property.
   *
   */
  public void setIn2(BStatusEnum v) { set(in2, v, null); }

  //endregion Property "in2"

  //region Property "in3"
  
  /**
   * Slot for the {@code in3} property.
   *
   */
  public static final Property in3 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in3} property.
   *
   */
  public BStatusEnum getIn3() { return (BStatusEnum)get(in3); }

  /**
   * Set the {@code in3} property.
   *
   */
  public void setIn3(BStatusEnum v) { set(in3, v, null); }

  //endregion Property "in3"

  //region Property "in4"
  
  /**
   * Slot for the {@code in4} property.
   *
   */
  public static final Property in4 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in4} property.
   *
   */
  public BStatusEnum getIn4() { return (BStatusEnum)get(in4); }

  /**
   * Set the {@code in4} property.
   *
   */
  public void setIn4(BStatusEnum v) { set(in4, v, null); }

  //endregion Property "in4"

  //region Property "in5"
  
  /**
   * Slot for the {@code in5} property.
   *
   */
  public static final Property in5 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in5} property.
   *
   */
  public BStatusEnum getIn5() { return (BStatusEnum)get(in5); }

  /**
   * Set the {@code in5} property.
   *
   */
  public void setIn5(BStatusEnum v) { set(in5, v, null); }

  //endregion Property "in5"

  //region Property "in6"
  
  /**
   * Slot for the {@code in6} property.
   *
   */
  public static final Property in6 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in6} property.
   *
   */
  public BStatusEnum getIn6() { return (BStatusEnum)get(in6); }

  /**
   * Set the {@code in6} property.
   *
   */
  public void setIn6(BStatusEnum v) { set(in6, v, null); }

  //endregion Property "in6"

  //region Property "in7"
  
  /**
   * Slot for the {@code in7} property.
   *
   */
  public static final Property in7 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in7} property.
   *
   */
  public BStatusEnum getIn7() { return (BStatusEnum)get(in7); }

  /**
   * Set the {@code in7} property.
   *
   */
  public void setIn7(BStatusEnum v) { set(in7, v, null); }

  //endregion Property "in7"

  //region Property "in8"
  
  /**
   * Slot for the {@code in8} property.
   *
   */
  public static final Property in8 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in8} property.
   *
   */
  public BStatusEnum getIn8() { return (BStatusEnum)get(in8); }

  /**
   * Set the {@code in8} property.
   *
   */
  public void setIn8(BStatusEnum v) { set(in8, v, null); }

  //endregion Property "in8"

  //region Property "in9"
  
  /**
   * Slot for the {@code in9} property.
   *
   */
  public static final Property in9 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in9} property.
   *
   */
  public BStatusEnum getIn9() { return (BStatusEnum)get(in9); }

  /**
   * Set the {@code in9} property.
   *
   */
  public void setIn9(BStatusEnum v) { set(in9, v, null); }

  //endregion Property "in9"

  //region Property "in10"
  
  /**
   * Slot for the {@code in10} property.
   *
   */
  public static final Property in10 = newProperty(10, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in10} property.
   *
   */
  public BStatusEnum getIn10() { return (BStatusEnum)get(in10); }

  /**
   * Set the {@code in10} property.
   *
   */
  public void setIn10(BStatusEnum v) { set(in10, v, null); }

  //endregion Property "in10"

  //region Property "in11"
  
  /**
   * Slot for the {@code in11} property.
   *
   */
  public static final Property in11 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in11} property.
   *
   */
  public BStatusEnum getIn11() { return (BStatusEnum)get(in11); }

  /**
   * Set the {@code in11} property.
   *
   */
  public void setIn11(BStatusEnum v) { set(in11, v, null); }

  //endregion Property "in11"

  //region Property "in12"
  
  /**
   * Slot for the {@code in12} property.
   *
   */
  public static final Property in12 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in12} property.
   *
   */
  public BStatusEnum getIn12() { return (BStatusEnum)get(in12); }

  /**
   * Set the {@code in12} property.
   *
   */
  public void setIn12(BStatusEnum v) { set(in12, v, null); }

  //endregion Property "in12"

  //region Property "in13"
  
  /**
   * Slot for the {@code in13} property.
   *
   */
  public static final Property in13 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in13} property.
   *
   */
  public BStatusEnum getIn13() { return (BStatusEnum)get(in13); }

  /**
   * Set the {@code in13} property.
   *
   */
  public void setIn13(BStatusEnum v) { set(in13, v, null); }

  //endregion Property "in13"

  //region Property "in14"
  
  /**
   * Slot for the {@code in14} property.
   *
   */
  public static final Property in14 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in14} property.
   *
   */
  public BStatusEnum getIn14() { return (BStatusEnum)get(in14); }

  /**
   * Set the {@code in14} property.
   *
   */
  public void setIn14(BStatusEnum v) { set(in14, v, null); }

  //endregion Property "in14"

  //region Property "in15"
  
  /**
   * Slot for the {@code in15} property.
   *
   */
  public static final Property in15 = newProperty(2, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in15} property.
   *
   */
  public BStatusEnum getIn15() { return (BStatusEnum)get(in15); }

  /**
   * Set the {@code in15} property.
   *
   */
  public void setIn15(BStatusEnum v) { set(in15, v, null); }

  //endregion Property "in15"

  //region Property "in16"
  
  /**
   * Slot for the {@code in16} property.
   *
   */
  public static final Property in16 = newProperty(10, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  /**
   * Get the {@code in16} property.
   *
   */
  public BStatusEnum getIn16() { return (BStatusEnum)get(in16); }

  /**
   * Set the {@code in16} property.
   *
   */
  public void setIn16(BStatusEnum v) { set(in16, v, null); }

  //endregion Property "in16"

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  //region Action "emergencyOverride"
  
  /**
   * Slot for the {@code emergencyOverride} action.
   *
   */
  public static final Action emergencyOverride = newAction(0, BDynamicEnum.DEFAULT, null);

  /**
   * Invoke the {@code emergencyOverride} action.
   *
   */
  public void emergencyOverride(BDynamicEnum arg) { invoke(emergencyOverride, arg, null); }

  //endregion Action "emergencyOverride"

  //region Action "emergencyAuto"
  
  /**
   * Slot for the {@code emergencyAuto} action.
   *
   */
  public static final Action emergencyAuto = newAction(0, null);

  /**
   * Invoke the {@code emergencyAuto} action.
   *
   */
  public void emergencyAuto() { invoke(emergencyAuto, null, null); }

  //endregion Action "emergencyAuto"

  //region Action "override"
  
  /**
   * Slot for the {@code override} action.
   *
   */
  public static final Action override = newAction(256, new BEnumOverride(), null);

  /**
   * Invoke the {@code override} action.
   *
   */
  public void override(BEnumOverride arg) { invoke(override, arg, null); }

  //endregion Action "override"

  //region Action "auto"
  
  /**
   * Slot for the {@code auto} action.
   *
   */
  public static final Action auto = newAction(256, null);

  /**
   * Invoke the {@code auto} action.
   *
   */
  public void auto() { invoke(auto, null, null); }

  //endregion Action "auto"

  //region Action "set"
  
  /**
   * Slot for the {@code set} action.
   *
   */
  public static final Action set = newAction(256, BDynamicEnum.DEFAULT, null);

  /**
   * Invoke the {@code set} action.
   *
   */
  public void set(BDynamicEnum arg) { invoke(set, arg, null); }

  //endregion Action "set"

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Type handle for this class, loaded once when the class is initialized and returned by getType
   * so the framework sees this class as its own type.
   */
  public static final Type TYPE = Sys.loadType(BRefEnumWritable.class);
  
  /**
   * Keeps the facets of out and every in slot equal to the point's own facets, so linked values
   * carry the same range and units as the point shows.
   */
  @Override
  public void changed(Property property, Context context)
  {
    // The superclass handler runs first and also runs while the component is stopped; only the
    // copying below waits for the component to be running.
    super.changed(property, context);
    
    // While the component is not running, facet changes are not copied to the slots.
    if(!isRunning()) 
      return;
    
    // Only a change to the facets property copies facets; any other property change ends here.
    if(property == facets) {
      //if the facets property changes, 
      //then also change the facets for the in and out slots
      //to make sure they contain the same:
      BFacets facetsValue = getFacets();
      // Slots are looked up by name, so renaming a property means changing its string here too.
      // out is set along with in2 to in16; there is no in1 slot.
      setFacets(getSlot("out"), facetsValue);
      setFacets(getSlot("in2"), facetsValue);
      setFacets(getSlot("in3"), facetsValue);
      setFacets(getSlot("in4"), facetsValue);
      setFacets(getSlot("in5"), facetsValue);
      setFacets(getSlot("in6"), facetsValue);
      setFacets(getSlot("in7"), facetsValue);
      setFacets(getSlot("in8"), facetsValue);
      setFacets(getSlot("in9"), facetsValue);
      setFacets(getSlot("in10"), facetsValue);
      setFacets(getSlot("in11"), facetsValue);
      setFacets(getSlot("in12"), facetsValue);
      setFacets(getSlot("in13"), facetsValue);
      setFacets(getSlot("in14"), facetsValue);
      setFacets(getSlot("in15"), facetsValue);
      setFacets(getSlot("in16"), facetsValue);
    }
  }
  
  /**
   * True only for the in2 to in16 slot objects, compared by identity; out and any dynamic slot
   * give false. Both link handlers use this as their gate.
   */
  public boolean isInSlot(Property property) {
    return  (property == in2)||
    (property == in3)||
    (property == in4) ||
    (property == in5) ||
    (property == in6) ||
    (property == in7) ||
    (property == in8) ||
    (property == in9) ||
    (property == in10) ||
    (property == in11) ||
    (property == in12) ||
    (property == in13) ||
    (property == in14) ||
    (property == in15) ||
    (property == in16);
  }
  /**
   * Adds or removes the link from an in slot to the referenced point whenever that slot's flags
   * change.
   */
  @Override
  public void flagsChanged(Slot slot, Context context)
  {
    // The superclass handler runs first, whether or not the component is running.
    super.flagsChanged(slot, context);
    
    // While the component is stopped, flag changes do not touch links.
    if(!isRunning()) 
      return;
    
    // Only property slots can be in slots; actions and topics stop here.
    if (!slot.isProperty())
      return;
    
    // Flag changes on out or on slots other than in2 to in16 leave links alone.
    if(!isInSlot(slot.asProperty())) 
      return;

    // the link to the point follows flag 0x8000 of the in slot
    if((getFlags(slot)&0x8000) != 0x8000) {
      Helper.removeLinkToPoint(this, slot.asProperty().getName(), getPointOrd());
    }
    
    // The flags are read again rather than reused from the test above; both tests look at the same
    // bit, so one call always runs, removing the link when the bit is clear and creating it when
    // it is set.
    if((getFlags(slot)&0x8000) == 0x8000) {
      Helper.createLinkToPoint(this, slot.asProperty().getName(), getPointOrd());
    }
  }
  
  /**
   * Calls createLinkToPoint again for every in slot that has at least one link, using the current
   * point ord. In slots with no links are skipped, so this never links a slot that was not linked
   * before.
   */
  public void repairLinkToPoint() {
    // Walks every slot of the component and picks out the in slots with isInSlot.
    Slot[] slots = getSlotsArray();
    for(int s = 0; s < slots.length; s++) {
      if (slots[s].isProperty() &&
             isInSlot(slots[s].asProperty())){
        BLink[] linkArray = getLinks(slots[s].asProperty());
        // An empty link array means the slot is not linked, so it is left alone.
        if (linkArray.length > 0) {
          Helper.createLinkToPoint(this, slots[s].asProperty().getName(), getPointOrd());
        }
      }
    }
  }
  

//region Icon
  
  @Override
  public BIcon getIcon() { return _icon; }

  /**
   * Uses the standard enum writable icon, shared by all instances.
   */
  private static final BIcon _icon = BIcon.std("control/enumPointWr.png");

  //endregion Icon
  
  //
  // ------ action handlers forwarding to the referenced BEnumWritable
  //
  
  public void doEmergencyOverride(BDynamicEnum value) {
    // Each handler looks up the point through the point ord each time it runs, so a changed ord is
    // used at once. If the lookup fails, the target is not a BEnumWritable, or the forwarded call
    // throws, the exception is caught and the action silently does nothing.
    try {
      // A ClassCastException here, from a target of another type, is caught like any other
      // failure.
      BEnumWritable point = (BEnumWritable)getPointOrd().resolve(this).get();
      point.emergencyOverride(value);
    } catch(Exception e) {}
    
  }
   
  /**
   * Sends emergencyAuto on to the referenced point; any failure is dropped as in
   * doEmergencyOverride.
   */
  public void doEmergencyAuto() {
    try {
      BEnumWritable point = (BEnumWritable)getPointOrd().resolve(this).get();
      point.emergencyAuto();
    } catch(Exception e) {}
  }
   
  /**
   * Sends the override argument to the referenced point without changes; failures are dropped.
   */
  public void doOverride(BEnumOverride value) {
    try {
      BEnumWritable point = (BEnumWritable)getPointOrd().resolve(this).get();
      point.override(value);
    } catch(Exception e) {}
  }
   
  /**
   * Sends auto to the referenced point; failures are dropped.
   */
  public void doAuto() {
    try {
      BEnumWritable point = (BEnumWritable)getPointOrd().resolve(this).get();
      point.auto();
    } catch(Exception e) {}
  }
   
  /**
   * Sends set with the given enum to the referenced point; failures are dropped.
   */
  public void doSet(BDynamicEnum value) {
    try {
      BEnumWritable point = (BEnumWritable)getPointOrd().resolve(this).get();
      point.set(value);
    } catch(Exception e) {}
  }
}
