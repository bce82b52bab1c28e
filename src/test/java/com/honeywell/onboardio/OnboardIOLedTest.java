package com.honeywell.onboardio;

import static com.honeywell.onboardio.Board.NET;
import static com.honeywell.onboardio.Board.P;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The LED recipient linked to the alarm class follows its counts (blinking, red, off). */
class OnboardIOLedTest
{
  @Test
  void ledFollowsTheAlarmCountsOfTheLinkedClass() throws Exception
  {
    Board b = new Board("3 0 1500\n");
    b.s.run(Board.point("UI1", "OnboardIONumericPoint", "universalInput", 1, "analogInput", 7));
    b.s.run("set " + NET + "/alarmPollScheduler/normalRate 100", "get " + P + "/UI1");
    b.await("get " + P + "/UI1/out", "15.25 {ok}");

    b.inputs("3 0 4000\n");
    b.awaitLog("ledMode 2");                          // in alarm, unacknowledged: blinking
    assertEquals("-> true", b.s.run("invoke " + P + "/UI1 ackAlarm"));
    assertEquals("0", b.s.run("get /Services/AlarmService/defaultAlarmClass/unackedAlarmCount"));
    b.awaitLog("ledMode 1");                          // in alarm, acknowledged: red
    b.inputs("3 0 1500\n");
    b.awaitLog("ledMode 0");                          // back to normal: off
    assertEquals("station:|slot:" + P + "/UI1 normal acked defaultAlarmClass msgText=point.ok|sourceName=UI1/universalInput/1", b.s.run("alarms"));
  }
}
