// Stand-in for the host framework's tag definition of a dictionary: a tag of the dictionary's
// namespace, a marker unless it is given a default value.
package javax.baja.tagdictionary;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSimpleTagInfo extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleTagInfo.class);
}
