/*
 * Builds a notification component that stores a title and a message as string slots named "title"
 * and "message". The public constants hold those slot names, plus a "notifyType" key and its
 * "refresh" and "error" values.
 */
package com.honeywell.iobase.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

@NiagaraType
public class BHonNotification extends BNotification {

    public Type getType() { return TYPE; } 
    public static final Type TYPE = Sys.loadType(BHonNotification.class);

    public static final String notifyType = "notifyType";
    public static final String notifyTypeRefresh = "refresh";
    public static final String notifyTypeError = "error";
    
    public static final String notifyTitle = "title";
    public static final String notifyMessage = "message";
    
    /**
     * The locals shadow the static name constants. Slots are added under the same literal names,
     * so readers can fetch them with notifyTitle and notifyMessage.
     */
    public static BHonNotification make(String title, String message) {
    	BHonNotification honNotify = new BHonNotification();
    	
    	BString notifyTitle = BString.make(title);
    	honNotify.add("title", notifyTitle);
    	
    	BString notifyMessage = BString.make(message);
    	honNotify.add("message", notifyMessage);
    	
    	return honNotify;
    }
}
