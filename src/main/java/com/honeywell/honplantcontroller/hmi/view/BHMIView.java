package com.honeywell.honplantcontroller.hmi.view;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base for HMI views. The three hidden properties are shared by every view subclass.
 */
@NiagaraType
@NiagaraProperties
({
   // Long.MAX_VALUE by default, so a periodic update is effectively off unless set.
   @NiagaraProperty
     (
       name = "updateIntervalMillis",
       type = "long",
       defaultValue = "Long.MAX_VALUE",
       flags = Flags.HIDDEN
     ),
   @NiagaraProperty
     (
       name = "nameFilter",
       type = "String",
       defaultValue = "*",
       flags = Flags.HIDDEN
     ),
   @NiagaraProperty
     (
       name = "forceUpdate",
       type = "BBoolean",
       defaultValue = "BBoolean.DEFAULT",
       flags = Flags.HIDDEN
     )
})
public abstract class BHMIView
  extends BComponent
{
  //region Properties
  public String getNameFilter()
  {
    // The default "*" is the filter used when none has been set.
    return getString(nameFilter);
  }

  // Passing null as the context makes this an ordinary user change, not a device update.
  public void setNameFilter(String v)
  {
    setString(nameFilter, v, null);
  }

  //region Long updateIntervalMillis

  /**
   * Get the <code>updateIntervalMillis</code> property.
   *
   * @see #setUpdateIntervalMillis
   */
  public long getUpdateIntervalMillis()
  {
    return getLong(updateIntervalMillis);
  }

  /**
   * Set the <code>updateIntervalMillis</code> property.
   *
   * @see #getUpdateIntervalMillis
   */
  public void setUpdateIntervalMillis(long v)
  {
    setLong(updateIntervalMillis, v, null);
  }

  /** Slot for the <code>updateIntervalMillis</code> property. */
  public static final Property updateIntervalMillis = newProperty(
    Flags.HIDDEN, Long.MAX_VALUE, null);
  //endregion

  //region String nameFilter

  /** Slot for the <code>nameFilter</code> property. */
  public static final Property nameFilter = newProperty(
    Flags.HIDDEN, "*", null);
  //endregion

  //region BBoolean forceUpdate

  /**
   * Get the <code>forceUpdate</code> property.
   *
   * @see #setForceUpdate
   */
  public boolean getForceUpdate()
  {
    return getBoolean(forceUpdate);
  }

  /**
   * Set the <code>forceUpdate</code> property.
   *
   * @see #getForceUpdate
   */
  public void setForceUpdate(boolean v)
  {
    setBoolean(forceUpdate, v, null);
  }

  /** Slot for the <code>forceUpdate</code> property. */
  public static final Property forceUpdate = newProperty(
    Flags.HIDDEN, BBoolean.DEFAULT.getBoolean(), null);
  //endregion

  //endregion

  //region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Every subclass must load its own TYPE and override getType, or it reports this abstract type.
  public static final Type TYPE = Sys.loadType(BHMIView.class);
  //endregion
}
