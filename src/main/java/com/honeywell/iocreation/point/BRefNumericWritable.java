package com.honeywell.iocreation.point;

import com.honeywell.iocreation.util.Helper;

import javax.baja.control.BIWritablePoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.util.BNumericOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Reference point that forwards its numeric writable actions to the referenced BNumericWritable.
 */
public class BRefNumericWritable
        extends BReferencePoint
        implements BIWritablePoint
{
  
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////
  
  //region Property "out"
  
  /**
   * Slot for the {@code out} property.
   *
   */
  public static final Property out = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code out} property.
   *
   */
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  
  /**
   * Set the {@code out} property.
   *
   */
  public void setOut(BStatusNumeric v) { set(out, v, null); }
  
  //endregion Property "out"
  
  //region Property "in2"
  
  /**
   * Slot for the {@code in2} property.
   *
   */
  public static final Property in2 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in2} property.
   *
   */
  public BStatusNumeric getIn2() { return (BStatusNumeric)get(in2); }
  
  /**
   * Set the {@code in2} property.
   *
   */
  public void setIn2(BStatusNumeric v) { set(in2, v, null); }
  
  //endregion Property "in2"
  
  //region Property "in3"
  
  /**
   * Slot for the {@code in3} property.
   *
   */
  public static final Property in3 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in3} property.
   *
   */
  public BStatusNumeric getIn3() { return (BStatusNumeric)get(in3); }
  
  /**
   * Set the {@code in3} property.
   *
   */
  public void setIn3(BStatusNumeric v) { set(in3, v, null); }
  
  //endregion Property "in3"
  
  //region Property "in4"
  
  /**
   * Slot for the {@code in4} property.
   *
   */
  public static final Property in4 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in4} property.
   *
   */
  public BStatusNumeric getIn4() { return (BStatusNumeric)get(in4); }
  
  /**
   * Set the {@code in4} property.
   *
   */
  public void setIn4(BStatusNumeric v) { set(in4, v, null); }
  
  //endregion Property "in4"
  
  //region Property "in5"
  
  /**
   * Slot for the {@code in5} property.
   *
   */
  public static final Property in5 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in5} property.
   *
   */
  public BStatusNumeric getIn5() { return (BStatusNumeric)get(in5); }
  
  /**
   * Set the {@code in5} property.
   *
   */
  public void setIn5(BStatusNumeric v) { set(in5, v, null); }
  
  //endregion Property "in5"
  
  //region Property "in6"
  
  /**
   * Slot for the {@code in6} property.
   *
   */
  public static final Property in6 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in6} property.
   *
   */
  public BStatusNumeric getIn6() { return (BStatusNumeric)get(in6); }
  
  /**
   * Set the {@code in6} property.
   *
   */
  public void setIn6(BStatusNumeric v) { set(in6, v, null); }
  
  //endregion Property "in6"
  
  //region Property "in7"
  
  /**
   * Slot for the {@code in7} property.
   *
   */
  public static final Property in7 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in7} property.
   *
   */
  public BStatusNumeric getIn7() { return (BStatusNumeric)get(in7); }
  
  /**
   * Set the {@code in7} property.
   *
   */
  public void setIn7(BStatusNumeric v) { set(in7, v, null); }
  
  //endregion Property "in7"
  
  //region Property "in8"
  
  /**
   * Slot for the {@code in8} property.
   *
   */
  public static final Property in8 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in8} property.
   *
   */
  public BStatusNumeric getIn8() { return (BStatusNumeric)get(in8); }
  
  /**
   * Set the {@code in8} property.
   *
   */
  public void setIn8(BStatusNumeric v) { set(in8, v, null); }
  
  //endregion Property "in8"
  
  //region Property "in9"
  
  /**
   * Slot for the {@code in9} property.
   *
   */
  public static final Property in9 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in9} property.
   *
   */
  public BStatusNumeric getIn9() { return (BStatusNumeric)get(in9); }
  
  /**
   * Set the {@code in9} property.
   *
   */
  public void setIn9(BStatusNumeric v) { set(in9, v, null); }
  
  //endregion Property "in9"
  
  //region Property "in10"
  
  /**
   * Slot for the {@code in10} property.
   *
   */
  public static final Property in10 = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in10} property.
   *
   */
  public BStatusNumeric getIn10() { return (BStatusNumeric)get(in10); }
  
  /**
   * Set the {@code in10} property.
   *
   */
  public void setIn10(BStatusNumeric v) { set(in10, v, null); }
  
  //endregion Property "in10"
  
  //region Property "in11"
  
  /**
   * Slot for the {@code in11} property.
   *
   */
  public static final Property in11 = newProperty(2,new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in11} property.
   *
   */
  public BStatusNumeric getIn11() { return (BStatusNumeric)get(in11); }
  
  /**
   * Set the {@code in11} property.
   *
   */
  public void setIn11(BStatusNumeric v) { set(in11, v, null); }
  
  //endregion Property "in11"
  
  //region Property "in12"
  
  /**
   * Slot for the {@code in12} property.
   *
   */
  public static final Property in12 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in12} property.
   *
   */
  public BStatusNumeric getIn12() { return (BStatusNumeric)get(in12); }
  
  /**
   * Set the {@code in12} property.
   *
   */
  public void setIn12(BStatusNumeric v) { set(in12, v, null); }
  
  //endregion Property "in12"
  
  //region Property "in13"
  
  /**
   * Slot for the {@code in13} property.
   *
   */
  public static final Property in13 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in13} property.
   *
   */
  public BStatusNumeric getIn13() { return (BStatusNumeric)get(in13); }
  
  /**
   * Set the {@code in13} property.
   *
   */
  public void setIn13(BStatusNumeric v) { set(in13, v, null); }
  
  //endregion Property "in13"
  
  //region Property "in14"
  
  /**
   * Slot for the {@code in14} property.
   *
   */
  public static final Property in14 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in14} property.
   *
   */
  public BStatusNumeric getIn14() { return (BStatusNumeric)get(in14); }
  
  /**
   * Set the {@code in14} property.
   *
   */
  public void setIn14(BStatusNumeric v) { set(in14, v, null); }
  
  //endregion Property "in14"
  
  //region Property "in15"
  
  /**
   * Slot for the {@code in15} property.
   *
   */
  public static final Property in15 = newProperty(2, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in15} property.
   *
   */
  public BStatusNumeric getIn15() { return (BStatusNumeric)get(in15); }
  
  /**
   * Set the {@code in15} property.
   *
   */
  public void setIn15(BStatusNumeric v) { set(in15, v, null); }
  
  //endregion Property "in15"
  
  //region Property "in16"
  
  /**
   * Slot for the {@code in16} property.
   *
   */
  public static final Property in16 = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code in16} property.
   *
   */
  public BStatusNumeric getIn16() { return (BStatusNumeric)get(in16); }
  
  /**
   * Set the {@code in16} property.
   *
   */
  public void setIn16(BStatusNumeric v) { set(in16, v, null); }
  
  //endregion Property "in16"
  
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////
  
  //region Action "emergencyOverride"
  
  /**
   * Slot for the {@code emergencyOverride} action.
   *
   */
  public static final Action emergencyOverride = newAction(0, BDouble.DEFAULT, null);
  
  /**
   * Invoke the {@code emergencyOverride} action.
   *
   */
  public void emergencyOverride(BDouble arg) { invoke(emergencyOverride, arg, null); }
  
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
  public static final Action override = newAction(256, new BNumericOverride(), null);
  
  /**
   * Invoke the {@code override} action.
   *
   */
  public void override(BNumericOverride arg) { invoke(override, arg, null); }
  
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
  public static final Action set = newAction(256, BDouble.DEFAULT, null);
  
  /**
   * Invoke the {@code set} action.
   *
   */
  public void set(BDouble arg) { invoke(set, arg, null); }
  
  //endregion Action "set"
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Type handle for this class, loaded once when the class is initialized and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BRefNumericWritable.class);
  
  /**
   * Keeps the facets of out and every in slot equal to the point's own facets, so linked numeric
   * values use the same units and precision.
   */
  @Override
  public void changed(Property property, Context context)
  {
    // The superclass handler runs first and also runs while the component is stopped.
    super.changed(property, context);
    
    // While the component is not running, facet changes are not copied to the slots.
    if(!isRunning())
      return;
    
    // Only a change to the facets property copies facets; all other properties end here.
    if(property == facets) {
      //if the facets property changes,
      //then also change the facets for the in and out slots
      //to make sure they contain the same:
      BFacets facetsValue = getFacets();
      // Slots are found by name string, so these strings must match the property names; there is
      // no in1 slot.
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
   * True only for the in2 to in16 slot objects, compared by identity; out gives false. Both link
   * handlers depend on this gate.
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
    
    // Only property slots are looked at; other slot kinds stop here.
    if (!slot.isProperty())
      return;
    
    // Flag changes on out or on other slots leave links alone.
    if(!isInSlot(slot.asProperty()))
      return;
    
    // the link to the point follows flag 0x8000 of the in slot
    if((getFlags(slot)&0x8000) != 0x8000) {
      Helper.removeLinkToPoint(this, slot.asProperty().getName(), getPointOrd());
    }
    
    // Both tests check the same bit, so exactly one call runs: remove the link when the bit is
    // clear, create it when it is set.
    if((getFlags(slot)&0x8000) == 0x8000) {
      Helper.createLinkToPoint(this, slot.asProperty().getName(), getPointOrd());
    }
  }
  
  /**
   * Calls createLinkToPoint again for each in slot that already has at least one link, using the
   * current point ord; in slots with no links are never linked here.
   */
  public void repairLinkToPoint() {
    // Walks all slots and picks out the in slots with isInSlot.
    Slot[] slots = getSlotsArray();
    for(int s = 0; s < slots.length; s++) {
      if (slots[s].isProperty() &&
              isInSlot(slots[s].asProperty())){
        BLink[] linkArray = getLinks(slots[s].asProperty());
        // An empty link array means the slot is not linked, so it is skipped.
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
   * Uses the standard numeric writable icon, shared by all instances.
   */
  private static final BIcon _icon = BIcon.std("control/numericPointWr.png");
  
  //endregion Icon
  
  //
  // ------ action handlers forwarding to the referenced BNumericWritable
  //
  
  public void doEmergencyOverride(BDouble value) {
    // Each handler looks up the point through the point ord each time it runs. If the ord does not
    // resolve, the target is not a BNumericWritable, or the call throws, the exception is caught
    // and the action does nothing.
    try {
      BNumericWritable point = (BNumericWritable)getPointOrd().resolve(this).get();
      point.emergencyOverride(value);
    } catch(Exception e) {}
    
  }
  
  /**
   * Sends emergencyAuto on to the referenced point; failures are dropped.
   */
  public void doEmergencyAuto() {
    try {
      BNumericWritable point = (BNumericWritable)getPointOrd().resolve(this).get();
      point.emergencyAuto();
    } catch(Exception e) {}
  }
  
  /**
   * Sends the override argument to the referenced point without changes; failures are dropped.
   */
  public void doOverride(BNumericOverride value) {
    try {
      BNumericWritable point = (BNumericWritable)getPointOrd().resolve(this).get();
      point.override(value);
    } catch(Exception e) {}
  }
  
  /**
   * Sends auto to the referenced point; failures are dropped.
   */
  public void doAuto() {
    try {
      BNumericWritable point = (BNumericWritable)getPointOrd().resolve(this).get();
      point.auto();
    } catch(Exception e) {}
  }
  
  /**
   * Sends set with the given value to the referenced point; failures are dropped.
   */
  public void doSet(BDouble value) {
    try {
      BNumericWritable point = (BNumericWritable)getPointOrd().resolve(this).get();
      point.set(value);
    } catch(Exception e) {}
  }
  
  //
  // ------ implementation of BIWritablePoint
  //
  public BPriorityLevel getActiveLevel() {
    // The BIWritablePoint methods report the referenced point's state rather than this component's
    // own. Any failure in the lookup or the cast returns null, so callers must handle null.
    try {
      BNumericWritable point = (BNumericWritable)getPointOrd().resolve(this).get();
      return point.getActiveLevel();
    } catch (Exception ex) {return null;}
  }
  
  /**
   * Returns the referenced point's in property for the level, which lives on that point and not on
   * this component; returns null on any failure.
   */
  public Property getInProperty(BPriorityLevel prio) {
    try {
      BNumericWritable point = (BNumericWritable)getPointOrd().resolve(this).get();
      return point.getInProperty(prio);
    } catch (Exception ex) {return null;}
  }
  
  /**
   * Returns the referenced point's status value for the level; returns null when the ord does not
   * resolve or the target is not a BNumericWritable.
   */
  public BStatusValue getInStatusValue(BPriorityLevel prio) {
    try {
      BNumericWritable point = (BNumericWritable)getPointOrd().resolve(this).get();
      return point.getInStatusValue(prio);
    } catch (Exception ex) {return null;}
  }
}
