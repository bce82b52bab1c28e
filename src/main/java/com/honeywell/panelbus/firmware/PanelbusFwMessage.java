/*
 * Wraps each firmware loader command of the Panelbus protocol in its request class and sends it
 * over the network. Every command method builds one request and passes it to panelbusWriteRead,
 * which sends it synchronously with the network's discovery timeout and, when logging is enabled,
 * writes a summary of request and response. Methods that return PanelbusResponse hand back the
 * reply as received, which may be null; the void methods drop it. The Snap-On variants use request
 * constructors that take no device type.
 */
package com.honeywell.panelbus.firmware;

import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusMessageType;
import com.honeywell.panelbus.messages.PanelbusFinishFirmwareDownloadRequest;
import com.honeywell.panelbus.messages.PanelbusMessage;
import com.honeywell.panelbus.messages.PanelbusReadDownloadStatusRequest;
import com.honeywell.panelbus.messages.PanelbusReadFirmwarePropertiesRequest;
import com.honeywell.panelbus.messages.PanelbusResponse;
import com.honeywell.panelbus.messages.PanelbusRunBootloaderRequest;
import com.honeywell.panelbus.messages.PanelbusRunFirmwareRequest;
import com.honeywell.panelbus.messages.PanelbusStartFirmwareDownloadRequest;
import com.honeywell.panelbus.messages.PanelbusWriteFirmwareRequest;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.ByteArrayUtil;

public class PanelbusFwMessage
{
  private final BPanelbusNetwork pbNetwork;

  private static final Logger LOG = Logger.getLogger("PanelbusFw"); // $NON-NLS-1$
  private static final Level LOG_LEVEL = Level.FINE;


  // constructor
  public PanelbusFwMessage(BPanelbusNetwork pbNetwork)
  {
    this.pbNetwork = pbNetwork;

    // Blocks the creating thread for 50 ms before the instance is returned; an interrupt ends the
    // wait early, as in sleepMilliSeconds.
    sleepMilliSeconds(50);
  }


  // get the panel bus network instance associated with the message
  public BPanelbusNetwork getNetwork()
  {
    return (pbNetwork);
  }


  // command PanelbusReadFirmwarePropertiesRequest
  public PanelbusResponse readFwProps(int devType, int address)
  {
    PanelbusReadFirmwarePropertiesRequest req = new PanelbusReadFirmwarePropertiesRequest(devType, address);
    return (panelbusWriteRead(req));
  }


  // command PanelbusReadDownloadStatusRequest (BL command)
  public PanelbusResponse readDownloadStatus(byte devType, byte address)
  {
    PanelbusReadDownloadStatusRequest req = new PanelbusReadDownloadStatusRequest(devType, address);
    return (panelbusWriteRead(req));
  }


  // command PanelbusRunBootloaderRequest
  public void runBootloader(byte devType, byte address)
  {
    PanelbusRunBootloaderRequest req = new PanelbusRunBootloaderRequest(devType, address);
    // The reply is discarded, so this method cannot report whether the device accepted the
    // command.
    panelbusWriteRead(req);
  }


  // command PanelbusRunFirmwareRequest (BL command)
  public void runFirmware(byte devType)
  {
    PanelbusRunFirmwareRequest req = new PanelbusRunFirmwareRequest(devType);
    panelbusWriteRead(req);
  }


  // command PanelbusStartFirmwareDownloadRequest (BL command)
  public PanelbusResponse startFirmwareDownload(byte devType, byte address, PanelbusFwHead fwHead)
  {
    PanelbusStartFirmwareDownloadRequest req = new PanelbusStartFirmwareDownloadRequest(devType, address, fwHead);
    return (panelbusWriteRead(req));
  }


  // command PanelbusFinishFirmwareDownloadRequest (BL command)
  public void finishFirmwareDownload(byte devType)
  {
    PanelbusFinishFirmwareDownloadRequest req = new PanelbusFinishFirmwareDownloadRequest(devType);
    panelbusWriteRead(req);
  }


  // command PanelbusFinishFirmwareDownloadRequest (BL command) (Snap-On)
  public void finishFirmwareDownloadSnapon()
  {
    // Built with the no-argument constructor, so this class passes no device type or address for
    // the Snap-On case.
    PanelbusFinishFirmwareDownloadRequest req = new PanelbusFinishFirmwareDownloadRequest();
    panelbusWriteRead(req);
  }


  // command PanelbusWriteFirmwareRequest (BL command)
  public void writeFirmware(byte devType, byte[] fwImg, int offset)
  {
    PanelbusWriteFirmwareRequest req = new PanelbusWriteFirmwareRequest(devType, fwImg, offset);
    panelbusWriteRead(req);
  }


  // command PanelbusWriteFirmwareRequest (BL command) (Snap-On)
  public void writeFirmwareSnapon(byte[] fwImg, int offset)
  {
    PanelbusWriteFirmwareRequest req = new PanelbusWriteFirmwareRequest(fwImg, offset);
    panelbusWriteRead(req);
  }


  // sleep a number of milliseconds
  public void sleepMilliSeconds(int milliSecs)
  {
    try
    {
      Thread.sleep(milliSecs);
    }
    catch (InterruptedException exc)
    {
      // Restores the interrupt flag that the caught exception cleared, so a caller further up can
      // still see that the thread was interrupted; the sleep itself just ends early.
      Thread.currentThread().interrupt();
    }
  }


  // send a firmware loader message to the panel bus
  private PanelbusResponse panelbusWriteRead(PanelbusMessage req)
  {
    final String LOG_MSG_PREFIX = getClass().getSimpleName() + ".panelbusWriteRead"; // $NON-NLS-1$

    // The result is cast to PanelbusResponse; a null from sendSync is passed through unchanged to
    // the command methods.
    PanelbusResponse rsp = (PanelbusResponse) pbNetwork.sendSync(req, pbNetwork.getDiscoveryTimeout(), 0);

    // The strings below are built only when the logger accepts FINE, which keeps the hex
    // formatting off the normal path, but the lines themselves are written with LOG.info.
    if (LOG.isLoggable(LOG_LEVEL))
    {
      int         reqMsgType    = req.getMessageType();
      String      reqMsgTypeTag = getMsgTypeTag(reqMsgType);
      int         reqDevtype    = req.getDeviceType();
      String      reqDevTypeTag = getDevTypeTag(reqDevtype);
      // Command and status are masked with 0xff so a negative byte prints as at most two hex
      // digits, for example -1 as ff; message and device type are printed from the int as
      // returned.
      String      reqStr        = req.getClass().getSimpleName()
                                + " msg[0x" + Integer.toString(reqMsgType, 16) + "][" + reqMsgTypeTag + "]" // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
                                + " dev[0x" + Integer.toString(reqDevtype, 16) + "][" + reqDevTypeTag + "]" // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
                                + " addr[" + req.getAddress() + "]" // $NON-NLS-1$ // $NON-NLS-2$
                                + " cmd[0x" + Integer.toString(req.getCommand() & 0xff, 16) + "]" // $NON-NLS-1$ // $NON-NLS-2$
                                + " status[0x" + Integer.toString(req.getStatus() & 0xff, 16) + "]" // $NON-NLS-1$ // $NON-NLS-2$
                                + " data[" + msgDataAsString(req.getData()) + "]"; // $NON-NLS-1$ // $NON-NLS-2$

      // A null reply still produces a log line, ending in no rsp, so a missing answer is visible
      // in the log.
      if (rsp != null)
      {
        int         rspMsgType    = rsp.getMessageType();
        String      rspMsgTypeTag = getMsgTypeTag(rspMsgType);
        int         rspDevtype    = rsp.getDeviceType();
        String      rspDevTypeTag = getDevTypeTag(rspDevtype);
        String      rspStr        = rsp.getClass().getSimpleName()
                                  + " msg[0x" + Integer.toString(rspMsgType, 16) + "][" + rspMsgTypeTag + "]" // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
                                  + " dev[0x" + Integer.toString(rspDevtype, 16) + "][" + rspDevTypeTag + "]" // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
                                  + " addr[" + rsp.getAddress() + "]" // $NON-NLS-1$ // $NON-NLS-2$
                                  + " cmd[0x" + Integer.toString(rsp.getCommand() & 0xff, 16) + "]" // $NON-NLS-1$ // $NON-NLS-2$
                                  + " status[0x" + Integer.toString(rsp.getStatus() & 0xff, 16) + "]" // $NON-NLS-1$ // $NON-NLS-2$
                                  + " errorCode[" + rsp.getErrorCode() + "]" // $NON-NLS-1$ // $NON-NLS-2$
                                  + " success[" + rsp.getSuccessfulResponse() + "]" // $NON-NLS-1$ // $NON-NLS-2$
                                  + " data[" + msgDataAsString(rsp.getData()) + "]"; // $NON-NLS-1$ // $NON-NLS-2$

        LOG.info(MessageFormat.format(
          "{0} req[{1}] rsp[{2}]", // $NON-NLS-1$
          LOG_MSG_PREFIX, reqStr, rspStr));
      }
      else
      {
        LOG.info(MessageFormat.format(
          "{0} req[{1}] no rsp", // $NON-NLS-1$
          LOG_MSG_PREFIX, reqStr));
      }
    }
    return (rsp);
  }


  // get a brief String of an optional message data part
  private String msgDataAsString(byte[] data)
  {
    if (data == null)
    {
      return ("null"); // $NON-NLS-1$
    }

    // An empty array prints as 0: with no hex part.
    if (data.length == 0)
    {
      return ("" + data.length + ":"); // $NON-NLS-1$ // $NON-NLS-2$
    }

    // Longer arrays are shortened to the first and last 8 bytes: a 20-byte array prints as 20:0x,
    // the hex of bytes 0 to 7, two dots, then the hex of bytes 12 to 19.
    if (data.length > 16)
    {
      return ("" + data.length + ":0x" + ByteArrayUtil.toHexString(data, 0, 8) + ".." + ByteArrayUtil.toHexString(data, data.length - 8, 8)); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
    }

    // Arrays of 1 to 16 bytes are printed in full after the length prefix.
    return ("" + data.length + ":0x" + ByteArrayUtil.toHexString(data)); // $NON-NLS-1$ // $NON-NLS-2$
  }


  // get the message tag of the message type
  private String getMsgTypeTag(int msgType)
  {
    // The value is checked against the enum's range first so that make is only called with an
    // ordinal it defines; anything else is tagged unknown.
    if (BPanelbusMessageType.DEFAULT.getRange().isOrdinal(msgType))
    {
      return (BPanelbusMessageType.make(msgType).getTag());

    }
    return ("unknown"); // $NON-NLS-1$
  }


  // get the display model of the device type
  private String getDevTypeTag(int devType)
  {
    // Same range check as getMsgTypeTag, but the label comes from the device model's display model
    // rather than its tag.
    if (BPanelbusDeviceModel.DEFAULT.getRange().isOrdinal(devType))
    {
      return (BPanelbusDeviceModel.make(devType).getDisplayModel(null));
    }
    return ("unknown"); // $NON-NLS-1$
  }
}
