// Stand-in for the host framework's menu item that opens a submenu: it holds the submenu.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSubMenuItem extends BWidget
{
  public BSubMenuItem() { }
  public BSubMenuItem(BMenu menu) { setChild("menu", menu); }

  public BMenu getMenu() { return (BMenu)get("menu"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubMenuItem.class);
}
