package com.honeywell.onboardio;

import static com.honeywell.onboardio.Board.DEV;
import static com.honeywell.onboardio.Board.NET;
import static com.honeywell.onboardio.Board.P;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The device's fault paths: a second device, and a point that needs the (always refused) HIT licence. */
class OnboardIODeviceFaultTest
{
  @Test
  void aSecondDeviceAndAPointNeedingTheLicencePutTheirDeviceInFault() throws Exception
  {
    Board b = new Board("");
    b.s.run("add " + NET + " Second clOnboardIO:OnboardIODevice");
    assertEquals("{disabled,fault}", b.s.run("get " + NET + "/Second/status"));
    assertEquals("Duplicate Onboard-IO device", b.s.run("get " + NET + "/Second/faultCause"));

    b.s.run(Board.point("UI1", "OnboardIONumericPoint", "universalInput", 1, "analogInput", 7));
    b.s.run("invoke " + DEV + " ping");
    assertEquals("{ok}", b.s.run("get " + DEV + "/status"));
    b.s.run("add " + P + "/UI1 uid baja:String", "invoke " + DEV + " ping");
    assertEquals("{disabled,fault}", b.s.run("get " + DEV + "/status"));
    assertEquals("HIT License expired or not valid!", b.s.run("get " + DEV + "/faultCause").trim());
  }
}
