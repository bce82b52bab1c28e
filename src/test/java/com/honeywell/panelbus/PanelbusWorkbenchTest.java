package com.honeywell.panelbus;

import static com.honeywell.panelbus.PanelbusTest.MIX;
import static com.honeywell.panelbus.PanelbusTest.NET;
import static com.honeywell.panelbus.PanelbusTest.SNAP;
import static com.honeywell.panelbus.PanelbusTest.stdout;
import static com.honeywell.panelbus.PanelbusTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import station.StationRun;

/** The workbench side of the panel bus run from the start on the headless workbench stand-in. */
class PanelbusWorkbenchTest
{
  static final String POINTS = SNAP + "/points", P1 = PanelbusTest.UI1, P2 = PanelbusTest.UI2;

  /** The snap-on module added, its point manager open, two of its learned terminals added as modulating outputs. */
  static StationRun withModulatingPoints() throws Exception
  {
    StationRun s = PanelbusTest.start();
    PanelbusTest.device(s, SNAP, "io16uios", "s_address_01");
    // The answer picks the modulating output proxy type in the add dialog, instead of the default
    // analog input.
    PanelbusTest.snaponPoints(s, "answer ok pointmanager.type=type$2ePanelbusModulatingOutputProxyExtWritable");
    return s;
  }

  /** Makes the point a floating output in its config's property sheet, then opens the point manager again. */
  static String floating(StationRun s, String point)
  {
    // Returns the save output so callers can check what the view reports.
    String out = s.run("view " + point + "/proxyExt/config", "type outputType digitalOutputType10", "save");
    // The points view is opened again because the property sheet replaced it, and later select
    // table commands act on the point manager.
    s.run("view " + POINTS + " clPanelBus:PanelbusPointManager");
    return out;
  }

  @Test
  void deviceManagerAddsTheLearnedModulesButNotOneAlreadyThere() throws Exception
  {
    StationRun s = PanelbusTest.start();
    s.run("view " + NET + " clPanelBus:PanelbusDeviceManager", "cmd discover");
    waitFor(() -> s.run("rows learn").contains("io16uios_2"), "learned devices");
    // Once the xf830 is added, its learned row shows it as existing.
    s.run("select learn 0", "answer ok", "cmd add");
    assertTrue(s.run("rows learn").contains("(exists: " + MIX + ")"));

    // With both rows selected, only io16uios_2 gets an add dialog, and the xf830 is not added a
    // second time.
    String add = s.run("select learn 0 1", "answer ok", "cmd add");
    assertTrue(add.contains("dialog Add io16uios_2:"), add);
    assertEquals("address_01", s.run("get " + MIX + "/address"));
    assertEquals("s_address_01", s.run("get " + SNAP + "/address"));
    assertEquals(3, s.run("rows table").split("\n").length);

    // An edit is saved only where the dialog is confirmed.
    s.run("select table 0", "cmd edit");
    assertEquals("address_01", s.run("get " + MIX + "/address"));
    s.run("select table 0", "answer ok address=address_03", "cmd edit");
    assertEquals("address_03", s.run("get " + MIX + "/address"));
  }

  @Test
  void pointManagerAddsLearnedPointsAndRefusesACloseTerminalInUse() throws Exception
  {
    StationRun s = withModulatingPoints();
    assertEquals("sio_address_uio_02", s.run("get " + P2 + "/proxyExt/pointInfo/address"));
    assertTrue(s.run("rows learn").contains("(exists: " + P1 + ")"));
    // Started as modulating outputs, their close terminal (property 0x3a) is left out of the config.
    String config = stdout(() -> s.run("invoke " + SNAP + " dumpConfig"));
    assertTrue(config.contains("0x00000002") && !config.contains("3affff"), config);

    // Floating needs a close terminal: a free one is taken and gets its point.
    floating(s, P1);
    // A floating output saved without a close terminal is refused with noUndefinedCloseTerminal.
    String edit = s.run("select table default.universalIOName_1", "answer ok", "cmd edit");
    assertTrue(edit.contains("PBSnaponIOOutputConfig.noUndefinedCloseTerminal"), edit);
    s.run("select table default.universalIOName_1", "answer ok config/closeTerminal=sio_address_uio_05", "cmd edit");
    assertEquals("sio_address_uio_05", s.run("get " + P1 + "/proxyExt/config/closeTerminal"));
    waitFor(() -> s.run("rows table").contains("default.universalIOName_5"), "close terminal point");

    floating(s, P2);
    // uio_05 is taken as P1's close terminal and uio_01 is P1's own terminal; both are refused, so
    // the close terminal stays undefined.
    edit = s.run("select table default.universalIOName_2", "answer ok config/closeTerminal=sio_address_uio_05",
      "answer ok config/closeTerminal=sio_address_uio_01", "cmd edit");
    assertTrue(edit.contains("PBSnaponIOOutputConfig.closeTerminalAlreadyInUse"), edit);
    assertTrue(edit.contains("PBSnaponIOOutputConfig.notCloseTerminal"), edit);
    assertEquals("undefined", s.run("get " + P2 + "/proxyExt/config/closeTerminal"));

    // Modulating again: the close terminal is undefined once more and its point removed.
    s.run("set " + P1 + "/proxyExt/config/outputType analogOutputType4");
    assertEquals("undefined", s.run("get " + P1 + "/proxyExt/config/closeTerminal"));
    waitFor(() -> !s.run("rows table").contains("default.universalIOName_5"), "close terminal point removed");
  }

  @Test
  void analyzerViewShowsFramesPausesClearsSendsAndExports(@TempDir Path dir) throws Exception
  {
    StationRun s = PanelbusTest.start();
    PanelbusTest.device(s, MIX, "xf830", "address_01");
    s.run("view " + NET + " clPanelBus:PanelbusAnalyzerView", "invoke " + MIX + " ping");
    waitFor(() -> s.run("rows").contains("readFrame"), "frames");
    s.run("cmd pause", "cmd clear", "invoke " + MIX + " ping");
    // Paused after a clear, the view holds at most one line even though the ping sends frames.
    assertEquals(1, s.run("rows").split("\n").length);

    s.run("cmd pause", "answer ok deviceModel=xf830 deviceAddress=1 data=400015", "cmd send");
    String rows = s.run("rows");
    assertTrue(rows.contains("writeFrame") && rows.contains("00060003 400015a2") && rows.contains("<arrowRight.png>"), rows);
    Path f = dir.resolve("frames.txt");
    s.run("export " + f);
    String text = Files.readString(f, StandardCharsets.UTF_8);
    assertTrue(text.startsWith("timestamp: ") && text.contains("hex: 00060003 400015a2"), text);
  }

  @Test
  void fieldEditorsReadAddressesKeepTheUnspecifiedLevelAndHoldRuntimesToTheirRange() throws Exception
  {
    StationRun s = withModulatingPoints();
    // The address editor reads "0x4" as hex and "6" as decimal, giving uio_04 and uio_06.
    s.run("select table default.universalIOName_2", "answer ok address=0x4", "cmd edit");
    assertEquals("sio_address_uio_04", s.run("get " + P2 + "/proxyExt/pointInfo/address"));
    s.run("select table default.universalIOName_2", "answer ok address=6", "cmd edit");
    assertEquals("sio_address_uio_06", s.run("get " + P2 + "/proxyExt/pointInfo/address"));

    String c = P1 + "/proxyExt/config";
    s.run("view " + c);
    // While its null box is ticked, the level's editor is read-only.
    assertTrue(s.run("type synclevelOpen/editor 70").contains("read-only"));
    s.run("type synclevelOpen/null false", "type synclevelOpen/editor 70", "save");
    assertEquals("70", s.run("get " + c + "/synclevelOpen"));
    s.run("type synclevelOpen/null true", "save");
    // Ticking null again stores the unspecified level as 255.
    assertEquals("255", s.run("get " + c + "/synclevelOpen"));

    // Out of 10..1000 s the runtimes go back to the last saved; close follows open while ticked.
    assertTrue(s.run("type runtimeConfig#1 5s").contains("bpanelbusruntimeConfigFE.dialog.message"));
    // 120 s is inside 10..1000 s and close follows open, so both runtimes become 120 s.
    s.run("type runtimeConfig#1 120s", "save");
    assertEquals("120s", s.run("get " + c + "/closeRuntime"));
    // Unticking the link lets close be set to 200 s on its own while open stays at 120 s.
    s.run("type runtimeConfig#2 false", "type runtimeConfig#3 200s", "save");
    assertEquals("120s", s.run("get " + c + "/openRuntime"));
    assertEquals("200s", s.run("get " + c + "/closeRuntime"));
  }

  @Test
  void notificationHandlersShowTheMessageAndRefreshTheView() throws Exception
  {
    StationRun s = withModulatingPoints();
    // Saving the output type triggers a refresh of the property sheet.
    assertTrue(floating(s, P1).contains("refresh workbench:PropertySheet"));

    PanelbusTest.device(s, MIX, "xf830", "address_01");
    // A second device on address_01 raises the duplicate-address message, and the new address is
    // not kept.
    String dup = s.run("add " + NET + " xf830_2 clPanelBus:PanelbusDevice model=xf830", "set " + NET + "/xf830_2/address address_01");
    assertTrue(dup.contains("dialog Message:\n  device_duplicated_address_msg"), dup);
    assertFalse(s.run("get " + NET + "/xf830_2/address").contains("address_01"));
  }
}
