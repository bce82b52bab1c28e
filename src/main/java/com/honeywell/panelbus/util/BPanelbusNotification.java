/*
 * Declares a Niagara notification type with no properties of its own, plus two shared static
 * strings whose values equal their field names.
 */
package com.honeywell.panelbus.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

@NiagaraType
public class BPanelbusNotification extends BNotification {

    /**
     * Static and not final, so one value is shared by all instances and can be reassigned.
     */
    public static String strNotifyType = "strNotifyType";
    public static String refreshNotif = "refreshNotif";
    
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

	@Override
	public Type getType() { return TYPE; }
	/**
	 * Loaded once when the class initializes; getType returns it so the framework identifies
	 * instances as this type.
	 */
	public static final Type TYPE = Sys.loadType(BPanelbusNotification.class);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
