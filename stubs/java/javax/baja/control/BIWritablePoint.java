// Stand-in for the host framework's interface of a point with a priority array.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIWritablePoint extends BInterface
{
  BStatusValue getInStatusValue(BPriorityLevel level);
  BPriorityLevel getActiveLevel();

  Type TYPE = Sys.loadType(BIWritablePoint.class);
}
