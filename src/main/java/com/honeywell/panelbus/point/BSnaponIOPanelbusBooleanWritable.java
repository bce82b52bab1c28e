package com.honeywell.panelbus.point;

import com.honeywell.iobase.enums.BHonPointHoaMode;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writable boolean point for snap-on IO with a HOA mode property; the flags value 9 must match in
 * the annotation and the slot below.
 */
@NiagaraType
@NiagaraProperty
(
  name   = "HOA",
  type   = "BHonPointHoaMode",
  defaultValue = "BHonPointHoaMode.DEFAULT",
  flags  = 9
)
public class BSnaponIOPanelbusBooleanWritable
    extends BPanelbusBooleanWritable
    implements ISnaponIOPoint
{
  
  ////////////////////////////////////////////////////////////////
  // Property "hoa"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code hoa} property.
   * @see #getHOA
   * @see #setHOA
   */
  public static final Property HOA = newProperty(9, BHonPointHoaMode.DEFAULT, null);
  
  /**
   * Get the {@code hoa} property.
   * @see #HOA
   */
  public BHonPointHoaMode getHOA() 
  {
    return (BHonPointHoaMode)get(HOA); 
  }
  
  /**
   * Set the {@code hoa} property.
   * @see #HOA
   */
  @Override
  public void setHOA(BHonPointHoaMode v) 
  {
    set(HOA, v, null); 
  }
  //endregion Property "hoa"
  
  //region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BSnaponIOPanelbusBooleanWritable.class);
}
//endregion Type
