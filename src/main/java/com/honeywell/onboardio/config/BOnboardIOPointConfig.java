/*
 * Holds the I/O settings for one point and turns them into hardware configuration and value
 * conversions. The characteristic ordinal comes from a range built in the constructor, and it
 * decides three things: which dynamic slots exist (created by createDynamicProperties and kept in
 * step by changed), which platform properties configureIO writes, and which converter class maps
 * raw integers to point values and back. configureIO sets a done flag and a timestamp, which
 * isConfigurationDone and isConfigurationReady read. changed clears that flag when a setting that
 * affects the hardware is edited, so configureIO has to run again. Every change while running also
 * raises a poll flag that callers read with needsPoll and clear with resetNeedsPoll.
 */
package com.honeywell.onboardio.config;

import com.honeywell.onboardio.characteristic.CharacteristicOut_0to10V;
import com.honeywell.onboardio.characteristic.CharacteristicOut_2to10V;
import com.honeywell.onboardio.characteristic.CharacteristicOut_AoOnOff;
import com.honeywell.onboardio.characteristic.Characteristic_0to10V;
import com.honeywell.onboardio.characteristic.Characteristic_2to10V;
import com.honeywell.onboardio.characteristic.Characteristic_NTC10K;
import com.honeywell.onboardio.characteristic.Characteristic_NTC20K;
import com.honeywell.onboardio.characteristic.Characteristic_SlowDi;
import com.honeywell.onboardio.enums.BOnboardIOAnalogSafetyPosition;
import com.honeywell.onboardio.enums.BOnboardIOCharacteristicEnum;
import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.enums.BOnboardIODigitalSafetyPosition;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.enums.BOnboardIOPropertyType;
import com.honeywell.onboardio.enums.BOnboardIOSensorFailEnum;
import com.honeywell.onboardio.platform.OnboardIOPlatform;
import com.honeywell.onboardio.point.BOnboardIOProxyExt;
import com.honeywell.onboardio.util.DriverLog;

import javax.baja.control.BControlPoint;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

/**
 * Config component meant to sit under a proxy extension. Several methods find their context
 * through getParent, so they return null or throw when the component is placed anywhere else.
 */
public class BOnboardIOPointConfig
  extends BComponent
{
  // Properties
  // ==========

  // controlPointType
  public static final Property controlPointType = 
    newProperty(
      Flags.READONLY |                            
      Flags.HIDDEN, 
      BOnboardIOControlPointType.analogInput,     // default value
      null);                                      // facets
  /**
   * Hidden and read-only. Within this class only the argument constructor writes it, and
   * createDynamicProperties, configureIO and changed all branch on it.
   */
  public BOnboardIOControlPointType getControlPointType() 
  { 
    return (BOnboardIOControlPointType)get(controlPointType); 
  }
  public void setControlPointType(BOnboardIOControlPointType v) 
  { 
    set(controlPointType, v, null); 
  }


  // characteristic
  public static final Property characteristic = 
    newProperty(
      0, 
      BDynamicEnum.make(0),                       // default value
      null);                                      // facets
  /**
   * The ordinal selects conversion, sensor-fail handling, pull-up and filter settings. Its range
   * lists only the characteristics passed to the constructor, and createDynamicProperties may
   * later hide the slot or make it read-only.
   */
  public BDynamicEnum getCharacteristic() 
  { 
    return (BDynamicEnum)get(characteristic); 
  }
  public void setCharacteristic(BDynamicEnum v) 
  { 
    set(characteristic, v, null); 
  }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIOPointConfig.class);

  public BIcon getIcon() { return icon; }


  /**
   * Returns the parent only when it is a proxy extension, otherwise null. getPoint and the boolean
   * output conversions depend on this.
   */
  public BOnboardIOProxyExt getProxyExt()
  {
    BComplex parent = this.getParent();
    if (parent == null || !(parent instanceof BOnboardIOProxyExt))
    {
      return null;
    }
    return (BOnboardIOProxyExt)parent;
  }
  
  /**
   * Walks two levels up, from config to proxy extension to control point. Returns null when the
   * config is not under a proxy.
   */
  public BControlPoint getPoint()
  {
    BOnboardIOProxyExt proxy = getProxyExt();
    if (proxy == null)
    {
      return null;
    }
    return proxy.getParentPoint();
  }

  /**
   * True matches the "Last value" facet label and false matches "Invalid". When the slot is
   * absent, as for every characteristic other than 5, 7 and 8, the default true is returned.
   */
  public boolean getSensorFailModeProperty()
  {
    BValue propSensorFail = get(SlotPath.escape(prop_sensor_fail));
    if (propSensorFail == null)
    {
      return true;      // use same default value as created with createOrRemoveSensorFailProperty
    }
    return ((BBoolean)propSensorFail).getBoolean();
  }

  /**
   * The invalid-value slot exists only while sensor-fail mode is false. In every other case this
   * returns 0.0.
   */
  public float getInvalidValue()
  {
    BValue propInvalidValue = get(SlotPath.escape(prop_invalid_value));
    if (propInvalidValue == null)
    {
      return 0.0f;    // use same default value as created with createOrRemoveInvalidValueProperty
    }
    return ((BFloat)propInvalidValue).getFloat();
  }


  /**
   * Keeps the sensor-fail slot present only for ordinals 5, 7 and 8, the same set that
   * isAlarmCheckNeeded and checkSensorFail handle. An existing slot is left untouched, so a user's
   * choice survives repeated calls. Switching to, say, ordinal 4 deletes the slot together with
   * its value.
   */
  public void createOrRemoveSensorFailProperty()
  {
    // create or remove slot prop_sensor_fail depending on characteristic
    int charact = getCharacteristic().getOrdinal();
    if (charact == 7        // NTC10K
      || charact == 8       // NTC20K
      || charact == 5)      // 2-10V
    {
      // boolean property needed
      if (get(SlotPath.escape(prop_sensor_fail)) == null)
      {
        // add boolean property
        add(
          SlotPath.escape(prop_sensor_fail), 
          BBoolean.make(true),                // default value
          0,
          BFacets.makeBoolean(
            lex.get("prop.sensorfail.lastvalue", "Last value"),       // true
            lex.get("prop.sensorfail.invalid", "Invalid")),           // false
          null);     
      }
    }
    else
    {
      // remove boolean property
      if (get(SlotPath.escape(prop_sensor_fail)) != null)
      {
        remove(SlotPath.escape(prop_sensor_fail));
      }
    }
  }

  /**
   * Reads the sensor-fail slot, so it must run after createOrRemoveSensorFailProperty. Invalid
   * value exists only when sensor fail exists and is false. Switching to ordinal 7 creates sensor
   * fail as true with no invalid value. Setting sensor fail to false then adds invalid value 0.0,
   * and switching to ordinal 4 removes both.
   */
  public void createOrRemoveInvalidValueProperty()
  {
    // create or remove slot prop_invalid_value depending on sensor fail mode
    BValue sensorFail = get(SlotPath.escape(prop_sensor_fail));
    if (sensorFail == null)
    {
      // remove property if it exists
      if (get(SlotPath.escape(prop_invalid_value)) != null)
      {
        remove(SlotPath.escape(prop_invalid_value));
      }
    }
    else
    {
      if (((BBoolean)sensorFail).getBoolean())
      {
        // property not needed
        // remove property if it exists
        if (get(SlotPath.escape(prop_invalid_value)) != null)
        {
          remove(SlotPath.escape(prop_invalid_value));
        }
      }
      else
      {
        // float property needed
        if (get(SlotPath.escape(prop_invalid_value)) == null)
        {
          // add numeric property
          add(
            SlotPath.escape(prop_invalid_value), 
            BFloat.make(0.0f),                  // default value
            0,
            BFacets.makeNumeric(),
            null);     
        }
      }
    }
  }

  /**
   * Adds the slots the hardware type and control point type call for, each only when it is not yet
   * present. Repeated calls therefore keep existing values. Slots created earlier are never
   * replaced or removed here, except the sensor-fail and invalid-value pair, which is
   * resynchronised at the end before the characteristic flags are adjusted.
   */
  public void createDynamicProperties(BOnboardIOHwIOType hwIOType)
  {
    // create dynamic slots if needed

    // slot prop_tot_rising_edge boolean             (BBoolean, Slot "prop_tot_rising_edge", Tag: prop.tot.risingedge)
    //   for binaryInputs and Totalization   (string lookup: prop.tot.fallingedge, default: true)
    if (hwIOType.equals(BOnboardIOHwIOType.binaryInput) && getControlPointType().equals(BOnboardIOControlPointType.counterInput) && get(SlotPath.escape(prop_tot_rising_edge)) == null)
    {
      // add property
      add(
        SlotPath.escape(prop_tot_rising_edge), 
        BBoolean.make(true),                    // default value
        0,
        BFacets.makeBoolean(
          lex.get("prop.tot.risingedge", "rising edge"),          // true
          lex.get("prop.tot.fallingedge", "falling edge")),       // false
        null);     
    }

    int charact = getCharacteristic().getOrdinal();

    // slot prop_contact_mode boolean                (BBoolean, Slot "prop_contact_mode", Tag: prop.contactMode.NormallyClosed)
    //   for binaryInputs               (string lookup: prop.contactMode.NormallyOpen, default: false)
    // universalInputs
    //   from characteristic Dry Contact (Slow DI) (string lookup: prop.contactMode.NormallyOpen, default: false)
    if (hwIOType.equals(BOnboardIOHwIOType.universalInput) && charact == 3 && get(SlotPath.escape(prop_contact_mode)) == null)
    {
      // add property
      add(
        SlotPath.escape(prop_contact_mode), 
        BBoolean.make(false),                   // default value
        0,
        BFacets.makeBoolean(
          lex.get("prop.contactMode.NormallyClosed", "Normally closed"),  // true
          lex.get("prop.contactMode.NormallyOpen", "Normally open")),     // false
          null);     
    }
    // A binary input gets either contact mode (any control type except counter) or the rising-edge
    // slot (counter), never both. Universal inputs get contact mode only for ordinal 3.
    if (hwIOType.equals(BOnboardIOHwIOType.binaryInput) && !getControlPointType().equals(BOnboardIOControlPointType.counterInput) && get(SlotPath.escape(prop_contact_mode)) == null)
    {
      // add property
      add(
        SlotPath.escape(prop_contact_mode), 
        BBoolean.make(false),                   // default value
        0,
        BFacets.makeBoolean(
          lex.get("prop.contactMode.NormallyClosed", "Normally closed"),  // true
          lex.get("prop.contactMode.NormallyOpen", "Normally open")),     // false
          null);     
    }
    
    // slot prop_direct_reverse boolean              (BBoolean, Slot "prop_direct_reverse")
    //   default: direct
    if ((hwIOType.equals(BOnboardIOHwIOType.analogOutput) || hwIOType.equals(BOnboardIOHwIOType.binaryOutput)) && get(SlotPath.escape(prop_direct_reverse)) == null)
    {
      // add property
      add(
        SlotPath.escape(prop_direct_reverse), 
        BBoolean.make(false),                                           // default value
        0,
        BFacets.makeBoolean(
          lex.get("prop.direct.reverse.reverse", "reverse"),            // true
          lex.get("prop.direct.reverse.direct", "direct")),             // false
        null);     
    }

    // slot prop_safety_position
    //  analogOutputs used as binary point and binaryOutputs: BOnboardIODigitalSafetyPosition
    //  other analogOutputs: BOnboardIOAnalogSafetyPosition
    //  -1 -> use last value
    if (hwIOType.equals(BOnboardIOHwIOType.analogOutput))
    {
      // An analog output used as a binary point gets the digital safety-position enum; other
      // analog outputs get the analog enum. Both start at -1, which configureIO treats as keeping
      // the last value. Because the add is guarded by a null check, changing the control type
      // later does not swap the enum type of an existing slot.
      if(getControlPointType().equals(BOnboardIOControlPointType.binaryOutput))
      {
        if (get(SlotPath.escape(prop_safety_position)) == null)
        {
          // add property
          add(
            SlotPath.escape(prop_safety_position), 
            BOnboardIODigitalSafetyPosition.make(-1),        // default -1 -> use last
            0,
            null);     
        }
      }
      else if (get(SlotPath.escape(prop_safety_position)) == null)
      {
        // add property
        add(
          SlotPath.escape(prop_safety_position), 
          BOnboardIOAnalogSafetyPosition.make(-1),        // default -1 -> use last
          0,
          null);     
      }
    }
    // Binary outputs always use the digital safety-position enum.
    if (hwIOType.equals(BOnboardIOHwIOType.binaryOutput) && get(SlotPath.escape(prop_safety_position)) == null)
    {
      // add property
      add(
        SlotPath.escape(prop_safety_position), 
        BOnboardIODigitalSafetyPosition.make(-1),        // default -1 -> use last
        0,
        null);     
    }

    // slot prop_offset float                                                             
    if (hwIOType.equals(BOnboardIOHwIOType.universalInput) && !getControlPointType().equals(BOnboardIOControlPointType.binaryInput) && !getControlPointType().equals(BOnboardIOControlPointType.counterInput) && get(SlotPath.escape(prop_offset)) == null)
    {
      // add property
      add(
        SlotPath.escape(prop_offset), 
        BFloat.make(0.0f),                              // default value
        0,
        BFacets.makeNumeric(),
        null);     
    }

    // Order matters here, because the invalid-value slot depends on the sensor-fail slot created
    // or removed by the first call.
    createOrRemoveSensorFailProperty();
    createOrRemoveInvalidValueProperty();

    // Binary outputs hide the characteristic. Other points whose range offers fewer than two
    // choices get it read-only. Flags are only added here, never cleared.
    if (hwIOType.equals(BOnboardIOHwIOType.binaryOutput) || getCharacteristic().getRange().getOrdinals().length < 2)
    {
      // binaryOutputs: set slot "characteristic" hidden,
      // points with only one supported characteristic: set it readonly
      Slot slot = getSlot("characteristic");
      int flags = getFlags(slot);

      if (hwIOType.equals(BOnboardIOHwIOType.binaryOutput))
      {
        flags |= Flags.HIDDEN;
      }
      else
      {
        flags |= Flags.READONLY;
      }
      this.setFlags(slot, flags);
    }
  }

  /**
   * Copies values only where both configs already have the slot. Nothing is added to or removed
   * from destConfig, so values carry over only once destConfig has created its own dynamic slots.
   */
  public void copyExistingDynamicProperties(BOnboardIOPointConfig destConfig)
  {
    BValue v = null;

    // copy old dynamic property values to new config 
    if ((v = this.get(SlotPath.escape(prop_tot_rising_edge))) != null && 
      destConfig.get(SlotPath.escape(prop_tot_rising_edge)) != null)
    {
      destConfig.set(SlotPath.escape(prop_tot_rising_edge), v);
    }
    if ((v = this.get(SlotPath.escape(prop_contact_mode))) != null &&
      destConfig.get(SlotPath.escape(prop_contact_mode)) != null)
    {
      destConfig.set(SlotPath.escape(prop_contact_mode), v);
    }
    if ((v = this.get(SlotPath.escape(prop_direct_reverse))) != null && 
      destConfig.get(SlotPath.escape(prop_direct_reverse)) != null)
    {
      destConfig.set(SlotPath.escape(prop_direct_reverse), v);
    }
    if ((v = this.get(SlotPath.escape(prop_safety_position))) != null &&
      destConfig.get(SlotPath.escape(prop_safety_position)) != null)
    {
      destConfig.set(SlotPath.escape(prop_safety_position), v);
    }
    if ((v = this.get(SlotPath.escape(prop_offset))) != null && 
     destConfig.get(SlotPath.escape(prop_offset)) != null)
    {
      destConfig.set(SlotPath.escape(prop_offset), v);
    }
    // Sensor fail is copied before invalid value, because whether invalid value exists on
    // destConfig depends on the sensor-fail setting.
    if ((v = this.get(SlotPath.escape(prop_sensor_fail))) != null && 
      destConfig.get(SlotPath.escape(prop_sensor_fail)) != null)
    {
      destConfig.set(SlotPath.escape(prop_sensor_fail), v);
    }
    if ((v = this.get(SlotPath.escape(prop_invalid_value))) != null && 
      destConfig.get(SlotPath.escape(prop_invalid_value)) != null)
    {
      destConfig.set(SlotPath.escape(prop_invalid_value), v);
    }
  }
  

  // Constructor
  // ===========
  public BOnboardIOPointConfig()
  {
  }

  /**
   * Builds the characteristic range from pointCharacteristics, with ordinals as values and escaped
   * display tags as names, then selects selectedCharacteristic. With an empty array the
   * characteristic keeps its default and selectedCharacteristic is never read. _lastCharacteristic
   * is seeded here so the first change in changed has something to compare against.
   */
  public BOnboardIOPointConfig(BOnboardIOControlPointType ctrlPointType, BOnboardIOCharacteristicEnum[] pointCharacteristics, BOnboardIOCharacteristicEnum selectedCharacteristic)
  {
    super();
    
    setControlPointType(ctrlPointType);

    if (pointCharacteristics.length > 0)
    {
      int[] ordinals = new int[pointCharacteristics.length];
      String[] tags = new String[pointCharacteristics.length];

      for (int c=0; c<pointCharacteristics.length; c++)
      {
        ordinals[c] = pointCharacteristics[c].getOrdinal();
        tags[c] = SlotPath.escape(pointCharacteristics[c].getDisplayTag(null));
      }

      _lastCharacteristic = selectedCharacteristic.getOrdinal();
      setCharacteristic(BDynamicEnum.make(_lastCharacteristic, BEnumRange.make(ordinals, tags)));
    }
  }

  /**
   * Ordinals 1 and 3 get boolean facets and 2 gets numeric facets with precision 0. Ordinals 7 and
   * 8 get Celsius with two decimals and no bounds. Every other ordinal gets percent from 0 to 100
   * with no decimals.
   */
  public BFacets makeDefaultFacets()
  {
    int charact = getCharacteristic().getOrdinal();
    switch (charact)
    {
    case 1:
    case 3:     // slow DI
      return BFacets.makeBoolean();

    case 2:     // pulse counter
      return BFacets.makeNumeric(0);

    case 7:     // NTC10K
    case 8:     // NTC20K
      return BFacets.makeNumeric(BUnit.getUnit("celsius"), 
        BInteger.make(2), 
        BDouble.NEGATIVE_INFINITY, BDouble.POSITIVE_INFINITY);
    }
    
    return BFacets.makeNumeric(BUnit.getUnit("percent"), 0, 0.0, 100.0);
  }

  /**
   * Pushes this config to the platform for the proxy's address and throws if the config is not
   * under a proxy. The done flag and timestamp are set only at the very end, so any exception from
   * the platform or a conversion leaves the point marked as not configured.
   */
  public void configureIO(BOnboardIOHwIOType hwIOType) 
    throws Exception 
  {
    // configure IO for this point
    BComplex parent = this.getParent();
    if (parent == null || !(parent instanceof BOnboardIOProxyExt))
    {
      throw new RuntimeException(lex.get("failedToConfigureIO", "Failed to configure IO"));
    }

    BOnboardIOProxyExt proxy = (BOnboardIOProxyExt)parent;
    OnboardIOPlatform platform = proxy.getOnboardIONetwork().getPlatform();

    DriverLog.trace("Running configuration for ioType: " + proxy.getIoType().getTag() + " address: " + proxy.getAddress());

    // handle config properties
    // slot prop_tot_rising_edge
    float value;

    // Rising edge is sent as 1.0 and falling edge as 0.0. The slot exists only for counter points
    // on binary inputs.
    BValue prop = get(SlotPath.escape(prop_tot_rising_edge));
    if (prop != null)
    {
      value = ((BBoolean)prop).getBoolean() ? 1.0f : 0.0f;
      platform.setProperty(hwIOType, getControlPointType(), proxy.getAddress(), BOnboardIOPropertyType.totRisingEdge, value);
    }

    // For both output types the watchdog-restore property is written as 0.0.
    if (hwIOType.equals(BOnboardIOHwIOType.binaryOutput) || hwIOType.equals(BOnboardIOHwIOType.analogOutput))
    {
      // setup watchdog
      value = 0.0f;
      platform.setProperty(hwIOType, getControlPointType(), proxy.getAddress(), BOnboardIOPropertyType.watchdogRestore, value);
    }

    // setup pullup/pulldown
    int charact = getCharacteristic().getOrdinal();
    // Ordinals 3, 6, 7 and 8 enable the pull-up, and 4 and 5 disable it. Other ordinals write no
    // pull-up property at all.
    switch (charact)
    {
    case 3: 
    case 6:
    case 7:
    case 8:
      platform.setProperty(hwIOType, getControlPointType(), proxy.getAddress(), BOnboardIOPropertyType.pullup, 1.0f); // pullup enabled
      break;
    case 4:
    case 5:
      platform.setProperty(hwIOType, getControlPointType(), proxy.getAddress(), BOnboardIOPropertyType.pullup, 0.0f); // pullup disabled
      break;
    }

    // On universal inputs the analog filter is off only for ordinal 3 and on for every other
    // characteristic.
    if (hwIOType.equals(BOnboardIOHwIOType.universalInput))
    {
      // setup analog input filter
      if (charact == 3)
      {
        // slow DI (dry contact)
        platform.setProperty(hwIOType, getControlPointType(), proxy.getAddress(), BOnboardIOPropertyType.aiFilter, 0.0f); // disable filter
      }
      else
      {
        platform.setProperty(hwIOType, getControlPointType(), proxy.getAddress(), BOnboardIOPropertyType.aiFilter, 1.0f); // enable filter
      }
    }

    // This test uses the proxy's own I/O type rather than the hwIOType argument. Outputs write
    // their desired value through the tuning after the properties above are applied.
    if (proxy.getIoType().equals(BOnboardIOHwIOType.analogOutput)
       || proxy.getIoType().equals(BOnboardIOHwIOType.binaryOutput))
    {
      proxy.getTuning().writeDesired();
    }

    // setup safety position
    if (hwIOType.equals(BOnboardIOHwIOType.analogOutput))
    {
      prop = get(SlotPath.escape(prop_safety_position));
      if (prop != null)
      {
        // Digital positions on an analog output work as follows. -1 passes through as -1.0.
        // Ordinal 1 sends the converted value of 100.0, and any other ordinal sends the converted
        // value of 0.0. convertOutputFromNumeric applies direct/reverse and throws unless the
        // characteristic is 1, 9 or 10.
        if (getControlPointType().equals(BOnboardIOControlPointType.binaryOutput))
        {
          if (((BOnboardIODigitalSafetyPosition)prop).getOrdinal() == -1)
          {
            // Use last value
            platform.setSafetyPosition(hwIOType, proxy.getAddress(), -1.0f);
          }
          else if (((BOnboardIODigitalSafetyPosition)prop).getOrdinal() == 1)
          {
            // Safety position "On"
            platform.setSafetyPosition(hwIOType, proxy.getAddress(), convertOutputFromNumeric(100.0));
          }
          else
          {
            // Safety position "Off"
            platform.setSafetyPosition(hwIOType, proxy.getAddress(), convertOutputFromNumeric(0.0));
          }
        }
        else
        {
          // -1 is passed unchanged. Any other ordinal is itself used as the numeric output value;
          // for example, ordinal 50 is sent as convertOutputFromNumeric(50.0).
          if (((BOnboardIOAnalogSafetyPosition)prop).getOrdinal() == -1)
          {
            // Use last value
            platform.setSafetyPosition(hwIOType, proxy.getAddress(), ((BOnboardIOAnalogSafetyPosition)prop).getOrdinal());
          }
          else
          {
            platform.setSafetyPosition(hwIOType, proxy.getAddress(), convertOutputFromNumeric(((BOnboardIOAnalogSafetyPosition)prop).getOrdinal()));
          }
        }
      }
    }
    // Binary outputs send the digital ordinal as is, -1 included, with no conversion or reverse
    // handling.
    if (hwIOType.equals(BOnboardIOHwIOType.binaryOutput))
    {
      prop = get(SlotPath.escape(prop_safety_position));
      if (prop != null)
      {
        // write raw value
        platform.setSafetyPosition(hwIOType, proxy.getAddress(), ((BOnboardIODigitalSafetyPosition)prop).getOrdinal());
      }
    }

    // The timestamp is written before the flag, so once the flag is true isConfigurationReady
    // never reads a null timestamp.
    _lastIoConfigurationDone = BAbsTime.now();
    _ioConfigurationDone = true;

    DriverLog.trace("Configuration successfully done for ioType: " + proxy.getIoType().getTag() + " address: " + proxy.getAddress());
    
    _needsPoll = true;
  }

  public boolean isConfigurationDone()
  {
    return _ioConfigurationDone;
  }

  /**
   * Ready means configured and at least two seconds past the last configureIO. If configured at
   * time t, a check at t+1.5s returns false and one at exactly t+2s returns true, because isBefore
   * is strict.
   */
  public boolean isConfigurationReady()
  {
    if (_ioConfigurationDone == false)
    {
      return false;
    }

    // check if last config done at least 2 seconds ago
    if (BAbsTime.now().isBefore(_lastIoConfigurationDone.add(BRelTime.makeSeconds(2))))
    {
      return false;
    }
    return true;
  }

  /**
   * Clears only the flag. The timestamp stays until the next configureIO replaces it.
   */
  public void resetConfigurationDone()
  {
    _ioConfigurationDone = false;
  }

  public boolean needsPoll()
  {
    return _needsPoll;
  }

  public void resetNeedsPoll()
  {
    _needsPoll = false;
  }

  // Reconfiguration on value change needed
  private boolean needsReconfiguration(Property property)
  {
    if (property.equals(characteristic))
      return true;

    // Dynamic slots are looked up by name each time because they may not exist. Contact mode,
    // direct/reverse, offset and sensor fail are not checked, so editing them does not clear the
    // done flag.
    Property prop = this.getProperty(SlotPath.escape(prop_tot_rising_edge));
    if (prop != null && property.equals(prop))
      return true;

    prop = this.getProperty(SlotPath.escape(prop_safety_position));
    if (prop != null && property.equals(prop))
      return true;
    
    return false;
  }

  /**
   * The no-argument constructor leaves _lastCharacteristic at 0, so it is synced from the stored
   * characteristic before changed compares against it.
   */
  @Override
  public void started()
    throws Exception
  {
    super.started();
    _lastCharacteristic = getCharacteristic().getOrdinal();
  }

  /**
   * Does nothing until the component is running. Otherwise it clears the done flag for settings
   * that need reconfiguration and keeps the dynamic slots in step with characteristic and
   * sensor-fail mode. It resets point facets across the NTC boundary, rewrites outputs that are
   * already configured, and raises the poll flag for every change.
   */
  @Override
  public void changed(Property property, Context context)
  {
    if (!this.isRunning())
    {
      return;
    }

    if (needsReconfiguration(property))
    {
      resetConfigurationDone();
    }

    if (property.equals(characteristic))
    {
      // characteristicType has been set
      int charact = getCharacteristic().getOrdinal();

      // create or remove slot prop_sensor_fail depending on characteristic
      createOrRemoveSensorFailProperty();

      // create or remove slot prop_invalid_value depending on sensor fail mode
      createOrRemoveInvalidValueProperty();
      
      BControlPoint parentPoint = getPoint();
      if (parentPoint != null)
      {
        // 7 = NTC10K, 8 = NTC20K
        boolean lastIsVoltage = ((_lastCharacteristic != 7) && (_lastCharacteristic != 8));

        boolean newIsVoltage = ((charact != 7) && (charact != 8));

        if (newIsVoltage != lastIsVoltage)
        {
          parentPoint.setFacets(makeDefaultFacets());
        }
      }
      // Updated even when there is no parent point, so the next comparison uses this
      // characteristic.
      _lastCharacteristic = charact;
    }
    else if (property.getName().equals(prop_sensor_fail))
    {
      // sensor fail mode changed
      // create or remove slot prop_invalid_value depending on sensor fail mode
      createOrRemoveInvalidValueProperty();
    }

    BComplex parent = this.getParent();

    // Outputs are rewritten only once configured; before that, configureIO makes its own
    // writeDesired call.
    if (parent != null && parent instanceof BOnboardIOProxyExt && isConfigurationDone())
    {
      BOnboardIOProxyExt proxy = (BOnboardIOProxyExt)parent;
      // write output based on config
      if (proxy.getIoType().equals(BOnboardIOHwIOType.analogOutput)
         || proxy.getIoType().equals(BOnboardIOHwIOType.binaryOutput))
      {
        proxy.getTuning().writeDesired();
      }
    }

    _needsPoll = true;
  }

  /**
   * Uses the same ordinals, 5, 7 and 8, as the sensor-fail slot and checkSensorFail.
   */
  public boolean isAlarmCheckNeeded()
  {
    int charact = getCharacteristic().getOrdinal();
    switch(charact)
    {
      case 7:     // NTC10K
      case 8:     // NTC20K
      case 5:     // 2-10V
        return true;
    }

    return false;
  }

  /**
   * Delegates to the static check of the matching characteristic class. Any other ordinal returns
   * null, which callers must handle.
   */
  public BOnboardIOSensorFailEnum checkSensorFail(int rawValue)
  {
    BOnboardIOSensorFailEnum result = null;

    int charact = getCharacteristic().getOrdinal();
    switch(charact)
    {
    case 5:
      return Characteristic_2to10V.checkSensorFail(rawValue);

    case 7:
      return Characteristic_NTC10K.checkSensorFail(rawValue);

    case 8:
      return Characteristic_NTC20K.checkSensorFail(rawValue);
    }

    return result;
  }

  // Convert Input
  public double convertInputToNumeric(int rawValue)
    throws Exception
  {
    // The offset is added to every result except the pulse count. With ordinal 4 and offset 0.5,
    // the result is Characteristic_0to10V.convert(rawValue) + 0.5.
    float offset = 0.0f;
    BValue propOffset = get(SlotPath.escape(prop_offset));
    if (propOffset != null)
    {
      offset = ((BFloat)propOffset).getFloat();
    }

    int charact = getCharacteristic().getOrdinal();
    switch(charact)
    {
    case 4:
      return(Characteristic_0to10V.convert(rawValue) + offset);

    case 5:
      return (Characteristic_2to10V.convert(rawValue) + offset);

    case 7:
      // NTC converters are created on first use and cached in this instance, while
      // Characteristic_0to10V and Characteristic_2to10V are called statically.
      if (_ntc10k == null)
        _ntc10k = new Characteristic_NTC10K();
      return _ntc10k.convert(rawValue) + offset;

    case 8:
      if (_ntc20k == null)
        _ntc20k = new Characteristic_NTC20K();
      return _ntc20k.convert(rawValue) + offset;
    
    // Pulse counter: the raw int is widened to long and returned with no offset added.
    case 2:
      // pulse counter
      long lv = 0;
      lv |= rawValue;
      return lv;
    
    case 6:
      return Characteristic_0to10V.convert(rawValue) + offset;
    
    // Any ordinal not listed throws, including 1 and 3, which convertInputToBoolean handles.
    default:
      throw new Exception("BOnboardIOPointConfig convertInputToNumeric: Unexpected Characteristic " + charact);
    }
  }

  public Boolean convertInputToBoolean(int rawValue)
    throws Exception
  {
    // Contact mode true (normally closed) inverts the reading. An absent slot means no inversion.
    boolean reverse = false;
    BValue propContacMode = get(SlotPath.escape(prop_contact_mode));
    if (propContacMode != null)
    {
      reverse = ((BBoolean)propContacMode).getBoolean();
    }

    int charact = getCharacteristic().getOrdinal();
    switch(charact)
    {
    // Raw 0 gives false and any nonzero value gives true. Both are swapped when reversed.
    case 1:
      if (reverse)
      {
        return new Boolean(rawValue == 0);
      }
      return new Boolean(rawValue != 0);

    case 3:
      return Characteristic_SlowDi.convert(rawValue, reverse);

    default:
      throw new Exception("BOnboardIOPointConfig convertInputToBoolean: Unexpected Characteristic " + charact);
    }
  }

  // Convert Output
  public float convertOutputFromNumeric(double value)
    throws Exception
  {
    // True in the direct/reverse slot means reverse. Ordinals 1 and 9 both use the 0-10V output
    // class and 10 uses the 2-10V one; other ordinals throw.
    boolean reverse = false;
    BValue propReverseMode = get(SlotPath.escape(prop_direct_reverse));
    if (propReverseMode != null)
    {
      reverse = ((BBoolean)propReverseMode).getBoolean();
    }

    int charact = getCharacteristic().getOrdinal();
    switch(charact)
    {
    case 1:
      return CharacteristicOut_0to10V.convert((float)value, reverse);

    case 9:
      return CharacteristicOut_0to10V.convert((float)value, reverse);

    case 10:
      return CharacteristicOut_2to10V.convert((float)value, reverse);

    default:
      throw new Exception("BOnboardIOPointConfig convertOutputFromNumeric: Unexpected Characteristic " + charact);
    }
  }

  /**
   * Needs the proxy to tell binary outputs from analog ones, so it throws when the config has no
   * proxy parent.
   */
  public float convertOutputFromBoolean(boolean value)
    throws Exception
  {
    boolean reverse = false;
    BValue propReverseMode = get(SlotPath.escape(prop_direct_reverse));
    if (propReverseMode != null)
    {
      reverse = ((BBoolean)propReverseMode).getBoolean();
    }

    BOnboardIOProxyExt proxy = getProxyExt();
    if (proxy == null)
    {
      throw new Exception("BOnboardIOPointConfig convertOutputFromBoolean: Config has no parent!");
    }
    
    int charact = getCharacteristic().getOrdinal();
    switch(charact)
    {
    // On a binary output, true maps to 1.0 and false to 0.0, swapped when reversed. Any other I/O
    // type converts through CharacteristicOut_AoOnOff.
    case 1:
      if (proxy.getIoType().equals(BOnboardIOHwIOType.binaryOutput))
      {
        if (reverse)
        {
          return (value ? 0.0f : 1.0f);
        }
        return (value ? 1.0f : 0.0f);
      }
      return CharacteristicOut_AoOnOff.convert(value, reverse);

    default:
      throw new Exception("BOnboardIOPointConfig convertOutputFromBoolean: Unexpected Characteristic " + charact);
    }
  }
  
  // Convert Output from HW
  public double convertOutputHwToNumeric(int rawValue)
    throws Exception
  {
    // Reads an output's hardware value back for ordinals 9 and 10, using the same direct/reverse
    // setting as the write path. Ordinal 1 is not handled here and throws.
    boolean reverse = false;
    BValue propReverseMode = get(SlotPath.escape(prop_direct_reverse));
    if (propReverseMode != null)
    {
      reverse = ((BBoolean)propReverseMode).getBoolean();
    }

    int charact = getCharacteristic().getOrdinal();
    switch(charact)
    {
    case 9:
      return CharacteristicOut_0to10V.convertFromHW(rawValue, reverse);

    case 10:
      return CharacteristicOut_2to10V.convertFromHW(rawValue, reverse);

    default:
      throw new Exception("BOnboardIOPointConfig convertOutputHwToNumeric: Unexpected Characteristic " + charact);
    }
  }

  public boolean convertOutputHwToBoolean(int rawValue)
    throws Exception
  {
    boolean reverse = false;
    BValue propReverseMode = get(SlotPath.escape(prop_direct_reverse));
    if (propReverseMode != null)
    {
      reverse = ((BBoolean)propReverseMode).getBoolean();
    }

    BOnboardIOProxyExt proxy = getProxyExt();
    if (proxy == null)
    {
      throw new Exception("BOnboardIOPointConfig convertOutputHwToBoolean: Config has no parent!");
    }
    
    int charact = getCharacteristic().getOrdinal();
    switch(charact)
    {
    // On a binary output, raw 0 reads as false and nonzero as true, swapped when reversed. Other
    // I/O types convert through CharacteristicOut_AoOnOff.
    case 1:
      if (proxy.getIoType().equals(BOnboardIOHwIOType.binaryOutput))
      {
        if (reverse)
        {
          return (rawValue == 0 ? true : false);
        }
        return (rawValue == 0 ? false : true);
      }
      return CharacteristicOut_AoOnOff.convertFromHW(rawValue, reverse);

    default:
      throw new Exception("BOnboardIOPointConfig convertOutputHwToBoolean: Unexpected Characteristic " + charact);
    }
  }

  /**
   * NTC converters, created lazily and then reused for every conversion of this config.
   */
  private Characteristic_NTC10K _ntc10k = null;
  private Characteristic_NTC20K _ntc20k = null;
  /**
   * Characteristic ordinal seen at the last change, which changed compares against to detect a
   * crossing between NTC and other characteristics.
   */
  private int _lastCharacteristic = 0;
  
  /**
   * Set by configureIO and null until the first configuration.
   */
  private BAbsTime _lastIoConfigurationDone;
  private boolean _ioConfigurationDone = false;
  /**
   * Raised by configureIO and by every changed call while running. Only resetNeedsPoll clears it.
   */
  private boolean _needsPoll = false;

  private static Lexicon lex = Lexicon.make(BOnboardIOPointConfig.class);

  /**
   * Dynamic slot names. Every access escapes them with SlotPath.escape, so add, get, set and
   * remove all address the same slot.
   */
  private static final String prop_tot_rising_edge = "prop_tot_rising_edge";
  private static final String prop_contact_mode = "prop_contact_mode";
  private static final String prop_direct_reverse = "prop_direct_reverse";
  private static final String prop_offset = "prop_offset";
  private static final String prop_sensor_fail = "prop_sensor_fail";
  private static final String prop_invalid_value = "prop_invalid_value";
  private static final String prop_safety_position = "prop_safety_position";
  
  private static final BIcon icon = BIcon.make("module://clOnboardIO/res/icons/config.png");
}
