/*
 * Helper routines for smart sensor components. They walk a component's parent chain to find the
 * nearest enclosing device or sensor point, and they gather properties keyed by an integer facet
 * id. They pack boolean, number and enum property values into one integer bitmap, placing each
 * value by its index and length facets, and they check integer values against the min and max
 * facets. A typical packing path is: propertiesByPropId maps ids to properties,
 * getOtherPropsWithSameFacetId collects the properties that share one id, and buildBitmapValue
 * folds them through getBitMapValue and getBooleanBitMap.
 */
package com.honeywell.smartedgedevices.util;

import com.honeywell.smartedgedevices.sensors.BSmartSensorPoint;
import com.honeywell.smartedgedevices.sensors.ISmartSensorDevice;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * This class is to keep all common static methods , static variables for easy manipulation and use.
 * No members of this class are enumeration in nature but their usage is enumeration based.
 */
public class HonSmartEdgeHelper
{

	/**
	 * Property id values, matched against the propertyId slot facet; CFG_PARAMETER_DISPLAY_ID (10)
	 * is the id that isBitEncoded reports as bit encoded.
	 */
	public static final int ALARM_LIMIT_ENABLE_ID = 1;
	public static final int ALARM_LOW_LIMIT_ID = 2;
	public static final int ALARM_HIGH_LIMIT_ID = 3;
	public static final int ALARM_DEADBAND_ID = 4;
	public static final int ALARM_TIME_DELAY_ID = 5;
	public static final int OFFSET_ID = 6;
	public static final int UNIT_ID = 7;
	public static final int LED_COLOR_MODE_ID = 8;
	public static final int LED_BRIGHTNESS_ID = 9;
	public static final int CFG_PARAMETER_DISPLAY_ID = 10;
	public static final int ALARM_LIMIT_CONFIG_ID = 11;
	public static final int OUT_OF_RANGE_WARNING_ID = 12;
	public static final int SCHEDULE_ON_ID = 13;
	public static final int PARAMETER_SWITCH_ID = 14;
	public static final int CYCLE_TIME_ID = 15;
	public static final int TIME_OUT_TIME_ID = 16;
	public static final int DIM_TIME_ID = 17;

	/**
	 * Bit positions 0 to 5, one per measured quantity, for use in a bitmap like those built by
	 * getBooleanBitMap.
	 */
	public static final int AIR_SCORE_ENABLED_BIT = 0;
	public static final int TEMPERATURE_ENABLED_BIT = 1;
	public static final int HUMIDITY_ENABLED_BIT = 2;
	public static final int CO2_ENABLED_BIT = 3;
	public static final int PM25_ENABLED_BIT = 4;
	public static final int TVOC_ENABLED_BIT = 5;

	/**
	 * Facet keys: propertyId is read by getOtherPropsWithSameFacetId and by callers of
	 * propertiesByPropId, while propertyIndex and propertyLength place a value inside a bitmap in
	 * buildBitmapValue.
	 */
	public static final String PROPERTY_ID_FACET = "propertyId";
	public static final String PROPERTY_INDEX_FACET = "propertyIndex";
	public static final String PROPERTY_LENGTH_FACET = "propertyLength";

	public static final String ALARM_HIGH_LIMIT_SLOT_NAME = "alarmHighLimit";
	public static final String ALARM_HIGH_HIGH_LIMIT_DISPLAY_NAME = "Alarm High High Limit";
	public static final String ALARM_LOW_LIMIT_SLOT_NAME = "alarmLowLimit";
	public static final String ALARM_HIGH_LIMIT_DISPLAY_NAME = "Alarm High Limit";
	public static final String OFFSET_SLOT_NAME = "offset";
	public static final String CO2_OFFSET_DISPLAY_NAME = "Calibration Base";

	/**
	 * One BasicContext instance shared by every user of this class.
	 */
	public static final  BasicContext FORCE_READ = new BasicContext();

	/* AI Component Names of Different Sensors  */
	public static final String TEMP_SENSOR_OBJECT_NAME = "SS_AI_SensorReading_Temp";
	public static final String HUM_SENSOR_OBJECT_NAME = "SS_AI_SensorReading_Humi";
	public static final String CO2_SENSOR_OBJECT_NAME = "SS_AI_SensorReading_CO2";
	public static final String PM25_SENSOR_OBJECT_NAME = "SS_AI_SensorReading_PM25";
	public static final String TVOC_SENSOR_OBJECT_NAME = "SS_AI_SensorReading_TVOC";

	/* Temperature Names */
	public static final String TEMP_ALARM_LOW_LIMIT_NAME = "Temperature Alarm Low Limit";
	public static final String TEMP_ALARM_HIGH_LIMIT_NAME = "Temperature Alarm High Limit";
	public static final String TEMP_ALARM_DEADBAND_NAME = "Temperature Alarm Deadband";
	public static final String TEMP_ALARM_TIME_DELAY_NAME = "Temperature Alarm Time Delay";
	public static final String TEMP_SENSOR_OFFSET_NAME = "Temperature Offset";

	/* Humidity Names */
	public static final String HUMIDITY_ALARM_LOW_LIMIT_NAME = "Humidity Alarm Low Limit";
	public static final String HUMIDITY_ALARM_HIGH_LIMIT_NAME = "Humidity Alarm High Limit";
	public static final String HUMIDITY_ALARM_DEADBAND_NAME = "Humidity Alarm Deadband";
	public static final String HUMIDITY_ALARM_TIME_DELAY_NAME = "Humidity Alarm Time Delay";
	public static final String HUMIDITY_SENSOR_OFFSET_NAME = "Humidity Offset";

	/* CO2 Names */
	public static final String CO2_ALARM_LOW_LIMIT_NAME = "CO2 Alarm High Limit";
	public static final String CO2_ALARM_HIGH_LIMIT_NAME = "CO2 Alarm High High Limit";
	public static final String CO2_ALARM_DEADBAND_NAME = "CO2 Alarm Deadband";
	public static final String CO2_ALARM_TIME_DELAY_NAME = "CO2 Alarm Time Delay";
	public static final String CO2_SENSOR_OFFSET_NAME = "CO2 Calibration Base";

	/* PM25 Names */
	public static final String PM25_ALARM_LOW_LIMIT_NAME = "PM2.5 Alarm High Limit";
	public static final String PM25_ALARM_HIGH_LIMIT_NAME = "PM2.5 Alarm High High Limit";
	public static final String PM25_ALARM_DEADBAND_NAME = "PM2.5 Alarm Deadband";
	public static final String PM25_ALARM_TIME_DELAY_NAME = "PM2.5 Alarm Time Delay";
	public static final String PM25_SENSOR_OFFSET_NAME = "PM2.5 Offset";

	/* TVOC Names */
	public static final String TVOC_ALARM_LOW_LIMIT_NAME = "TVOC Alarm High Limit";
	public static final String TVOC_ALARM_HIGH_LIMIT_NAME = "TVOC Alarm High High Limit";
	public static final String TVOC_ALARM_DEADBAND_NAME = "TVOC Alarm Deadband";
	public static final String TVOC_ALARM_TIME_DELAY_NAME = "TVOC Alarm Time Delay";
	public static final String TVOC_SENSOR_OFFSET_NAME = "TVOC Offset";


	public static final String LED_BRIGHTNESS_OBJECT_NAME = "LED Brightness";
	public static final String LCD_AUTO_CYCLE_TIME_NAME = "LCD Auto Cycle Time";
	public static final String LED_LCD_TIME_OUT_TIME_NAME = "LED/LCD Timeout Time";
	public static final String LED_LCD_DIM_TIME_NAME = "LED/LCD Dim Time";
	public static final String CFG_DISPLAY_ENABLED_NAME = "Display Parameter Configuration";
	public static final String LED_LCD_ON_NAME = "Schedule On";
	public static final String IS_ALARM_LOCAL_DETECTION_ENABLED_NAME = "Out Of Range Warning";

	/* Alarm limit enable names for all the sesnors*/
	public static final String TEMP_ALARM_LIMIT_ENABLE_NAME = "Temperature Alarm Enable";
	public static final String HUMIDITY_ALARM_LIMIT_ENABLE_NAME = "Humidity Alarm Enable";
	public static final String CO2_ALARM_LIMIT_ENABLE_NAME = "CO2 Alarm Enable";
	public static final String PM25_ALARM_LIMIT_ENABLE_NAME = "PM2.5 Alarm Enable";
	public static final String TVOC_ALARM_LIMIT_ENABLE_NAME = "TVOC Alarm Enable";

	public static final String LED_COLOR_OPTION_NAME = "LED Color Mode";
	public static final String LCD_PARAMETER_SWITCH_NAME = "LCD Parameter Switch";

	/* Facets details for different sensors */
	public static final BFacets TEMP_FACETS =  BFacets.make( "units", BUnit.getUnit("fahrenheit"));
	public static final BFacets CO2_FACETS =  BFacets.make( "units", BUnit.getUnit("parts per million"));
	public static final BFacets HUM_FACETS =  BFacets.make( "units", BUnit.getUnit("percent"));
	public static final BFacets PM25_FACETS =  BFacets.make( "units", BUnit.getUnit("micrograms per cubic meter"));
	public static final BFacets TVOC_FACETS =  BFacets.make( "units", BUnit.getUnit("parts per billion"));

	/**
	 * Lower and upper bounds, paired by name, for brightness, display cycle, turn-off time and dim
	 * time.
	 */
	public static final int MIN_LED_BRIGHTNESS = 40;
	public static final int MAX_LED_BRIGHTNESS = 100;

	public static final int MIN_DISPLAY_CYCLE = 3;
	public static final int MAX_DISPLAY_CYCLE = 10;

	public static final int MIN_TURNOFF_TIME = 10;
	public static final int MAX_TURNOFF_TIME = 30;

	public static final int MIN_DIM_TIME = 1;
	public static final int MAX_DIM_TIME = 10;

	private HonSmartEdgeHelper()
	{
		/* This is a non instantiatable class */
	}

	// Get the Smart sensor comp from its childern
	public static ISmartSensorDevice getSmartSensorDevice(BComponent comp)
	{
		// The search starts at the parent, so comp itself is never returned even when it is a
		// device.
		BComplex parent = comp.getParent();

		while ( parent != null)
		{
			if (parent instanceof ISmartSensorDevice)
			{
				return (ISmartSensorDevice)parent;
			}
			parent = parent.getParent();
		}
		// Null when no ancestor is a device, including when comp has no parent.
		return null;
	}

	// get device type of given point
	 public static Type getDeviceType(BComponent comp)
	  {
		 // Same upward walk as getSmartSensorDevice, but it returns the device's Type instead of
		 // the device.
		 BComplex parent = comp.getParent();
		 while ( parent != null)
		 {
			 if (parent instanceof ISmartSensorDevice)
				 return parent.getType();
			 parent = parent.getParent();
		 }
		 return null;
	  }

	// get sensor type of given sensor point
	 public static Type getSensorType(BComponent comp)
	  {
		 // Returns the Type of the nearest ancestor BSmartSensorPoint, excluding comp itself, or
		 // null if there is none.
		 BComplex parent = comp.getParent();
		 while ( parent != null)
		 {
			 if (parent instanceof BSmartSensorPoint)
				 return parent.getType();
			 parent = parent.getParent();
		 }
		 return null;
	  }

	/**
	 * Fills and returns the same map the caller passes in. A complex value whose id is not bit
	 * encoded is searched recursively, so its inner properties land in the same map next to the
	 * outer ones. A caller therefore needs to know which complex owns each Property before reading
	 * it. When two slots carry the same id, the later put replaces the earlier one.
	 */
	public static Map<Integer, Property>  propertiesByPropId( BComplex comp, String facetName, Map<Integer, Property> propsMap)
	{
		Property[] props = comp.getPropertiesArray();
		for (Property prop: props)
		{
			BFacets facets = comp.getSlotFacets(prop);
			// The default of -1 marks a slot without this facet, and such slots are skipped.
			int facetId = facets.geti(facetName, -1);
			if (facetId != -1)
			{
				if (comp.get(prop).isComplex())
				{
					// A bit-encoded complex, for example id 10, is stored whole rather than
					// searched, so its packed value stays under one key.
					if (!isBitEncoded(facetId))
						propertiesByPropId(comp.get(prop).asComplex(), facetName, propsMap);
					else
						propsMap.put(facetId, prop);
				}
				else if (comp.get(prop).isSimple())
				{
					propsMap.put(facetId, prop);
				}
			}
		}

		return propsMap;
	}

	/**
	 * Scans props in order and keeps those whose propertyId facet equals facetIdInput, returning
	 * an empty list when none match. Properties lacking the facet read as -1, so an input of -1
	 * selects all of them.
	 */
	public static ArrayList<Property> getOtherPropsWithSameFacetId(BComplex comp, Property[] props, int facetIdInput)
	{
		ArrayList<Property> returnProps = new ArrayList<Property>();
		for(Property prop : props)
		{
			BFacets facets = comp.getSlotFacets(prop);
			int facetId = facets.geti(PROPERTY_ID_FACET, -1);
			if (facetId == facetIdInput)
			{
				returnProps.add(prop);
			}
		}

		return returnProps;
	}

	/**
	 * Starts from 0 and folds each property in list order. When two properties cover the same
	 * bits, the later one wins. Every property must be a slot of complex, since its value and
	 * facets are read from it.
	 */
	public static BInteger buildBitmapValue(BComplex complex, ArrayList<Property> props)
	{
		int bitmapValue = 0;
		for(Property prop : props)
		{
			BValue value = complex.get(prop);
			BFacets facets = complex.getSlotFacets(prop);
			int propIndex = facets.geti(PROPERTY_INDEX_FACET, -1);
			int propLength = facets.geti(PROPERTY_LENGTH_FACET, -1);

			bitmapValue = HonSmartEdgeHelper.getBitMapValue(bitmapValue, value, propIndex, propLength);
		}
		return BInteger.make(bitmapValue);
	}

	/**
	 * Places value into a field of propLength bits starting at bit propIndex. Example: with index
	 * 2 and length 3 the mask is 0x1C; a bitmap of 0xFF is cleared to 0xE3, then the value 5
	 * shifted to 0x14 is ORed in, giving 0xF7. Values too wide for the field lose their high bits.
	 */
	public static int getBitMapValue(int bitMapValue, BValue value, int propIndex, int propLength)
	{
		// A missing or single-bit length is handled as one boolean bit; a non-boolean value here
		// leaves the bitmap unchanged.
		if (propLength == -1 || propLength <= 1)
		{
			if (value instanceof BBoolean)
			{	BBoolean boolValue = (BBoolean) value;
				bitMapValue = HonSmartEdgeHelper.getBooleanBitMap(bitMapValue, boolValue, propIndex);
			}
		}
		else
		{
			// Values that are neither numbers nor enums leave the bitmap unchanged.
			if ((value instanceof BNumber) || (value instanceof BEnum))
			{
				int bitMask = 0;
				for(int j = 0; j < propLength ; ++j)
				{
					bitMask |= (0x01 << (j+propIndex));
				}
				// Keeps only the low byte, so any part of a field above bit 7 is dropped; index 6
				// with length 3 covers only bits 6 and 7.
				bitMask = bitMask & 0xff;
				// The field is cleared before the OR so that bits from an earlier value cannot
				// survive alongside the new one.
				bitMapValue &= ~bitMask;

				if(value instanceof BNumber)
				{
					bitMapValue |= ((((BNumber)value).getInt()) << propIndex) & bitMask;
				}
				else
				{
					bitMapValue |= ((((BEnum)value).getOrdinal()) << propIndex) & bitMask;
				}
			}
		}

		return bitMapValue;
	}

	/**
	 * Example: with index 3 the mask is 0x08, which true sets and false clears. An index of 8 or
	 * more gives a mask of 0 after the byte mask, leaving the bitmap as it was.
	 */
	public static int getBooleanBitMap(int bitmapValue, BBoolean value, int propIndex)
	{
		int bitMask = (0x01 << propIndex) ;
		bitMask = bitMask & 0xff;

		if (value.getBoolean())
			bitmapValue |= bitMask;
		else
			bitmapValue &= ~bitMask;

		return bitmapValue;
	}

	/**
	 * Only CFG_PARAMETER_DISPLAY_ID returns true; every other id, including -1, returns false.
	 */
	public static boolean isBitEncoded(int facetId)
	{
		boolean isBitEncoded = false;
		switch(facetId)
		{
			case CFG_PARAMETER_DISPLAY_ID:
				isBitEncoded = true;
				break;
		}
		return isBitEncoded;
	}

	/**
	 * Returns an empty string when the value passes and a message otherwise. Only BInteger values
	 * are checked; any other type passes. A bound of -1 reads as absent, so a real limit of -1 is
	 * never enforced. The minimum is tested first: with min 40, a value of 30 gives the min
	 * message.
	 */
	public static String checkIfValueIsValid(Property prop, BFacets facets, BValue value)
   	{
		int minValue = facets.geti("min", -1);
		int maxValue = facets.geti("max", -1);

		if (minValue != -1 && (value instanceof BInteger) && ((BInteger)value).getInt() < minValue)
		{
			// MessageFormat renders numbers with the locale's digit grouping, so a value of 1000
			// may appear as 1,000.
			return MessageFormat.format("HonSmartEdgeHelper.configOutOfRange property {0} value {1} minValue {2}", prop.getName(), ((BInteger)value).getInt(), minValue);
		}
		else if (maxValue != -1 && (value instanceof BInteger) && ((BInteger)value).getInt() > maxValue)
		{
			return MessageFormat.format("HonSmartEdgeHelper.configOutOfRange property {0} value {1} maxValue {2}", prop.getName(), ((BInteger)value).getInt(), maxValue);
		}
		else
		{
			return "";
		}
	}

	/**
	 * One logger, named SmartedgeDevices, shared by every user of this class.
	 */
	public static final Logger logger = Logger.getLogger("SmartedgeDevices");
}
