package com.honeywell.smartedgedevices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import station.StationRun;

class SmartSensorTest
{
  private static final String T = "/Drivers/SmartSensorDevice/Temperature";

  @Test
  void unitChangeConvertsAlarmLimitsAndReachesTheDevice() throws Exception
  {
    StationRun s = new StationRun("station/station.txt");
    s.run("set " + T + "/facets \"units=celsius|precision=2\"");
    assertEquals("35", s.run("get " + T + "/config/alarmLimits/alarmHighLimit"));
    assertEquals("10", s.run("get " + T + "/config/alarmLimits/alarmLowLimit"));
    assertEquals("TemperatureSensor facets #7 = celsius", s.run("get /Drivers/SmartSensorDevice/lastWrite"));

    s.run("set " + T + "/config/alarmLimits/alarmDeadband 3");
    assertEquals("TemperatureSensor alarmDeadband #4 = 3", s.run("get /Drivers/SmartSensorDevice/lastWrite"));
  }

  @Test
  void aStoredOverrideIsReappliedAndOverrideAndAutoReachTheExamplesProxy() throws Exception
  {
    StationRun s = new StationRun("station/station.txt", "set " + T + "/overrideValue/value 19.5", "set " + T + "/overrideValue/status {overridden}");
    assertEquals("19.5 {overridden}", s.run("get " + T + "/out"));
    s.run("invoke " + T + " override 21.5");
    assertEquals("21.5 {overridden}", s.run("get " + T + "/out"));
    s.run("invoke " + T + " auto");
    assertEquals("0.0 {null}", s.run("get " + T + "/overrideValue"));
    assertEquals("21.5 {ok}", s.run("get " + T + "/proxyExt/readValue"));
    assertEquals("21.5 {ok}", s.run("get " + T + "/out"));
  }

  @Test
  void unsupportedUnitIsRevertedAndLimitsStay() throws Exception
  {
    StationRun s = new StationRun("station/station.txt");
    s.run("set " + T + "/facets \"units=percent\"");
    assertEquals("units=fahrenheit", s.run("get " + T + "/facets"));
    assertEquals("95", s.run("get " + T + "/config/alarmLimits/alarmHighLimit"));
  }

  @Test
  void limitsRoundWhenConvertedBack() throws Exception
  {
    // 65 F is 18.33 C, stored as 18, which reads back as 64 F: the rounding BAlarmLimitsConfig documents.
    StationRun s = new StationRun("station/station.txt", "set " + T + "/config/alarmLimits/alarmHighLimit 65");
    s.run("set " + T + "/facets \"units=celsius|precision=2\"");
    assertEquals("18", s.run("get " + T + "/config/alarmLimits/alarmHighLimit"));
    s.run("set " + T + "/facets \"units=fahrenheit|precision=2\"");
    assertEquals("64", s.run("get " + T + "/config/alarmLimits/alarmHighLimit"));
  }
}
