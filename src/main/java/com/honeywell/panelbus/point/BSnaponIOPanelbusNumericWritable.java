package com.honeywell.panelbus.point;

import com.honeywell.iobase.enums.BHonPointHoaMode;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The PanelbusNumericWritable Implementation supporting snap on IO devices
 *
 */
@NiagaraType
@NiagaraProperty(
    name = "HOA",
    type = "BHonPointHoaMode",
    defaultValue = "BHonPointHoaMode.DEFAULT",
    flags = 9
)
public class BSnaponIOPanelbusNumericWritable 
    extends BPanelbusNumericWritable 
    implements ISnaponIOPoint
{
  /**
   * Slot for the {@code HOA} property.
   * @see com.honeywell.panelbus.point.BSnaponIOPanelbusNumericWritable#getHOA
   * @see com.honeywell.panelbus.point.BSnaponIOPanelbusNumericWritable#setHOA
   */
  public static final Property HOA = newProperty(9, BHonPointHoaMode.DEFAULT, null);

  /**
   * Same HOA slot as the numeric point, but with flags 9 where that point uses 13.
   */
  public BHonPointHoaMode getHOA() { return (BHonPointHoaMode)get(HOA); }

  /**
   * Satisfies ISnaponIOPoint so callers can set HOA on either point kind.
   */
  @Override
  public void setHOA(BHonPointHoaMode v) { set(HOA, v, null); }

  /**
   * Get the {@code Type} for this object.
   * Typically a user of this class will obtain BType
   * instances via {@code TYPE}.
   */
  @Override
  public Type getType() { return TYPE; }

  /* ------------------------------------------------------------
   * Class
   * ------------------------------------------------------------ */

  /**
   * Type for {@link BSnaponIOPanelbusNumericWritable}.
   */
  public static final Type TYPE = Sys.loadType(BSnaponIOPanelbusNumericWritable.class);
}
