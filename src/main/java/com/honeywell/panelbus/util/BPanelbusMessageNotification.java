package com.honeywell.panelbus.util;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

/**
 * Notification that carries a single text message, empty by default.
 */
@NiagaraType
@NiagaraProperty(
		name = "message",
		type = "String",
		defaultValue = ""
)
public class BPanelbusMessageNotification extends BNotification {


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "message"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code message} property.
   * @see com.honeywell.panelbus.util.BPanelbusMessageNotification#getMessage
   * @see com.honeywell.panelbus.util.BPanelbusMessageNotification#setMessage
   */
  public static final Property message = newProperty(0, "", null);
  
  /**
   * Get the {@code message} property.
   * @see com.honeywell.panelbus.util.BPanelbusMessageNotification#message
   */
  public String getMessage() { return getString(message); }
  
  /**
   * Set the {@code message} property.
   * @see com.honeywell.panelbus.util.BPanelbusMessageNotification#message
   */
  public void setMessage(String v) { setString(message, v, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusMessageNotification.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
