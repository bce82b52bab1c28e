/*
 * Turns the slots of a point configuration component, which may only sit under a Panelbus proxy
 * extension, into a list of numbered property records for that point's address. getPointProperties
 * walks every slot, keeps those whose facets carry a property id and no skip flag, and hands each
 * value to one of two encoders. One packs values into ints, letting several slots share bit ranges
 * of one record; the other writes a typed big-endian byte array. Subclasses steer this through the
 * extended-format and scaling hooks. While running, a change to any id-tagged slot tells the
 * owning device that its configuration changed.
 */
package com.honeywell.panelbus.config;

import com.honeywell.iobase.config.BIOPointConfig;
import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.point.BPanelbusProxyExt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BPanelbusPointConfig fakes up the IO Point configuration tree.
 *
 *
 *
 */
@NiagaraType
public abstract class BPanelbusPointConfig
        extends BIOPointConfig
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    /*@ $com.honeywell.panelbus.config.BPanelbusPointConfig(2979906276)1.0$ @*/

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BPanelbusPointConfig.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    protected BPanelbusPointConfig()
    {
    }

    /**
     * Limits placement to a proxy extension, which the unchecked cast in getPanelbusProxyExt
     * relies on.
     */
    @Override
    public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BPanelbusProxyExt;
    }

    /**
     * Yields null when the component has no parent; changed and getPointProperties dereference the
     * result directly, while getDeviceModel checks it.
     */
    public BPanelbusProxyExt getPanelbusProxyExt()
    {
        return (BPanelbusProxyExt)getParent();
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        // Changes made while the component is not running never reach the device.
        if (!isRunning()) return;

        BFacets facets = property.getFacets();
        // Only slots tagged with a property id feed getPointProperties, so only their changes need
        // to be reported to the device.
        if(facets.get(PROPERTY_ID_FACET) != null) {
            BPanelbusDevice device = getPanelbusProxyExt().getPanelbusDevice();
            device.configurationChanged();
        }
    }

    /**
     * Marks the point unused: a record for the id from getPropTypeId holding UNUSED_POINT_TYPE
     * (0xff).
     */
    public PanelbusPointProperty makeUnusedPointProperty(int pointId)
    {
        PanelbusPointProperty prop = new PanelbusPointProperty(pointId, getPropTypeId());
        prop.setValue(UNUSED_POINT_TYPE);
        return prop;
    }

    /**
     * Same as makeUnusedPointProperty but always targets the UIO type property, id 0.
     */
    public PanelbusPointProperty makeUnusedUioPointProperty(int pointId)
    {
        PanelbusPointProperty prop = new PanelbusPointProperty(pointId, UIO_POINT_TYPE_PROPERTY);
        prop.setValue(UNUSED_POINT_TYPE);
        return prop;
    }

    /**
     * Records come out with the optional UIO type record first, then in slot order; slots sharing
     * a property id collapse into one record, because equals compares propId only, which lets
     * bit-field slots accumulate into a single value.
     */
    public PanelbusPointProperty[] getPointProperties()
    {
        int pointId = getPanelbusProxyExt().getPointAddress();
        Property[] props = getPropertiesArray();
        Array<PanelbusPointProperty> properties = new Array<>(PanelbusPointProperty.class);
        PanelbusPointProperty property;

        // Points whose type ordinal is 8 or 13 get a leading UIO type record naming whether this
        // config is an analog input, digital input or output.
        if (getPanelbusProxyExt().getPointInfo().getPointType().getOrdinal() == 8 ||
                getPanelbusProxyExt().getPointInfo().getPointType().getOrdinal() == 13) {
            properties.add(addIoTypeProperty(pointId));
        }

        for (int i = 0; i < props.length; i++) {
            BValue value = get(props[i]);
            BFacets facets = getSlotFacets(props[i]);
            // Slots without a propertyId facet read as -1 and are ignored; skipConfig slots keep
            // their id but are never encoded.
            int propId = facets.geti(PROPERTY_ID_FACET, -1);
            boolean skipConfig = facets.getb(SKIP_CONFIG_FACET, false);

            if (propId != -1) {
                property = null;
                if (!skipConfig) {

                    // Subclasses pick the encoding per property id; by default every slot takes
                    // the int path.
                    if (usePanelbusPointPropertyExtended(propId)) {
                        property = createExtendedPointStruct(pointId, propId, value);
                    } else {
                        property = createNormalPointStruct(pointId,propId,value,facets,properties);
                    }

                    // createNormalPointStruct hands back the existing list entry when its propId
                    // is already present, so this check keeps that record from being appended
                    // twice while later slots keep adding bits to it.
                    if (!properties.contains(property)) properties.add(property);
                }
            }
        }

        return properties.trim();

    }

    /**
     * Floats and doubles become 4-byte floats; ints become 4-byte ints flagged signed only when
     * negative; enums (by ordinal) and booleans (1 or 0) become unsigned ints; strings become
     * UTF-8 bytes. Any other value leaves format 0, length 0 and a null byte array.
     */
    private PanelbusPointPropertyExtended createExtendedPointStruct(int pointId, int propId, BValue value ){
        PanelbusPointPropertyExtended property = new PanelbusPointPropertyExtended(pointId, propId);
        int propVal;

        if (value instanceof BNumber) {
            if (value instanceof BDouble || value instanceof BFloat) {
                float fpVal = ((BNumber) value).getFloat();

                // lengthByte joins the format code in bits 5 and 6 with the byte count, e.g. FLOAT
                // 0x40 | 4 = 0x44; the count has to stay below 32 for the two parts not to
                // overlap.
                property.setLength(PanelbusPointPropertyExtended.FLOAT,4);
                // ByteBuffer writes big-endian by default, matching the BIG_ENDIAN reads in
                // getNumericValue.
                property.setValueOctet(ByteBuffer.allocate(4).putFloat(fpVal).array());

            } else if (value instanceof BInteger) {
                propVal = ((BNumber) value).getInt();
                // For example -5 is written as FF FF FF FB with format 0x20 and reads back as -5,
                // while 5 uses format 0x00.
                if (propVal < 0) {
                    property.setLength(PanelbusPointPropertyExtended.SIGNED_32_BIT_INT,4);
                } else {
                    property.setLength(PanelbusPointPropertyExtended.UNSIGNED_32_BIT_INT,4);
                }
                property.setValueOctet(ByteBuffer.allocate(4).putInt(propVal).array());
            }
        } else if (value instanceof BEnum) {
            property.setLength(PanelbusPointPropertyExtended.UNSIGNED_32_BIT_INT,4);
            property.setValueOctet(ByteBuffer.allocate(4).putInt(((BEnum) value).getOrdinal()).array());

        } else if (value instanceof BBoolean ) {
            property.setLength(PanelbusPointPropertyExtended.UNSIGNED_32_BIT_INT,4);
            property.setValueOctet(ByteBuffer.allocate(4).putInt(((BBoolean) value).getBoolean()?1:0).array());
        } else if (value instanceof BString ) {
            // The character count set here is replaced on the next line, since setValueOctet
            // recomputes lengthByte from the UTF-8 byte count.
            property.setLength(PanelbusPointPropertyExtended.CHAR_STRING,((BString) value).getString().length());
            property.setValueOctet(PanelbusPointPropertyExtended.encodeStringValue(((BString) value).getString()));
        }

        return property;
    }

    /**
     * Reuses the list entry with the same propId when one exists, so each slot can write its own
     * bits into a shared value; the caller appends the result only when it is new.
     */
    private PanelbusPointProperty createNormalPointStruct(int pointId, int propId, BValue value, BFacets facets, Array<PanelbusPointProperty> properties) {
        PanelbusPointProperty property = new PanelbusPointProperty(pointId, propId);
        int idx = properties.indexOf(property);
        double propVal;

        if (idx != -1) property = properties.get(idx);

        int propIndex = facets.geti(PROPERTY_INDEX_FACET, -1);
        if (propIndex != -1) {
            int propLength = facets.geti(PROPERTY_LENGTH_FACET, -1);
            // Without a length greater than 1, an indexed slot is a single bit, and only boolean
            // values are applied.
            if (propLength == -1 || propLength <= 1) // We need a length when we have an index for multiple settings that
                // could exist at the same time for one Snap IO point
            {
                if (value instanceof BBoolean) {
                    int propValue = property.getValue();
                    // For propertyIndex 2 the mask is 0x04: true sets bit 2, false clears it, and
                    // 0x04 << 8 marks bit 2 as written in the upper byte, giving 0x0404 or 0x0400.
                    // Indexes of 8 or more give a zero mask and leave the value unchanged.
                    int mask = 0x1 << propIndex;
                    mask = mask & 0xff;
                    if (((BBoolean) value).getBoolean()) {
                        propValue = propValue | mask;
                    } else {
                        propValue = propValue & ~mask; // Unset the bit
                    }
                    // Update the mask
                    propValue = propValue | ((mask << 8) & 0xffff);
                    property.setValue(propValue);
                }
            } else {
                // For propertyIndex 2 and length 3 the mask is 0x1C; value 5 gives (5 << 2) & 0x1C
                // = 0x14, plus 0x1C00 in the upper byte. Bits beyond the range are dropped, so 9
                // stores only 0x04.
                if (value instanceof BNumber || value instanceof BEnum) {
                    // Need to set a range of bits (propLength) starting at propIndex.
                    int propValue = property.getValue();
                    int mask = 0;
                    for (int j = 0; j < propLength; j++) {
                        mask = mask | 0x1 << (j + propIndex);
                    }
                    mask = mask & 0xff;
                    // Clear all the bits in the mask range first
                    propValue = propValue & (~mask);
                    if (value instanceof BNumber) {
                        propValue = propValue | ((((BNumber) value).getInt() << propIndex) & mask); // set specified property indexes
                    } else {
                        propValue = propValue | ((((BEnum) value).getOrdinal() << propIndex) & mask); // set specified property indexes
                    }
                    propValue = propValue | ((mask << 8) & 0xffff); // Update the mask
                    property.setValue(propValue);
                }
            }
        } else if (value instanceof BRelTime) {
            // Seconds are sent in tenths of a second
            property.setValue(((BRelTime) value).getSeconds() * 10);
        } else if (value instanceof BBoolean ) {
            // Booleans without an index go out as a whole value of 1 or 0.
            property.setValue(((BBoolean) value).getBoolean()?1:0);
        } else if (value instanceof BNumber ) {
            // Percent slots on analog input configs other than BPBSnaponIOAnalogInputConfig send
            // floats in tenths (12.5 becomes 125) and integers doubled (50 becomes 100), while an
            // integer 255 passes through unchanged.
            if (facets.get("units", BUnit.NULL).equals(BUnit.getUnit("percent")) && ( this instanceof BPanelbusAnalogInputConfig) &&
                    !(this instanceof BPBSnaponIOAnalogInputConfig)) {
                if (value instanceof BDouble || value instanceof BFloat) {
                    property.setValue((int) (((BNumber) value).getDouble() * 10.0));
                }
                else if (((BNumber)value).getInt() != 255)  property.setValue((int) (((BNumber) value).getDouble() * 2.0));
                else property.setValue(255);
            } else if (value instanceof BDouble || value instanceof BFloat) {
                // Floats on property ids other than 18 and 19 leave the record at its prior value,
                // 0 for a new one; the int cast truncates toward zero, so 2.7 becomes 2.
                propVal = ((BNumber) value).getDouble();
                if(propId == 18){
                    propVal = getScaledSendOnDeltaValue(propVal);
                    property.setValue((int)propVal);
                }else if(propId == 19){
                    propVal = getScaledOffsetValue(propVal);
                    property.setValue((int)propVal);
                }
            } else {
                // Non-floating numbers are sent as their int value.
                property.setValue(((BNumber) value).getInt());
            }
        } else if (value instanceof BEnum ) {
            // Point address enums send their point address rather than their ordinal.
            if (value instanceof BPanelbusPointAddress) {
                property.setValue(((BPanelbusPointAddress)value).getPointAddress());
            } else {
                property.setValue(((BEnum)value).getOrdinal());
            }
        }

        return property;
    }

    /**
     * Returns the value unchanged; subclasses can override it to scale property 19 before the int
     * cast.
     */
    public double getScaledOffsetValue(double val){
        return val;
    }

    /**
     * Returns the value unchanged; subclasses can override it to scale property 18 before the int
     * cast.
     */
    public double getScaledSendOnDeltaValue(double val){
        return val;
    }

    /**
     * Returning true for a propId routes that slot through createExtendedPointStruct.
     */
    protected boolean usePanelbusPointPropertyExtended(int propId){
        return false;
    }

    /**
     * Returns null rather than failing when the config has no parent or its proxy has no device.
     */
    protected BPanelbusDeviceModel getDeviceModel()
    {
        BPanelbusProxyExt proxyExt = getPanelbusProxyExt();
        if (proxyExt == null) return null;

        BPanelbusDevice device = (BPanelbusDevice)proxyExt.getDevice();
        if (device == null) return null;

        return device.getModel();
    }
    /**
     * A config that is none of the three snap-on classes keeps 0, the same value as
     * UIO_ANALOG_INPUT_POINT_TYPE.
     */
    private PanelbusPointProperty addIoTypeProperty(int pointId){
        int uioTypePropertyId = 0;

            if (getPanelbusProxyExt().getConfig() instanceof BPBSnaponIOAnalogInputConfig) {
                uioTypePropertyId = UIO_ANALOG_INPUT_POINT_TYPE;
            } else if (getPanelbusProxyExt().getConfig() instanceof BPBSnaponIODigitalInputConfig) {
                uioTypePropertyId = UIO_BINARY_INPUT_POINT_TYPE;
            } else if (getPanelbusProxyExt().getConfig() instanceof BPBSnaponIOOutputConfig) {
                uioTypePropertyId = UIO_OUTPUT_POINT_TYPE;
            }

        PanelbusPointProperty uioTypeProperty= new PanelbusPointProperty(pointId, UIO_POINT_TYPE_PROPERTY);
        uioTypeProperty.setValue(uioTypePropertyId);
        return uioTypeProperty;
    }

    /////////////////////////////////////////////////////////////////
    // PanelbusPointProperty
    /////////////////////////////////////////////////////////////////

    public static class PanelbusPointProperty
    {
        public PanelbusPointProperty()
        {
        }

        public PanelbusPointProperty(int pointId, int propId)
        {
            this.pointId = pointId;
            this.propId = propId;
        }

        /**
         * Equality looks only at propId, ignoring point and value; indexOf and contains in
         * getPointProperties rely on this to find the shared record for a property id.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof PanelbusPointProperty) {
                return ((PanelbusPointProperty)obj).propId == propId;
            } else return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public int getPointId() {
            return pointId;
        }

        public int getPropId() {
            return propId;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        private int pointId;
        private int propId;
        /**
         * Starts at 0, so the first slot that writes bits into a new record ORs into an empty
         * value and an empty written-bits byte.
         */
        private int value = 0;
    }
    /////////////////////////////////////////////////////////////////
    // PanelbusPointPropertyExtended
    /////////////////////////////////////////////////////////////////
    public static class PanelbusPointPropertyExtended extends PanelbusPointProperty
    {

        /**
         * Format codes sit in bits 5 and 6 of the length byte, leaving the low bits for the byte
         * count.
         */
        public static final int UNSIGNED_32_BIT_INT = 0x00;
        public static final int SIGNED_32_BIT_INT = 0x20;
        public static final int FLOAT = 0x40;
        public static final int CHAR_STRING = 0x60;

        public PanelbusPointPropertyExtended(int pointId, int propId)
        {
            // Setting bit 7 marks the record as extended, so point 5 becomes 0x85; point ids need
            // to stay below 0x80 for the flag to stand apart.
            this.pointId = pointId | 0x80;
            this.propId = propId;
        }

        public PanelbusPointPropertyExtended(int pointId, int propId, int formatLength, byte[] valueOctet)
        {
            this.pointId = pointId | 0x80;
            this.propId = propId;
            this.formatLength = formatLength;
            this.valueOctet = valueOctet;
            // The length byte is derived from the array, so a null array throws here.
            this.lengthByte = formatLength | valueOctet.length;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj instanceof PanelbusPointPropertyExtended) {
                PanelbusPointPropertyExtended other = (PanelbusPointPropertyExtended)obj;
                return pointId == other.pointId && propId == other.propId && formatLength == other.formatLength && valueOctet == other.valueOctet && lengthByte == other.lengthByte;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * Call this before setValueOctet, which reads formatLength to rebuild lengthByte.
         */
        public void setLength(int formatLength, int valueOctetLength){
            this.formatLength = formatLength;
            this.lengthByte = formatLength | valueOctetLength;
        }

        /**
         * Recomputes lengthByte from the actual array length, overriding any count given to
         * setLength.
         */
        public void setValueOctet(byte[] valueOctet){
            this.valueOctet = valueOctet;
            this.lengthByte = formatLength | valueOctet.length;
        }

        public byte[] getValueOctet(){
            return valueOctet;
        }

        public int getLengthByte(){
            return lengthByte;
        }

        public int getPointId() {
            return pointId;
        }

        public int getPropId() {
            return propId;
        }

        /**
         * Unsigned values are widened through a long mask, so bytes FF FF FF FF read as 4294967295
         * rather than -1; strings and unknown formats yield 0.
         */
        public double getNumericValue(){
            switch(formatLength) {
                case UNSIGNED_32_BIT_INT:
                    return ByteBuffer.wrap(valueOctet).order(ByteOrder.BIG_ENDIAN).getInt() & 0xFFFFFFFFL;
                case SIGNED_32_BIT_INT:
                    return ByteBuffer.wrap(valueOctet).order(ByteOrder.BIG_ENDIAN).getInt();
                case FLOAT:
                    return ByteBuffer.wrap(valueOctet).order(ByteOrder.BIG_ENDIAN).getFloat();
                default:
                    return 0d;
            }
        }

        /**
         * Returns an empty string unless the format is CHAR_STRING.
         */
        public String getStringValueOctet(){
            String stringValue ="";
            if(formatLength == CHAR_STRING)
                stringValue = new String(valueOctet, StandardCharsets.UTF_8);

            return stringValue;
        }

        /**
         * Non-ASCII characters take several UTF-8 bytes, so the encoded length can exceed the
         * character count, e.g. "é" is 2 bytes.
         */
        public static final byte[] encodeStringValue(String stringValue){
            return stringValue.getBytes(StandardCharsets.UTF_8);
        }

        /**
         * These fields hide the base class fields of the same names, which is why getPointId and
         * getPropId are overridden.
         */
        private int pointId;
        private int propId;
        private int formatLength;
        private int lengthByte;
        private byte[] valueOctet;
    }

    @Override
    public BIcon getIcon() { return icon; }
    private static final BIcon icon = BIcon.make("module://clPanelBus/res/icons/config.png");

    // Types of UIO point
    public static final int UIO_POINT_TYPE_PROPERTY = 0;
    /**
     * The UIO type record uses property id 0 with these values 0, 1 or 2, and UNUSED_POINT_TYPE
     * marks a point as unused.
     */
    public static final int UIO_ANALOG_INPUT_POINT_TYPE = 0;
    public static final int UIO_BINARY_INPUT_POINT_TYPE = 1;
    public static final int UIO_OUTPUT_POINT_TYPE = 2;
    public static final int UNUSED_POINT_TYPE = 0xff;

    /**
     * propertyId tags a slot for encoding and change notification; skipConfig keeps a tagged slot
     * out of the list.
     */
    public static final String PROPERTY_ID_FACET = "propertyId";
    public static final String SKIP_CONFIG_FACET = "skipConfig";
    /**
     * propertyIndex and propertyLength pick the starting bit and bit count that a slot writes into
     * a shared record.
     */
    public static final String PROPERTY_INDEX_FACET = "propertyIndex";
    public static final String PROPERTY_LENGTH_FACET = "propertyLength";
}
