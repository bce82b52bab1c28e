package com.honeywell.honplantcontroller.network.rstp;

import static com.honeywell.honplantcontroller.network.PlantNetwork.ETC;
import static com.honeywell.honplantcontroller.network.PlantNetwork.RSTP;
import static com.honeywell.honplantcontroller.network.PlantNetwork.SW;
import static com.honeywell.honplantcontroller.network.PlantNetwork.file;
import static com.honeywell.honplantcontroller.network.PlantNetwork.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.honeywell.honplantcontroller.network.PlantNetwork;

/** RSTP settings written to and read from link.cfg through the native library; apply; reboot. */
class RSTPConfigurationTest
{
  /**
   * The reply is "null" until the platform is asked to reboot.
   */
  static final String REBOOT = "get /Services/PlatformServices/SystemPlatformService/lastRebootRequest";

  /** The station of station/plantnetwork.txt without its switch ports, with the RSTP settings' lines given. */
  static PlantNetwork start(String... lines) throws Exception
  {
    String[] all = new String[lines.length + 1];
    all[0] = "set " + SW + "/enabled false";
    System.arraycopy(lines, 0, all, 1, lines.length);
    return new PlantNetwork(all);
  }

  @Test
  void settingsAreWrittenAppliedReadBackAndTheRebootIsAskedOfThePlatform() throws Exception
  {
    // With no file left over, the start must write one.
    Files.deleteIfExists(ETC.resolve("link.cfg"));
    PlantNetwork n = start();
    // always: the station's settings are written at start
    assertEquals("mode daisychain\n  \n[stp]\nenabled true\nbridge_priority 24576\nport_priority_1 128\nport_priority_2 128\n"
      + "port_priority_3 128\nhello_time 3\nforward_delay_time 15\nmaximum_aging_time 20\n\n", file("link.cfg"));
    assertEquals("{ok}\nrstp.file.update.success", n.s.run("get " + RSTP + "/status", "get " + RSTP + "/statusMessage"));

    // an edit reaches the file with the apply action, and no reboot is asked for
    n.s.run("set " + RSTP + "/helloTime 4", "set " + RSTP + "/port2Priority p64");
    assertEquals("ok", n.s.run("invoke " + RSTP + " applyRSTPSettings"));
    assertTrue(file("link.cfg").contains("port_priority_2 64\nport_priority_3 128\nhello_time 4\n"));
    // Applying without rebootAfterSave asks for no reboot.
    assertEquals("null", n.s.run(REBOOT));
    // the reboot option: the platform is asked to reboot after the apply
    n.s.run("set " + RSTP + "/rebootAfterSave true", "invoke " + RSTP + " applyRSTPSettings");
    assertNotEquals("null", n.s.run(REBOOT));

    // never: a link.cfg edited on the platform is read back at start
    write("link.cfg", file("link.cfg").replace("hello_time 4", "hello_time 9").replace("bridge_priority 24576", "bridge_priority 4096"));
    n = start("set " + RSTP + "/overridePlatformConfig never");
    // port2Priority p64 also comes from the file, not from the station's value.
    assertEquals("p4096\np64\n9\n{ok}\nrstp.file.read.success", n.s.run("get " + RSTP + "/bridgePriority", "get " + RSTP + "/port2Priority",
      "get " + RSTP + "/helloTime", "get " + RSTP + "/status", "get " + RSTP + "/statusMessage"));
  }

  @Test
  void onlyOnceWritesOnceThenFollowsThePlatformAndADisabledRstpWritesOnlyItsFlag() throws Exception
  {
    PlantNetwork n = start("set " + RSTP + "/overridePlatformConfig onlyOnce", "set " + RSTP + "/enabled false");
    // onlyOnce turns into never after its first write, so later starts follow the platform.
    assertEquals("never", n.s.run("get " + RSTP + "/overridePlatformConfig"));
    // With RSTP disabled only the enabled flag is written under [stp].
    assertEquals("mode daisychain\n  \n[stp]\nenabled false\n", file("link.cfg"));
  }

  @Test
  void readingKeepsToTheStpSectionAndReportsAMalformedValue() throws Exception
  {
    // lines before [stp] and unknown keys are passed over; the value read last wins
    write("link.cfg", "hello_time 8\n[stp]\nenabled TRUE\nhello_time 5\nsome_key 1\nmaximum_aging_time 30 s\nhello_time 6\n");
    // The file's enabled value wins over the station's false.
    PlantNetwork n = start("set " + RSTP + "/overridePlatformConfig never", "set " + RSTP + "/enabled false");
    assertEquals("true\n6\n30", n.s.run("get " + RSTP + "/enabled", "get " + RSTP + "/helloTime", "get " + RSTP + "/maximumAgingTime"));

    // a malformed value stops the reading and is reported in the status; the lines after it are not read
    write("link.cfg", "[stp]\nhello_time 7\nforward_delay_time x\nmaximum_aging_time 30\n");
    n = start("set " + RSTP + "/overridePlatformConfig never");
    // hello_time 7, read before the bad line, is kept; maximumAgingTime stays at its default of
    // 20.
    assertEquals("{fault}\nrstp.file.invalid.value: For input string: \"x\"\n7\n20", n.s.run("get " + RSTP + "/status", "get " + RSTP + "/statusMessage",
      "get " + RSTP + "/helloTime", "get " + RSTP + "/maximumAgingTime"));
    write("link.cfg", "[stp]\nbridge_priority 5\n");
    n = start("set " + RSTP + "/overridePlatformConfig never");
    // 5 is not one of the bridge priorities, so it is reported as an invalid ordinal.
    assertEquals("rstp.file.invalid.value: Invalid ordinal 5", n.s.run("get " + RSTP + "/statusMessage"));

    // no file: the native read fails and the status says so
    Files.delete(ETC.resolve("link.cfg"));
    n = start("set " + RSTP + "/overridePlatformConfig never");
    assertEquals("{fault}\nrstp.file.not.found", n.s.run("get " + RSTP + "/status", "get " + RSTP + "/statusMessage"));
  }
}
