// Stand-in for the host framework's data value interface: a value a tag can hold.
package javax.baja.data;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataValue extends BInterface
{
  Type TYPE = Sys.loadType(BIDataValue.class);
}
