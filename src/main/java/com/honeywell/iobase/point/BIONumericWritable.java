/*
 * Adds an emergency override slot to a numeric writable point, plus helpers that drive input in1.
 * The emergency actions only write emergencyOverrideValue, while setEmergency and resetEmergency
 * only write in1.
 */
package com.honeywell.iobase.point;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType  
@NiagaraProperty(
  name = "emergencyOverrideValue",
  type = "BStatusValue",
  defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
  flags = 1
)
public abstract class BIONumericWritable 
extends BNumericWritable
{
  public BStatusValue getEmergencyOverrideValue() 
  { 
    return (BStatusValue)get(emergencyOverrideValue);   		
  }
  
  public void setEmergencyOverrideValue(BStatusValue v) 
  { 
    set(emergencyOverrideValue, v, null);               
  }

  public void doEmergencyOverride(BDouble value) 
  {
    // The argument is stored as is with ok status, so a NaN argument is kept as NaN.
    setEmergencyOverrideValue(new BStatusNumeric(value.getDouble(), BStatus.ok));
  }
  public void doEmergencyAuto()
  {
    // Restores the property default: 0 with null status.
    setEmergencyOverrideValue(new BStatusNumeric(0, BStatus.nullStatus));
  }
  public void resetEmergency() 
  { 
  	// Null status on in1 leaves that input with no value to contribute. For example,
  	// setEmergency(50) writes 50 with the constructor's default status, and resetEmergency() then
  	// returns in1 to 0 with null status.
  	setIn1(new BStatusNumeric(0, BStatus.nullStatus));
  }
  
  public void setEmergency(double value)  
  { 
  	setIn1(new BStatusNumeric(value));
  }

  @Override
  public BFacets getSlotFacets(Slot slot)
  { 
    // The emergency slot is displayed with the point's facets, such as its units, instead of the
    // default slot facets.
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
  public static final Property emergencyOverrideValue = newProperty(1, new BStatusNumeric(0, BStatus.nullStatus), null);

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  
  /** The type instance for this class. */
  public static final Type TYPE = Sys.loadType(BIONumericWritable.class);
}
