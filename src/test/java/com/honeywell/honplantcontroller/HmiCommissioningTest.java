package com.honeywell.honplantcontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.util.BNotification;

import org.junit.jupiter.api.Test;

import station.StationRun;

/**
 * From the start on station/commissioning.txt: the commissioning job, the point
 * export options, the fast access lists, their limits and the export errors.
 */
class HmiCommissioningTest
{
  static final String HMI = "/Services/PlantControllerService/HonPlantControllerHMI";
  static final String FAL = HMI + "/home/fastAccessLists";
  static final String TABLE = "/Drivers/BacnetNetwork/localDevice/exportTable";

  static StationRun start(String... lines) throws Exception
  {
    return new StationRun("station/commissioning.txt", lines);
  }

  /** Runs the commissioning job to its end and returns its path, state and log. */
  static String commission(StationRun s) throws InterruptedException
  {
    String before = s.run("ls /Services/JobService");
    s.run("invoke " + HMI + " commissionHMI");
    // The path is read from the listing lines added since the listing before the invoke; of the
    // last " = " on them it takes the second word after it.
    String job = s.run("ls /Services/JobService").substring(before.length()).replaceAll("(?s).* = \\S+ (\\S+).*", "$1");
    // Polls every 100 ms while the job state is "running"; a job still running after 15 s fails
    // the test instead of hanging it.
    for (long end = System.currentTimeMillis() + 15000; s.run("job " + job).matches("(?s)\\S+ running.*"); Thread.sleep(100))
      if (System.currentTimeMillis() > end) throw new AssertionError("commissioning did not end");
    return s.run("job " + job);
  }

  static String lists(StationRun s)
  {
    return s.run("invoke " + FAL + "/Boiler addObject /Drivers/Plant/SupplyTemp", "invoke " + FAL + "/Boiler addObject /Drivers/Plant/Mode",
      "invoke " + FAL + "/Pumps addObject /Drivers/Plant/Pump");
  }

  @Test
  void commissioningSetsUpNetworkAndAlarmsAndExportsPointsListsSchedulesAndCalendar() throws Exception
  {
    StationRun s = start();
    lists(s);
    // Notifications raised before the job are counted so that only those from this run are
    // searched.
    int raised = BNotification.raised().size();
    String job = commission(s);
    assertTrue(job.contains(" success 100%"), job);
    // The precision warning must be the last line of the job log.
    assertTrue(job.endsWith("warning: hmi.commission.bacnet.export.points.invalidPrecision (hmi.commission.bacnet.export.points.defaultPrecision)"), job);
    assertTrue(BNotification.raised().stream().skip(raised).anyMatch(n -> n.get("message").toString().contains("hmi.commission.finished.precision.error")));

    // network: the HMI MS/TP port, the HMI device; alarms: the HMI recipient linked to the classes made
    assertTrue(s.run("ls /Drivers/BacnetNetwork").contains("HMIDevice"));
    String alarms = s.run("ls /Services/AlarmService");
    assertTrue(alarms.contains("HMIAlarmConsoleRecipient") && alarms.contains("dyn  Urgent") && alarms.contains("dyn  Low"), alarms);
    assertEquals("HonBacnetAlarmPriority{level=1, lowRange=0, highRange=80}", s.run("get " + TABLE + "/honDeviceExtDescriptor_0/urgentAlarmPriority"));
    assertEquals("1", s.run("get " + TABLE + "/honDeviceExtDescriptor_0/userNumber"));

    String table = s.run("ls " + TABLE);
    for (String d : new String[] { "Urgent_1 = bacnet:BacnetNotificationClassDescriptor", "analogValue_0 = honBacnetHelper:HonBacnetAnalogValuePrioritizedDescriptor",
      "analogValue_1 = honBacnetHelper:HonBacnetAnalogValueDescriptor", "binaryValue_0 = honBacnetHelper:HonBacnetBinaryValuePrioritizedDescriptor",
      "multiStateValue_0 = honBacnetHelper:HonBacnetMultiStateValuePrioritizedDescriptor", "schedule_0 = honBacnetHelper:HonBacnetBooleanScheduleDescriptor",
      "schedule_1 = honBacnetHelper:HonBacnetEnumScheduleDescriptor", "calendar_0 = bacnet:BacnetCalendarDescriptor" })
      assertTrue(table.contains(d), d);
    assertFalse(table.contains("loop"));
    assertEquals("Plant-SupplyTemp\n1\ntrue", s.run("get " + TABLE + "/analogValue_0/objectName", "get " + TABLE + "/analogValue_0/pointPrecision",
      "get " + TABLE + "/analogValue_0/pointInFAL"));
    assertEquals("dyn  element = unoccupied\ndyn  element1 = occupied", s.run("ls " + TABLE + "/schedule_0/scheduleStateText"));

    // the lists: one structured view each, their entries the exported points
    String x = TABLE + "/honDeviceExtDescriptor_0/fastAccessLists";
    assertEquals("Boiler\nstructuredView:0\nPumps\nstructuredView:1", s.run("get " + x + "/element/objectName", "get " + x + "/element/objectId",
      "get " + x + "/element1/objectName", "get " + x + "/element1/objectId"));
    assertTrue(s.run("ls " + x + "/element/subordinates").matches("(?s).*objectId=analogValue:0.*objectId=multiStateValue:0.*"));
    assertTrue(s.run("ls " + x + "/element1/subordinates").contains("objectId=binaryValue:0"));
  }

  @Test
  void fastAccessListEntriesTagTheirPointsAndPutTheListsOutOfSyncUntilExported() throws Exception
  {
    StationRun s = start();
    assertEquals("outOfSync", s.run("get " + HMI + "/falSyncStatus"));
    lists(s);
    // "hon$3aFALname" is the slot name "hon:FALname" with the colon escaped.
    assertEquals("Boiler\noutOfSync", s.run("get /Drivers/Plant/SupplyTemp/hon$3aFALname", "get " + FAL + "/Boiler/syncStatus"));
    // a point in two lists carries both names
    s.run("invoke " + FAL + "/Pumps addObject /Drivers/Plant/SupplyTemp");
    // The names are joined by ';', with the list added last coming first.
    assertEquals("Pumps;Boiler", s.run("get /Drivers/Plant/SupplyTemp/hon$3aFALname"));
    commission(s);
    assertEquals("inSync\ninSync\ninSync", s.run("get " + HMI + "/falSyncStatus", "get " + FAL + "/Boiler/syncStatus", "get " + FAL + "/Pumps/syncStatus"));

    // an entry removed: the list out of sync, the point's tag without the list
    s.run("invoke " + FAL + "/Boiler removeObject /Drivers/Plant/Mode");
    assertEquals("outOfSync\noutOfSync", s.run("get " + FAL + "/Boiler/syncStatus", "get " + HMI + "/falSyncStatus"));
    // Without any list left, the tag slot is gone from Mode, so reading it gives an error.
    assertTrue(s.run("get /Drivers/Plant/Mode/hon$3aFALname").startsWith("error"));
    assertEquals(1, s.run("ls " + FAL + "/Boiler/objectsList").split("\n").length);

    // the list exported again to the local device: only the entry left, the removed point out of the lists
    commission(s);
    String x = TABLE + "/honDeviceExtDescriptor_0/fastAccessLists";
    assertEquals(1, s.run("ls " + x + "/element/subordinates").split("\n").length);
    // Mode stays exported as multiStateValue_0 but is no longer marked as in a list.
    assertEquals("false\ninSync", s.run("get " + TABLE + "/multiStateValue_0/pointInFAL", "get " + HMI + "/falSyncStatus"));
  }

  @Test
  void eachPointExportOptionExportsItsPoints() throws Exception
  {
    StationRun s = start();
    lists(s);
    // each choice adds its points to those of the choice before: the tables hold 9 descriptors besides
    String[] added = { "onlyFAL", "analogValue_0 binaryValue_0 multiStateValue_0", "taggedPoints", "analogValue_1", "allDataPoints", "analogValue_2",
      "allControlPoints", "loop_0" };
    for (int i = 0; i < added.length; i += 2)
    {
      s.run("set " + HMI + "/pointExportOption " + added[i]);
      commission(s);
      String table = s.run("ls " + TABLE);
      for (String d : added[i + 1].split(" ")) assertTrue(table.contains("dyn  " + d + " "), added[i] + ": " + d);
      // The table listing has 12, 13, 14 and 15 lines for the four options, since i/2 runs 0 to 3.
      assertEquals(12 + i / 2, table.split("\n").length, added[i] + "\n" + table);
    }
    assertEquals("Plant-Flow\nPlant-ReturnTemp\nPlant-Loop", s.run("get " + TABLE + "/analogValue_1/objectName", "get " + TABLE + "/analogValue_2/objectName",
      "get " + TABLE + "/loop_0/objectName"));
  }

  @Test
  void listLimitsRefuseTheAddAndTooManySchedulesFailTheCommissioning() throws Exception
  {
    StationRun s = start("add /Drivers/Plant More baja:Folder", "add /Drivers/Plant/More S1 schedule:NumericSchedule",
      "add /Drivers/Plant/More S2 schedule:NumericSchedule", "add /Drivers/Plant/More S3 schedule:NumericSchedule",
      "add /Drivers/Plant/More S4 schedule:NumericSchedule", "add /Drivers/Plant/More S5 schedule:NumericSchedule",
      "add /Drivers/Plant/More S6 schedule:NumericSchedule", "add /Drivers/Plant/More S7 schedule:NumericSchedule",
      "add /Drivers/Plant/More S8 schedule:NumericSchedule", "add /Drivers/Plant/More S9 schedule:NumericSchedule");
    // The name alone is refused, before any count is checked; "SecondFloor1" has 12 characters.
    assertEquals("error: javax.baja.sys.LocalizableRuntimeException: BFastAccessList.fal.name.limit.exceeded",
      s.run("add " + FAL + " SecondFloor1 honPlantControllerHMI:FastAccessList"));
    // L3 to L8 are all accepted; the next list then exceeds the count limit.
    for (int i = 3; i <= 8; i++) s.run("add " + FAL + " L" + i + " honPlantControllerHMI:FastAccessList");
    assertEquals("error: javax.baja.sys.LocalizableRuntimeException: BFastAccessList.fal.limit.exceeded",
      s.run("add " + FAL + " L9 honPlantControllerHMI:FastAccessList"));
    // Ten points fill L3; the eleventh add is refused.
    for (int i = 1; i <= 10; i++) s.run("add /Drivers/Plant/More N" + i + " control:NumericWritable", "invoke " + FAL + "/L3 addObject /Drivers/Plant/More/N" + i);
    assertEquals("error: javax.baja.sys.LocalizableRuntimeException: BFastAccessList.points.limit.exceeded",
      s.run("invoke " + FAL + "/L3 addObject /Drivers/Plant/SupplyTemp"));
    // L3 is kept with its ten points, and the others go so that lists() fills Boiler and Pumps as
    // in the other tests.
    for (int i = 4; i <= 8; i++) s.run("remove " + FAL + "/L" + i);
    lists(s);

    // eleven schedules: the job reports the limit and fails
    String job = commission(s);
    assertTrue(job.contains(" failed ") && job.contains("failed: hmi.limitations.exceeded.tp.max.numberOfSchedules")
      && job.contains("failed: hmi.limitations.exceeded.commission.fail"), job);
  }

  @Test
  void tooManyPointsAreReportedAndTheRestNotExported() throws Exception
  {
    String[] points = new String[500];
    for (int i = 0; i < points.length; i++) points[i] = "add /Drivers/Plant N" + i + " control:NumericWritable";
    StationRun s = start(points);
    lists(s);
    String job = commission(s);
    assertTrue(job.contains("failed: hmi.limitations.exceeded.point.max.exportedPoints"), job);
    assertTrue(job.contains(" failed ") && job.contains("failed: hmi.commission.bacnet.export.points.failed"), job);
    // More than 500 points are offered, yet exactly 500 value objects reach the table.
    assertEquals(500, s.run("ls " + TABLE).lines().filter(l -> l.matches("dyn  \\w+Value_\\d+ .*")).count());
  }

  @Test
  void exportErrorsAreLoggedForEveryListAndAnEmptyListFailsTheJob() throws Exception
  {
    StationRun s = start("add /Drivers/Plant Stage control:EnumPoint", "set /Drivers/Plant/Stage/facets \"range=low=0,high=1\"",
      "add /Drivers/Plant/Pump alarm alarm:AlarmSourceExt", "set /Drivers/Plant/Pump/alarm/offnormalAlgorithm alarm:BooleanCommandFailureAlgorithm");
    // an empty list: nothing to export, the job fails
    String job = commission(s);
    assertTrue(job.contains(" failed ") && job.contains("failed: hmi.fal.empty.error"), job);

    // a list with only a point whose alarm extension does not fit, the other with a point of an
    // enum range from 0: both lists reported, the first not exported at all
    s.run("invoke " + FAL + "/Boiler addObject /Drivers/Plant/Pump", "invoke " + FAL + "/Pumps addObject /Drivers/Plant/SupplyTemp",
      "invoke " + FAL + "/Pumps addObject /Drivers/Plant/Stage");
    int raised = BNotification.raised().size();
    job = commission(s);
    assertTrue(job.contains(" success "), job);
    for (String w : new String[] { "warning: hmi.commission.bacnet.export.points.invalidEnumRange", "warning: hmi.commission.bacnet.export.points.nonCompatibleAlarmExt",
      "warning: hmi.commission.finished.fal.object.not.exportable.msg", "warning: hmi.commission.finished.fal.not.exportable.msg" })
      assertTrue(job.contains(w), w + "\n" + job);
    // The first notification after the count is the summary of this second run, with one line for
    // each failing list and entry.
    String message = BNotification.raised().get(raised).get("message").toString();
    assertTrue(message.contains("hmi.commission.finished.fal.not.exportable\n") && message.contains("hmi.commission.finished.fal.object.not.exportable\n"), message);
    // Only Pumps reaches the local device; Boiler held only Pump.
    assertEquals(1, s.run("ls " + TABLE + "/honDeviceExtDescriptor_0/fastAccessLists").split("\n").length);
    // Pump, the only binary point, is left out because its alarm extension does not fit.
    assertFalse(s.run("ls " + TABLE).contains("binaryValue"));
  }
}
