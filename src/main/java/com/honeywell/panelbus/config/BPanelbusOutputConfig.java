/*
 * Holds the settings of one output point as Niagara properties. Most properties carry facets that
 * tag them with a numeric ID under BPanelbusPointConfig's facet keys, and some also carry an index
 * and a length, along with units, ranges and display text for editing. Static factories build the
 * allowed output-type enum ranges. The two-argument constructor stores the chosen range, locks it
 * when only one type is offered, and switches the safety position to the digital enum for digital
 * points. The field previousType records the last known output-type ordinal. changed() uses it to
 * push default facets to the parent point only when the type really changes, and getFormat and
 * makeDefaultFacets both work from the current ordinal.
 */
package com.honeywell.panelbus.config;

import com.honeywell.panelbus.enums.BPanelbusAnalogSafetyPosition;
import com.honeywell.panelbus.enums.BPanelbusDigitalSafetyPosition;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

/**
 * BPanelbusOutputConfig type
 */
@NiagaraType
@NiagaraProperties({ @NiagaraProperty(name = "outputType", type = "BDynamicEnum", defaultValue = "BDynamicEnum.DEFAULT", facets = {
    @Facet("BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, " + "BInteger.make(PROP_TYPE_ID))") }),
    @NiagaraProperty(name = "digitalPoint", type = "boolean", defaultValue = "false", flags = 5),
    @NiagaraProperty(name = "directReverse", type = "boolean", defaultValue = "false", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x31), " + "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0))" + ", " + "BFacets.makeBoolean(" + "PanelbusToolkit.getText(\"directreverse.reverse\"), " + "PanelbusToolkit.getText(\"directreverse.direct\")))") }),
    @NiagaraProperty(name = "safetyPosition", type = "BFrozenEnum", defaultValue = "BPanelbusAnalogSafetyPosition.positionRemain", facets = {
        @Facet("BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x31), " + "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1), " + "BPanelbusPointConfig.PROPERTY_LENGTH_FACET, BInteger.make(2))") }),
    @NiagaraProperty(name = "endSwitches", type = "boolean", defaultValue = "false", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), " + "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0))" + ", " + "BFacets.makeBoolean(" + "PanelbusToolkit.getText(\"configprop.yes\"), " + "PanelbusToolkit.getText(\"configprop.no\")))") }),
    @NiagaraProperty(name = "powerUpSync", type = "boolean", defaultValue = "true", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), " + "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1))" + ", " + "BFacets.makeBoolean(" + "PanelbusToolkit.getText(\"configprop.yes\"), " + "PanelbusToolkit.getText(\"configprop.no\")))") }),
    @NiagaraProperty(name = "sync24h", type = "boolean", defaultValue = "false", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), " + "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(2))" + ", " + "BFacets.makeBoolean(" + "PanelbusToolkit.getText(\"configprop.yes\"), " + "PanelbusToolkit.getText(\"configprop.no\")))") }),
    @NiagaraProperty(name = "syncBreak", type = "boolean", defaultValue = "true", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), " + "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(3))" + ", " + "BFacets.makeBoolean(" + "PanelbusToolkit.getText(\"configprop.yes\"), " + "PanelbusToolkit.getText(\"configprop.no\")))") }),
    @NiagaraProperty(name = "closeRepeat", type = "boolean", defaultValue = "false", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), " + "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(4))" + ", " + "BFacets.makeBoolean(" + "PanelbusToolkit.getText(\"configprop.yes\"), " + "PanelbusToolkit.getText(\"configprop.no\")))") }),
    @NiagaraProperty(name = "valveExcercising", type = "boolean", defaultValue = "false", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), " + "BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(5))" + ", " + "BFacets.makeBoolean(" + "PanelbusToolkit.getText(\"configprop.yes\"), " + "PanelbusToolkit.getText(\"configprop.no\")))") }),
    @NiagaraProperty(name = "openRuntime", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(90)", flags = 4, facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x33))" + ", " + "BFacets.make(" + "BFacets.UNITS, BUnit.getUnit(\"second\"), " + "BFacets.MIN, BRelTime.makeSeconds(10), " + "BFacets.MAX, BRelTime.makeSeconds(1000)))") }),
    @NiagaraProperty(name = "runtimeConfig", type = "BRuntimeConfig", defaultValue = "new BRuntimeConfig()", facets = {
        @Facet("BFacets.make(" + "BFacets.FIELD_EDITOR, \"clPanelBus:PanelbusRuntimeConfigFE\")") }),
    @NiagaraProperty(name = "closeRuntime", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(90)", flags = 4, facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x34))" + ", " + "BFacets.make(" + "BFacets.UNITS, BUnit.getUnit(\"second\"), " + "BFacets.MIN, BRelTime.makeSeconds(10), " + "BFacets.MAX, BRelTime.makeSeconds(1000)))") }),
    @NiagaraProperty(name = "syncCharge", type = "int", defaultValue = "100", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x35))" + ", " + "BFacets.makeInt(" + "BUnit.getUnit(\"percent\"), " + "0, 100))") }),
    @NiagaraProperty(name = "synclevelOpen", type = "int", defaultValue = "0xff", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x36))" + ", " + "BFacets.make(" + "BFacets.make(" + "BFacets.FIELD_EDITOR, BString.make(\"clPanelBus:PanelbusLevelFE\"))" + ", " + "BFacets.makeInt(" + "BUnit.getUnit(\"percent\"), " + "50, 100)))") }),
    @NiagaraProperty(name = "synclevelClose", type = "int", defaultValue = "2", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x37))" + ", " + "BFacets.make(" + "BFacets.make(" + "BFacets.FIELD_EDITOR, BString.make(\"clPanelBus:PanelbusLevelFE\"))" + ", " + "BFacets.makeInt(" + "BUnit.getUnit(\"percent\"), " + "0, 50)))") }),
    @NiagaraProperty(name = "minStopTime", type = "double", defaultValue = "5", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x38))" + ", " + "BFacets.makeNumeric(" + "null, " + "1, " + "0, " + "25.5))") }),
    @NiagaraProperty(name = "minRunPercent", type = "double", defaultValue = "1", facets = {
        @Facet("BFacets.make(" + "BFacets.make(" + "BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x39))" + ", " + "BFacets.makeNumeric(" + "BUnit.getUnit(\"percent\"), " + "1, " + "0, " + "25.5))") }) })
public class BPanelbusOutputConfig
  extends BPanelbusPointConfig
{
  // Used both as the ID facet of outputType and as the value getPropTypeId returns, so the two
  // always agree.
  private static final int PROP_TYPE_ID = 0x30;

  // The ordinal of this dynamic enum drives isBooleanType, getFormat and makeDefaultFacets, and
  // setting it fires changed(), which may rewrite the parent point's facets.
  public BDynamicEnum getOutputType() { return (BDynamicEnum) get(outputType); }
  public void setOutputType(BDynamicEnum v) { set(outputType, v, null); }
  //@formatter:off
  /* Property "outputType": Type: BDynamicEnum */
  //@formatter:on
  public static final Property outputType = newProperty(0, BDynamicEnum.DEFAULT, BFacets.make(
      BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(PROP_TYPE_ID)));

  // Unlike the device settings below, this property has no ID facet; the two-argument constructor
  // sets it and uses it to choose which safety-position enum the point holds.
  public boolean getDigitalPoint() { return getBoolean(digitalPoint); }
  public void setDigitalPoint(boolean v) { setBoolean(digitalPoint, v, null); }
  //@formatter:off
  /* Property "digitalPoint": Type: boolean */
  //@formatter:on
  public static final Property digitalPoint = newProperty(5, false, null);

  // directReverse and safetyPosition share ID 0x31 at indexes 0 and 1; the boolean facet gives the
  // localized text shown for true (reverse) and false (direct).
  public boolean getDirectReverse() { return getBoolean(directReverse); }
  public void setDirectReverse(boolean v) { setBoolean(directReverse, v, null); }
  //@formatter:off
  /* Property "directReverse": Type: boolean */
  //@formatter:on
  public static final Property directReverse = newProperty(0, false, BFacets.make(BFacets.make(
      BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x31), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0)), BFacets.makeBoolean(
          PanelbusToolkit.getText("directreverse.reverse"), PanelbusToolkit.getText("directreverse.direct"))));

  // Typed as BFrozenEnum so it can hold either the analog or the digital safety-position enum; it
  // defaults to the analog positionRemain, and its facets add a length of 2 beside ID 0x31 and
  // index 1.
  public BFrozenEnum getSafetyPosition() { return (BFrozenEnum) get(safetyPosition); }
  public void setSafetyPosition(BFrozenEnum v) { set(safetyPosition, v, null); }
  //@formatter:off
  /* Property "safetyPosition": Type: BFrozenEnum */
  //@formatter:on
  public static final Property safetyPosition = newProperty(0, BPanelbusAnalogSafetyPosition.positionRemain, BFacets.make(
      BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x31), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1),
      BPanelbusPointConfig.PROPERTY_LENGTH_FACET, BInteger.make(2)));

  // The six booleans from endSwitches to valveExcercising all share ID 0x32 and are told apart
  // only by their index facet, 0 through 5, so a new flag in this group needs an index not yet
  // used.
  public boolean getEndSwitches() { return getBoolean(endSwitches); }
  public void setEndSwitches(boolean v) { setBoolean(endSwitches, v, null); }
  //@formatter:off
  /* Property "endSwitches": Type: boolean */
  //@formatter:on
  public static final Property endSwitches = newProperty(0, false,
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0)),
          BFacets.makeBoolean(PanelbusToolkit.getText("configprop.yes"), PanelbusToolkit.getText("configprop.no"))));

  // powerUpSync and syncBreak default to true; the other four flags under ID 0x32 default to
  // false.
  public boolean getPowerUpSync() { return getBoolean(powerUpSync); }
  public void setPowerUpSync(boolean v) { setBoolean(powerUpSync, v, null); }
  //@formatter:off
  /* Property "powerUpSync": Type: boolean */
  //@formatter:on
  public static final Property powerUpSync = newProperty(0, true,
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1)),
          BFacets.makeBoolean(PanelbusToolkit.getText("configprop.yes"), PanelbusToolkit.getText("configprop.no"))));

  public boolean getSync24h() { return getBoolean(sync24h); }
  public void setSync24h(boolean v) { setBoolean(sync24h, v, null); }
  //@formatter:off
  /* Property "sync24h": Type: boolean */
  //@formatter:on
  public static final Property sync24h = newProperty(0, false,
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(2)),
          BFacets.makeBoolean(PanelbusToolkit.getText("configprop.yes"), PanelbusToolkit.getText("configprop.no"))));

  public boolean getSyncBreak() { return getBoolean(syncBreak); }
  public void setSyncBreak(boolean v) { setBoolean(syncBreak, v, null); }
  //@formatter:off
  /* Property "syncBreak": Type: boolean */
  //@formatter:on
  public static final Property syncBreak = newProperty(0, true,
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(3)),
          BFacets.makeBoolean(PanelbusToolkit.getText("configprop.yes"), PanelbusToolkit.getText("configprop.no"))));

  public boolean getCloseRepeat() { return getBoolean(closeRepeat); }
  public void setCloseRepeat(boolean v) { setBoolean(closeRepeat, v, null); }
  //@formatter:off
  /* Property "closeRepeat": Type: boolean */
  //@formatter:on
  public static final Property closeRepeat = newProperty(0, false,
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(4)),
          BFacets.makeBoolean(PanelbusToolkit.getText("configprop.yes"), PanelbusToolkit.getText("configprop.no"))));

  public boolean getValveExcercising() { return getBoolean(valveExcercising); }
  public void setValveExcercising(boolean v) { setBoolean(valveExcercising, v, null); }
  //@formatter:off
  /* Property "valveExcercising": Type: boolean */
  //@formatter:on
  public static final Property valveExcercising = newProperty(0, false,
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(5)),
          BFacets.makeBoolean(PanelbusToolkit.getText("configprop.yes"), PanelbusToolkit.getText("configprop.no"))));

  // openRuntime (ID 0x33) and closeRuntime (ID 0x34) both default to 90 seconds, and their facets
  // limit editing to 10 to 1000 seconds.
  public BRelTime getOpenRuntime() { return (BRelTime) get(openRuntime); }
  public void setOpenRuntime(BRelTime v) { set(openRuntime, v, null); }
  //@formatter:off
  /* Property "openRuntime": Type: BRelTime */
  //@formatter:on
  public static final Property openRuntime = newProperty(4, BRelTime.makeSeconds(90),
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x33)), BFacets.make(BFacets.UNITS, BUnit.getUnit("second"),
          BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000))));

  // Carries no ID facet, only a custom field editor, so unlike the numbered settings it has no ID
  // tag.
  public BRuntimeConfig getRuntimeConfig() { return (BRuntimeConfig) get(runtimeConfig); }
  public void setRuntimeConfig(BRuntimeConfig v) { set(runtimeConfig, v, null); }
  //@formatter:off
  /* Property "runtimeConfig": Type: BRuntimeConfig */
  //@formatter:on
  public static final Property runtimeConfig = newProperty(0, new BRuntimeConfig(), BFacets.make(BFacets.FIELD_EDITOR,
      "clPanelBus:PanelbusRuntimeConfigFE"));

  public BRelTime getCloseRuntime() { return (BRelTime) get(closeRuntime); }
  public void setCloseRuntime(BRelTime v) { set(closeRuntime, v, null); }
  //@formatter:off
  /* Property "closeRuntime": Type: BRelTime */
  //@formatter:on
  public static final Property closeRuntime = newProperty(4, BRelTime.makeSeconds(90),
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x34)), BFacets.make(BFacets.UNITS, BUnit.getUnit("second"),
          BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000))));

  // ID 0x35, an integer percent limited to 0 to 100 by its facets, defaulting to the top of that
  // range.
  public int getSyncCharge() { return getInt(syncCharge); }
  public void setSyncCharge(int v) { setInt(syncCharge, v, null); }
  //@formatter:off
  /* Property "syncCharge": Type: int */
  //@formatter:on
  public static final Property syncCharge = newProperty(0, 100, BFacets.make(
      BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x35)), BFacets.makeInt(BUnit.getUnit("percent"), 0, 100)));

  // synclevelOpen (ID 0x36) and synclevelClose (ID 0x37) share a level field editor, with percent
  // ranges of 50 to 100 and 0 to 50, so the open and close levels sit on opposite halves of the
  // scale.
  public int getSynclevelOpen() { return getInt(synclevelOpen); }
  public void setSynclevelOpen(int v) { setInt(synclevelOpen, v, null); }
  //@formatter:off
  /* Property "synclevelOpen": Type: int */
  //@formatter:on
  public static final Property synclevelOpen = newProperty(0, 255, BFacets.make(

      BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x36)), BFacets.make(
          BFacets.make(BFacets.FIELD_EDITOR, BString.make("clPanelBus:PanelbusLevelFE")),
          BFacets.makeInt(BUnit.getUnit("percent"), 50, 100))));

  public int getSynclevelClose() { return getInt(synclevelClose); }
  public void setSynclevelClose(int v) { setInt(synclevelClose, v, null); }
  //@formatter:off
  /* Property "synclevelClose": Type: int */
  //@formatter:on
  public static final Property synclevelClose = newProperty(0, 2, BFacets.make(
      BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x37)), BFacets.make(
          BFacets.make(BFacets.FIELD_EDITOR, BString.make("clPanelBus:PanelbusLevelFE")),
          BFacets.makeInt(BUnit.getUnit("percent"), 0, 50))));

  // minStopTime (ID 0x38) and minRunPercent (ID 0x39) are doubles shown with one decimal place and
  // limited to 0 to 25.5; only minRunPercent has a unit (percent).
  public double getMinStopTime() { return getDouble(minStopTime); }
  public void setMinStopTime(double v) { setDouble(minStopTime, v, null); }
  //@formatter:off
  /* Property "minStopTime": Type: double */
  //@formatter:on
  public static final Property minStopTime = newProperty(0, 5,
      BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x38)), BFacets.makeNumeric(null, 1, 0, 25.5)));

  public double getMinRunPercent() { return getDouble(minRunPercent); }
  public void setMinRunPercent(double v) { setDouble(minRunPercent, v, null); }
  //@formatter:off
  /* Property "minRunPercent": Type: double */
  //@formatter:on
  public static final Property minRunPercent = newProperty(0, 1, BFacets.make(
      BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x39)), BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0, 25.5)));

  // Returns the TYPE loaded once through Sys.loadType, which registers this class with Niagara's
  // type system.
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusOutputConfig.class);

  /////////////////////////////////////////////////////////////////
  // Constructor
  /////////////////////////////////////////////////////////////////

  public BPanelbusOutputConfig()
  {
    // Intentionally blank
  }

  // setOutputType runs while previousType is still -1, so the changed() call it triggers skips the
  // facet push while the object is being built.
  public BPanelbusOutputConfig(BDynamicEnum types, boolean digitalPoint)
  {
    setOutputType(types);
    // Records the starting ordinal so that later edits are measured against the type given here.
    previousType = types.getOrdinal();
    // a single selectable type cannot be changed by the user
    if(types.getRange().getOrdinals().length == 1)
    {
      // ORs the bit into the existing flags instead of replacing them, so other flags stay set;
      // makeBooleanTypes yields a one-ordinal range and is locked, while makeVoltageTypes has two
      // ordinals and stays editable.
      setFlags(outputType, getFlags(outputType) | 1);
    }

    // The flag must be stored before the branch below, which depends on the same argument.
    setDigitalPoint(digitalPoint);
    if (digitalPoint)
    {
      // Replaces the analog default with the digital enum's positionRemain, so digital points hold
      // a value of the digital safety-position type.
      setSafetyPosition(BPanelbusDigitalSafetyPosition.positionRemain);
    }
  }

  @Override
  public void started()
    throws Exception
  {
    // The superclass start-up runs first, before this class reads its own state.
    super.started();
    // A component built by the default constructor and then loaded keeps previousType at -1 until
    // this point; syncing it with the stored ordinal lets changed() detect the first real type
    // change.
    previousType = getOutputType().getOrdinal();
  }

  // Two choices, ordinals 0 and 1, with 0 as the default; the lexicon facet is how the tags are
  // resolved to display text, and both ordinals lead to format 2 and numeric percent facets.
  public static BDynamicEnum makeVoltageTypes()
  {
    int[] ordinals = new int[] { 0, 1 };
    String[] tags = new String[] { "analogOutputType1", "analogOutputType2" };
    return BDynamicEnum.make(0, BEnumRange.make(
        null,
        ordinals,
        tags,
        ordinals.length,
        BFacets.make("lexicon", "clPanelBus")));
  }

  // Ordinals 3 and 9, with 3 as the default; neither is the boolean ordinal, so both get numeric
  // percent facets, and getFormat returns 1 for each.
  public static BDynamicEnum makeModulatingTypes()
  {
    int[] ordinals = new int[] { 3, 9};
    String[] tags = new String[] { "analogOutputType4", "digitalOutputType10" };
    return BDynamicEnum.make(3, BEnumRange.make(
        null,
        ordinals,
        tags,
        ordinals.length,
        BFacets.make("lexicon", "clPanelBus")));
  }

  // A single choice, ordinal 2, so the constructor marks outputType read-only; isBooleanType is
  // true, getFormat returns 1 and makeDefaultFacets returns BFacets.NULL.
  public static BDynamicEnum makeBooleanTypes()
  {
    int[] ordinals = new int[] { 2};
    String[] tags = new String[] { "analogOutputType3" };
    return BDynamicEnum.make(2, BEnumRange.make(
        null,
        ordinals,
        tags,
        ordinals.length,
        BFacets.make("lexicon", "clPanelBus")));
  }

  public boolean isBooleanType()
  {
    // Compares only the current ordinal against 2, whatever range the enum came from.
    return getOutputType().getOrdinal() == 2;
  }

  @Override
  public void changed(Property property, Context context)
  {
    // The superclass handling runs first, for every property.
    super.changed(property, context);
    // Acts only on outputType, only after previousType has been set by the constructor or
    // started(), and only when the ordinal actually differs, so writing the same value again does
    // nothing.
    if(property == outputType
        && previousType != -1
        && getOutputType().getOrdinal() != previousType)
    {
      // For the boolean type this is BFacets.NULL, and the check below leaves the parent point's
      // facets untouched; for example, switching from ordinal 3 to 9 pushes percent facets from 0
      // to 100.
      BFacets facets = makeDefaultFacets();
      if(!facets.isNull())
      {
        try
        {
          // Any exception raised while reaching or updating the parent point is caught and
          // dropped, so previousType is still updated below.
          getPanelbusProxyExt().getParentPoint().setFacets(facets);
        }
        catch (Exception e)
        {
        }
      }
      // Updated whether or not facets were pushed, so the next change is compared with the type
      // now in place.
      previousType = getOutputType().getOrdinal();
    }
  }

  @Override
  public int getPropTypeId()
  {
    // Returns the same ID that tags the outputType property.
    return PROP_TYPE_ID;
  }

  @Override
  public int getFormat()
  {
    // Defaults to 2, and the switch below replaces it with 1 for certain ordinals.
    int format = 2;
    // Trace: ordinal 0 or 1 from makeVoltageTypes gives 2; ordinal 2, 3 or 9 from the other two
    // factories gives 1.
    switch(getOutputType().getOrdinal())
    {
      case 2:
      case 3:
      case 9:
      case 10:
        // Ordinals 2, 3, 9 and 10 all give format 1.
        format = 1;
        break;
      case 0:
      case 1:
      case 5:
      case 6:
      case 7:
      case 8:
      // The listed ordinals 0, 1 and 5 to 8 fall through to default along with any unlisted one
      // such as 4, and all of them give format 2.
      default:
        format = 2;
    }
    return format;
  }

  @Override
  public BFacets makeDefaultFacets()
  {
    // Checks the type through isBooleanType, so only ordinal 2 gets no facets.
    if(!isBooleanType())
    {
      // Arguments are unit, precision, minimum and maximum: whole-number percent from 0 to 100.
      return BFacets.makeNumeric(UnitDatabase.getUnit("percent"), 0, 0, 100);
    }
    return BFacets.NULL;
  }


  // -1 means no type has been recorded yet; changed() ignores outputType edits until the
  // constructor or started() replaces it.
  private int previousType = -1;
}
