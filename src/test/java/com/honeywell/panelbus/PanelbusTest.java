package com.honeywell.panelbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import com.honeywell.panelbus.util.BPanelbusSyncWorker;

import station.StationRun;

/** The panel bus jobs (7-12, 14) run from the start on station/panelbus.txt against the simulated modules. */
class PanelbusTest
{
  static final String NET = "/Drivers/PanelbusNetwork", MIX = NET + "/xf830_1", SNAP = NET + "/io16uios_2",
    UI1 = SNAP + "/points/default.universalIOName_1", UI2 = SNAP + "/points/default.universalIOName_2";

  static StationRun start(String... extra) throws Exception
  {
    StationRun s = new StationRun("station/panelbus.txt", extra);
    s.run("set " + NET + "/responseTimeout 100", "set " + NET + "/discoveryTimeout 15");
    return s;
  }

  /** Adds a device as from a learned entry: its model, then the address (which pings it). */
  static void device(StationRun s, String path, String model, String address)
  {
    String name = path.substring(path.lastIndexOf('/') + 1);
    s.run("add " + NET + " " + name + " clPanelBus:PanelbusDevice model=" + model, "set " + path + "/address " + address);
  }

  /** Adds a point as from a learned entry: point, proxy and config types, point type and address, more values. */
  static void point(StationRun s, String dev, String name, String pointType, String proxy, String config, String ioType, String address, String addressType, String... more)
  {
    s.run("add " + dev + "/points " + name + " clPanelBus:" + pointType + " proxyExt=clPanelBus:" + proxy + " proxyExt/config=clPanelBus:" + config
      + " proxyExt/pointInfo/pointType=" + ioType + " \"proxyExt/pointInfo/address=" + address + " clPanelBus:" + addressType + "\" " + String.join(" ", more));
  }

  /** Adds the snap-on module's first two learned terminals as the point manager does, with its add dialog answered (the default type: analog inputs). */
  static void snaponPoints(StationRun s, String answer) throws InterruptedException
  {
    s.run("view " + SNAP + "/points clPanelBus:PanelbusPointManager", "cmd discover");
    waitFor(() -> s.run("rows learn").contains("sio_address_uio_16"), "learned points");
    s.run("select learn 0 1", answer, "cmd add");
  }

  static String module(StationRun s, int address) { return s.run("invoke /Services/PanelbusPlatformService dump \"RS485_1 " + address + "\""); }

  static void waitFor(BooleanSupplier c, String what) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 8000; !c.getAsBoolean(); Thread.sleep(50))
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
  }

  static String stdout(Runnable r)
  {
    PrintStream old = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    System.setOut(new PrintStream(b, true, StandardCharsets.UTF_8));
    try { r.run(); } finally { System.setOut(old); }
    return b.toString(StandardCharsets.UTF_8);
  }

  @Test
  void networkStartDiscoversBothModelsAndLearnedDevicesAreAdded() throws Exception
  {
    StationRun s = start();
    assertEquals("{ok}", s.run("get " + NET + "/status"));
    assertEquals("RS485_1=PanelbusNetwork", s.run("get /Services/PanelbusPlatformService/openPorts"));
    String ord = s.run("invoke " + NET + " submitDeviceDiscoveryJob").substring(3);
    waitFor(() -> s.run("job " + ord).contains("success 100%"), "discovery");
    String job = "/Services/JobService/PanelbusDeviceDiscoveryJob";
    assertEquals("address_01", s.run("get " + job + "/xf830_1/address"));
    assertEquals("s_address_01", s.run("get " + job + "/io16uios_2/address"));
    assertEquals(2, s.run("ls " + job).split("clPanelBus:PanelbusDeviceEntry").length - 1);

    device(s, MIX, "xf830", "address_01");
    device(s, SNAP, "io16uios", "s_address_01");
    s.run("invoke " + MIX + " ping", "invoke " + SNAP + " ping");
    assertEquals("1/2020-610-1", s.run("get " + MIX + "/serialNumber"));
    assertEquals("SIM-1-17-01-0001", s.run("get " + SNAP + "/serialNumber"));
    assertEquals("{ok}", s.run("get " + SNAP + "/status"));
  }

  @Test
  void pingSyncsTheConfigAndDeviceSettingsAndAUidPointTripsTheLicence() throws Exception
  {
    StationRun s = start();
    device(s, SNAP, "io16uios", "s_address_01");
    s.run("invoke " + SNAP + " ping");
    assertEquals("true", s.run("get " + SNAP + "/synchronised"));
    assertEquals(s.run("get " + SNAP + "/configId"), s.run("get " + SNAP + "/remoteConfigId"));
    String uuid = s.run("get " + SNAP + "/configId").replace("-", "");
    assertTrue(module(s, 1).contains("configured=true configVersion=" + uuid + " language=0 lostComm=003c003c"), module(s, 1));

    s.run("set " + SNAP + "/controllerToIoCommunicationTimeout 120s");
    assertTrue(module(s, 1).contains("lostComm=0078003c"), module(s, 1));

    snaponPoints(s, "answer ok");
    s.run("add " + UI1 + " uid baja:String", "invoke " + SNAP + " ping");
    assertEquals("{disabled}", s.run("get " + SNAP + "/status"));
    assertTrue(s.run("get " + SNAP + "/faultCause").startsWith("HIT License expired or not valid!"));
  }

  @Test
  void aDeviceWithoutModuleGoesDownAfterTheSetFailsAndSendsAreRetried() throws Exception
  {
    StationRun s = start("set " + NET + "/maxFailsUntilDeviceDown 2", "set " + NET + "/retryCount 1");
    // Setting the address pings the device: the first fail.
    device(s, NET + "/xf821_9", "xf821", "address_09");
    point(s, NET + "/xf821_9", "AI1", "PanelbusNumericPoint", "PanelbusAnalogInputProxyExt", "PanelbusAnalogInputConfig", "analogInput", "address_ai_01", "PanelbusAnalogInputPointAddress");
    long t0 = System.nanoTime();
    s.run("invoke " + NET + "/xf821_9 ping");
    assertTrue(System.nanoTime() - t0 >= 200_000_000L, "two attempts of 100 ms");
    assertEquals("{ok}", s.run("get " + NET + "/xf821_9/status"));
    s.run("invoke " + NET + "/xf821_9 ping");
    assertEquals("{down}", s.run("get " + NET + "/xf821_9/status"));
    assertEquals("timeout", s.run("get " + NET + "/xf821_9/faultCause"));
    assertEquals("0.0 {down}", s.run("get " + NET + "/xf821_9/points/AI1/out"));
  }

  @Test
  void pointsAreDiscoveredAndAddedAndTheirAddressesChecked() throws Exception
  {
    StationRun s = start();
    device(s, MIX, "xf830", "address_01");
    String ord = s.run("invoke " + MIX + " submitPointDiscoveryJob").substring(3);
    waitFor(() -> s.run("job " + ord).contains("success 100%"), "point discovery");
    String entries = s.run("ls /Services/JobService/PanelbusPointDiscoveryJob");
    assertEquals(34, entries.split("clPanelBus:PanelbusPointEntry").length - 1);
    assertEquals("address_do_06", s.run("get /Services/JobService/PanelbusPointDiscoveryJob/relayOutput6/address"));

    point(s, MIX, "AI1", "PanelbusNumericPoint", "PanelbusAnalogInputProxyExt", "PanelbusAnalogInputConfig", "analogInput", "address_ai_01", "PanelbusAnalogInputPointAddress");
    // A point added on a used address takes the next free one; moved onto a used one in the point
    // manager, both fault until it moves away.
    point(s, MIX, "AI2", "PanelbusNumericPoint", "PanelbusAnalogInputProxyExt", "PanelbusAnalogInputConfig", "analogInput", "address_ai_01", "PanelbusAnalogInputPointAddress");
    assertEquals("address_ai_02", s.run("get " + MIX + "/points/AI2/proxyExt/pointInfo/address"));
    s.run("view " + MIX + "/points clPanelBus:PanelbusPointManager", "select table AI2", "answer ok address=1", "cmd edit");
    assertEquals("{fault}", s.run("get " + MIX + "/points/AI1/proxyExt/status"));
    assertEquals("0.0 {fault}", s.run("get " + MIX + "/points/AI1/out"));
    assertEquals("PanelbusPointDeviceExt.duplicateAddress", s.run("get " + MIX + "/points/AI2/proxyExt/faultCause"));
    s.run("select table AI2", "answer ok address=2", "cmd edit");
    assertEquals("{ok}", s.run("get " + MIX + "/points/AI1/proxyExt/status"));
    assertEquals("{ok}", s.run("get " + MIX + "/points/AI2/proxyExt/status"));

    // The mixed module has no floating output: any address of one is invalid.
    point(s, MIX, "FO1", "PanelbusNumericWritable", "PanelbusModulatingOutputProxyExt", "PanelbusOutputConfig", "floatingOutput", "address_fo_01", "PanelbusFloatOutputPointAddress");
    assertEquals("PanelbusPointDeviceExt.invalidAddressProvided", s.run("get " + MIX + "/points/FO1/proxyExt/faultCause"));
  }

  @Test
  void analogDigitalCounterAndCustomSensorInputsAreRead() throws Exception
  {
    StationRun s = start();
    device(s, MIX, "xf830", "address_01");
    device(s, SNAP, "io16uios", "s_address_01");
    // A custom sensor (0-10 V through a table to 0-100 %) chosen on a point the point manager added,
    // before its table, is in config fault until the table is filled; the module's other points read on.
    snaponPoints(s, "answer ok");
    s.run("set " + UI1 + "/proxyExt/config/inputType 33", "get " + UI1);
    point(s, MIX, "AI1", "PanelbusNumericPoint", "PanelbusAnalogInputProxyExt", "PanelbusAnalogInputConfig", "analogInput", "address_ai_01", "PanelbusAnalogInputPointAddress");
    point(s, MIX, "DI1", "PanelbusBooleanPoint", "PanelbusBinaryInputProxyExt", "PanelbusDigitalInputConfig", "digitalInput", "address_di_01", "PanelbusDigitalInputPointAddress");
    point(s, MIX, "CNT", "PanelbusNumericPoint", "PanelbusCounterInputProxyExt", "PanelbusDigitalInputConfig", "digitalInput", "address_di_02", "PanelbusDigitalInputPointAddress");
    s.run("set " + MIX + "/points/AI1/proxyExt/config/inputType 3", "set " + MIX + "/points/CNT/proxyExt/config/inputType 2",
      "set " + UI2 + "/proxyExt/config/inputType 3");
    String sp = "invoke /Services/PanelbusPlatformService setPoint ";
    s.run(sp + "\"RS485_1 0 ai 1 21.5\"", sp + "\"RS485_1 0 di 1 on\"", sp + "\"RS485_1 0 di 2 17\"", sp + "\"RS485_1 1 uio 2 23.5\"");
    s.run("get " + MIX + "/points/AI1", "get " + MIX + "/points/DI1", "get " + MIX + "/points/CNT", "get " + UI2);
    waitFor(() -> s.run("get " + MIX + "/points/AI1/out").equals("21.5 {ok}"), "analog input");
    waitFor(() -> s.run("get " + MIX + "/points/DI1/out").equals("true {ok}"), "digital input");
    waitFor(() -> s.run("get " + MIX + "/points/CNT/out").equals("17.0 {ok}"), "counter");
    waitFor(() -> s.run("get " + UI2 + "/out").equals("23.5 {ok}"), "snap-on analog input beside an empty table");
    assertEquals("BPBSnaponIOAnalogInputConfig.linearizationTableEmpty", s.run("get " + UI1 + "/proxyExt/faultCause"));
    // Filled, a reading in the table gives its converted value, one out of it the invalid value
    // while the others read on; clamped to the table it is written back to the module to show. An
    // alarm extension, not a lease, subscribes the point.
    String cfg = "set " + UI1 + "/proxyExt/config/";
    s.run(cfg + "linearization/points \"0,0;10,100\"", cfg + "invalidValue -1", "add " + UI1 + " alarm alarm:AlarmSourceExt");
    waitFor(() -> module(s, 1).contains("uio1 in=0.0 fmt=10"), "custom sensor configured");
    s.run(sp + "\"RS485_1 1 uio 1 4\"");
    waitFor(() -> s.run("get " + UI1 + "/out").equals("40.0 {ok}"), "custom sensor reading converted by its table");
    s.run(sp + "\"RS485_1 1 uio 1 150\"", sp + "\"RS485_1 1 uio 2 24.5\"");
    waitFor(() -> s.run("get " + UI1 + "/out").equals("-1.0 {ok}"), "invalid value of the custom sensor");
    waitFor(() -> s.run("get " + UI2 + "/out").equals("24.5 {ok}"), "snap-on analog input beside an invalid value");
    s.run(cfg + "customSensorReadingLimits valueClampedToBoundaries", sp + "\"RS485_1 1 uio 1 160\"");
    waitFor(() -> s.run("get " + UI1 + "/out").equals("100.0 {ok}"), "clamped custom sensor");
    waitFor(() -> module(s, 1).contains("scaled=100.0"), "scaled value written back");

    // A counter adds what the module counted since the last read.
    s.run("invoke " + MIX + "/points/CNT/proxyExt set 100", sp + "\"RS485_1 0 di 2 25\"");
    waitFor(() -> s.run("get " + MIX + "/points/CNT/out").equals("108.0 {ok}"), "counter total");

    // A valid config checked again on new facets leaves a read fault as it is.
    s.run(sp + "\"RS485_1 1 uio 2 open\"");
    waitFor(() -> s.run("get " + UI2 + "/proxyExt/status").equals("{fault}"), "open circuit");
    s.run("set " + UI2 + "/facets \"units=fahrenheit|precision=1\"");
    assertEquals("proxy.error.opencircuit", s.run("get " + UI2 + "/proxyExt/faultCause"));
  }

  @Test
  void outputsAreWrittenAndReadBackAndAnInputIsOverriddenAndSetAuto() throws Exception
  {
    StationRun s = start();
    device(s, MIX, "xf830", "address_01");
    point(s, MIX, "RO1", "PanelbusBooleanWritable", "PanelbusBinaryOutputProxyExt", "PanelbusOutputConfig", "relayOutput", "address_do_01", "PanelbusDigitalOutputPointAddress", "proxyExt/config/digitalPoint=true");
    point(s, MIX, "AO1", "PanelbusNumericWritable", "PanelbusVoltageOutputProxyExt", "PanelbusOutputConfig", "analogOutput", "address_ao_01", "PanelbusAnalogOutputPointAddress");
    point(s, MIX, "AI1", "PanelbusNumericPoint", "PanelbusAnalogInputProxyExt", "PanelbusAnalogInputConfig", "analogInput", "address_ai_01", "PanelbusAnalogInputPointAddress");
    s.run("set " + MIX + "/points/RO1/proxyExt/config/outputType 2",
      "set " + MIX + "/points/AI1/proxyExt/config/inputType 3");
    s.run("invoke " + MIX + "/points/RO1 active", "invoke " + MIX + "/points/AO1 set 2.5");
    waitFor(() -> module(s, 0).contains("do1 out=100.0 fmt=1"), "relay written");
    waitFor(() -> module(s, 0).contains("ao1 out=2.5 fmt=2"), "analog output written");
    waitFor(() -> s.run("get " + MIX + "/points/AO1/proxyExt/readValue").equals("2.5 {ok}"), "read back");

    s.run("invoke /Services/PanelbusPlatformService setPoint \"RS485_1 0 ai 1 21.5\"", "get " + MIX + "/points/AI1");
    waitFor(() -> s.run("get " + MIX + "/points/AI1/out").equals("21.5 {ok}"), "input");
    s.run("invoke " + MIX + "/points/AI1 override 30");
    assertEquals("30.0 {overridden activeLevel=level_8}", s.run("get " + MIX + "/points/AI1/out"));
    s.run("invoke " + MIX + "/points/AI1 auto", "invoke /Services/PanelbusPlatformService setPoint \"RS485_1 0 ai 1 22\"");
    waitFor(() -> s.run("get " + MIX + "/points/AI1/out").equals("22.0 {ok}"), "input after auto");
  }

  @Test
  void framesAreFiredOnTheTopicAndADebugRequestIsAnswered() throws Exception
  {
    StationRun s = start();
    s.run("invoke " + NET + " register 60s", "add /Services Frames baja:Folder", "add /Services/Frames last clPanelBus:PanelbusFrameRecord",
      "link " + NET + " newFrame /Services/Frames last");
    // A device properties read (command 0x40, status 0, selector 0x15) to the mixed module at address 1,
    // not configured yet (0x02).
    assertEquals("-> 20060015400015060002010000ff000000001401060a01000042",
      s.run("invoke " + NET + " sendDebugRequest \"deviceModel=xf830 deviceAddress=1 data=400015\""));
    assertEquals("PanelbusFrameRecordType.readFrame", s.run("get /Services/Frames/last/recordType"));
    assertEquals("20060015 40001506 00020100 00ff0000 00001401 060a0100 0042", s.run("get /Services/Frames/last/hex"));
    assertEquals("-> no response", s.run("invoke " + NET + " sendDebugRequest \"deviceModel=xf821 deviceAddress=5 data=400015\""));
    assertEquals("PanelbusFrameRecordType.writeFrame", s.run("get /Services/Frames/last/recordType"));
  }

  @Test
  void pinListAndConfigDumpAndWorkerActions() throws Exception
  {
    StationRun s = start();
    device(s, MIX, "xf830", "address_01");
    point(s, MIX, "AI1", "PanelbusNumericPoint", "PanelbusAnalogInputProxyExt", "PanelbusAnalogInputConfig", "analogInput", "address_ai_01", "PanelbusAnalogInputPointAddress");
    point(s, MIX, "DI3", "PanelbusBooleanPoint", "PanelbusBinaryInputProxyExt", "PanelbusDigitalInputConfig", "digitalInput", "address_di_03", "PanelbusDigitalInputPointAddress");
    s.run("set " + MIX + "/points/DI3/proxyExt/description door");
    String pins = s.run("invoke " + MIX + " getPinList");
    assertTrue(pins.startsWith("-> [{\"ident\":\"AI1\",\"name\":\"AI1\"},{\"ident\":\"AI2\",\"name\":\"\"}"), pins);
    assertTrue(pins.contains("{\"ident\":\"DI3\",\"name\":\"DI3\",\"desc\":\"door\"}"), pins);
    assertEquals(34, pins.split("ident").length - 1);

    String dump = stdout(() -> s.run("invoke " + MIX + " dumpConfig"));
    assertTrue(dump.contains("command = 0x90\n  status  = 0x1\n  data    = 0x00100000"), dump);

    assertEquals("***** station:|slot:" + NET + "/worker [0] *****\n******************************\n", stdout(() -> s.run("invoke " + NET + "/worker dump")));
    // Work held behind a busy worker is dropped by clearQueue.
    BPanelbusSyncWorker w = ((BPanelbusNetwork)s.station.getDrivers().get("PanelbusNetwork")).getWriteWorker();
    CountDownLatch taken = new CountDownLatch(1), hold = new CountDownLatch(1);
    w.postWork(() -> { taken.countDown(); try { hold.await(); } catch (InterruptedException e) { } });
    taken.await();
    w.postWork(() -> { });
    w.postWork(() -> { });
    String head = "***** station:|slot:" + NET + "/writeWorker ";
    assertTrue(stdout(() -> s.run("invoke " + NET + "/writeWorker dump")).startsWith(head + "[2] *****"));
    s.run("invoke " + NET + "/writeWorker clearQueue");
    assertTrue(stdout(() -> s.run("invoke " + NET + "/writeWorker dump")).startsWith(head + "[0] *****"));
    hold.countDown();
  }
}
