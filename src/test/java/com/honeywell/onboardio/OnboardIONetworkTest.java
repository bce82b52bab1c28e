package com.honeywell.onboardio;

import static com.honeywell.onboardio.Board.DEV;
import static com.honeywell.onboardio.Board.NET;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Network start, device from the SKU, safety timeout then heartbeat, one network only. */
class OnboardIONetworkTest
{
  @Test
  void networkStartsTheBoardMakesTheDeviceAndKeepsTheBoardAlive() throws Exception
  {
    Board b = new Board("", "set " + NET + "/safetyPositionTimeoutInSec 2");
    // ok: the platform started and initialised the board.
    assertEquals("{ok}", b.s.run("get " + NET + "/status"));
    // The default SKU of the simulated board names the 26-terminal model.
    assertEquals("claxehseries26", b.s.run("get " + DEV + "/model"));
    assertEquals("{ok}", b.s.run("get " + DEV + "/status"));
    // The timeout goes to the board before the first heartbeat; heartbeats follow every 1 s.
    b.awaitLog("safetyTimeout 2\nnotifyAlive\nnotifyAlive");

    assertTrue(b.s.run("add /Drivers Second clOnboardIO:OnboardIONetwork").startsWith("added"));
    assertEquals("{disabled,fault}", b.s.run("get /Drivers/Second/status"));
    assertEquals("Duplicate Onboard-IO Network", b.s.run("get /Drivers/Second/faultCause"));
    b.await("ls /Drivers", l -> !l.contains("Second"));
  }

  @Test
  void aSecondNetworkOfTheStationFileIsPutInFaultAtStart() throws Exception
  {
    Board b = new Board("", "add /Drivers Second clOnboardIO:OnboardIONetwork");
    assertEquals("{disabled,fault}", b.s.run("get /Drivers/Second/status"));
    assertEquals("{ok}", b.s.run("get " + NET + "/status"));
  }
}
