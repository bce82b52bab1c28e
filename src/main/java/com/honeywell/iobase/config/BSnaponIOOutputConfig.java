package com.honeywell.iobase.config;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract config for a Snap-on I/O output, adding only a point name tagged with its own property
 * id.
 */
@NiagaraType
@NiagaraProperty(
        name = "pointName",
        type = "BString",
        defaultValue = "BString.DEFAULT",
        flags = 4,
        facets = @Facet("BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIOOutputConfig.POINT_NAME_ID))")
)

public abstract class BSnaponIOOutputConfig extends BOutputConfig
{
    /**
     * Get the <code>pointName</code> property.
     * @see #setPointName
     */
    public String getPointName() { return getString(pointName); }
    /**
     * Set the <code>pointName</code> property.
     * @see #getPointName
     */
    public void setPointName(String v) { setString(pointName, v, null); }

    /**
     * Slot for the <code>pointName</code> property.
     * @see #getPointName
     * @see #setPointName
     */
    public static final Property pointName = newProperty(4, BString.DEFAULT, BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIOOutputConfig.POINT_NAME_ID)));

    ////////////////////////////////////////////////////////////////
    //End Properties
    ////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    /**
     * The type is loaded once per class and returned by getType.
     */
    public static final Type TYPE = Sys.loadType(BSnaponIOOutputConfig.class);



    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////
    public static final int POINT_NAME_ID    = 0x3F;

    /**
     * The no-arg constructor is needed so the framework can build instances by reflection.
     */
    public BSnaponIOOutputConfig() {}

    /**
     * The flag is passed unchanged to the parent, which decides how the output types are used.
     */
    public BSnaponIOOutputConfig(BDynamicEnum types, boolean digitalPoint) { super(types, digitalPoint); }

    ////////////////////////////////////////////////////////////////
    // Static Lexicon methods
    ////////////////////////////////////////////////////////////////

    /**
     * Create a BDynamicEnum containing:
     * Voltage output types for a Snap-on I/O point.
     *
     * @return a BDynamicEnum for voltage output types
     */
    public static BDynamicEnum makeVoltageTypes()
    {
        // Default ordinal 0 is the first entry of the ordinals below, so the enum starts on
        // analogOutputType1.
        int outputRelayFloatingType     = 0x00;

        // The ordinals are sparse: 2 to 4 are left out, and each ordinal pairs with the tag at the
        // same index.
        int [] ordinals =               {0x00, 0x01, 0x05, 0x06};
        // Tag numbers run one above their ordinal, e.g. ordinal 0x05 maps to analogOutputType6.
        String [] tags  = { "analogOutputType1", "analogOutputType2", "analogOutputType6", "analogOutputType7"};

        // Display text for the tags is looked up in the honIOBase lexicon.
        return BDynamicEnum.make(outputRelayFloatingType, BEnumRange.make(null, ordinals, tags, ordinals.length, BFacets.make("lexicon", "honIOBase")));
    }

    /**
     * Create a BDynamicEnum containing:
     * Current type for a Snap-on I/O analog output.
     *
     * @return a BDynamicEnum for a current type
     */
    public static BDynamicEnum makeCurrentTypes()
    {
        // The default must be one of the listed ordinals, and 7 is the first.
        int defaultIndex = 0x07;
        // These ordinals follow on from the voltage range, so current and voltage types never
        // share an ordinal.
        int [] ordinals             = {0x07, 0x08};
        // Each tag pairs with the ordinal at the same index, e.g. 0x08 maps to analogOutputType9.
        String [] tags              = {"analogOutputType8", "analogOutputType9"};

        // Display text for the tags is looked up in the honIOBase lexicon.
        return BDynamicEnum.make(defaultIndex, BEnumRange.make(null, ordinals, tags, ordinals.length, BFacets.make("lexicon", "honIOBase")));
    }
}
