/*
 * Adds a separate emergency override slot to a boolean writable point, plus helpers that drive
 * input in1. The emergency actions only write emergencyOverrideValue, and setEmergency and
 * resetEmergency only write in1, so neither path touches the other's slot.
 */
package com.honeywell.iobase.point;

import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType  
@NiagaraProperty(
  name = "emergencyOverrideValue",
  type = "BStatusValue",
  defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
  flags = 1
)
public abstract class BIOBooleanWritable 
	extends BBooleanWritable
{
  public BStatusValue getEmergencyOverrideValue() 
  { 
    return (BStatusValue)get(emergencyOverrideValue);   		
  }

  public void setEmergencyOverrideValue(BStatusValue v) 
  { 
    set(emergencyOverrideValue, v, null);               
  }
  
  /**
   * Stores true with ok status. doEmergencyInactive stores false with ok status, and
   * doEmergencyAuto stores the null status.
   */
  public void doEmergencyActive()  
  {
    setEmergencyOverrideValue(new BStatusBoolean(true, BStatus.ok));
  }
  
  public void doEmergencyInactive()  
  {
  	setEmergencyOverrideValue(new BStatusBoolean(false, BStatus.ok));
  }
  
  /**
   * Restores the property default: false with null status.
   */
  public void doEmergencyAuto()  
  {
    setEmergencyOverrideValue(new BStatusBoolean(false, BStatus.nullStatus));
  }  
  
  /**
   * Null status on in1 leaves that input with no active value. setEmergency(value) writes the
   * boolean with the constructor's default status instead.
   */
  public void resetEmergency() 
  { 
  	setIn1(new BStatusBoolean(false, BStatus.nullStatus)); 
  }
  
  public void setEmergency(boolean value)  
  { 
  	setIn1(new BStatusBoolean(value));
  }
  
  @Override
  public BFacets getSlotFacets(Slot slot)
  { 
    // The emergency slot is shown with the point's own facets, such as its true and false text,
    // instead of the default slot facets.
    if (slot == emergencyOverrideValue)
      return getFacets(); 
    
    return super.getSlotFacets(slot);
  }

  //////////////////////////////////////////////////////////////////
  // Property "emergencyOverrideValue"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code emergencyOverrideValue} property.
   * @see #getEmergencyOverrideValue
   * @see #setEmergencyOverrideValue
   */
  public static final Property emergencyOverrideValue = newProperty(1, new BStatusBoolean(false, BStatus.nullStatus), null);

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  /** The type instance for this class. */
  public static final Type TYPE = Sys.loadType(BIOBooleanWritable.class);
}
