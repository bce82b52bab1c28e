package com.honeywell.onboardio;

import static com.honeywell.onboardio.Board.DEV;
import static com.honeywell.onboardio.Board.NET;
import static com.honeywell.onboardio.Board.P;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Device and point discovery jobs from the model file; a point added from a learned entry. */
class OnboardIODiscoveryTest
{
  @Test
  void discoveryListsModelsAndTerminalsAndALearnedEntryMakesAPoint() throws Exception
  {
    Board b = new Board("");
    String devices = b.await("job " + b.s.run("invoke " + NET + " submitDeviceDiscoveryJob").substring(3), l -> l.contains(" success 100%"));
    assertTrue(devices.contains("found device claxehseries14") && devices.contains("found device claxehseries26"), devices);

    String points = b.await("job " + b.s.run("invoke " + DEV + " submitPointDiscoveryJob").substring(3), l -> l.contains(" success 100%"));
    // claxehseries26.xml: 8 universal and 4 binary inputs, 6 analog and 8 binary outputs.
    assertEquals(26, points.split("found point ").length - 1, points);
    String entry = points.substring(0, points.indexOf(' ')) + "/learnedPoints/universalInput3";
    assertEquals("UI3", b.s.run("get " + entry + "/terminalInfo"));

    b.s.run(Board.point("UI3", "OnboardIONumericPoint", b.s.run("get " + entry + "/ioType"), Integer.parseInt(b.s.run("get " + entry + "/address")), "analogInput", 4));
    assertEquals("{ok}", b.s.run("get " + P + "/UI3/proxyExt/status"));
    assertEquals("", b.s.run("get " + P + "/UI3/proxyExt/faultCause"));
  }
}
