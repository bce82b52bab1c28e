/*
 * A notification that carries one ord in currentValue; Helper.raiseRefreshNotification fills it
 * with a parent component's slot path ord before raising it.
 */
package com.honeywell.iocreation.util;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

public class BRefreshNotification extends BNotification 
{
  public static final Property currentValue = newProperty(0, BOrd.NULL, null);
  public BOrd getCurrentValue() { return (BOrd)get(currentValue); }
  public void setCurrentValue(BOrd v) { set(currentValue, v, null); }

  @Override
  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BRefreshNotification.class);
}
