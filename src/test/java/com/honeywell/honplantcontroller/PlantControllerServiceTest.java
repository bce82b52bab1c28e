package com.honeywell.honplantcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.honeywell.comm.CommManager;

import javax.baja.util.BNotification;

import org.junit.jupiter.api.Test;

import station.StationRun;

/** The plant controller service started and enabled, its validator, its tag dictionary. */
class PlantControllerServiceTest
{
  static final String SVC = "/Services/PlantControllerService";

  @Test
  void serviceStartsEnabledAddsItsTagDictionaryAndLocksItsPartsWhenDisabled() throws Exception
  {
    StationRun s = new StationRun("station/plantcontroller.txt");
    assertEquals("true", s.run("get " + SVC + "/enabled"));
    assertEquals("honHMI", s.run("get /Services/TagDictionaryService/HMIPointExport/namespace"));

    int raised = BNotification.raised().size();
    assertEquals("ok", s.run("set " + SVC + "/enabled false"));
    assertEquals("false\nfalse\nfalse", s.run("get " + SVC + "/RSTPConfiguration/enabled", "get " + SVC + "/SwitchPortConfiguration/enabled",
      "get " + SVC + "/HonPlantControllerHMI/enabled"));
    assertTrue(s.run("ls " + SVC + "/RSTPConfiguration").contains("act  applyRSTPSettings (hidden)"));
    // Disabling must raise an HMINotification carrying a "refresh" value.
    assertTrue(BNotification.raised().stream().skip(raised).anyMatch(n -> n.getType().getTypeName().equals("HMINotification") && n.get("refresh") != null));

    // enabled again: the RSTP apply action shows
    assertEquals("ok", s.run("set " + SVC + "/enabled true"));
    assertTrue(s.run("ls " + SVC + "/RSTPConfiguration").endsWith("act  applyRSTPSettings"));
  }

  @Test
  void awayFromTheControllerTheServiceStaysDisabledAndRefusesToBeEnabled() throws Exception
  {
    // The native layer is loaded once a JVM, for the controller this runs on, before os.name changes.
    CommManager.INSTANCE.getJNIRequest();
    String os = System.getProperty("os.name");
    // Any name other than the controller's puts the service on a workstation.
    System.setProperty("os.name", "Workstation");
    try
    {
      StationRun s = new StationRun("station/plantcontroller.txt");
      assertEquals("false", s.run("get " + SVC + "/enabled"));
      assertEquals("error: javax.baja.sys.LocalizableRuntimeException: not.running.on.beatsAdv", s.run("set " + SVC + "/enabled true"));
      // Disabling is still accepted there; only enabling is refused.
      assertEquals("ok", s.run("set " + SVC + "/enabled false"));
      // one service a station
      assertTrue(s.run("add /Services Second honPlantController:HonPlantControllerService").startsWith("error: javax.baja.sys.IllegalChildException"));
    }
    finally
    {
      // Restored even on failure so that the other tests see the real platform.
      System.setProperty("os.name", os);
    }
  }
}
