// Part of the host framework stand-in: how a writable point computes its out from its priority array.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;

final class PriorityArray
{
  private PriorityArray() { }

  static BStatusValue in(BControlPoint p, BPriorityLevel level)
  {
    int l = level.getOrdinal();
    return (BStatusValue)(l >= 1 && l <= 16 ? p.get("in" + l) : p.get("fallback"));
  }

  static Property inProperty(BControlPoint p, BPriorityLevel level)
  {
    int l = level.getOrdinal();
    return p.getProperty(l >= 1 && l <= 16 ? "in" + l : "fallback");
  }

  /** The highest priority input that is not null, else fallback. */
  static BPriorityLevel activeLevel(BControlPoint p)
  {
    for (int l = 1; l <= 16; l++) if (!((BStatusValue)p.get("in" + l)).getStatus().isNull()) return BPriorityLevel.make(l);
    return BPriorityLevel.fallback;
  }

  /** A changed input or fallback executes the point again. */
  static void changed(BControlPoint p, Property prop)
  {
    if (prop.getName().matches("in\\d+|fallback")) execute(p);
  }

  /**
   * The active input goes to the proxy's write value (a changed value is written); out takes the
   * proxy's read value, or the active value where there is no proxy, with the active level and the
   * overridden bit of a manual or emergency level.
   */
  static void execute(BControlPoint p)
  {
    if (!p.isRunning()) return;
    BIWritablePoint w = (BIWritablePoint)p;
    BPriorityLevel level = w.getActiveLevel();
    BStatusValue active = (BStatusValue)w.getInStatusValue(level).newCopy();
    BAbstractProxyExt proxy = p.getProxyExt();
    BStatusValue out = active;
    if (!(proxy instanceof BNullProxyExt))
    {
      proxy.writeValueChanged(active);
      out = proxy.getReadValue();
      if (out.getStatus().isNull()) out = active;
      out = (BStatusValue)out.newCopy();
    }
    int o = level.getOrdinal();
    BStatus s = BStatus.makeOverridden(out.getStatus(), o == 1 || o == 8);
    out.setStatus(BStatus.make(s, BStatus.ACTIVE_LEVEL, BDynamicEnum.make(level)));
    p.setOut(out);
  }
}
