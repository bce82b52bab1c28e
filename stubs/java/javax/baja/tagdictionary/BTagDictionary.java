// Stand-in for the host framework's tag dictionary component: a namespace, whether it is enabled,
// and its tag definitions.
package javax.baja.tagdictionary;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.TagDictionary;
import javax.baja.util.BFolder;

public abstract class BTagDictionary extends BComponent implements TagDictionary
{
  public static final Property namespace = newProperty(0, "", null);
  public String getNamespace() { return getString(namespace); }

  public static final Property enabled = newProperty(0, false, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property tagDefinitions = newProperty(0, new BFolder(), null);
  public BComponent getTagDefinitions() { return (BComponent)get(tagDefinitions); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagDictionary.class);
}
