package com.honeywell.panelbus.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.messages.PanelbusDevicePingRequest;
import com.honeywell.panelbus.messages.PanelbusDevicePingResponse;
import com.tridium.basicdriver.comm.CommTransaction;

/** The panel bus frame rules: length and checksum of a request, and what the receiver makes of a reply. */
class PanelbusFrameTest
{
  /** The mixed module's answer to a device properties read at address 0. */
  static final String PING_REPLY = "20060015400015060002010000ff000000001401060a01000042";

  @Test
  void aRequestCarriesItsLengthAndAChecksumThatZeroesTheByteSum()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new PanelbusDevicePingRequest(53, 4).write(out);
    byte[] f = out.toByteArray();
    // An override variant (53) goes on the wire as its base type (3); length = command, status, payload.
    assertArrayEquals(HexFormat.of().parseHex("00030403400015"), java.util.Arrays.copyOf(f, 7));
    int sum = 0;
    for (byte b : f) sum += b;
    assertEquals(0, sum & 0xff);
    assertEquals(8, f.length);
  }

  /** The typed response the receiver makes of the frame for a waiting ping request, or null if it takes none. */
  static PanelbusDevicePingResponse answer(String frameHex) throws Exception
  {
    PanelbusCommReceiver r = new PanelbusCommReceiver();
    PanelbusComm comm = new PanelbusComm(new BPanelbusNetwork(), r);
    CommTransaction t = comm.getCommTransactionManager().getCommTransaction(new PanelbusDevicePingRequest(6, 0));
    r.setAlive(true);
    Thread th = new Thread(r);
    th.setDaemon(true);
    th.start();
    byte[] f = HexFormat.of().parseHex(frameHex);
    try
    {
      // The receiver takes a frame only while it waits for one: the frame goes again until it is taken.
      for (int i = 0; i < 10 && !t.isComplete(); i++)
      {
        r.receiveMessage(f, f.length);
        synchronized (t) { if (!t.isComplete()) t.wait(20); }
      }
      return (PanelbusDevicePingResponse)t.getResponseMessage();
    }
    finally
    {
      r.setAlive(false);
      th.interrupt();
    }
  }

  @Test
  void aGoodReplyBecomesTheTypedResponseOfItsRequest() throws Exception
  {
    PanelbusDevicePingResponse rsp = answer(PING_REPLY);
    assertTrue(rsp.getSuccessfulResponse());
    assertEquals(6, rsp.getDeviceType());
    assertEquals("1.0.0", rsp.getFirmwareVersion());
  }

  @Test
  void aBadChecksumOrATimeoutMarkOrADenialMakesTheResponseFail() throws Exception
  {
    String badChecksum = PING_REPLY.substring(0, PING_REPLY.length() - 2) + "43";
    assertFalse(answer(badChecksum).getSuccessfulResponse());
    assertEquals(16, answer(badChecksum).getErrorCode());
    // A first byte 0x21 is the port's mark of a timeout or bad checksum while reading the frame.
    assertEquals(16, answer("21" + PING_REPLY.substring(2, PING_REPLY.length() - 2) + "41").getErrorCode());
    // Status 0x27: the module refuses (out-of-box mode); the low nibble is the error code.
    assertEquals(7, answer("20060002402771").getErrorCode());
  }

  @Test
  void aFrameOfAnUnknownDeviceTypeOrAddressIsNotTaken() throws Exception
  {
    assertNull(answer("20050015" + PING_REPLY.substring(8)));
    assertNull(answer("20061015" + PING_REPLY.substring(8)));
  }
}
