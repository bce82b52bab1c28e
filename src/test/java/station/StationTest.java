package station;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StationTest
{
  @Test
  void stationFileLoadsStartsAndASetReachesAProjectChangedCallback() throws Exception
  {
    StationRun s = new StationRun("station/station.txt");
    assertTrue(s.station.getDrivers().get("SmartSensorDevice") != null);
    assertEquals("ok", s.run("set /Drivers/SmartSensorDevice/deviceConfiguration/ledBrightness 60"));
    // BSmartSensorDeviceConfig.changed hands the edit to its device as a config sync.
    assertEquals("device #9 = 60", s.run("get /Drivers/SmartSensorDevice/lastWrite"));
  }
}
