package com.honeywell.honplantcontroller.network;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Predicate;

import javax.baja.sys.Sys;

import managedswitch.SwitchDaemon;
import station.StationRun;

/**
 * Test helper: the station of station/plantnetwork.txt with extra station-file lines, the switch
 * daemon stand-in listening with its ports at their defaults, and the files of the platform's data
 * folder (SNAP_DATA of the tests).
 */
public final class PlantNetwork
{
  public static final String SVC = "/Services/PlantControllerService", RSTP = SVC + "/RSTPConfiguration", SW = SVC + "/SwitchPortConfiguration";
  /**
   * SNAP_DATA must be set, or building the path fails when the class loads.
   */
  public static final Path ETC = Paths.get(System.getenv("SNAP_DATA"), "managed-switch", "etc");

  public final StationRun s;

  public PlantNetwork(String... lines) throws Exception
  {
    Files.createDirectories(ETC);
    // Any station a previous test left running is stopped before a new one starts.
    Sys.stopStation();
    // The daemon is started before the station so the driver finds it at start.
    SwitchDaemon.start();
    s = new StationRun("station/plantnetwork.txt", lines);
    // The daemon's ports go back to their defaults, so state from earlier tests does not carry
    // over.
    s.run("switch reset");
  }

  public static String file(String name) throws Exception { return Files.readString(ETC.resolve(name), StandardCharsets.UTF_8); }

  public static void write(String name, String text) throws Exception { Files.createDirectories(ETC); Files.writeString(ETC.resolve(name), text, StandardCharsets.UTF_8); }

  /** Runs the command until what it prints passes the test (within the seconds given), and returns that. */
  public String await(String command, Predicate<String> ok, int seconds) throws Exception
  {
    String r = null;
    // Polls every 50 ms. With seconds at 0 the command never runs and the failure reports null.
    for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50))
      if (ok.test(r = s.run(command))) return r;
    fail(command + " gave " + r);
    // fail always throws, so this return is never reached.
    return r;
  }

  /**
   * Waits for an exact match, for up to 8 s.
   */
  public String await(String command, String expected) throws Exception { return await(command, expected::equals, 8); }
}
