// Stand-in for the host framework's notification handler: an agent registered on a notification
// type, which the shell hands each such notification raised in the station.
package javax.baja.workbench.util;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;

public abstract class BNotificationHandler extends BObject
{
  public abstract void handle(BWbShell shell, BNotification notification, Context cx);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNotificationHandler.class);
}
