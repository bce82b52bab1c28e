/*
 * Holds display on/off flags as boolean properties, each tagged with propertyId 10 and a
 * propertyIndex giving its bit, 0 to 3, in a packed configuration value. A subclass's make unpacks
 * an integer with intToBinary and passes the bits to populateProps, which sets each property from
 * the bit at its index. When a flag is edited on a running component, changed writes the new value
 * to the device resolved through HonSmartEdgeHelper. Validation rejects any edit that would leave
 * no boolean flag true.
 */
package com.honeywell.smartedgedevices.displayconfig;

import com.honeywell.smartedgedevices.sensors.ISmartSensorDevice;
import com.honeywell.smartedgedevices.util.HonSmartEdgeHelper;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;

/**
 * BParameterDisplayConfig Object
 */
@NiagaraType
@NiagaraProperties({

        // The hand-written property fields below carry literal facets, propertyId 10 and
        // propertyIndex 0 to 3, with flags 0 and a default of true; changed and populateProps read
        // those facets.
        @NiagaraProperty(name = "airScoreEnabled", type = "boolean", defaultValue = "true",
                facets = { @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CFG_PARAMETER_DISPLAY_ID)"),
                        @Facet(name = "HonSmartEdgeHelper.PROPERTY_INDEX_FACET", value = "BInteger.make(AIR_SCORE_ENABLED_BIT)")
                }),
        @NiagaraProperty(name = "temperatureEnabled", type = "boolean", defaultValue = "true",
                facets = { @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CFG_PARAMETER_DISPLAY_ID)"),
                        @Facet(name = "HonSmartEdgeHelper.PROPERTY_INDEX_FACET", value = "BInteger.make(TEMPERATURE_ENABLED_BIT)")

                }),
        @NiagaraProperty(name = "humidityEnabled", type = "boolean", defaultValue = "true",
                facets = { @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CFG_PARAMETER_DISPLAY_ID)"),
                        @Facet(name = "HonSmartEdgeHelper.PROPERTY_INDEX_FACET", value = "BInteger.make(HUMIDITY_ENABLED_BIT)")

                }),
        @NiagaraProperty(name = "cO2Enabled", type = "boolean", defaultValue = "true",
                facets = { @Facet(name = "HonSmartEdgeHelper.PROPERTY_ID_FACET", value = "BInteger.make(HonSmartEdgeHelper.CFG_PARAMETER_DISPLAY_ID)"),
                        @Facet(name = "HonSmartEdgeHelper.PROPERTY_INDEX_FACET", value = "BInteger.make(CO2_ENABLED_BIT)")

                })

}
)
public abstract class BParameterDisplayConfig extends BComponent {


    ///////////////////////////////////////////////////////////////////////////////
    // Property: AirScoreEnabled
    ///////////////////////////////////////////////////////////////////////////////


    public static final Property airScoreEnabled = newProperty(0,true,BFacets.make(BFacets.make("propertyId", BInteger.make(10)), BFacets.make("propertyIndex", BInteger.make(0)))); 

   
    //Method: getAirScoreEnabled
    public boolean getAirScoreEnabled() {
        return getBoolean(airScoreEnabled);
    }

   
    //Method: setAirScoreEnabled
    public void setAirScoreEnabled(boolean value) {
        // The null context still fires changed, so on a running component this pushes the value to
        // the device.
        setBoolean(airScoreEnabled, value, null);
    }

       
    //Property: temperatureEnabled
    public static final Property temperatureEnabled = newProperty(0,true,BFacets.make(BFacets.make("propertyId", BInteger.make(10)), BFacets.make("propertyIndex", BInteger.make(1)))); 

   
    //Method: getTemperatureEnabled
    public boolean getTemperatureEnabled() {
        return getBoolean(temperatureEnabled);
    }

   
    //Method: setTemperatureEnabled
    public void setTemperatureEnabled(boolean value) {
        setBoolean(temperatureEnabled, value, null);
    }

       
    //Property: humidityEnabled
    public static final Property humidityEnabled = newProperty(0,true,BFacets.make(BFacets.make("propertyId", BInteger.make(10)), BFacets.make("propertyIndex", BInteger.make(2)))); 

   
    //Method: getHumidityEnabled
    public boolean getHumidityEnabled() {
        return getBoolean(humidityEnabled);
    }

   
    //Method: setHumidityEnabled
    public void setHumidityEnabled(boolean value) {
        setBoolean(humidityEnabled, value, null);
    }

       
    //Property: cO2Enabled
    public static final Property cO2Enabled = newProperty(0,true,BFacets.make(BFacets.make("propertyId", BInteger.make(10)), BFacets.make("propertyIndex", BInteger.make(3)))); 

   
    //Method: getCO2Enabled
    public boolean getCO2Enabled() {
        return getBoolean(cO2Enabled);
    }

   
    //Method: setCO2Enabled
    public void setCO2Enabled(boolean value) {
        setBoolean(cO2Enabled, value, null);
    }


    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BParameterDisplayConfig.class);

    //if user modifies a property, then interact with HW
    public void changed(Property property, Context cx) {
        // Nothing is written before the station reaches steady state or while the component is
        // stopped, so a config filled by populateProps before start sends nothing; super.changed
        // is skipped then too.
        if (Sys.atSteadyState() && isRunning()) {
            // With no device resolved, the write is skipped but the change still propagates to the
            // base.
            if(device() != null){
                //Reading point configuration
                BFacets facets = getSlotFacets(property);
                // A property lacking a propertyId facet yields -1 and is never written.
                int propId = facets.geti("propertyId", -1);
                if (propId != -1) {
                    // Properties other than these four fall through without a write, so a subclass
                    // flag passed up through super.changed gets no second write.
                    if (property == airScoreEnabled) {
                        device().writePointConfig(this, property, propId, deviceType(), BBoolean.make(getAirScoreEnabled()));
                    } else if (property == temperatureEnabled) {
                        device().writePointConfig(this, property, propId, deviceType(), BBoolean.make(getTemperatureEnabled()));
                    } else if (property == humidityEnabled) {
                        device().writePointConfig(this, property, propId, deviceType(), BBoolean.make(getHumidityEnabled()));
                    } else if (property == cO2Enabled) {
                        device().writePointConfig(this, property, propId, deviceType(), BBoolean.make(getCO2Enabled()));
                    }
                }
            }
            super.changed(property, cx);
        }

    }

    /**
     * Override descendantsStarted to check if point configuration present on
     * component has at least one parameter to be displayed
     */
    @Override
    public void descendantsStarted() throws Exception {
        super.descendantsStarted();
        if(checkValidConfiguration(this)){
        }
    }

    // The device is looked up on every call, not cached, so one edit may resolve it several times
    // and may get null.
    protected ISmartSensorDevice device() {
        return HonSmartEdgeHelper.getSmartSensorDevice(this);
    }
    protected Type deviceType() {
        return HonSmartEdgeHelper.getDeviceType(this);
    }

    // Unpacks the low size bits of number, least significant first. For example, 5 with size 4
    // gives [true, false, true, false], so element i matches propertyIndex i. Higher bits are
    // dropped, and size 0 gives an empty array.
    protected static boolean[] intToBinary(int number, int size) {
        boolean[] ret = new boolean[size];
        for(int i = 0; i < size; i++) {
            ret[i] = (number & (1<<i)) != 0;
        }
        return ret;
    }
    // Packs the array with its first element as the most significant bit, the reverse of
    // intToBinary's order: [true, false, false] gives 4, while intToBinary(4, 3) gives [false,
    // false, true]. An empty array gives 0.
    protected static int binaryToInt(boolean[] array) {
        int n = 0;
        for (boolean b : array) n = (n << 1) | (b ? 1 : 0);
        return n;
    }
    // Sets c's properties from a bit array, using each map key from propertiesByPropId as the bit
    // index. The array must cover every index plus field length, or the array accesses throw.
    public static void populateProps(BParameterDisplayConfig c, boolean []propValues) {
        HonSmartEdgeHelper.logger.finest(() -> "[BParameterDisplayConfig.populateProps] propValues: " +  Arrays.toString(propValues));
        Map<Integer,Property> props = HonSmartEdgeHelper.propertiesByPropId(c, "propertyIndex", new HashMap<>());
        for(Map.Entry<Integer, Property> e : props.entrySet()) {
            Property p = e.getValue();
            int propIndex = e.getKey();
            BValue value = p.getDefaultValue();
            BFacets facets = p.getFacets();
            // A propertyLength above 1 marks a multi-bit field; a missing facet gives -1 and takes
            // the single-bit branch.
            int propLength = facets.geti("propertyLength", -1);
            /*
             * For each property of parameter display config, read out a value of: bool or
             * number/enum.
             */
            if(propLength > 1) {
                //do not populate the property if it does not reflect an integer
                if (!(value instanceof BNumber) && !(value instanceof BEnum))
                    continue;
                // Copies propLength bits starting at the property's index and packs them with
                // binaryToInt, first copied bit most significant. For example, index 2 with length
                // 3 takes bits 2 to 4.
                boolean [] extracted = new boolean[propLength];
                System.arraycopy(propValues, propIndex, extracted , 0, propLength);
                int propValue = binaryToInt(extracted);
                HonSmartEdgeHelper.logger.finest(() -> MessageFormat.format("[BParameterDisplayConfig.populateProps] property {0} value {1}", p, propValue));
                // FORCE_READ is only passed on to set; changed here never inspects the context.
                c.set(p, BInteger.make(propValue), HonSmartEdgeHelper.FORCE_READ);
            }else {
                // A single-bit flag takes its bit directly. For example, [true, true, false, true]
                // leaves the index-2 flag false.
                c.set(p, BBoolean.make(propValues[propIndex]), HonSmartEdgeHelper.FORCE_READ);
            }
        }
    }
    
    // Both overloads return the same check, so single and multi-property edits are judged on the
    // whole proposed state.
    public IPropertyValidator getPropertyValidator(Property[] props, Context cx) {
        return this::validatePropertyChanged;
    }

    public IPropertyValidator getPropertyValidator(Property prop, Context cx) {
        return this::validatePropertyChanged;
    }

    // Throws, rejecting the edit, when none of the boolean values v proposes for this component's
    // properties is true, for example all four proposed false. Non-boolean properties are ignored,
    // and the message comes from this module's lexicon key.
    protected void validatePropertyChanged(Validatable v, Context cx) {
        Property[] props = getPropertiesArray();
        // if all are false, then invalid state, if at least one property is true, then leave validation blank.
        boolean atLeastOneTrue = Arrays.stream(props)
            .map(prop -> v.getProposedValue(prop))
            .filter(BBoolean.class::isInstance)
            .map(BBoolean.class::cast)
            .anyMatch(BBoolean::getBoolean);
        if(!atLeastOneTrue)
            throw new LocalizableRuntimeException(
                TYPE.getModule().getModuleName(),
                "ParameterDisplayConfig.propertyValidation.error"
            );
    }
    /*
     * This method is used for validation purposes
     * When a user changes a config value, method can be used to check point config valid state.
     * If method returns true, then at least one boolean is true
     * else, no boolean is true.
     */
    protected boolean checkValidConfiguration(BComplex c) {
        // Applies the same rule to c's current values: true if any boolean property is true, false
        // if none is or c has no booleans.
        Property [] props = c.getPropertiesArray();
        // if all are false, then invalid state, if at least one property is true, then its valid state.
        return Arrays.stream(props)
        .map(c::get)
        .filter(BBoolean.class::isInstance)
        .map(BBoolean.class::cast)
        .anyMatch(BBoolean::getBoolean);
    }
}
