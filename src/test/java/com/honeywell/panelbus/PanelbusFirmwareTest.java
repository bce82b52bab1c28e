package com.honeywell.panelbus;

import static com.honeywell.panelbus.PanelbusTest.MIX;
import static com.honeywell.panelbus.PanelbusTest.NET;
import static com.honeywell.panelbus.PanelbusTest.device;
import static com.honeywell.panelbus.PanelbusTest.module;
import static com.honeywell.panelbus.PanelbusTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.honeywell.panelbus.firmware.PanelbusFwImage;

import station.StationRun;

/**
 * The firmware update job from the start on station/panelbus.txt and the image
 * station/panelbus-fw.bin (xf830 firmware 1.2.0, snap-on firmware 1.3.0), the image's parse rules
 * and the downgrade rule. The station runs as on a QNX controller: on Linux (the advanced controller)
 * the code updates no legacy module.
 */
class PanelbusFirmwareTest
{
  /**
   * A relative path, so the tests must run with the project directory as the working directory.
   */
  static final String IMAGE = "station/panelbus-fw.bin";

  @TempDir
  Path dir;
  String osName;

  /**
   * Every test runs as on QNX, because on Linux the update leaves the legacy module alone;
   * setProperty returns the earlier value, which is kept for the restore.
   */
  @BeforeEach
  void qnx() { osName = System.setProperty("os.name", "QNX"); }

  /**
   * Puts back the os.name saved before the test, so later tests in the same JVM see the real
   * platform.
   */
  @AfterEach
  void restore() { System.setProperty("os.name", osName); }

  /** The station with the image set; the snap-on module is at its firmware's version already. */
  static StationRun start(String image, String mixFw) throws Exception
  {
    // Both modules sit on RS485_1, the xf830 at address 0 and the snap-on at address 1; the
    // snap-on starts at 1.3.0, its image version, so the job always reports it FwUptodate.
    return PanelbusTest.start("set /Services/PanelbusPlatformService/modules \"RS485_1:xf830@0,fw=" + mixFw + ";RS485_1:io16uios@1,fw=1.3.0\"",
      "set " + NET + "/firmwareImage " + image);
  }

  static String update(StationRun s) throws InterruptedException
  {
    // The invoke output starts with "-> ", and the job ord follows those three characters.
    String ord = s.run("invoke " + NET + " submitFirmwareUpdateJob").substring(3);
    // Polls until the job leaves the running state, then reads it once more so the returned text
    // is its final state.
    waitFor(() -> !s.run("job " + ord).contains("running"), "firmware update");
    return s.run("job " + ord);
  }

  @Test
  void theUpdateJobUpdatesALegacyModuleAndLeavesOneAtTheImagesVersion() throws Exception
  {
    // 1.0.0 is older than the image's 1.2.0, so the xf830 is updated and then verified.
    StationRun s = start(IMAGE, "1.0.0");
    device(s, MIX, "xf830", "address_01");
    String job = update(s);
    assertTrue(job.contains("success"), job);
    assertTrue(job.contains("xf830 at address 0: firmware 1.2.0, image 1.2.0: FwVerified"), job);
    assertTrue(job.contains("io16uios at address 1: firmware 1.3.0, image 1.3.0: FwUptodate"), job);
    assertTrue(module(s, 0).contains("fw=1.2.0") && module(s, 0).contains("bootloader=false"), module(s, 0));
    assertEquals("true", s.run("get " + MIX + "/enabled"));
    s.run("invoke " + MIX + " ping");
    assertEquals("1.2.0", s.run("get " + MIX + "/firmwareVersion"));
  }

  @Test
  void aDowngradeIsRefusedUnlessAllowed() throws Exception
  {
    StationRun s = start(IMAGE, "2.0.0");
    // Without allowFwDowngrade, 2.0.0 against an image of 1.2.0 counts as up to date and the
    // module is left unchanged.
    assertTrue(update(s).contains("xf830 at address 0: firmware 2.0.0, image 1.2.0: FwUptodate"));
    assertTrue(module(s, 0).contains("fw=2.0.0"), module(s, 0));
    s.run("set " + NET + "/allowFwDowngrade true");
    assertTrue(update(s).contains("xf830 at address 0: firmware 1.2.0, image 1.2.0: FwVerified"));
    assertTrue(module(s, 0).contains("fw=1.2.0"), module(s, 0));
    // A version part of 128 or more counts unsigned: 1.200.0 is newer than the image.
    s.run("set " + NET + "/allowFwDowngrade false", "invoke /Services/PanelbusPlatformService setModule \"RS485_1 0 fw=1.200.0\"");
    String job = update(s);
    assertTrue(job.contains("xf830 at address 0: firmware 1.200.0, image 1.2.0: FwUptodate"), job);
  }

  @Test
  void anImageTheModuleFindsCorruptFailsTheJobAndAGoodOneRecoversTheModule() throws Exception
  {
    byte[] bad = Files.readAllBytes(Paths.get(IMAGE));
    bad[96] ^= 1; // first byte of the xf830 firmware: its checksum no longer holds
    // The corrupted copy goes to the temp directory, so the shared image stays intact for the
    // other tests.
    Path badImage = Files.write(dir.resolve("bad.bin"), bad);
    StationRun s = start(badImage.toString(), "1.0.0");
    String job = update(s);
    // The module stays at 1.0.0 but is left in its bootloader, which is the state the recovery
    // below relies on.
    assertTrue(job.contains("xf830 at address 0: firmware 1.0.0, image 1.2.0: FwUpdate") && job.contains("failed: PanelbusFwUpdate.error.update"), job);
    assertTrue(module(s, 0).contains("fw=1.0.0") && module(s, 0).contains("bootloader=true"), module(s, 0));
    // A module left in its bootloader takes the image whatever its version.
    s.run("set " + NET + "/firmwareImage " + IMAGE);
    assertTrue(update(s).contains("xf830 at address 0: firmware 1.2.0, image 1.2.0: FwVerified"));
  }

  @Test
  void theImageIsReadWholeOrNotAtAll() throws Exception
  {
    byte[] good = Files.readAllBytes(Paths.get(IMAGE));
    PanelbusFwImage image = new PanelbusFwImage(IMAGE);
    assertEquals(2, image.getNumberOfFirmwares());
    assertEquals("1.2.0", image.getFirmwareInfo(0).getFwVersion());
    assertEquals(0, image.getFirmwareIndex((byte)56)); // an override variant takes its base type's firmware
    assertEquals(1, image.getFirmwareIndex((byte)0xfe));
    assertEquals(-1, image.getFirmwareIndex((byte)2));
    // Blocks run on past the image's end padded with 0xff.
    byte[] block = new byte[64];
    image.getNextFwBlock(block);
    // The second 64-byte block covers firmware bytes 64..127: block[35] is firmware byte 99, file
    // byte 96 + 99 = 195, and everything from block[36] on is padding.
    assertTrue(image.getNextFwBlock(block) == 0 && block[35] == good[96 + 99] && block[36] == (byte)0xff && block[63] == (byte)0xff);

    byte[] headerBack = good.clone();
    headerBack[0] = 16; // the firmware headers would start inside the start header
    // Each copy stops before the end of the good image; parsing must then give no firmware at all,
    // not a partial list.
    for (byte[] corrupt : new byte[][] { Arrays.copyOf(good, 20), Arrays.copyOf(good, 60), Arrays.copyOf(good, 250), headerBack })
    {
      PanelbusFwImage read = new PanelbusFwImage(Files.write(dir.resolve("corrupt.bin"), corrupt).toString());
      assertEquals(0, read.getNumberOfFirmwares());
      assertEquals(-1, read.getNextFwBlock(block));
    }
    // A missing file gives an empty image rather than an exception.
    assertEquals(0, new PanelbusFwImage(dir.resolve("missing.bin").toString()).getNumberOfFirmwares());
  }
}
