package com.honeywell.onboardio;

import static com.honeywell.onboardio.Board.DEV;
import static com.honeywell.onboardio.Board.NET;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 1: network start, device from the SKU, safety timeout then heartbeat, one network only. */
class OnboardIONetworkTest
{
  @Test
  void networkStartsTheBoardMakesTheDeviceAndKeepsTheBoardAlive() throws Exception
  {
    Board b = new Board("", "set " + NET + "/safetyPositionTimeoutInSec 2");
    assertEquals("{ok}", b.s.run("get " + NET + "/status"));
    // The default SKU of the simulated board names the 26-terminal model.
    assertEquals("claxehseries26", b.s.run("get " + DEV + "/model"));
    assertEquals("{ok}", b.s.run("get " + DEV + "/status"));
    // The timeout goes to the board before the first heartbeat; heartbeats follow every 1 s.
    b.awaitLog("notifyAlive\nnotifyAlive");
    assertTrue(b.log().startsWith("init\nsafetyTimeout 2\nnotifyAlive\n"), b.log());

    assertTrue(b.s.run("add /Drivers Second clOnboardIO:OnboardIONetwork").startsWith("added"));
    assertEquals("{disabled,fault}", b.s.run("get /Drivers/Second/status"));
    assertEquals("Duplicate Onboard-IO Network", b.s.run("get /Drivers/Second/faultCause"));
    b.await("ls /Drivers", l -> !l.contains("Second"));
  }
}
