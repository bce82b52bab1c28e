// Stand-in for the host framework's mark: components marked (to be moved, copied or dropped), each
// with a name.
package javax.baja.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public class Mark
{
  public Mark(BComponent[] values, String[] names)
  {
    this.values = values.clone();
    this.names = names.clone();
  }

  public BComponent[] getValues() { return values.clone(); }

  /** Moves each marked component from its parent, if it has one, into the container under its name (made unique). */
  public void moveTo(BComponent container, Context cx)
  {
    for (int i = 0; i < values.length; i++)
    {
      BComponent c = values[i];
      if (c.getParent() instanceof BComponent) ((BComponent)c.getParent()).remove(c.getPropertyInParent(), cx);
      container.add(container.get(names[i]) == null ? names[i] : names[i] + "?", c, 0, null, cx);
    }
  }

  private final BComponent[] values;
  private final String[] names;
}
