package com.honeywell.onboardio;

import static com.honeywell.onboardio.Board.NET;
import static com.honeywell.onboardio.Board.P;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** IO configuration sent at start for the outputs a station holds; analog and binary writes. */
class OnboardIOOutputTest
{
  @Test
  void outputsAreConfiguredAtStartAndWrittenToTheBoard() throws Exception
  {
    // A station that holds its device and outputs already, as a saved one does.
    List<String> saved = new ArrayList<>(List.of("add " + NET + " claxehseries26 clOnboardIO:OnboardIODevice", "set " + NET + "/claxehseries26/model claxehseries26"));
    saved.addAll(List.of(Board.point("AO1", "OnboardIONumericWritable", "analogOutput", 1, "analogOutput", 9)));
    saved.add("add " + P + "/AO1/proxyExt/config prop_safety_position clOnboardIO:OnboardIOAnalogSafetyPosition");
    saved.add("set " + P + "/AO1/proxyExt/config/prop_safety_position position_100");
    saved.addAll(List.of(Board.point("BO2", "OnboardIOBooleanWritable", "binaryOutput", 2, "binaryOutput", 1)));
    saved.add("add " + P + "/BO2/proxyExt/config prop_safety_position clOnboardIO:OnboardIODigitalSafetyPosition");
    saved.add("set " + P + "/BO2/proxyExt/config/prop_safety_position position_active");
    Board b = new Board("", saved.toArray(new String[0]));
    // Watchdog restore off, then the safety position: 100 % is 20000 on the board, active is 1.
    for (String l : new String[] { "property 1 0 1 0", "safetyPosition 1 0 20000", "property 2 1 1 0", "safetyPosition 2 1 1" }) b.awaitLog(l);

    b.s.run("invoke " + P + "/AO1 set 40", "invoke " + P + "/BO2 set true");
    b.awaitLog("write 1 0 8000");
    b.awaitLog("write 2 1 1");
    // The analog output reads back what the board holds.
    b.s.run("get " + P + "/AO1");
    b.await("get " + P + "/AO1/proxyExt/readValue", "40.0 {ok}");
    assertEquals("true {ok activeLevel=fallback}", b.s.run("get " + P + "/BO2/out"));
  }
}
