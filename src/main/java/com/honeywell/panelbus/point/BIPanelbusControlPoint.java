/*
 * Declares a Niagara interface type for Panelbus control points that can be faulted with a status
 * value and cause, reset, and asked for their override value.
 */
package com.honeywell.panelbus.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIPanelbusControlPoint
  extends BInterface
{
  public abstract void raiseFault(BStatusValue faultValue, String faultCause);

  public abstract void resetFault();

  public abstract BStatusValue getOverrideValue();

  public static final Type TYPE = Sys.loadType(BIPanelbusControlPoint.class);
}
