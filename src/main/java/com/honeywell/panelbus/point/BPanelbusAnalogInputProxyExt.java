/*
 * Proxy extension that ties a numeric point to an analog input on the Panelbus device. It accepts
 * only numeric-point parents and adds an offset property. It also changes the defaults of the
 * inherited read and write value slots to numeric statuses of zero. Its point joins the numeric
 * read poll group for values. Unlike the other proxy extensions shown here, whose alarm poll group
 * type is null, it also names an alarm poll group.
 */
package com.honeywell.panelbus.point;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
    {
      // The offset defaults to 0. The readValue and writeValue slots come from the base class;
      // they are overridden here only so that each starts as a numeric status holding 0.
      @NiagaraProperty(
          name = "offset",
          type = "BDouble",
          defaultValue = "BDouble.make(0)"
      ),
      @NiagaraProperty(
          name = "readValue",
          type = "BStatusNumeric",
          defaultValue = "new BStatusNumeric(0)",
          override = true
      ),
      @NiagaraProperty(
          name = "writeValue",
          type = "BStatusNumeric",
          defaultValue = "new BStatusNumeric(0)",
          override = true
      )
    }
)
public class BPanelbusAnalogInputProxyExt
  extends BPanelbusInputProxyExt
{

////////////////////////////////////////////////////////////////
// Property "offset"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code offset} property.
   * @see #getOffset
   * @see #setOffset
   */
  public static final Property offset = newProperty(0, BDouble.make(0).getDouble(), null);

  /**
   * Get the {@code offset} property.
   * @see #offset
   */
  public double getOffset() { return getDouble(offset); }

  /**
   * Set the {@code offset} property.
   * @see #offset
   */
  public void setOffset(double v) { setDouble(offset, v, null); }

////////////////////////////////////////////////////////////////
// Property "readValue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code readValue} property.
   */
  public static final Property readValue = newProperty(0, new BStatusNumeric(0), null);

////////////////////////////////////////////////////////////////
// Property "writeValue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code writeValue} property.
   */
  public static final Property writeValue = newProperty(0, new BStatusNumeric(0), null);

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusAnalogInputProxyExt.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Both tests must pass: first the base class's own parent rule, then a numeric-point check. A
    // boolean point parent is therefore refused even where the base rule alone would accept it.
    return super.isParentLegal(parent) &&
           parent instanceof BNumericPoint;
  }

  @Override
  public Type getPollGroupType()
  {
    return BPanelbusReadNumericPollGroup.TYPE;
  }

  @Override
  public Type getAlarmPollGroupType()
  {
    // A non-null type here is what sets this extension apart from the binary, counter and
    // modulating extensions, which all return null for the alarm poll group.
    return BPanelbusAlarmPollGroup.TYPE;
  }
}
