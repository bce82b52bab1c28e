package com.honeywell.onboardio;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.baja.sys.Sys;

import station.StationRun;

/**
 * Test helper: the onboard IO station of station/onboardio.txt on the simulated board of the native
 * stand-in (its inputs file and its log under ONBOARDIO_SIM_DIR), with the point poll rate made fast.
 */
final class Board
{
  static final String NET = "/Drivers/OnboardIONetwork", DEV = NET + "/claxehseries26", P = DEV + "/points";
  static final Path DIR = Paths.get(System.getenv("ONBOARDIO_SIM_DIR"));

  final StationRun s;
  private final long mark;

  /** The board's inputs (lines "ioType index raw"), then the station with the extra station-file lines. */
  Board(String inputs, String... lines) throws Exception
  {
    Files.createDirectories(DIR);
    inputs(inputs);
    Sys.stopStation();  // the station of an earlier test logs its board cleanup before the mark
    Path log = DIR.resolve("board.log");
    mark = Files.exists(log) ? Files.size(log) : 0;
    List<String> all = new ArrayList<>(List.of("set " + NET + "/pollScheduler/normalRate 100"));
    all.addAll(List.of(lines));
    s = new StationRun("station/onboardio.txt", all.toArray(new String[0]));
  }

  void inputs(String text) throws Exception { Files.writeString(DIR.resolve("inputs"), text, StandardCharsets.UTF_8); }

  /** What the board logged since this station was built. */
  String log() throws Exception
  {
    byte[] b = Files.readAllBytes(DIR.resolve("board.log"));
    return new String(b, (int)mark, b.length - (int)mark, StandardCharsets.UTF_8);
  }

  /** The commands that add a point from a learned entry: its type, the entry's IO type and address, its config. */
  static String[] point(String name, String type, String ioType, int address, String pointType, int characteristic)
  {
    String e = P + "/" + name + "/proxyExt";
    return new String[] { "add " + P + " " + name + " clOnboardIO:" + type + " proxyExt/ioType=" + ioType + " proxyExt/address=" + address
      + " proxyExt/config/controlPointType=" + pointType, "set " + e + "/config/characteristic " + characteristic };
  }

  /**
   * Adds and leases the input points the tests read: UI1 NTC10K, UI2 0-10 V, BI1 binary and CNT, a
   * counter on a binary input (the native board keeps the pulses each counter has read in the JVM).
   */
  void addInputPoints(int counterAddress)
  {
    s.run(point("UI1", "OnboardIONumericPoint", "universalInput", 1, "analogInput", 7));
    s.run(point("UI2", "OnboardIONumericPoint", "universalInput", 2, "analogInput", 4));
    s.run(point("BI1", "OnboardIOBooleanPoint", "binaryInput", 1, "binaryInput", 1));
    s.run(point("CNT", "OnboardIONumericPoint", "binaryInput", counterAddress, "counterInput", 2));
    s.run("get " + P + "/UI1", "get " + P + "/UI2", "get " + P + "/BI1", "get " + P + "/CNT");
  }

  /** Runs the command until what it prints passes the test (within 8 s), and returns that. */
  String await(String command, Predicate<String> ok) throws Exception
  {
    String r = null;
    for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50))
      if (ok.test(r = s.run(command))) return r;
    fail(command + " gave " + r);
    return r;
  }

  String await(String command, String expected) throws Exception { return await(command, expected::equals); }

  /** Waits until the board has logged the line since this station was built. */
  void awaitLog(String line) throws Exception
  {
    for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50))
      if (("\n" + log()).contains("\n" + line + "\n")) return;
    fail("board did not log " + line + ":\n" + log());
  }
}
