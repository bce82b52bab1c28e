// Stand-in for the host framework's menu, headless: its items are its children, a command as a
// button that runs it (com.tridium.ui.UiEnv clicks it), a submenu as a BSubMenuItem, a separator.
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMenu extends BWidget
{
  public BMenu() { this(null); }
  public BMenu(String text) { this.text = text; }

  public String getText() { return text; }

  public Property add(String name, Command command) { return add(name, new BButton(command)); }

  /** The menu of the submenu item of the name, or null. */
  public BMenu getSubMenu(String name) { return get(name) instanceof BSubMenuItem ? ((BSubMenuItem)get(name)).getMenu() : null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMenu.class);
  private final String text;
}
