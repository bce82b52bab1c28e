/*
 * Defines the configuration component for a Snap-on I/O digital input point, adding an LED mode
 * and a point name to what BDigitalInputConfig provides. Each property carries a
 * BIOPointConfig.PROPERTY_ID_FACET facet holding a fixed numeric id, LED_MODE_ID or POINT_NAME_ID,
 * so code that reads the facets can tell the two settings apart by id. The class is abstract, so
 * only subclasses are instantiated.
 */
package com.honeywell.iobase.config;

import com.honeywell.iobase.enums.BAILedModeEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotations mirror the slot declarations written out below, so a change to a name, default,
 * flags or facet has to be made in both places to keep them in agreement.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "ledMode",
                        type = "BAILedModeEnum",
                        defaultValue = "BAILedModeEnum.DEFAULT",
                        facets = @Facet("BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIODigitalInputConfig.LED_MODE_ID))")
                ),
                @NiagaraProperty(
                        name = "pointName",
                        type = "BString",
                        defaultValue = "BString.DEFAULT",
                        flags = 4,
                        facets = @Facet("BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIODigitalInputConfig.POINT_NAME_ID))")
                )

        }
)
public abstract class BSnaponIODigitalInputConfig extends BDigitalInputConfig
{
    /*
       Configuration component for a Snap-on I/O digital input point.
    */

//    ledMode

    public BAILedModeEnum getLedMode() {return (BAILedModeEnum) get(ledMode); }
    // Passes a null context, so the new value is set with no caller context attached.
    public void setLedMode(BAILedModeEnum v) { set(ledMode, v, null); }
    /**
     * Slot for the <code>ledMode</code> property.
     * @see #getLedMode
     * @see #setLedMode
     */
    public static final Property ledMode = newProperty(0, BAILedModeEnum.DEFAULT, BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIODigitalInputConfig.LED_MODE_ID)));

    /**
     * Get the <code>pointName</code> property.
     *
     *@return String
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
    public static final Property pointName = newProperty(4, BString.DEFAULT, BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(BSnaponIODigitalInputConfig.POINT_NAME_ID)));

    ////////////////////////////////////////////////////////////////
    //End Properties
    ////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    // Loaded once when the class initializes, and getType returns it.
    public static final Type TYPE = Sys.loadType(BSnaponIODigitalInputConfig.class);



    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////
    public static final int LED_MODE_ID      = 0x24;
    // Both ids are compile-time constants, so the property declarations above can read them
    // through a forward reference during class initialization; if they were computed at run time
    // instead, the facets would be built while the ids still held 0.
    public static final int POINT_NAME_ID    = 0x2F;

    public BSnaponIODigitalInputConfig(){}

    // Hands the given enum of input types straight to BDigitalInputConfig and does nothing further
    // with it here.
    public BSnaponIODigitalInputConfig(BDynamicEnum types){super(types);}

}
