package com.honeywell.panelbus.point;

import com.honeywell.panelbus.structs.PanelbusPointValue;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLong;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Counter input that keeps a running total from a raw hardware counter which can roll over.
 */
@NiagaraType
@NiagaraProperties(
  {
    // Both properties are read-only to users; only the actions and polling change them.
    @NiagaraProperty(
      name = "total",
      type = "long",
      defaultValue = "0",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "raw",
        type = "long",
        defaultValue = "0",
        flags = Flags.READONLY
    )
  }
)
@NiagaraActions(
  {
    // Reset sets the total to zero; set loads any given total.
    @NiagaraAction(
      name = "reset"
    ),
    @NiagaraAction(
      name = "set",
      parameterType = "BLong",
      defaultValue = "BLong.make(0)"
    )
  }
)
public class BPanelbusCounterInputProxyExt
  extends BPanelbusInputProxyExt
{

////////////////////////////////////////////////////////////////
// Property "total"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code total} property.
   * @see #getTotal
   * @see #setTotal
   */
  public static final Property total = newProperty(Flags.READONLY, 0, null);

  /**
   * Get the {@code total} property.
   * @see #total
   */
  public long getTotal() { return getLong(total); }

  /**
   * Set the {@code total} property.
   * @see #total
   */
  public void setTotal(long v) { setLong(total, v, null); }
  ////////////////////////////////////////////////////////////////
// Property "raw"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code raw} property.
   * @see #getRaw
   * @see #setRaw
   */
  public static final Property raw = newProperty(Flags.READONLY, 0, null);

  /**
   * Get the {@code raw} property.
   * @see #raw
   */
  public long getRaw() { return getLong(raw); }

  /**
   * Set the {@code raw} property.
   * @see #raw
   */
  public void setRaw(long v) { setLong(raw, v, null); }

////////////////////////////////////////////////////////////////
// Action "reset"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(0, null);

  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  public void reset() { invoke(reset, null, null); }

////////////////////////////////////////////////////////////////
// Action "set"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code set} action.
   * @see #set(javax.baja.sys.BLong parameter)
   */
  public static final Action set = newAction(0, BLong.make(0), null);

  /**
   * Invoke the {@code set} action.
   * @see #set
   */
  public void set(BLong parameter) { invoke(set, parameter, null); }

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusCounterInputProxyExt.class);

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return super.isParentLegal(parent) &&
      parent instanceof BNumericPoint;
  }

  // Counters are read through the boolean read poll group.
  @Override
  public Type getPollGroupType()
  {
    return BPanelbusReadBooleanPollGroup.TYPE;
  }

  @Override
  public Type getAlarmPollGroupType()
  {
    return null;
  }

  // Same as set with zero; raw is kept, so counting resumes from the current raw value.
  public void doReset() {
    doSet(BLong.make(0));
  }

  // Synchronized so a set cannot interleave with a total update from polling; the new total is
  // published at once as a good reading.
  public synchronized void doSet(BLong value) {
    long v = value.getLong();

    setTotal(v);
    readOk(new BStatusNumeric(getTotal()));
  }

  // Boolean parents get true for any value above zero; numeric parents get the accumulated total.
  @Override
  public void pollData(PanelbusPointValue pointValue) {
    if (isBoolean()) {
      BStatusValue statusValue = new BStatusBoolean(pointValue.getValue() > 0.0d);
      readOk(statusValue);
    } else if (isNumeric()) {
      if (pointValue.isOpenCircuit())
        readFault(PanelbusToolkit.getText("proxy.error.opencircuit"));
      else if (pointValue.isShortCircuit())
        readFault(PanelbusToolkit.getText("proxy.error.shortcircuit"));
      else {
        // Negative readings, 65535 and an unchanged raw value leave the total as it was but are
        // still reported.
        if (pointValue.getValue() >= 0 && pointValue.getValue() != 65535 && ((long)pointValue.getValue()) != getRaw()) {
          // When the raw counter has rolled over, only the new raw value is added to the total.
          long total = getTotal();
          // Example: raw 100, reading 130 adds 30. Rollover: raw 60000, reading 20 adds 20, and
          // counts between 60000 and the wrap are lost.
          if (((long)pointValue.getValue()) > getRaw()) {
            total += pointValue.getValue() - getRaw();
          } else if (((long)pointValue.getValue()) < getRaw()) {
            total += pointValue.getValue();
          }
          // Raw is stored after the comparison so the next poll measures from this reading.
          setRaw((long)pointValue.getValue());
          setTotal(total);
        }
        readOk(new BStatusNumeric(getTotal()));
      }
    } else {
      // Any other parent kind reports a wrong point type fault.
      readFault(PanelbusToolkit.getText("proxy.error.wrongpointtype"));
    }
  }
}
