/*
 * Declares a numeric writable point type that adds no slots or behavior of its own; prioritized
 * writes, status and output all come from BNumericWritable, and TYPE registers the class so
 * stations can create and identify it.
 */
package com.honeywell.smartedgedevices.genericpoints;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHonAnalogValue
  extends BNumericWritable {
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonAnalogValue.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
}
