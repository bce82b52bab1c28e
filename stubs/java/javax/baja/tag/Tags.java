// Stand-in for the host framework's tags of an entity. A component's direct tags are its dynamic
// properties named by the tag id (escaped as a slot name); "n:type" is the implied tag of its type.
package javax.baja.tag;

import java.util.Optional;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public final class Tags
{
  public static final Id TYPE = Id.newId("n:type");

  public Tags(BComponent component) { this.component = component; }

  public Optional<BIDataValue> get(Id id)
  {
    if (id.equals(TYPE)) return Optional.of(BString.make(component.getType().getTypeSpec()));
    BValue v = component.get(SlotPath.escape(id.getQName()));
    return v instanceof BIDataValue ? Optional.of((BIDataValue)v) : Optional.empty();
  }

  public boolean contains(Id id) { return get(id).isPresent(); }

  public void set(Tag tag) { set(tag.getId(), tag.getValue()); }

  public void set(Id id, BIDataValue value)
  {
    Property p = component.getProperty(SlotPath.escape(id.getQName()));
    if (p == null) component.add(SlotPath.escape(id.getQName()), (BValue)value);
    else component.set(p, (BValue)value);
  }

  /** Removes the direct tag when it holds the value. */
  public boolean remove(Id id, BIDataValue value)
  {
    Property p = component.getProperty(SlotPath.escape(id.getQName()));
    if (p == null || !p.isDynamic() || !component.get(p).equals(value)) return false;
    component.remove(p);
    return true;
  }

  private final BComponent component;
}
