/*
 * Refreshes what Workbench shows when a panelbus notification asks for it. handle checks the
 * notification's type string and passes refresh requests to handleRefreshNotification, which
 * reloads a wire sheet from its own current value or runs the shell's refresh command for any
 * other active view. Any exception raised along this path is swallowed in handle.
 */
package com.honeywell.panelbus.utils;

import com.honeywell.panelbus.util.BPanelbusNotification;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.wiresheet.BWireSheet;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;
import javax.baja.workbench.view.BWbView;

/**
 * The agent registration attaches this handler to clPanelBus:PanelbusNotification notifications.
 */
@NiagaraType(
	agent = @AgentOn( types={"clPanelBus:PanelbusNotification"} )
)
public class BPanelbusNotificationHandler extends BNotificationHandler
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BPanelbusNotificationHandler.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	@Override
	public void handle(BWbShell shell, BNotification notify, Context cx)
	{
		if ((Object) notify instanceof BPanelbusNotification)
		{
			try
			{
				// A null slot value or one that is not a BString throws here, and the catch below
				// absorbs it.
				BString strNotifyType = (BString)notify.get(BPanelbusNotification.strNotifyType);
				//parse the notification type    
				String strType = strNotifyType.getString();
				// This is a prefix match, so a type string with extra text after the refresh
				// marker still triggers a refresh.
				if (strType.startsWith(BPanelbusNotification.refreshNotif))
				{
					handleRefreshNotification(shell, notify, cx);
				}
			}
			catch (Exception e)
			{
				// failures while handling a notification are ignored
			}
		}
	}
	
	// ----------------------------------------------------------------
    // handleRefreshNotification 
    // ----------------------------------------------------------------
    private void handleRefreshNotification(BWbShell shell, BNotification notify, Context cx)
    {
    	if (shell instanceof BWbShell)
    	{
    		BWbShell wbShell = (BWbShell)shell;
    		//force refresh button 
    		BWbView activeView = wbShell.getActiveView();
    		
			// A null active view throws here, and that exception is caught in handle because this
			// method is called inside its try.
			if (activeView.getType().is(BWireSheet.TYPE)) 
			{
				// wire sheets are reloaded with their current value
				activeView.loadValue(activeView.getCurrentValue());
			}
			else
			{
				// Any other view relies on the shell's general refresh command.
				wbShell.getRefreshCommand().invoke();
			}
    	}
    }
	
}
