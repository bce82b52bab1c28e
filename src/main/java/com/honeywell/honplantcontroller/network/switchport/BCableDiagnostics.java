/*
 * Holds cable test results for the four wire pairs of a switch port, A to D, as a status enum and
 * a numeric result per pair, plus an explanatory note. The results start at 0 and the statuses at
 * BCablePairDiagnosticsStatusEnum.DEFAULT. Values change only through the setters, and each setter
 * passes a null context. The annotation block and the static Property fields describe the same
 * slots and must be changed together.
 */
package com.honeywell.honplantcontroller.network.switchport;

import com.honeywell.honplantcontroller.network.switchport.enums.BCablePairDiagnosticsStatusEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties
({
  // The eight pair properties use flags 67 while the note uses 1; each flag value here is repeated
  // in the matching newProperty call.
  @NiagaraProperty(
    name = "pairAStatus",
    type = "BEnum",
    defaultValue = "BCablePairDiagnosticsStatusEnum.DEFAULT",
    flags = 67
  ),
  @NiagaraProperty(
    name = "pairAResult",
    type = "double",
    defaultValue = "0",
    flags = 67
  ),
  @NiagaraProperty(
    name = "pairBStatus",
    type = "BEnum",
    defaultValue = "BCablePairDiagnosticsStatusEnum.DEFAULT",
    flags = 67
  ),
  @NiagaraProperty(
    name = "pairBResult",
    type = "double",
    defaultValue = "0",
    flags = 67
  ),
  @NiagaraProperty(
    name = "pairCStatus",
    type = "BEnum",
    defaultValue = "BCablePairDiagnosticsStatusEnum.DEFAULT",
    flags = 67
  ),
  @NiagaraProperty(
    name = "pairCResult",
    type = "double",
    defaultValue = "0",
    flags = 67
  ),
  @NiagaraProperty(
    name = "pairDStatus",
    type = "BEnum",
    defaultValue = "BCablePairDiagnosticsStatusEnum.DEFAULT",
    flags = 67
  ),
  @NiagaraProperty(
    name = "pairDResult",
    type = "double",
    defaultValue = "0",
    flags = 67
  ),
  @NiagaraProperty(
    name = "note",
    type = "BString",
    defaultValue = "Pair result is cable length \nrepresented in meters unit",
    flags = 1,
    facets = {
      @Facet(
        name = "BFacets.MULTI_LINE",
        value = "BBoolean.TRUE"
      )
    }
  )
})
public class BCableDiagnostics
  extends BComponent
{

  // The slot is typed as BEnum, so the getter casts only to that interface and the setter stores
  // any BEnum, not just a BCablePairDiagnosticsStatusEnum value.
  public BEnum getPairAStatus() { return (BEnum)get(pairAStatus); }
  public void setPairAStatus(BEnum v) { set(pairAStatus, v, null); }
  /** Slot for the {@code pairAStatus} property. */
  public static final Property pairAStatus = newProperty(67, BCablePairDiagnosticsStatusEnum.DEFAULT, null);

  // The result is a plain double read with getDouble; the note describes it as a length in meters,
  // and since 0 is also the default, a fresh component and a zero reading look the same.
  public double getPairAResult() { return getDouble(pairAResult); }
  public void setPairAResult(double v) { setDouble(pairAResult, v, null); }
  /** Slot for the {@code pairAResult} property. */
  public static final Property pairAResult = newProperty(67, 0, null);

  public BEnum getPairBStatus() { return (BEnum)get(pairBStatus); }
  public void setPairBStatus(BEnum v) { set(pairBStatus, v, null); }
  /** Slot for the {@code pairBStatus} property. */
  public static final Property pairBStatus = newProperty(67, BCablePairDiagnosticsStatusEnum.DEFAULT, null);

  public double getPairBResult() { return getDouble(pairBResult); }
  public void setPairBResult(double v) { setDouble(pairBResult, v, null); }
  /** Slot for the {@code pairBResult} property. */
  public static final Property pairBResult = newProperty(67, 0, null);

  public BEnum getPairCStatus() { return (BEnum)get(pairCStatus); }
  public void setPairCStatus(BEnum v) { set(pairCStatus, v, null); }
  /** Slot for the {@code pairCStatus} property. */
  public static final Property pairCStatus = newProperty(67, BCablePairDiagnosticsStatusEnum.DEFAULT, null);

  public double getPairCResult() { return getDouble(pairCResult); }
  public void setPairCResult(double v) { setDouble(pairCResult, v, null); }
  /** Slot for the {@code pairCResult} property. */
  public static final Property pairCResult = newProperty(67, 0, null);

  public BEnum getPairDStatus() { return (BEnum)get(pairDStatus); }
  public void setPairDStatus(BEnum v) { set(pairDStatus, v, null); }
  /** Slot for the {@code pairDStatus} property. */
  public static final Property pairDStatus = newProperty(67, BCablePairDiagnosticsStatusEnum.DEFAULT, null);

  public double getPairDResult() { return getDouble(pairDResult); }
  public void setPairDResult(double v) { setDouble(pairDResult, v, null); }
  /** Slot for the {@code pairDResult} property. */
  public static final Property pairDResult = newProperty(67, 0, null);

  // The default text contains a line break, and the multiLine facet set to true in the newProperty
  // call below matches BFacets.MULTI_LINE in the annotation, so the string is marked as
  // multi-line.
  public String getNote() { return getString(note); }
  public void setNote(String v) { setString(note, v, null); }
  /** Slot for the {@code note} property. */
  public static final Property note = newProperty(1, "Pair result is cable length \nrepresented in meters unit", BFacets.make("multiLine", BBoolean.TRUE));

  @Override
  public Type getType() { return TYPE; }

  // Loaded once when the class loads; getType hands this same TYPE to every instance.
  public static final Type TYPE = Sys.loadType(BCableDiagnostics.class);

}
