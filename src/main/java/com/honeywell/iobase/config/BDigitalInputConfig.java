package com.honeywell.iobase.config;

import com.honeywell.iobase.util.HonIOToolkit;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDigitalInputConfig contains the properties in the extension for the 
 * proxy point that control the functioning of the digital point on the 
 * device. It contains properties to set the Input Type, contact mode, 
 * LED behavior, and send on delta.
 */
@NiagaraType
@NiagaraProperties({
    // inputType holds the ordinal of the selected input type
    @NiagaraProperty(
        name="inputType",
        type="BDynamicEnum",
        defaultValue="BDynamicEnum.DEFAULT",
        facets=@Facet(value="BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(PROP_TYPE_ID))")
    ),
    @NiagaraProperty(
        name="contactMode",
        type="boolean",
        defaultValue="false",
        facets=@Facet(value="BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x21), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0)), BFacets.makeBoolean(HonIOToolkit.getText(\"contactmode.closed\"), HonIOToolkit.getText(\"contactmode.open\")))")
    ),
    @NiagaraProperty(
        name="ledBehavior",
        type="boolean",
        defaultValue="true",
        facets=@Facet(value="BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x21), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1)), BFacets.makeBoolean(HonIOToolkit.getText(\"ledbehavior.off_yellow\"), HonIOToolkit.getText(\"ledbehavior.green_red\")))")
    ),
    @NiagaraProperty(
        name="sendOnDelta",
        type="int",
        defaultValue="0",
        facets=@Facet(value="BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x22)), BFacets.makeInt(0, 255))")
    )
})
public abstract class BDigitalInputConfig
        extends BIOPointConfig
{
    /**
    * Property id used for the input type.
    **/
    private static final int PROP_TYPE_ID = 0x20;

    /** Slot for the input type **/
    public static final Property inputType = newProperty(0, BDynamicEnum.DEFAULT,
            BFacets.make("propertyId", BInteger.make(PROP_TYPE_ID)));

    /**
     * Get the inputType property.
     * @see com.honeywell.iobase.config.BDigitalInputConfig#inputType
     */
    public BDynamicEnum getInputType()
    {
        // The getters and setters all go through the slot system, so every set triggers changed().
        return (BDynamicEnum)get(inputType);
    }

    /**
     * Set the inputType property.
     * @see com.honeywell.iobase.config.BDigitalInputConfig#inputType
     */
    public void setInputType(BDynamicEnum v)
    {
        set(inputType, v, null);
    }

    /** 
     * Slot for the contact mode property.
     * -- True is closed, false is open. 
     **/
    public static final Property contactMode = newProperty(0, false,
            BFacets.make(BFacets.make("propertyId", BInteger.make(0x21), "propertyIndex", BInteger.make(0)), BFacets.makeBoolean(HonIOToolkit.getText("contactmode.closed"), HonIOToolkit.getText("contactmode.open")))
    );

    /**
     * Get the contactMode property.
     * @see com.honeywell.iobase.config.BDigitalInputConfig#contactMode
     */
    public boolean getContactMode()
    {
        return getBoolean(contactMode);
    }

    /**
     * Set the contactMode property.
     * @see com.honeywell.iobase.config.BDigitalInputConfig#contactMode
     */
    public void setContactMode(boolean v)
    {
        setBoolean(contactMode, v, null);
    }

    /** 
     * Slot for the Led Behavior property.
     * -- True is off/yellow, false is green/red.
     **/
    public static final Property ledBehavior = newProperty(0, true,
            BFacets.make(BFacets.make("propertyId", BInteger.make(0x21), "propertyIndex", BInteger.make(1)), BFacets.makeBoolean(HonIOToolkit.getText("ledbehavior.off_yellow"), HonIOToolkit.getText("ledbehavior.green_red")))
    );

    /**
     * Get the ledBehavior property.
     * @see com.honeywell.iobase.config.BDigitalInputConfig#ledBehavior
     */
    public boolean getLedBehavior()
    {
        return getBoolean(ledBehavior);
    }

    /**
     * Set the ledBehavior property.
     * @see com.honeywell.iobase.config.BDigitalInputConfig#ledBehavior
     */
    public void setLedBehavior(boolean v)
    {
        setBoolean(ledBehavior, v, null);
    }

    /**
    * Slot for the send on delta value, ranging from 0 to 255.
    **/
    public static final Property sendOnDelta = newProperty(0, 0,
            BFacets.make(BFacets.make("propertyId", BInteger.make(0x22)), BFacets.makeInt(0, 255))
    );

    /**
     * Get the sendOnDelta property.
     * @see com.honeywell.iobase.config.BDigitalInputConfig#sendOnDelta
     */
    public int getSendOnDelta()
    {
        return getInt(sendOnDelta);
    }

    /**
     * Set the sendOnDelta property.
     * @see com.honeywell.iobase.config.BDigitalInputConfig#sendOnDelta
     */
    public void setSendOnDelta(int v)
    {
        setInt(sendOnDelta, v, null);
    }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BDigitalInputConfig.class);

//////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////
    /** Default constructor. */
    public BDigitalInputConfig()
    {
    }

    /** Construct with an initial input type. */
    public BDigitalInputConfig(BDynamicEnum types)
    {
        // The type is set before previousType is recorded, so changed() sees -1 and leaves the
        // parent point's facets alone during construction.
        setInputType(types);
        previousType = types.getOrdinal();

        // If we started with only one choice, we should only be able to read the property
        if (types.getRange().getOrdinals().length == 1)
        {
            // A single-choice range leaves nothing to select, so the slot is made read-only.
            setFlags(inputType, getFlags(inputType) | Flags.READONLY);
        }
    }

//////////////////////////////////////////////////////////////////////////
// Facets
//////////////////////////////////////////////////////////////////////////
    @Override
    public void started()
            throws Exception
    {
        // The baseline is taken after start so it reflects the persisted input type rather than
        // the constructor's value.
        super.started();

        // Record the current value
        previousType = getInputType().getOrdinal();
    }

    // Unlike the analog config, only inputType changes are handled here; there are no unit ranges
    // to recompute.
    @Override
    public void changed(Property prop, Context context)
    {
        super.changed(prop, context);
        if (prop == inputType)
        {
            // Only a real change from a recorded baseline rewrites the parent point's facets.
            if (previousType != -1 && getInputType().getOrdinal() != previousType)
            {
                BFacets facets = makeDefaultFacets();
                // A NULL facet set leaves the parent point's facets unchanged.
                if (!facets.isNull())
                {
                    try
                    {
                        // Exceptions are ignored so the baseline update below still runs when no
                        // parent point is reachable.
                        getProxyExt().getParentPoint().setFacets(facets);
                    }
                    catch (Exception e)
                    {

                    }
                }
                // The baseline advances even if the facet write failed.
                previousType = getInputType().getOrdinal();
            }
        }
    }

    /** Override to return the appropriate point type as an int */
    @Override
    public int getPropTypeId()
    {
        return PROP_TYPE_ID;
    }

    // -1 until the constructor or started() records an ordinal.
    private int previousType = -1;
}
