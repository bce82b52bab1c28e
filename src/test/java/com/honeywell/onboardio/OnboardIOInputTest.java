package com.honeywell.onboardio;

import static com.honeywell.onboardio.Board.P;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Universal, binary and counter inputs read from the board and converted; an open sensor faults. */
class OnboardIOInputTest
{
  @Test
  void inputsAreReadConvertedAndAnOpenSensorRaisesAFaultAlarm() throws Exception
  {
    // 12-bit counts on UI1 and UI2, BI1 closed, 7 pulses on BI2.
    Board b = new Board("3 0 1500\n3 1 2044\n4 0 1\n5 1 7\n");
    b.addInputPoints(2);

    b.await("get " + P + "/UI1/out", "15.25 {ok}");  // NTC10K
    b.await("get " + P + "/UI2/out", "50.0 {ok}");   // 0-10 V: 2044 of 4088
    b.await("get " + P + "/BI1/out", "true {ok}");
    b.await("get " + P + "/CNT/out", "7.0 {ok}");
    b.awaitLog("property 3 0 3 1");                   // NTC: pull-up on
    b.awaitLog("property 3 1 3 0");                   // 0-10 V without pull-up: off

    // 5 more pulses add to the total; UI1's sensor opens (over 3601).
    b.inputs("3 0 4000\n3 1 2044\n4 0 1\n5 1 7\n5 1 5\n");
    b.await("get " + P + "/CNT/out", "12.0 {ok}");
    b.await("get " + P + "/UI1/out", "15.25 {fault,unackedAlarm}");
    assertEquals("sensorfail.opencircuit", b.s.run("get " + P + "/UI1/proxyExt/faultCause"));
    assertEquals("station:|slot:" + P + "/UI1 fault unacked defaultAlarmClass msgText=sensorfail.opencircuit|sourceName=UI1/universalInput/1", b.s.run("alarms"));
    assertEquals("1", b.s.run("get /Services/AlarmService/defaultAlarmClass/inAlarmCount"));
  }
}
