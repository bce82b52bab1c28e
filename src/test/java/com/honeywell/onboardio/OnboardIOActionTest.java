package com.honeywell.onboardio;

import static com.honeywell.onboardio.Board.P;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Override and auto, active and inactive, counter set; duplicate and invalid addresses fault. */
class OnboardIOActionTest
{
  @Test
  void pointActionsOverrideAndSetAndAddressesFault() throws Exception
  {
    Board b = new Board("3 0 1500\n3 1 2044\n4 0 0\n5 3 3\n");
    b.addInputPoints(4);
    b.await("get " + P + "/UI2/out", "50.0 {ok}");
    b.await("get " + P + "/CNT/out", "3.0 {ok}");

    b.s.run("invoke " + P + "/UI2 override 20");
    assertEquals("20.0 {overridden activeLevel=level_8}", b.s.run("get " + P + "/UI2/out"));
    b.s.run("invoke " + P + "/UI2 auto");
    assertEquals("50.0 {ok}", b.s.run("get " + P + "/UI2/out"));
    b.s.run("invoke " + P + "/BI1 active");
    assertEquals("true {overridden activeLevel=level_8}", b.s.run("get " + P + "/BI1/out"));
    b.s.run("invoke " + P + "/BI1 auto");
    assertEquals("false {ok}", b.s.run("get " + P + "/BI1/out"));
    b.s.run("invoke " + P + "/CNT set 100");
    b.inputs("3 0 1500\n3 1 2044\n4 0 0\n5 3 3\n5 3 4\n");
    b.await("get " + P + "/CNT/out", "104.0 {ok}");

    // A second universal input on address 2 faults both; removing it clears the first.
    String dup = "Duplicate address: addresses must be unique per type";
    b.s.run(Board.point("UI2b", "OnboardIONumericPoint", "universalInput", 2, "analogInput", 4));
    assertEquals(dup, b.s.run("get " + P + "/UI2/proxyExt/faultCause"));
    assertEquals(dup, b.s.run("get " + P + "/UI2b/proxyExt/faultCause"));
    b.s.run("remove " + P + "/UI2b");
    assertEquals("", b.s.run("get " + P + "/UI2/proxyExt/faultCause"));
    // The board has no ninth universal input.
    b.s.run(Board.point("UI9", "OnboardIONumericPoint", "universalInput", 9, "analogInput", 4));
    assertEquals("Invalid address", b.s.run("get " + P + "/UI9/proxyExt/faultCause"));
  }
}
