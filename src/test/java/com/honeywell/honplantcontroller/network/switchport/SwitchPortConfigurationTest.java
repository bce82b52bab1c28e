package com.honeywell.honplantcontroller.network.switchport;

import static com.honeywell.honplantcontroller.network.PlantNetwork.RSTP;
import static com.honeywell.honplantcontroller.network.PlantNetwork.SW;
import static com.honeywell.honplantcontroller.network.PlantNetwork.file;
import static com.honeywell.honplantcontroller.network.PlantNetwork.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.honeywell.honplantcontroller.network.PlantNetwork;

/** Switch ports read from switch.cfg, the switch daemon's live state in the components, port settings written and sent. */
class SwitchPortConfigurationTest
{
  /**
   * The roles component lives under RSTP, while the port components live under the switch
   * configuration.
   */
  static final String P1 = SW + "/switchPort1", P2 = SW + "/switchPort2", P3 = SW + "/switchPort3", ROLES = RSTP + "/rstpPortRoleAndStatus";

  /** A switch.cfg as the platform holds it: port 1 with an allowed list (filter off), 2 enabled, 3 disabled. */
  static final String CFG = "<?xml version=\"1.0\"?><SwitchConfig><PortConfig Index=\"1\" Enabled=\"yes\"><MacAddressFiltering Enabled=\"no\" Type=\"white\">"
    + "<mac>AABBCCDDEE01</mac><mac>AABBCCDDEE03</mac></MacAddressFiltering></PortConfig><PortConfig Index=\"2\" Enabled=\"yes\"></PortConfig>"
    + "<PortConfig Index=\"3\" Enabled=\"no\"></PortConfig></SwitchConfig>";

  @Test
  void portsFollowSwitchCfgShowTheDaemonsStateAndSendTheirSettings() throws Exception
  {
    write("switch.cfg", CFG);
    // never: the ports take switch.cfg rather than writing it.
    PlantNetwork n = new PlantNetwork("set " + SW + "/overridePlatformConfig never");
    // never: the ports take the platform's file at start
    n.await("get " + P1 + "/allowedMACAddress", "AA:BB:CC:DD:EE:01\nAA:BB:CC:DD:EE:03");
    assertEquals("true\ndisabled\nfalse\n{ok}", n.s.run("get " + P1 + "/enabled", "get " + P1 + "/macAddressFilter", "get " + P3 + "/enabled", "get " + SW + "/status"));

    // live state from the daemon: status, speed and mode, connected devices, cable diagnostics, RSTP roles
    n.s.run("switch link 1 up 2 0", "switch connect 1 AA:BB:CC:DD:EE:01 AA:BB:CC:DD:EE:02", "switch rstp 1 2 2", "switch cable 2 C 6 12");
    // the RSTP frame comes last
    n.await("get " + ROLES + "/port2Role", "disabled");
    // These are read without waiting, because their frames came before the RSTP one awaited above.
    assertEquals("AA:BB:CC:DD:EE:01\nAA:BB:CC:DD:EE:02", n.s.run("get " + P1 + "/connectedDeviceMACAddress"));
    assertEquals("{ok}\nthousand\nhalf", n.s.run("get " + P1 + "/status", "get " + P1 + "/connectionSpeedProperty", "get " + P1 + "/mode"));
    // Port 2 had no link command, so it is down. A cable result of 12 is shown as 1.2.
    assertEquals("{down}\nswitchFaultStatus1\nshortName\n1.2\ngoodName", n.s.run("get " + P2 + "/status", "get " + P2 + "/faultCause",
      "get " + P2 + "/cableDiagnostics/pairCStatus", "get " + P2 + "/cableDiagnostics/pairCResult", "get " + P2 + "/cableDiagnostics/pairDStatus"));
    assertEquals("root\nforwarding\n02:00:00:00:00:01", n.s.run("get " + ROLES + "/port1Role", "get " + ROLES + "/port1Status", "get " + ROLES + "/bridgeId"));

    // disabling a port: written to switch.cfg and sent to the daemon
    n.s.run("set " + P2 + "/enabled false");
    // Polls the daemon every 50 ms and fails after 8 s.
    for (long end = System.currentTimeMillis() + 8000; !n.s.run("switch").contains("port 2 enabled=false"); Thread.sleep(50))
      assertTrue(System.currentTimeMillis() < end, "port 2 disabled at the daemon");
    assertTrue(file("switch.cfg").contains("<PortConfig Index=\"2\" Enabled=\"no\">"));

    // the filter on: the daemon passes only the allowed devices
    n.s.run("set " + P1 + "/macAddressFilter enabled");
    // Of the two connected devices, only EE:01 is on the allowed list.
    n.await("get " + P1 + "/connectedDeviceMACAddress", "AA:BB:CC:DD:EE:01");
    assertTrue(file("switch.cfg").contains("<MacAddressFiltering Enabled=\"yes\" Type=\"white\"><mac>AABBCCDDEE01</mac><mac>AABBCCDDEE03</mac>"));
    // Dash-separated input is taken, and the file stores the address as bare hex.
    n.s.run("set " + P1 + "/allowedMACAddress AA-BB-CC-DD-EE-02");
    n.await("get " + P1 + "/connectedDeviceMACAddress", "AA:BB:CC:DD:EE:02");
    assertTrue(file("switch.cfg").contains("<mac>AABBCCDDEE02</mac></MacAddressFiltering>"));

    // a bad address is refused: the status says which rule, nothing is written or sent
    n.s.run("set " + P1 + "/allowedMACAddress AA:BB:CC:DD:EE:0G");
    assertEquals("{fault}\nswitch.port.invalid.mac.address\n{fault}", n.s.run("get " + P1 + "/configStatus", "get " + P1 + "/configFaultCause", "get " + SW + "/status"));
    assertTrue(file("switch.cfg").contains("<mac>AABBCCDDEE02</mac></MacAddressFiltering>"));
    // The daemon keeps the last list that passed the checks.
    assertTrue(n.s.run("switch").contains("port 1 enabled=true filter=true allowed=[AA:BB:CC:DD:EE:02]"));

    // readConfigurationFromPlatform: the file written on the platform is taken again
    write("switch.cfg", CFG);
    // The action re-reads the file; its status returns to ok once the read is done.
    n.s.run("invoke " + SW + " readConfigurationFromPlatform");
    n.await("get " + SW + "/status", "{ok}");
    assertEquals("AA:BB:CC:DD:EE:01\nAA:BB:CC:DD:EE:03\ndisabled", n.s.run("get " + P1 + "/allowedMACAddress", "get " + P1 + "/macAddressFilter"));
  }

  @Test
  void theDriverConnectsAgainWhenTheDaemonIsBack() throws Exception
  {
    write("switch.cfg", CFG);
    PlantNetwork n = new PlantNetwork("set " + SW + "/overridePlatformConfig never");
    n.await("get " + P2 + "/status", "{ok}");
    // The cable state changes while the daemon is down, so only the full state sent on reconnect
    // can bring it.
    n.s.run("switch stop", "wait 1000", "switch cable 2 A 5 40", "switch start");
    // the driver finds the daemon gone, tries again every 10 s and is sent the whole state
    n.await("get " + P2 + "/cableDiagnostics/pairAResult", "4.0"::equals, 25);
    assertEquals("openName\n{down}", n.s.run("get " + P2 + "/cableDiagnostics/pairAStatus", "get " + P2 + "/status"));
  }
}
