package com.honeywell.onboardio.characteristic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.honeywell.onboardio.enums.BOnboardIOSensorFailEnum;

import org.junit.jupiter.api.Test;

/** The conversion rules between the board's counts and the points' values. */
class CharacteristicTest
{
  @Test
  void zeroToTenVoltsIsLinearUpTo4088Counts()
  {
    assertEquals(50f, Characteristic_0to10V.convert(2044), 0.01f);
    assertEquals(100f, Characteristic_0to10V.convert(4095), 0f);
  }

  @Test
  void twoToTenVoltsStartsAt818CountsAndIsShortBelow613()
  {
    assertEquals(0f, Characteristic_2to10V.convert(818), 0.05f);
    assertEquals(0f, Characteristic_2to10V.convert(700), 0f);
    assertEquals(BOnboardIOSensorFailEnum.shortCircuit, Characteristic_2to10V.checkSensorFail(612));
    assertNull(Characteristic_2to10V.checkSensorFail(613));
  }

  @Test
  void ntcSegmentKeptFromTheLastCallGivesTheSameValueAsAFreshSearch()
  {
    Characteristic_NTC10K ntc = new Characteristic_NTC10K();
    float at1500 = ntc.convert(1500);
    assertEquals(15.25f, at1500, 0.001f);   // (24000 * -8 / 50 + 1073 * 5) / 100
    assertEquals(new Characteristic_NTC10K().convert(500), ntc.convert(500), 0f);
    assertEquals(at1500, ntc.convert(1500), 0f);
    assertEquals(-29.76f, ntc.convert(4000), 0.01f);  // pinned to the highest count
  }

  @Test
  void ntcSensorFailLimits()
  {
    assertEquals(BOnboardIOSensorFailEnum.shortCircuit, Characteristic_NTC10K.checkSensorFail(9));
    assertEquals(BOnboardIOSensorFailEnum.openCircuit, Characteristic_NTC10K.checkSensorFail(3602));
    assertNull(Characteristic_NTC10K.checkSensorFail(3601));
    assertEquals(BOnboardIOSensorFailEnum.shortCircuit, Characteristic_NTC20K.checkSensorFail(21));
  }

  @Test
  void slowDigitalInputHasNoStateBetweenItsThresholds()
  {
    assertEquals(true, Characteristic_SlowDi.convert(1634, false));
    assertEquals(false, Characteristic_SlowDi.convert(1634, true));
    assertNull(Characteristic_SlowDi.convert(2453, false));
    assertEquals(false, Characteristic_SlowDi.convert(2454, false));
  }

  @Test
  void analogOutputsScaleForwardAndReverseAndReadBack()
  {
    assertEquals(22000f, CharacteristicOut_0to10V.convert(120f, false), 0f);
    assertEquals(20000f, CharacteristicOut_0to10V.convert(0f, true), 0f);
    assertEquals(25f, CharacteristicOut_0to10V.convertFromHW(CharacteristicOut_0to10V.convert(25f, true), true), 0.001f);
    assertEquals(4000f, CharacteristicOut_2to10V.convert(0f, false), 0f);
    assertEquals(4000f, CharacteristicOut_2to10V.convert(100f, true), 0f);
    assertEquals(50f, CharacteristicOut_2to10V.convertFromHW(12000f, false), 0f);
    assertEquals(0f, CharacteristicOut_AoOnOff.convert(true, true), 0f);
    assertEquals(true, CharacteristicOut_AoOnOff.convertFromHW(1f, false));
  }
}
