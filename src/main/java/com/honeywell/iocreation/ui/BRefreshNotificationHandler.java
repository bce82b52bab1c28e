/*
 * Answers refresh notifications of its own type by invoking the shell's refresh command.
 */
package com.honeywell.iocreation.ui;

import com.honeywell.iocreation.util.BRefreshNotification;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

@NiagaraType(agent = @AgentOn(types = { "clIOcreation:RefreshNotification" }))
public class BRefreshNotificationHandler extends BNotificationHandler
{
 //region Type

 @Override
 public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BRefreshNotificationHandler.class);

 //endregion Type

 @Override
 public void handle(BWbShell shell, BNotification notification, Context cx)
 {
   // Notifications of any other class are ignored, and nothing runs without a shell.
   if (!(notification instanceof BRefreshNotification))
       return;
   
   if(shell != null)
     shell.getRefreshCommand().invoke();
 }
 


}
