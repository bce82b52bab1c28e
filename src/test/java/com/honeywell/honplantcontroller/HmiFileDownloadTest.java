package com.honeywell.honplantcontroller;

import static com.honeywell.honplantcontroller.HmiCommissioningTest.HMI;
import static com.honeywell.honplantcontroller.HmiCommissioningTest.commission;
import static com.honeywell.honplantcontroller.HmiCommissioningTest.lists;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.zip.CRC32;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import station.StationRun;

/**
 * From the start on station/commissioning.txt: files uploaded into the station's firmware
 * folder, the firmware and language file download jobs to the HMI panel stand-in, and their
 * version and file name rules.
 */
class HmiFileDownloadTest
{
  @TempDir
  Path home;
  String oldHome;

  @BeforeEach
  void stationHome() { oldHome = System.setProperty("station.home", home.toString()); }

  @AfterEach
  void restore() { if (oldHome == null) System.clearProperty("station.home"); else System.setProperty("station.home", oldHome); }

  /** A file of the HMI: its ident in the 40 bytes at 0x100. */
  static byte[] hmiFile(String ident, int length)
  {
    byte[] b = new byte[length];
    // Seeded with the length, so files of equal length have equal random bytes from run to run.
    new Random(length).nextBytes(b);
    // 0x100 to 0x127 is the 40-byte ident field; the length must be at least 0x128 (296) bytes,
    // and an ident longer than 40 bytes runs past the zeroed field.
    Arrays.fill(b, 0x100, 0x128, (byte)0);
    byte[] id = ident.getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(id, 0, b, 0x100, id.length);
    return b;
  }

  static String crc(byte[] b)
  {
    CRC32 c = new CRC32();
    c.update(b);
    // The CRC is written in hex without leading zeros, the form that the panel's file report is
    // compared against.
    return Long.toHexString(c.getValue());
  }

  /** A commissioned station whose panel the controller knows (its I-Am after the HMI port came). */
  static StationRun commissioned() throws Exception
  {
    StationRun s = new StationRun("station/commissioning.txt");
    lists(s);
    commission(s);
    // The panel's I-Am is sent only now, after commissioning has made the HMI port.
    s.run("invoke /HmiPanel iAm");
    for (long end = System.currentTimeMillis() + 5000; !s.run("invoke " + HMI + " isHMIPresent").equals("-> true"); Thread.sleep(50))
      if (System.currentTimeMillis() > end) throw new AssertionError("the controller did not see the panel");
    return s;
  }

  static String download(StationRun s, String action, String file) throws InterruptedException
  {
    String before = s.run("ls /Services/JobService");
    s.run("invoke " + HMI + " " + action + " " + file);
    return waitForJob(s, before);
  }

  static String waitForJob(StationRun s, String before) throws InterruptedException
  {
    String job = "";
    // The job stays "" until the listing grows, so the loop waits both for the job to appear and
    // for it to leave "running".
    for (long end = System.currentTimeMillis() + 10000; job.isEmpty() || s.run("job " + job).matches("(?s)\\S+ running.*"); Thread.sleep(50))
    {
      if (System.currentTimeMillis() > end) throw new AssertionError("no download job ended");
      String now = s.run("ls /Services/JobService");
      // With before as "", the whole listing is searched and the last entry is taken.
      if (now.length() > before.length()) job = now.substring(before.length()).replaceAll("(?s).* = \\S+ (\\S+).*", "$1");
    }
    return s.run("job " + job);
  }

  @Test
  void anUploadedFirmwareAndALanguageFileAreDownloadedToThePanel() throws Exception
  {
    StationRun s = commissioned();
    // the firmware uploaded in two parts through the HMI's upload actions
    byte[] fw = hmiFile("HMI-DN_FW_v1.3.0", 2000);
    String name = "HMI-DN_FW_v1.3.0.frm";
    assertEquals("-> SUCCESS", s.run("invoke " + HMI + " initiateFileCopy " + name));
    // The file is sent in parts of 1200 bytes: 2000 bytes go as 1200 and 800.
    for (int from = 0; from < fw.length; from += 1200)
      assertEquals("-> SUCCESS", s.run("invoke " + HMI + " copyBinaryString \"fileName=" + name + " binaryString="
        + Base64.getEncoder().encodeToString(Arrays.copyOfRange(fw, from, Math.min(fw.length, from + 1200))) + "\""));
    assertArrayEquals(fw, Files.readAllBytes(home.resolve("firmware").resolve(name)));

    String job = download(s, "firmwareUpdateHMI", name);
    assertTrue(job.contains(" success 100%") && job.contains("hmi.downloadFirmware.end.download"), job);
    assertEquals("HMI-DN_FW_v1.3.0", s.run("get /HmiPanel/firmwareRevision"));
    assertTrue(s.run("get /HmiPanel/files").startsWith("firmware: 2000 bytes crc32 " + crc(fw) + ", running"));

    // the panel asks for its Chinese language file: the newest in the firmware folder comes
    byte[] lang = hmiFile("HMI-DN-App_v1.2.0C", 700);
    Files.write(home.resolve("firmware/HMI-DN-App_v1.2.0C.lang"), lang);
    Files.write(home.resolve("firmware/HMI-DN-App_v1.1.0C.lang"), hmiFile("HMI-DN-App_v1.1.0C", 500));
    // A higher version, but of another language letter, so it must not be picked for "chn".
    Files.write(home.resolve("firmware/HMI-DN-App_v1.4.0K.lang"), hmiFile("HMI-DN-App_v1.4.0K", 500));
    String before = s.run("ls /Services/JobService");
    assertEquals("-> language file chn coming", s.run("invoke /HmiPanel requestLanguageFile chn"));
    job = waitForJob(s, before);
    assertTrue(job.contains(" success 100%") && job.contains("hmi.downloadLanguage.end.download"), job);
    assertEquals("HMI-DN-App_v1.2.0C", s.run("get /HmiPanel/language"));
    assertTrue(s.run("get /HmiPanel/files").endsWith("language: 700 bytes crc32 " + crc(lang) + ", shown"));
  }

  @Test
  void theSameOrAnOlderFirmwareIsNotDownloadedUnlessDowngradesAreAllowed() throws Exception
  {
    StationRun s = commissioned();
    // The folder only exists once an upload has made it.
    Files.createDirectories(home.resolve("firmware"));
    // Same ident as the panel's running firmware, so the job sends nothing.
    Files.write(home.resolve("firmware/same.frm"), hmiFile("HMI-DN_FW_v1.0.0", 600));
    Files.write(home.resolve("firmware/old.frm"), hmiFile("HMI-DN_FW_v0.9.0", 600));

    String job = download(s, "firmwareUpdateHMI", "same.frm");
    assertTrue(job.contains(" success ") && job.contains("hmi.downloadFirmware.already.loaded"), job);
    assertEquals("", s.run("get /HmiPanel/files"), "nothing sent to the panel");
    job = download(s, "firmwareUpdateHMI", "old.frm");
    assertTrue(job.contains(" failed ") && job.contains("hmi.downloadFirmware.file.is.older"), job);

    s.run("set " + HMI + "/supportHmiFirmwareDowngrade true");
    job = download(s, "firmwareUpdateHMI", "old.frm");
    assertTrue(job.contains(" success "), job);
    assertEquals("HMI-DN_FW_v0.9.0", s.run("get /HmiPanel/firmwareRevision"));
  }

  @Test
  void aCanceledDownloadIsAbortedAtThePanel() throws Exception
  {
    StationRun s = commissioned();
    Files.createDirectories(home.resolve("firmware"));
    // 6,000,000 bytes keeps the download running long enough for the cancel to arrive
    // mid-transfer.
    Files.write(home.resolve("firmware/big.frm"), hmiFile("HMI-DN_FW_v2.0.0", 6_000_000));
    s.run("invoke " + HMI + " firmwareUpdateHMI big.frm");
    String job = "/Services/JobService/HMIFileDownloadJob";
    // The cancel waits until the job reports a progress of 10 to 99%.
    for (long end = System.currentTimeMillis() + 5000; !s.run("job " + job).matches("(?s)\\S+ running ([1-9]\\d)%.*"); Thread.sleep(10))
      if (System.currentTimeMillis() > end) throw new AssertionError(s.run("job " + job));
    s.run("invoke " + job + " cancel");
    // The download job is the last entry of the listing.
    String log = waitForJob(s, "");
    assertTrue(log.contains(" canceled ") && log.endsWith("hmi.downloadFirmware.cancel.download"), log);
    // Text after ';' on each line is stripped before comparing; the revision must be the one from
    // before the download.
    assertEquals("firmware: 0 bytes crc32 0, aborted\nHMI-DN_FW_v1.0.0", s.run("get /HmiPanel/files", "get /HmiPanel/firmwareRevision").replaceAll(";.*", ""));
  }

  @Test
  void filesOutsideTheFirmwareFolderAreRefused() throws Exception
  {
    StationRun s = commissioned();
    assertEquals("-> hmi.downloadFile.Exception", s.run("invoke " + HMI + " initiateFileCopy ../escape.frm"));
    assertEquals("-> hmi.downloadFile.Exception", s.run("invoke " + HMI + " copyBinaryString \"fileName=../escape.frm binaryString=AAEC\""));
    // a part of a file the upload did not start
    assertEquals("-> hmi.downloadFile.Exception", s.run("invoke " + HMI + " copyBinaryString \"fileName=unstarted.frm binaryString=AAEC\""));
    // Neither refused call may have written a file.
    assertTrue(!Files.exists(home.resolve("escape.frm")) && !Files.exists(home.resolve("firmware/unstarted.frm")));
    String job = download(s, "firmwareUpdateHMI", "../escape.frm");
    assertTrue(job.contains(" failed ") && job.contains("invalid file name"), job);
  }
}
