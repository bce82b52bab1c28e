package com.honeywell.honplantcontroller.network.switchport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The switch port driver's frames, switch.cfg parsing and allowed-MAC rules. */
class SwitchPortHandlerTest
{
  /**
   * All tests share the one handler instance.
   */
  static final SwitchPortHandler H = SwitchPortHandler.getInstance();

  /** A frame as read from the socket: the header for the body, then the body. */
  static PortMessage frame(int... body)
  {
    PortMessage m = new PortMessage();
    // The header is two shorts, a 0 and then the body length; the frame is refused unless
    // decodeHeader accepts it.
    m.getHeaderBuffer().putShort((short)0).putShort((short)body.length);
    assertTrue(m.decodeHeader());
    for (int b : body) m.getData().put((byte)b);
    return m;
  }

  @Test
  void framesDecodeByCommand() throws Exception
  {
    // port status: an unknown speed byte falls back to the default
    SwitchPortConfigDetailsData st = (SwitchPortConfigDetailsData)H.getPortConfigDetailsData(frame(2, 3, 1, 0, 1, 9, 0));
    assertEquals(2, st.getSwitchPortID());
    assertEquals("switchOkStatus notify Disconnected half", st.getStatus().getTag() + " " + st.getMessageType().getTag() + " " + st.getSpeed().getTag() + " " + st.getMode().getTag());

    // cable diagnostics: status and result of pairs A..D
    CableDiagnosticsData cd = (CableDiagnosticsData)H.getPortConfigDetailsData(frame(1, 2, 3, 0, 1, 0, 5, 42, 6, 7, 1, 0));
    // Each pair is a status byte then a result byte, from A to D.
    assertEquals("5 42 6 7", cd.getPairBStatus() + " " + cd.getPairBResult() + " " + cd.getPairCStatus() + " " + cd.getPairCResult());

    // MAC list: the addresses after the segment fields, one a line
    SwitchPortConnectedMACData macs = (SwitchPortConnectedMACData)H.getPortConfigDetailsData(frame(3, 3, 4, 0, 2, 1, 2, 0,
      0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0x01, 0, 0x11, 0x22, 0x33, 0x44, 0x55));
    assertEquals("2 1", macs.getSegCount() + " " + macs.getSegIndex());
    assertEquals("AA:BB:CC:DD:EE:01\n00:11:22:33:44:55\n", H.getMACAddressesToString(macs.getMACAddresses()));

    // RSTP: bridge and root ids, the roles and states of ports 1..3 each followed by a spare byte
    RSTPConfigDetailsData r = (RSTPConfigDetailsData)H.getPortConfigDetailsData(frame(0, 3, 7, 0, 2, 0, 0, 0, 0, 1, 2, 0, 0, 0, 0, 9,
      2, 3, 4, 9, 2, 2, 0, 9));
    assertEquals("02:00:00:00:00:09\n", H.getMACAddressesToString(r.getRootBridgeId()));
    assertEquals("root designated alternate forwarding forwarding discarding", r.getPort1RoleEnum().getTag() + " " + r.getPort2RoleEnum().getTag() + " "
      + r.getPort3RoleEnum().getTag() + " " + r.getPort1StatusEnum().getTag() + " " + r.getPort2StatusEnum().getTag() + " " + r.getPort3StatusEnum().getTag());

    // a command the driver does not read, a header too short or of a negative length
    assertNull(H.getPortConfigDetailsData(frame(1, 2, 2, 0, 1)));
    PortMessage m = new PortMessage();
    // With only two of the four header bytes the header is refused.
    m.getHeaderBuffer().putShort((short)0);
    assertFalse(m.decodeHeader());
    // 0x8000 read as a signed short is -32768, so the length is negative and refused.
    m.getHeaderBuffer().putShort((short)0x8000);
    assertFalse(m.decodeHeader());
  }

  @Test
  void macListSegmentsJoinWhenAllHaveCome()
  {
    BSwitchPortConfigDetails port = new BSwitchPortConfigDetails();
    // The field stays empty until the last segment of the count has come.
    H.updateMACInSwitchPortComponent(segment(2, 0, 0x01), port);
    assertEquals("", port.getConnectedDeviceMACAddress());
    H.updateMACInSwitchPortComponent(segment(2, 1, 0x02), port);
    assertEquals("00:00:00:00:00:01\n00:00:00:00:00:02\n", port.getConnectedDeviceMACAddress());
    // segment 0 starts the list afresh: a list left unfinished is dropped
    H.updateMACInSwitchPortComponent(segment(2, 0, 0x03), port);
    H.updateMACInSwitchPortComponent(segment(1, 0, 0x05), port);
    assertEquals("00:00:00:00:00:05\n", port.getConnectedDeviceMACAddress());
  }

  static SwitchPortConnectedMACData segment(int count, int index, int last)
  {
    SwitchPortConnectedMACData d = new SwitchPortConnectedMACData();
    d.setSegCount(count);
    d.setSegIndex(index);
    // The address is five zero bytes and then last.
    d.setMACAddresses(new byte[] { 0, 0, 0, 0, 0, (byte)last });
    return d;
  }

  @Test
  void switchCfgIsParsedPortByPort() throws Exception
  {
    // YES enables as yes does, while on does not.
    List<SwitchPortData> ports = H.getSwitchPortConfigurationData("<SwitchConfig><PortConfig Index=\"2\" Enabled=\"YES\"><MacAddressFiltering Enabled=\"yes\">"
      + "<mac>AABBCCDDEE01</mac><mac>001122334455</mac></MacAddressFiltering></PortConfig><PortConfig Index=\"3\" Enabled=\"on\"/></SwitchConfig>").getSwitchPortData();
    // The allowed addresses come back as one string, with no separator between them.
    assertEquals("2 true true AABBCCDDEE01001122334455", ports.get(0).getSwitchID() + " " + ports.get(0).isEnabled() + " " + ports.get(0).isMacAddressFilteringEnabled()
      + " " + ports.get(0).getAllowedMACAddress());
    // only yes enables; no filter element is filter off
    assertEquals("false false", ports.get(1).isEnabled() + " " + ports.get(1).isMacAddressFilteringEnabled());
    // the addresses are written one a line, in pairs
    BSwitchPortConfigDetails port = new BSwitchPortConfigDetails();
    H.updateSwitchPortComponent(port, ports.get(0));
    assertEquals("AA:BB:CC:DD:EE:01\n00:11:22:33:44:55", port.getAllowedMACAddress());
    // A file with no PortConfig is refused with an IOException.
    assertThrows(IOException.class, () -> H.getSwitchPortConfigurationData("<SwitchConfig/>"));
  }

  @Test
  void allowedAddressesAreCheckedAndSentAsSixteenSlots()
  {
    assertTrue(BSwitchPortConfigDetails.isMacAddressValid("00:1a:2B:3C:4D:5E") && BSwitchPortConfigDetails.isMacAddressValid("00-1A-2B-3C-4D-5E")
      && BSwitchPortConfigDetails.isMacAddressValid("001A.2B3C.4D5E"));
    // Mixed separators and five groups are both refused.
    assertFalse(BSwitchPortConfigDetails.isMacAddressValid("00:1A-2B:3C:4D:5E") || BSwitchPortConfigDetails.isMacAddressValid("00:1A:2B:3C:4D"));

    // one message a list: duplicates before too many before bad addresses
    BSwitchPortConfigDetails port = new BSwitchPortConfigDetails();
    // The list holds both a duplicate and the bad "xx", and only the duplicate is reported.
    port.setAllowedMACAddress("00:00:00:00:00:01\nxx\n00:00:00:00:00:01");
    assertEquals(List.of("switch.port.allowed.mac.address.duplicate"), port.validate());
    StringBuilder seventeen = new StringBuilder();
    // This builds 17 addresses, from 00 to 10 hex in the last byte.
    for (int i = 0; i < 17; i++) seventeen.append(String.format("00:00:00:00:00:%02X\n", i));
    // The limit being exceeded is reported ahead of the bad "xx".
    port.setAllowedMACAddress(seventeen + "xx");
    assertEquals(List.of("switch.port.allowed.mac.address.exceeded"), port.validate());

    // the list sent to the switch: padded with zeros to 16 addresses; a longer one is all zeros
    byte[] raw = H.getRawMACAddressBytes("AA:BB:CC:DD:EE:01\n00-11-22-33-44-55");
    // 16 slots of 6 bytes give 96 bytes.
    assertEquals(96, raw.length);
    assertArrayEquals(new byte[] { (byte)0xAA, (byte)0xBB, (byte)0xCC, (byte)0xDD, (byte)0xEE, 1, 0, 0x11, 0x22, 0x33, 0x44, 0x55, 0 }, Arrays.copyOf(raw, 13));
    // A list over 16 addresses is sent as all zeros.
    assertArrayEquals(new byte[96], H.getRawMACAddressBytes(seventeen.toString()));
  }
}
