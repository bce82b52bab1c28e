package com.honeywell.panelbus.point;

import com.honeywell.iobase.enums.BHonPointHoaMode;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Boolean point for snap-on IO that adds a HOA mode property; the flags value 13 is shared by the
 * annotation and the slot and both must change together.
 */
@NiagaraType
@NiagaraProperty
(
  name   = "HOA",
  type   = "BHonPointHoaMode",
  defaultValue = "BHonPointHoaMode.DEFAULT",
  flags  = 13
)
public class BSnaponIOPanelbusBooleanPoint
  extends BPanelbusBooleanPoint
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
  public static final Property HOA = newProperty(13, BHonPointHoaMode.DEFAULT, null);
  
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
  
  public static final Type TYPE = Sys.loadType(BSnaponIOPanelbusBooleanPoint.class);
}
//endregion Type
