/*
 * Enumerates the kinds of Panelbus point as a frozen enum with sixteen ordinals, 0 to 15, from
 * plain analog and digital points through snap-on and universal I/O variants.
 * BPanelbusPointAddress.make switches on these ordinals to choose which address enum a point uses.
 * getDisplayTag supplies localized names through PanelbusToolkit, with the standard tag as
 * fallback. Range lookups go through unknown, but DEFAULT is analogInput, matching defaultValue in
 * the annotation.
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
@NiagaraEnum
(
  range =
  {
    @Range( value = "unknown"             , ordinal =  0 ),
    @Range( value = "analogInput"         , ordinal =  1 ),
    @Range( value = "analogOutput"        , ordinal =  2 ),
    @Range( value = "digitalInput"        , ordinal =  3 ),
    @Range( value = "relayOutput"         , ordinal =  4 ),
    @Range( value = "floatingOutput"      , ordinal =  5 ),            
    @Range( value = "snapOnIORelayOutput" , ordinal =  6 ),
    @Range( value = "snapOnIODigitalInput", ordinal =  7 ),    
    @Range( value = "universalInputOutput", ordinal =  8 ),
    @Range( value = "universalIO_analogInput"     , ordinal =  9 ),
    @Range( value = "universalIO_analogOutput"    , ordinal =  10 ),
    @Range( value = "universalIO_digitalInput"    , ordinal =  11 ),            
    @Range( value = "universalIO_relayOutput"     , ordinal =  12 ),
    @Range( value = "universalInput"              , ordinal =  13 ),
    @Range( value = "universalInput_digital"      , ordinal =  14 ),
    @Range( value = "universalInput_analog"       , ordinal =  15 )            
  },
  defaultValue = "analogInput"
)
public final class BPanelbusPointType extends BFrozenEnum 
{

    // These ints must equal the Range ordinals. BPanelbusPointAddress.make uses them as switch
    // cases, so renumbering one changes which address enum that point type gets.
    public static final int UNKNOWN = 0;
    public static final int ANALOG_INPUT = 1;
    public static final int ANALOG_OUTPUT = 2;
    public static final int DIGITAL_INPUT = 3;
    public static final int RELAY_OUTPUT = 4;
    public static final int FLOATING_OUTPUT= 5;
    public static final int SNAP_ON_IORELAY_OUTPUT= 6;
    public static final int SNAP_ON_IODIGITAL_INPUT= 7;
    public static final int UNIVERSAL_INPUT_OUTPUT =8;
    // Ordinals 9 to 12 and 14 to 15, like UNKNOWN, have no case in BPanelbusPointAddress.make, so
    // those point types get the undefined floating output address.
    public static final int UNIVERSAL_IO_ANALOG_INPUT=9;
    public static final int UNIVERSAL_IO_ANALOG_OUTPUT=10;
    public static final int UNIVERSAL_IO_DIGITAL_INPUT=11;
    public static final int UNIVERSAL_IO_RELAY_OUTPUT=12;
    // UNIVERSAL_INPUT maps to its own address enum in BPanelbusPointAddress.make, as does
    // UNIVERSAL_INPUT_OUTPUT at 8.
    public static final int UNIVERSAL_INPUT=13;
    public static final int UNIVERSAL_INPUT_DIGITAL=14;
    public static final int UNIVERSAL_INPUT_ANALOG=15;
    

    // Each constant is the single instance for its ordinal, so point types can be compared by
    // reference or by getOrdinal.
    public static final BPanelbusPointType unknown      = new BPanelbusPointType( UNKNOWN );
    public static final BPanelbusPointType analogInput  = new BPanelbusPointType( ANALOG_INPUT );
    
    public static final BPanelbusPointType analogOutput = new BPanelbusPointType( ANALOG_OUTPUT );
    public static final BPanelbusPointType digitalInput = new BPanelbusPointType( DIGITAL_INPUT );

    public static final BPanelbusPointType relayOutput  = new BPanelbusPointType( RELAY_OUTPUT );
    public static final BPanelbusPointType floatingOutput = new BPanelbusPointType(FLOATING_OUTPUT);
    
    public static final BPanelbusPointType snapOnIORelayOutput = new BPanelbusPointType( SNAP_ON_IORELAY_OUTPUT );
    public static final BPanelbusPointType snapOnIODigitalInput = new BPanelbusPointType( SNAP_ON_IODIGITAL_INPUT );
    
    public static final BPanelbusPointType universalInputOutput = new BPanelbusPointType( UNIVERSAL_INPUT_OUTPUT );

    public static final BPanelbusPointType universalIO_analogInput = new BPanelbusPointType( UNIVERSAL_IO_ANALOG_INPUT );
    public static final BPanelbusPointType universalIO_analogOutput = new BPanelbusPointType( UNIVERSAL_IO_ANALOG_OUTPUT );
    
    public static final BPanelbusPointType universalIO_digitalInput = new BPanelbusPointType( UNIVERSAL_IO_DIGITAL_INPUT );
    public static final BPanelbusPointType universalIO_relayOutput = new BPanelbusPointType( UNIVERSAL_IO_RELAY_OUTPUT );

    public static final BPanelbusPointType universalInput = new BPanelbusPointType( UNIVERSAL_INPUT );

    public static final BPanelbusPointType universalInput_digital = new BPanelbusPointType( UNIVERSAL_INPUT_DIGITAL );
    public static final BPanelbusPointType universalInput_analog  = new BPanelbusPointType( UNIVERSAL_INPUT_ANALOG  );


    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static BPanelbusPointType make(int ordinal)
    {
      // For example, make(5) returns floatingOutput. The lookup starts from unknown only because
      // every constant shares the same range.
      return (BPanelbusPointType)unknown.getRange().get(ordinal, false);
    }

    public static BPanelbusPointType make(String tag)
    {
      return (BPanelbusPointType)unknown.getRange().get(tag);
    }

    /**
     * @see com.honeywell.panelbus.enums.BPanelbusPointType#analogInput
     */
    public static final BPanelbusPointType DEFAULT = analogInput;

    // The constructor is private, so the constants above stay the only instances. A new point type
    // needs a Range entry, an int and a constant together.
    private BPanelbusPointType(int ordinal)
    {
      super(ordinal);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusPointType.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /* (non-Javadoc)
     * @see javax.baja.sys.BFrozenEnum#getDisplayTag(javax.baja.sys.Context)
     */
    @Override
    public String getDisplayTag(Context context)
    {      
      // For analogInput, the key is the type name followed by ".analogInput".
      String lexKey = TYPE.getTypeName()+"." + getTag();
      String tagDispName = PanelbusToolkit.getText(lexKey);
      // A null from PanelbusToolkit means there is no localized text, so the inherited display tag
      // is used.
      if (tagDispName != null)
        return tagDispName;
      else
        return super.getDisplayTag(context);
    }
}
