/*
 * Extends the four inherited display flags with PM2.5 and TVOC flags at bits 4 and 5 under the
 * same propertyId 10, so a packed value spans six bits. Its changed writes its own two flags and
 * then defers to the base, which writes the inherited four. Its make unpacks six bits through
 * populateProps.
 */
package com.honeywell.smartedgedevices.displayconfig;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BParametersDisplayConfig5D Object
 */
@NiagaraType
@NiagaraProperties({



    // As in the base, the literal facets on the property fields below, propertyIndex 4 and 5, are
    // what the bit mapping and writes read.
    @NiagaraProperty(name = "pM25Enabled", type = "boolean", defaultValue = "true",
            facets = { @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CFG_PARAMETER_DISPLAY_ID)"),
                    @Facet(name = "HonSmartEdgeHelper.PROPERTY_INDEX_FACET", value = "BInteger.make(PM25_ENABLED_BIT)")

            }),
    @NiagaraProperty(name = "tVOCEnabled", type = "boolean", defaultValue = "true",
            facets = { @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CFG_PARAMETER_DISPLAY_ID)"),
                    @Facet(name = "HonSmartEdgeHelper.PROPERTY_INDEX_FACET", value = "BInteger.make(TVOC_ENABLED_BIT)")

            })

}
)
public class BParametersDisplayConfig5D extends BParameterDisplayConfig {

       
    //Property: pM25Enabled
    public static final Property pM25Enabled = newProperty(0,true,BFacets.make(BFacets.make("propertyId", BInteger.make(10)), BFacets.make("propertyIndex", BInteger.make(4)))); 

   
    //Method: getPM25Enabled
    public boolean getPM25Enabled() {
        return getBoolean(pM25Enabled);
    }

   
    //Method: setPM25Enabled
    public void setPM25Enabled(boolean value) {
        setBoolean(pM25Enabled, value, null);
    }

       
    //Property: tVOCEnabled
    public static final Property tVOCEnabled = newProperty(0,true,BFacets.make(BFacets.make("propertyId", BInteger.make(10)), BFacets.make("propertyIndex", BInteger.make(5)))); 

   
    //Method: getTVOCEnabled
    public boolean getTVOCEnabled() {
        return getBoolean(tVOCEnabled);
    }

   
    //Method: setTVOCEnabled
    public void setTVOCEnabled(boolean value) {
        setBoolean(tVOCEnabled, value, null);
    }


	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BParametersDisplayConfig5D.class);

    //if user modifies a property, then interact with HW
    public void changed(Property property, Context cx) {
        // Same guard as the base: no write before steady state or while stopped, and super.changed
        // is not called then either.
        if (Sys.atSteadyState() && isRunning()) {
            if (device() != null) {
                BFacets facets = getSlotFacets(property);
                int propId = facets.geti("propertyId", -1);
                // if propId is -1, then skip the write
                if (propId != -1) {
                    // Only the two flags declared here are handled. The base's changed, reached
                    // through super, handles the inherited four and matches neither of these, so
                    // each edit is written once.
                    if (property == pM25Enabled) {
                        device().writePointConfig(this, property, propId, deviceType(), BBoolean.make(getPM25Enabled()));
                    } else if (property == tVOCEnabled) {
                        device().writePointConfig(this, property, propId, deviceType(), BBoolean.make(getTVOCEnabled()));
                    }
                }
            }
            super.changed(property, cx);
        }
    }

    // For example, configValue 48 (binary 110000) clears bits 0 to 3 and sets bits 4 and 5,
    // leaving only PM2.5 and TVOC enabled. The six-element array covers indexes 0 through 5.
    public static BParametersDisplayConfig5D make(int configValue) {
        BParametersDisplayConfig5D config = new BParametersDisplayConfig5D();
        int size = 6;
        boolean binary[] = BParameterDisplayConfig.intToBinary(configValue, size);
        BParameterDisplayConfig.populateProps(config, binary);
        return config;
    }
}
