package com.honeywell.honplantcontroller.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.tridium.platcrypto.core.TestCa;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.time.Year;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.baja.sys.Sys;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import station.Station;
import station.StationRun;

/**
 * From the start: station/hmi.txt with two users' PINs set, commissioned, the
 * panel's I-Am sent and the key exchange done; each test then works with its own user or point.
 */
class HmiPanelTest
{
  /**
   * PANEL ends in a space so a request name can follow it directly.
   */
  static final String HMI = "/Services/PlantControllerService/HonPlantControllerHMI", PANEL = "invoke /HmiPanel ";
  /**
   * This is the reply to every wrong PIN, both before and at lock-out.
   */
  static final String REFUSED_PIN = "-> refused: error class 5, code 1";
  /**
   * All tests share one station, so each test keeps to its own user or point to leave the others'
   * state alone.
   */
  static StationRun s;

  @BeforeAll
  static void commissionedWithTheKeysExchanged() throws Exception
  {
    // carol is added without a PIN; only the PIN authenticator test sets hers.
    s = new StationRun("station/hmi.txt", "add /Services/UserService carol baja:User");
    s.run(pin("alice", "1234"));
    s.run(pin("bob", "5678"));
    // Commissioning must finish before the I-Am, and the key exchange must finish before any panel
    // request.
    s.run("invoke " + HMI + " commissionHMI");
    waitFor(() -> s.run("job /Services/JobService/CommissionHMIJob").contains(" success "), "commissioning");
    s.run(PANEL + "iAm");
    waitFor(() -> s.run("get /HmiPanel/keyExchange").equals("done"), "the key exchange");
  }

  /** The panel and the HMI port leave the MS/TP line. */
  @AfterAll
  static void stop()
  {
    Sys.stopStation();
  }

  static String auth(String user) { return "/Services/UserService/" + user + "/HonPlantControllerHMIAuthenticator"; }

  /**
   * The authenticator is enabled first, then the PIN is set in reversible form.
   */
  static String[] pin(String user, String pin) { return new String[] { "set " + auth(user) + "/enabled true", "set " + auth(user) + "/pin reversible:" + pin }; }

  /**
   * Polls every 100 ms and fails, naming what was awaited, once 15 s have passed.
   */
  static void waitFor(BooleanSupplier c, String what) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 15000;
    while (!c.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) throw new AssertionError("no " + what + " in time");
      Thread.sleep(100);
    }
  }

  @Test
  void hmiPortDeviceEntryAndInstanceIdChange() throws Exception
  {
    String port = "/Drivers/BacnetNetwork/bacnetComm/network/HMIMstpPort";
    assertEquals("2\ntrue\nHMI\n0", s.run("get " + port + "/networkNumber", "get " + port + "/enabled", "get " + port + "/link/portName", "get " + port + "/link/mstpAddress"));
    assertEquals("device:99", s.run("get /Drivers/BacnetNetwork/HMIDevice/config/deviceObject/objectId"));

    // a new instance id goes to the device entry and to the panel
    s.run("set " + HMI + "/BacnetProperties/HMIInstanceId device:77");
    waitFor(() -> s.run("get /HmiPanel/objectId").equals("device:77"), "new instance at the panel");
    assertEquals("device:77", s.run("get /Drivers/BacnetNetwork/HMIDevice/config/deviceObject/objectId"));

    // one another BACnet device has is refused
    s.run("add /Drivers/BacnetNetwork Ahu bacnet:BacnetDevice", "set /Drivers/BacnetNetwork/Ahu/objectId device:88");
    // device:88 now belongs to Ahu, so the change is refused and 77 stays.
    assertTrue(s.run("set " + HMI + "/BacnetProperties/HMIInstanceId device:88").endsWith("hmi.commission.duplicate.bacnet.device.instance.id"));
    assertEquals("device:77", s.run("get " + HMI + "/BacnetProperties/HMIInstanceId"));
  }

  @Test
  void requestsOverConfirmedPrivateTransfer() throws Exception
  {
    assertEquals("-> accepted", s.run(PANEL + "login \"alice 1234\""));
    assertEquals(REFUSED_PIN, s.run(PANEL + "login \"alice 9999\""));
    assertTrue(s.run(PANEL + "readUsers 0").startsWith("-> users [alice, bob"));
    assertEquals("-> users []", s.run(PANEL + "readUsers 1"));
    assertTrue(s.run(PANEL + "salt alice").matches("-> salt [0-9a-f]{64}"));
    assertTrue(s.run(PANEL + "random").matches("-> random [0-9a-f]{64}"));
    // A user with no PIN gets no salt.
    assertEquals("-> refused: no salt for nobody", s.run(PANEL + "salt nobody"));

    // After a change the old PIN is refused.
    assertEquals("-> changed", s.run(PANEL + "changePin \"alice 4321\""));
    assertEquals(REFUSED_PIN, s.run(PANEL + "login \"alice 1234\""));
    assertEquals("-> accepted", s.run(PANEL + "login \"alice 4321\""));
    assertEquals("-> logged out", s.run(PANEL + "logout alice"));
    assertEquals("-> device info taken", s.run(PANEL + "deviceInfo"));

    // a language file is sent only where the station's firmware folder holds one of the language
    assertEquals("-> refused: error class 5, code 7", s.run(PANEL + "requestLanguageFile chn"));
    Path home = Files.createTempDirectory("station");
    Files.createDirectories(home.resolve("firmware"));
    Files.write(home.resolve("firmware/HMI-App_v1.2C.lang"), new byte[400]);
    // setProperty returns the previous value. The finally block restores it, and sets "station"
    // when there was none, because System.setProperty does not take a null value.
    String old = System.setProperty("station.home", home.toString());
    try
    {
      assertEquals("-> language file chn coming", s.run(PANEL + "requestLanguageFile chn"));
      assertTrue(s.run("ls /Services/JobService").contains("HMIFileDownloadJob"));
    }
    finally
    {
      System.setProperty("station.home", old == null ? "station" : old);
    }
  }

  @Test
  void alarmsQueriedAndOneAcknowledged() throws Exception
  {
    // Both points are driven past their limits, which gives two alarms.
    s.run("invoke /Plant/Boiler set 150", "invoke /Plant/Pump set -5");
    waitFor(() -> s.run("alarms").lines().count() == 2, "two alarms");
    // A page of 0 to 0 returns only the counts, with no records.
    assertEquals("-> QueryAlarmPointsResultMessage all=2 urgent=1 high=1 low=0 alarms=[]", s.run(PANEL + "queryAlarms \"allAlarm 0 0\""));
    assertTrue(s.run(PANEL + "queryAlarms \"allAlarm 0 2\"").matches(
      "-> .* alarms=\\[analogValue:1 offnormal unacked \\S+ priority 0 lowLimit, analogValue:0 offnormal unacked \\S+ priority 81 highLimit]"));
    // a page past the records falls back to all of them, the last one too
    assertTrue(s.run(PANEL + "queryAlarms \"allAlarm 5 9\"").matches("-> .* alarms=\\[analogValue:1 .*, analogValue:0 .* highLimit]"));
    assertTrue(s.run(PANEL + "queryUnackAlarms \"urgentAlarm 0 1\"").matches(
      "-> QueryUnackAlarmPointsResultMessage all=2 urgent=1 high=1 low=0 alarms=\\[analogValue:1 offnormal unacked .*"));

    // Index 0 here acknowledges analogValue:1, the Pump's alarm.
    assertEquals("-> acknowledged analogValue:1", s.run(PANEL + "ackAlarm 0"));
    assertTrue(s.run("alarms").contains("Pump/alarm offnormal acked Urgent"));
    // The unacknowledged count drops from 2 to 1.
    assertTrue(s.run(PANEL + "queryUnackAlarms \"allAlarm 0 0\"").endsWith("all=1 urgent=0 high=1 low=0 alarms=[]"));

    // an alarm already acknowledged, and a page that ends before it starts, are refused
    assertTrue(s.run(PANEL + "queryAlarms \"urgentAlarm 0 1\"").contains("analogValue:1 offnormal acked"));
    assertTrue(s.run(PANEL + "ackAlarm 0").startsWith("-> refused 50"));
    // A page whose end is before its start is refused.
    assertEquals("-> refused: error class 3, code 42", s.run(PANEL + "queryAlarms \"allAlarm 2 1\""));
  }

  @Test
  void keyExchangeChecksTheCertificateOfThePanel() throws Exception
  {
    BHonPlantControllerHMI hmi = (BHonPlantControllerHMI)Station.resolve(s.station, HMI);
    // The panel's certificate was verified during the setup's key exchange.
    assertTrue(hmi.getHmiInitializationListener().isCertVerified());

    // a certificate the authority did not issue is not taken
    KeyPair k = TestCa.newKeyPair();
    X500Name rogue = new X500Name("CN=Rogue");
    // This certificate is self-signed and valid for one hour, so no test authority issued it.
    byte[] cert = new JcaX509v3CertificateBuilder(rogue, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 3600000L), rogue, k.getPublic())
      .build(new JcaContentSignerBuilder("SHA256withECDSA").build(k.getPrivate())).getEncoded();
    hmi.getHMICommhandler().handleCertResponse(cert);
    assertFalse(hmi.getHmiInitializationListener().isCertVerified());
    // The same key in a certificate the test authority issued is taken, so the check turns on the
    // issuer, not the key.
    hmi.getHMICommhandler().handleCertResponse(TestCa.issue("CN=HMI-DN", k.getPublic()).getEncoded());
    assertTrue(hmi.getHmiInitializationListener().isCertVerified());
  }

  @Test
  void pointModeChangeReachesThePanel() throws Exception
  {
    s.run("invoke /Plant/Valve override value=30");
    waitFor(() -> s.run("get /HmiPanel/pointModes").equals("analogValue:2=manual"), "manual mode at the panel");
    s.run("invoke /Plant/Valve auto");
    waitFor(() -> s.run("get /HmiPanel/pointModes").equals("analogValue:2=auto"), "auto mode at the panel");
  }

  @Test
  void pinAuthenticatorStrengthHistoryAndExpiry() throws Exception
  {
    String a = auth("carol");
    s.run("set " + a + "/enabled true");
    // A non-digit and seven digits are both malformed; four digits are taken.
    assertTrue(s.run("set " + a + "/pin reversible:12ab").endsWith("hmi.user.pin.error.malformed"));
    assertTrue(s.run("set " + a + "/pin reversible:1234567").endsWith("hmi.user.pin.error.malformed"));
    assertEquals("ok", s.run("set " + a + "/pin reversible:2468"));
    // The stored derived key is hex, then 2, then hex, joined by colons.
    assertTrue(s.run("get " + a + "/dk").matches("[0-9a-f]{64}:2:[0-9a-f]{64}"));
    // the derived key the panel makes of the PIN is the one the password encoder stored
    assertEquals("-> accepted", s.run(PANEL + "login \"carol 2468\""));

    assertEquals("ok", s.run("set " + a + "/pin reversible:1357"));
    // A PIN used before is refused.
    assertTrue(s.run("set " + a + "/pin reversible:2468").endsWith("hmi.user.pin.error.alreadyInUse"));

    // an expired PIN lets no login through until a new one holds for another year
    s.run("set " + a + "/pinConfiguration/expiration 2020-01-01T00:00:00Z");
    // An expired PIN gives no salt, so the login fails before the PIN is checked.
    assertEquals("-> refused: no salt for carol", s.run(PANEL + "login \"carol 1357\""));
    assertEquals("ok", s.run("set " + a + "/pin reversible:3690"));
    // A new PIN moves the expiration to the next year.
    assertTrue(s.run("get " + a + "/pinConfiguration/expiration").startsWith(String.valueOf(Year.now().getValue() + 1)));
    assertEquals("-> accepted", s.run(PANEL + "login \"carol 3690\""));
  }

  @Test
  void wrongPinsLockTheUserOut() throws Exception
  {
    // Nine wrong PINs leave the user unlocked; the tenth locks the user out.
    for (int i = 0; i < 9; i++) assertEquals(REFUSED_PIN, s.run(PANEL + "login \"bob 1111\""));
    assertEquals("false", s.run("get " + auth("bob") + "/lockOut"));
    assertEquals(REFUSED_PIN, s.run(PANEL + "login \"bob 1111\""));
    assertEquals("true", s.run("get " + auth("bob") + "/lockOut"));
    // While locked out, even the right PIN gets no salt.
    assertEquals("-> refused: no salt for bob", s.run(PANEL + "login \"bob 5678\""));

    // cleared: the count starts again, so one more wrong PIN does not lock the user out
    s.run("invoke " + auth("bob") + " clearLockout");
    assertEquals(REFUSED_PIN, s.run(PANEL + "login \"bob 1111\""));
    assertEquals("false", s.run("get " + auth("bob") + "/lockOut"));
    assertEquals("-> accepted", s.run(PANEL + "login \"bob 5678\""));
  }
}
