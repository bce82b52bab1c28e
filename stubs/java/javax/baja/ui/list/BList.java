// Stand-in for the host framework's list widget: its items and the one the user selected.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BList extends BWidget
{
  public void addItem(Object item) { items.add(item); }
  public void removeAllItems() { items.clear(); }
  public Object[] getItems() { return items.toArray(); }
  public void setMultipleSelection(boolean multiple) { }
  /** The item the user selected, or null. */
  public Object getSelectedItem() { return selected; }

  /** Selects the item of the text. */
  public void setSelectedItem(String text)
  {
    selected = items.stream().filter(i -> String.valueOf(i).equals(text)).findFirst().orElseThrow(() -> new IllegalArgumentException("no item " + text));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BList.class);
  private final List<Object> items = new ArrayList<>();
  private Object selected;
}
