// Stand-in for the host framework's boolean writable: a boolean point whose value comes from a
// priority array, in1 (emergency) .. in16 then fallback; in8 holds a manual override. The active
// value goes to the proxy extension's write value; out shows the proxy's read back, or the active
// value where there is no proxy.
package javax.baja.control;

import javax.baja.control.util.BOverride;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;

public class BBooleanWritable extends BBooleanPoint implements BIWritablePoint
{
  public static final Property in1 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn1() { return (BStatusBoolean)get(in1); }
  public void setIn1(BStatusBoolean v) { set(in1, v, null); }
  public static final Property in2 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn2() { return (BStatusBoolean)get(in2); }
  public void setIn2(BStatusBoolean v) { set(in2, v, null); }
  public static final Property in3 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn3() { return (BStatusBoolean)get(in3); }
  public void setIn3(BStatusBoolean v) { set(in3, v, null); }
  public static final Property in4 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn4() { return (BStatusBoolean)get(in4); }
  public void setIn4(BStatusBoolean v) { set(in4, v, null); }
  public static final Property in5 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn5() { return (BStatusBoolean)get(in5); }
  public void setIn5(BStatusBoolean v) { set(in5, v, null); }
  public static final Property in6 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn6() { return (BStatusBoolean)get(in6); }
  public void setIn6(BStatusBoolean v) { set(in6, v, null); }
  public static final Property in7 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn7() { return (BStatusBoolean)get(in7); }
  public void setIn7(BStatusBoolean v) { set(in7, v, null); }
  public static final Property in8 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn8() { return (BStatusBoolean)get(in8); }
  public void setIn8(BStatusBoolean v) { set(in8, v, null); }
  public static final Property in9 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn9() { return (BStatusBoolean)get(in9); }
  public void setIn9(BStatusBoolean v) { set(in9, v, null); }
  public static final Property in10 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn10() { return (BStatusBoolean)get(in10); }
  public void setIn10(BStatusBoolean v) { set(in10, v, null); }
  public static final Property in11 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn11() { return (BStatusBoolean)get(in11); }
  public void setIn11(BStatusBoolean v) { set(in11, v, null); }
  public static final Property in12 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn12() { return (BStatusBoolean)get(in12); }
  public void setIn12(BStatusBoolean v) { set(in12, v, null); }
  public static final Property in13 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn13() { return (BStatusBoolean)get(in13); }
  public void setIn13(BStatusBoolean v) { set(in13, v, null); }
  public static final Property in14 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn14() { return (BStatusBoolean)get(in14); }
  public void setIn14(BStatusBoolean v) { set(in14, v, null); }
  public static final Property in15 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn15() { return (BStatusBoolean)get(in15); }
  public void setIn15(BStatusBoolean v) { set(in15, v, null); }
  public static final Property in16 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public BStatusBoolean getIn16() { return (BStatusBoolean)get(in16); }
  public void setIn16(BStatusBoolean v) { set(in16, v, null); }
  public static final Property fallback = newProperty(0, new BStatusBoolean(false, BStatus.ok), null);
  public BStatusBoolean getFallback() { return (BStatusBoolean)get(fallback); }
  public void setFallback(BStatusBoolean v) { set(fallback, v, null); }

  public static final Action emergencyActive = newAction(0, null);
  public void emergencyActive() { invoke(emergencyActive, null, null); }
  public void doEmergencyActive() { inLevel1(new BStatusBoolean(true, BStatus.ok)); }
  public static final Action emergencyInactive = newAction(0, null);
  public void emergencyInactive() { invoke(emergencyInactive, null, null); }
  public void doEmergencyInactive() { inLevel1(new BStatusBoolean(false, BStatus.ok)); }
  public static final Action emergencyAuto = newAction(0, null);
  public void emergencyAuto() { invoke(emergencyAuto, null, null); }
  public void doEmergencyAuto() { inLevel1(null); }
  public static final Action active = newAction(0, new BOverride(), null);
  public void active(BOverride v) { invoke(active, v, null); }
  /**
   * The BOverride argument, with its duration, is ignored here, so the override holds until auto;
   * the framework ends a timed override once its duration runs out.
   */
  public void doActive(BOverride v) { inLevel8(new BStatusBoolean(true, BStatus.ok)); }
  public static final Action inactive = newAction(0, new BOverride(), null);
  public void inactive(BOverride v) { invoke(inactive, v, null); }
  public void doInactive(BOverride v) { inLevel8(new BStatusBoolean(false, BStatus.ok)); }
  public static final Action auto = newAction(0, null);
  public void auto() { invoke(auto, null, null); }
  public void doAuto() { inLevel8(null); }
  public static final Action set = newAction(0, BBoolean.FALSE, null);
  public void set(BBoolean v) { invoke(set, v, null); }
  public void doSet(BBoolean v) { setFallback(new BStatusBoolean(v.getBoolean(), BStatus.ok)); }

  protected void inLevel1(BStatusBoolean v) { setIn1(v == null ? new BStatusBoolean(false, BStatus.nullStatus) : v); }
  protected void inLevel8(BStatusBoolean v) { setIn8(v == null ? new BStatusBoolean(false, BStatus.nullStatus) : v); }

  public BStatusValue getInStatusValue(BPriorityLevel level) { return PriorityArray.in(this, level); }
  public BPriorityLevel getActiveLevel() { return PriorityArray.activeLevel(this); }
  public Property getInProperty(BPriorityLevel level) { return PriorityArray.inProperty(this, level); }
  public void execute() { PriorityArray.execute(this); }
  public void changed(Property p, Context cx) { super.changed(p, cx); PriorityArray.changed(this, p); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);
}
