package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.ISnaponIOProxyExt;
import com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BCustomSensorReadingLimitsEnum;
import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Conversion and offset are hidden here, and offset is also read-only, because this extension
 * applies its own offset from the point configuration.
 */
@NiagaraProperties({ @NiagaraProperty(name = "conversion", type = "BProxyConversion", defaultValue = "BDefaultProxyConversion.DEFAULT", flags = Flags.HIDDEN, override = true), @NiagaraProperty(name = "offset", type = "BDouble", defaultValue = "BDouble.make(0)", flags = Flags.HIDDEN | Flags.READONLY, override = true) })
@NiagaraType
public class BPBSnaponIOAnalogInputProxyExt extends BPanelbusAnalogInputProxyExt implements ISnaponIOProxyExt
{

	/**
	 * <pre>
	 * Slot for the {@code conversion} property.
	 * </pre>
	 * Default value is: {@code DEFAULT}.
	 */
	@SuppressWarnings("hiding") 
	public static final Property conversion = newProperty(Flags.HIDDEN, BDefaultProxyConversion.DEFAULT, null);

	/**
	 * <pre>
	 * Slot for the {@code offset} property.
	 * </pre>
	 * Default value is: {@code 0}.
	 */
	@SuppressWarnings("hiding") 
	public static final Property offset = newProperty(Flags.HIDDEN | Flags.READONLY, BDouble.make(0).getDouble(), null);

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BPBSnaponIOAnalogInputProxyExt.class);
	public static final String INVALID_VALUE_PROP_NAME = "invalidValue";

	@SuppressWarnings("javadoc")
	@Override
	public void changed(Property prop, Context cx)
	{
		if (!isRunning()) {
			return;
		}

		// When something other than a configuration update overwrites faultCause, the cached
		// configuration fault is put back so that it is not lost.
		if (shouldUpdatePreviousFaultCause(prop, cx)) {
			setConfigFault(true);
			setStatus(BStatus.makeFault(getStatus(), true));
			// Restore the cached configuration fault cause
			set(BProxyExt.faultCause, BString.make(getPrevConfigFaultcause()), CONFIG_UPDATE);
		}
		
		// Runs after the restore, so the superclass sees the point already in config fault.
		super.changed(prop, cx);
		
	}
	
	// The CONFIG_UPDATE context marks writes made by the restore itself, which keeps this from
	// firing again on its own write.
	private boolean shouldUpdatePreviousFaultCause(Property prop, Context cx) {
		return prop.equals(faultCause) && (null == cx || !cx.equals(CONFIG_UPDATE)) && !getPrevConfigFaultcause().isEmpty();
	}
	
	// Only snap-on numeric parent points are validated; for any other parent this does nothing.
	public void validateAnalogInputConfiguration() {
		BControlPoint parentPoint = getParentPoint();
		if (parentPoint instanceof BSnaponIOPanelbusNumericPoint) {
			((BSnaponIOPanelbusNumericPoint)parentPoint).validateConfigurationAndUpdateStatus();
		} 
	}

	/**
	 * Internal proxy and device conversion function
	 */
	@Override
	protected void convertDeviceToProxy(BStatusValue deviceValue, BStatusValue proxyValue)
	{
		// The base conversion runs first, so offset and limits act on the converted value and not
		// the raw device value.
		super.convertDeviceToProxy(deviceValue, proxyValue);
		BPanelbusPointConfig config = getConfig();
		if (config instanceof BPBSnaponIOAnalogInputConfig) {
			BPBSnaponIOAnalogInputConfig analogConfig = (BPBSnaponIOAnalogInputConfig)config;
			// The offset has to come before the limit check, so the limits test the value after
			// the offset is added.
			applyOffsetForCustomSensorConfiguration(proxyValue, analogConfig);
			checkCustomSensorLimitAndUpdateValue(proxyValue, analogConfig);
		}
		// The device status is copied last, so replacing the value above never changes the status.
		proxyValue.setStatus(deviceValue.getStatus());
	}

	/**
	 * Apply the configured offset to the proxy point value
	 * before further validation and update.
	 */
	private void applyOffsetForCustomSensorConfiguration(BStatusValue proxyValue, BPBSnaponIOAnalogInputConfig analogConfig) {
		// Offset is only added for custom sensor types, and an offset of exactly zero skips the
		// write.
		if (analogConfig.isCustomSensorType()) {
			if (Double.compare(analogConfig.getOffset(), 0) != 0) {
				BValue proxyVal = proxyValue.getValueValue();
				// Assumes the value is a BDouble. Example: 20.0 with an offset of -1.5 becomes
				// 18.5.
				double offsetAppliedProxyValue = ((BDouble) proxyVal).getDouble() + analogConfig.getOffset();
				proxyValue.setValueValue(BDouble.make(offsetAppliedProxyValue));
			}
		}
	}

	/**
	 * Check and Update proxy point value if it doesn't fall in configured Limit in lookup table.
	 * Set invalid Value or upper or lower thershold or DEFAULT(0) if reading incorrect or 
	 * not fall in customSensor readingLimits.
	 */
	private void checkCustomSensorLimitAndUpdateValue(BStatusValue proxyValue,
			BPBSnaponIOAnalogInputConfig analogConfig) {
		if (analogConfig.isCustomSensorType()) {
			// An open or short circuit forces the value to BDouble.DEFAULT, whatever the limit
			// setting.
			if (isCustomSensorOpenCiruit() || isCustomSensorShortCiruit()) {
				proxyValue.setValueValue(BDouble.DEFAULT);
			} else {
				checkAndUpdateValueAsPerCustomSensorLimits(proxyValue, analogConfig);
			}
		}
	}

	/**
	 * Check & update value as per customsensor configured limit (valueIvalid, lowerThreshold, upperthreshold)
	 */
	private void checkAndUpdateValueAsPerCustomSensorLimits(BStatusValue proxyValue,
			BPBSnaponIOAnalogInputConfig analogConfig) {
		// Limits are the y values of the lowest and highest linearization points after sorting;
		// the list must not be empty.
		Array<BTabularConversion.XYPoint> points = analogConfig.getLinearization().getPoints();
		// Sorting puts the end points in the right order. This sorts the array returned by the
		// config in place.
		points.sort();
		BValue proxyVal = proxyValue.getValueValue();
		double proxyValueInDouble = ((BDouble) proxyVal).getDouble();
		//Check and set value between proxyValueInDouble()lower and upper limit
		if (proxyValueInDouble < points.get(0).y() || proxyValueInDouble > points.get(points.array().length-1).y()) {
			//If proxyValueInDouble doesn't fall in the range sample : ( < 4.4 || > 24)
			// Check for invalidValue
			if (analogConfig.getCustomSensorReadingLimits().equals(BCustomSensorReadingLimitsEnum.valueInvalid)) {
				// With valueInvalid, an out-of-range reading is replaced by whatever the config
				// holds in its invalidValue slot.
				BValue invalidValue = analogConfig.get(INVALID_VALUE_PROP_NAME);
				proxyValue.setValueValue((BValue) invalidValue);
			} else if (analogConfig.getCustomSensorReadingLimits().equals(BCustomSensorReadingLimitsEnum.valueClampedToBoundaries)){
				//If proxyValueInDouble falls in range sample : ( < 4.4)
				if (proxyValueInDouble < points.get(0).y()) {
					//Set to LowerLimit
					proxyValue.setValueValue(BDouble.make(points.get(0).y()));
				} 
				//If proxyValueInDouble falls in range sample : (> 24)
				else if (proxyValueInDouble > points.get(points.array().length-1).y()){
					//Set to UpperLimit
					proxyValue.setValueValue(BDouble.make(points.get(points.array().length-1).y()));
				}
			} 
		}
		//Else is not required as, proxyValueInDouble is B/w valid range.
	}

}
