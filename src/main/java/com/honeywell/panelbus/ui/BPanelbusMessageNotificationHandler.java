/*
 * Handles panel bus message notifications in Workbench by showing each one's message text in a
 * message dialog owned by the shell.
 */
package com.honeywell.panelbus.ui;

import com.honeywell.panelbus.util.BPanelbusMessageNotification;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

/**
 * Registers the handler for the panel bus message notification type only.
 */
@NiagaraType(
        agent = @AgentOn(
                types = { 
                        "clPanelBus:PanelbusMessageNotification" 
                }
        )
)
public class BPanelbusMessageNotificationHandler 
    extends BNotificationHandler
{
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BPanelbusMessageNotificationHandler.class);

    @Override
    public void handle(BWbShell shell, BNotification notification, Context cx) 
    {
        // Only panelbus message notifications are shown
        if (!(notification instanceof BPanelbusMessageNotification)) return;
        BPanelbusMessageNotification panelbusNotification = (BPanelbusMessageNotification) notification;
        // The dialog's text comes only from getMessage. Notifications of any other class return
        // early and show nothing.
        BDialog.message(shell, panelbusNotification.getMessage());
    }
}
