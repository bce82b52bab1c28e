package com.honeywell.onboardio.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.honeywell.onboardio.enums.BOnboardIOCharacteristicEnum;
import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFloat;

import org.junit.jupiter.api.Test;

/** The point config's rules: which conversion a characteristic takes, its dynamic settings, its faults. */
class OnboardIOPointConfigTest
{
  private static BOnboardIOPointConfig config(BOnboardIOControlPointType type, BOnboardIOHwIOType io, BOnboardIOCharacteristicEnum... c)
  {
    BOnboardIOPointConfig config = new BOnboardIOPointConfig(type, c, c[0]);
    config.createDynamicProperties(io);
    return config;
  }

  @Test
  void universalInputAddsItsOffsetButACounterDoesNot() throws Exception
  {
    BOnboardIOPointConfig volts = config(BOnboardIOControlPointType.analogInput, BOnboardIOHwIOType.universalInput, BOnboardIOCharacteristicEnum.characteristic_0to10v_0to20ma_nopullup);
    volts.set("prop_offset", BFloat.make(1.5f));
    assertEquals(51.5, volts.convertInputToNumeric(2044), 0.01);
    BOnboardIOPointConfig counter = config(BOnboardIOControlPointType.counterInput, BOnboardIOHwIOType.binaryInput, BOnboardIOCharacteristicEnum.characteristic_totalizer);
    assertNull(counter.get("prop_offset"));
    assertEquals(7, counter.convertInputToNumeric(7), 0);
    assertNotNull(counter.get("prop_tot_rising_edge"));
  }

  @Test
  void aBooleanCharacteristicCannotGiveANumber()
  {
    BOnboardIOPointConfig binary = config(BOnboardIOControlPointType.binaryInput, BOnboardIOHwIOType.binaryInput, BOnboardIOCharacteristicEnum.characteristic_binary);
    assertThrows(Exception.class, () -> binary.convertInputToNumeric(1));
  }

  @Test
  void normallyClosedContactReadsAnOpenInputAsActive() throws Exception
  {
    BOnboardIOPointConfig binary = config(BOnboardIOControlPointType.binaryInput, BOnboardIOHwIOType.binaryInput, BOnboardIOCharacteristicEnum.characteristic_binary);
    binary.set("prop_contact_mode", BBoolean.TRUE);
    assertEquals(true, binary.convertInputToBoolean(0));
  }

  @Test
  void anOutputConfigWithoutItsProxyCannotConvertABoolean()
  {
    BOnboardIOPointConfig out = config(BOnboardIOControlPointType.binaryOutput, BOnboardIOHwIOType.binaryOutput, BOnboardIOCharacteristicEnum.characteristic_binary);
    assertThrows(Exception.class, () -> out.convertOutputFromBoolean(true));
  }

  @Test
  void sensorsThatCanFailGetASensorFailModeAndInvalidModeAddsTheInvalidValue()
  {
    BOnboardIOPointConfig ntc = config(BOnboardIOControlPointType.analogInput, BOnboardIOHwIOType.universalInput, BOnboardIOCharacteristicEnum.characteristic_ntc10k);
    assertTrue(ntc.getSensorFailModeProperty());
    assertNull(ntc.get("prop_invalid_value"));
    ntc.set("prop_sensor_fail", BBoolean.FALSE);
    ntc.createOrRemoveInvalidValueProperty();
    assertEquals(0f, ntc.getInvalidValue(), 0f);
    assertNotNull(ntc.get("prop_invalid_value"));
    assertTrue(ntc.makeDefaultFacets().toString().startsWith("units=celsius|precision=2"));
    BOnboardIOPointConfig volts = config(BOnboardIOControlPointType.analogInput, BOnboardIOHwIOType.universalInput, BOnboardIOCharacteristicEnum.characteristic_0to10v_0to20ma_pullup);
    assertNull(volts.get("prop_sensor_fail"));
  }
}
