/*
 * Declares the Niagara frozen enum for the unit system, with ordinal 0 for metric and ordinal 1
 * for english. The display tag looks up lexicon text through PanelbusToolkit and falls back to the
 * standard tag when none is found.
 */
package com.honeywell.panelbus.enums;

import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("metric"),
    @Range("english"),
  }
)
public final class BPanelbusUnitConversion
  extends BFrozenEnum
{
  public static final int METRIC = 0;
  public static final int ENGLISH = 1;

  public static final BPanelbusUnitConversion metric = new BPanelbusUnitConversion(METRIC);
  public static final BPanelbusUnitConversion english = new BPanelbusUnitConversion(ENGLISH);

  public static BPanelbusUnitConversion make(int ordinal)
  {
    // Any constant gives access to the shared range, so metric is used only to reach the range and
    // look up the requested ordinal.
    return (BPanelbusUnitConversion)metric.getRange().get(ordinal, false);
  }

  public static BPanelbusUnitConversion make(String tag)
  {
    return (BPanelbusUnitConversion)metric.getRange().get(tag);
  }

  private BPanelbusUnitConversion(int ordinal) { super(ordinal); }

  // Static fields are initialized in source order, so DEFAULT must stay below metric; declared
  // above it, DEFAULT would be null.
  public static final BPanelbusUnitConversion DEFAULT = metric;

  @Override public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPanelbusUnitConversion.class);

  /**
   * Uses the module's lexicon text for the tag when there is one, otherwise the default display tag.
   */
  @Override
  public String getDisplayTag(Context cx)
  {
    String tag = getTag();
    // The lexicon key is the type name, a dot, then the tag, so english looks up a key ending in
    // ".english".
    String lexKey = TYPE.getTypeName() + "." + tag;
    String tagDispName = PanelbusToolkit.getText(lexKey);
    // A null from getText means no lexicon text exists, so control falls through to the inherited
    // display tag.
    if (tagDispName != null) {
      return tagDispName;
    }
    return super.getDisplayTag(cx);
  }

}
