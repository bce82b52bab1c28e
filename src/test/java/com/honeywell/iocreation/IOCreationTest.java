package com.honeywell.iocreation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import station.Behind;
import station.Station;
import station.StationRun;

/**
 * The IO creation tool from the start on station/iocreation.txt: its wire sheet refuses for
 * want of the brand licence, and runs behind the check as a try does (the tries' "behind", test code).
 */
class IOCreationTest
{
  static final String REFUSED = "License expired or not valid!";
  static final String DEV = "/Drivers/OnboardIONetwork/claxehseries26/points", XF = "/Drivers/PanelbusNetwork/xf830_1/points";

  static StationRun sheet() throws Exception
  {
    Files.createDirectories(Paths.get(System.getenv("ONBOARDIO_SIM_DIR")));
    Behind.install(Station.COMMANDS);
    StationRun s = new StationRun("station/iocreation.txt");
    s.run("view /Logic clIOcreation:EnhancedWireSheet", "menu 300 100");
    return s;
  }

  static int count(String text, String part) { return text.split(java.util.regex.Pattern.quote(part), -1).length - 1; }

  @Test
  void theSheetRefusesItsCommandsDropsAndEventsForWantOfTheLicence() throws Exception
  {
    StationRun s = sheet();
    s.run("answer ok", "behind new panelbus analogInput");
    assertTrue(s.run("menu 200 100 \"New/Onboard IO/Universal Input\"").contains(REFUSED));
    assertTrue(s.run("add /Logic UI1 clOnboardIO:UniversalInput").contains(REFUSED));
    assertTrue(s.run("drop 40 60 " + XF + "/default.analogInputName_1").contains(REFUSED));
    // Nothing was made: the block stays, no point on the board, one reference point (the try's).
    assertFalse(s.run("ls " + DEV).contains("OnboardIONumericPoint"));
    assertEquals(1, count(s.run("ls /Logic"), "clIOcreation:PanelbusRefNumericPoint"));
    assertTrue(s.run("ls /Logic").contains("UI1 = clOnboardIO:UniversalInput"));
  }

  @Test
  void newPointsBehindTheCheckTakeFreeAddressesAndGetLinkedReferencePoints() throws Exception
  {
    StationRun s = sheet();
    String ui = s.run("answer ok", "behind new onboardio universalInput");
    assertTrue(ui.contains("refresh clIOcreation:EnhancedWireSheet"), ui);  // the refresh notification reached its handler
    s.run("answer ok", "behind new onboardio universalInput", "answer ok", "behind new onboardio binaryOutput");
    s.run("answer ok", "behind new panelbus analogInput", "answer ok", "behind new panelbus relayOutput");

    assertEquals("2", s.run("get " + DEV + "/default.analogInputName_2/proxyExt/address"));
    assertEquals("binaryOutput", s.run("get " + DEV + "/default.binaryOutputName_1/proxyExt/ioType"));
    assertEquals("address_ai_01", s.run("get " + XF + "/default.analogInputName_1/proxyExt/pointInfo/address"));
    assertEquals("address_do_01", s.run("get " + XF + "/default.relayOutputName_1/proxyExt/pointInfo/address"));

    String in = s.run("ls /Logic/default.analogInputName_2"), out = s.run("ls /Logic/default.relayOutputName_1");
    assertTrue(in.contains("sourceSlotName=out, targetSlotName=in") && in.contains("wsAnnotation = 15,5"), in);
    assertTrue(out.contains("sourceSlotName=out, targetSlotName=out"), out);
    assertTrue(s.run("ls /Logic").contains("default.binaryOutputName_1 = clIOcreation:OnboardIORefBooleanWritable"));

    // A reference point given another point's path refers to that point, by its handle.
    s.run("set /Logic/default.analogInputName_2/pointOrd \"station:|slot:" + DEV + "/default.analogInputName_1\"");
    assertEquals(s.run("get /Logic/default.analogInputName_1/pointOrd"), s.run("get /Logic/default.analogInputName_2/pointOrd"));

    // A cancelled add dialog makes nothing.
    s.run("behind new onboardio binaryOutput");
    assertFalse(s.run("ls " + DEV).contains("default.binaryOutputName_2"));
  }

  @Test
  void withoutANetworkOneIsMadeWithADeviceForThePoint() throws Exception
  {
    StationRun s = sheet();
    s.run("remove /Drivers/PanelbusNetwork", "answer ok", "behind new panelbus analogInput");
    assertEquals("address_01", s.run("get /Drivers/PanelbusNetwork/xf821_1/address"));
    assertEquals("address_ai_01", s.run("get /Drivers/PanelbusNetwork/xf821_1/points/default.analogInputName_1/proxyExt/pointInfo/address"));
  }

  @Test
  void twoPastedReferencePointsAreOneBatchWithOneEditAtTheNextFreeAddresses() throws Exception
  {
    StationRun s = sheet();
    s.run("answer ok", "behind new panelbus analogInput", "answer ok", "behind new panelbus relayOutput");
    assertEquals(2, count(s.run("paste /Logic/default.analogInputName_1 /Logic/default.relayOutputName_1"), REFUSED));

    String batch = s.run("behind added default.analogInputName_11 default.relayOutputName_11", "wait 1500");
    // The batch follows a quiet second, later on a loaded machine.
    for (long end = System.currentTimeMillis() + 8000; count(batch, REFUSED) == 0 && System.currentTimeMillis() < end; )
      batch += s.run("wait 100");
    assertEquals(1, count(batch, REFUSED), batch);

    String edit = s.run("answer ok", "behind addpoints default.analogInputName_11 default.relayOutputName_11");
    assertEquals(1, count(edit, "dialog Edit"), edit);
    assertEquals("address_ai_02", s.run("get " + XF + "/default$2eanalogInputName_1/proxyExt/pointInfo/address"));
    assertEquals("address_do_02", s.run("get " + XF + "/default$2erelayOutputName_1/proxyExt/pointInfo/address"));
    // The pasted reference points now refer to the new points, under their names.
    String logic = s.run("ls /Logic");
    assertTrue(logic.contains("default$2eanalogInputName_1 = clIOcreation:PanelbusRefNumericPoint") && !logic.contains("default.analogInputName_11 = "), logic);
  }

  @Test
  void theConfigToolSavesAndReloadsTheDefaultsNewOutputsTake(@TempDir Path home) throws Exception
  {
    System.setProperty("host.home", home.toString());
    StationRun s = sheet();
    s.run("answer ok binaryOutputsDefaultSafetyPosition=position_active center/binaryOutputsDefaultSafetyPosition#2=positionActive", "tool clIOcreation:IOCreationConfigurationTool");
    assertTrue(Files.readString(home.resolve("iocreation/config.bog")).contains("value=\"position_active\""));
    assertTrue(s.run("tool clIOcreation:IOCreationConfigurationTool").contains("center/binaryOutputsDefaultSafetyPosition#2 = positionActive"));

    s.run("answer ok", "behind new onboardio binaryOutput", "answer ok", "behind new panelbus relayOutput");
    assertEquals("position_active", s.run("get " + DEV + "/default.binaryOutputName_1/proxyExt/config/prop_safety_position"));
    assertEquals("positionActive", s.run("get " + XF + "/default.relayOutputName_1/proxyExt/config/safetyPosition"));
  }
}
