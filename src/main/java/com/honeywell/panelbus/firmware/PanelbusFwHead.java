package com.honeywell.panelbus.firmware;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Logger;

public class PanelbusFwHead
{
  private byte deviceType;
  private byte cpuType;
  private String fwName;
  private short pageSize;
  private short pageMask;
  private int offsetFwStart;
  private int fwLength;
  private byte fwVersionHi;
  private byte fwVersionMe;
  private byte fwVersionLo;
  private byte fwVersionEx;
  private short maxMsgBlockLen;
  private short fwChecksum;
  private byte[] fwImageData;

  private static final Logger LOG = Logger.getLogger("PanelbusFw"); // $NON-NLS-1$


  // constructor
  public PanelbusFwHead()
  {
    deviceType = 0;
    cpuType = 0;
    fwName = ""; // $NON-NLS-1$
    pageSize = 0;
    pageMask = 0;
    offsetFwStart = 0;
    fwLength = 0;
    fwVersionHi = 0;
    fwVersionMe = 0;
    fwVersionLo = 0;
    fwVersionEx = 0;
    maxMsgBlockLen = 0;
    fwChecksum = 0;
    fwImageData = new byte[0];
  }


  // get the device type of the firmware
  public byte getDeviceType()
  {
    return (deviceType);
  }


  // get the CPU type of the firmware
  public byte getCpuType()
  {
    return (cpuType);
  }


  // get the firmware name of the firmware image header, can be an empty String
  public String getFwName()
  {
    return (fwName);
  }


  // get the page size of the firmware
  public short getPageSize()
  {
    return (pageSize);
  }


  // get the page mask of the firmware
  public short getPageMask()
  {
    return (pageMask);
  }


  // get the offset to the start of the firmware image in the file
  public int getOffsetFwStart()
  {
    return (offsetFwStart);
  }


  // get the length of the firmware image in the file
  public int getFwLength()
  {
    return (fwLength);
  }


  // get the version part HI of the firmware
  public byte getFwVersionHi()
  {
    return (fwVersionHi);
  }


  // get the version part ME of the firmware
  public byte getFwVersionMe()
  {
    return (fwVersionMe);
  }


  // get the version part LO of the firmware
  public byte getFwVersionLo()
  {
    return (fwVersionLo);
  }


  // get the version part EX of the firmware
  public byte getFwVersionEx()
  {
    return (fwVersionEx);
  }


  // get the version as String
  public String getFwVersion()
  {
    // Version bytes are signed here, so a byte of 0x80 or more prints as a negative number, e.g.
    // 200 shows as -56.
    String version = "" + fwVersionHi + "." + fwVersionMe + "." + fwVersionLo;

    // An EX byte of -1 (0xff) means there is no fourth version part, so it is left out of the
    // string.
    if (fwVersionEx != -1)
    {
      version += "." + fwVersionEx;
    }

    return (version);
  }


  // get the maximum length of the firmware messages
  public short getMaxMsgBlockLen()
  {
    return (maxMsgBlockLen);
  }


  // get the checksum of the firmware image
  public short getFwChecksum()
  {
    return (fwChecksum);
  }


  // get a part of the firmware image from the file
  public boolean getFwImageData(byte[] buf, int offset, int size)
  {
    // Only the end of the range is checked; a negative offset or size falls through to
    // System.arraycopy, which throws instead of returning false.
    if ((offset + size) <= fwImageData.length)
    {
      // Copies into buf starting at index 0, so buf must hold at least size bytes.
      System.arraycopy(fwImageData, offset, buf, 0, size);
      return (true);
    }
    return (false);
  }


  // get the total length of the embedded firmware image from the file
  public int getFwImageDataLength()
  {
    return (fwImageData.length);
  }


  // read the header of the firmware image from the file
  public boolean read(PanelbusFwByteBuffer byteBuffer)
  {
    // Each field sets action before it is read, so the log names the field where the header ran
    // short.
    final String LOG_MSG_PREFIX = getClass().getSimpleName() + ".read"; // $NON-NLS-1$
    String action = "read"; // $NON-NLS-1$

    try
    {
      action = "deviceType"; // $NON-NLS-1$
      deviceType = byteBuffer.readByte();
      action = "cpuType"; // $NON-NLS-1$
      cpuType = byteBuffer.readByte();
      action = "fwName"; // $NON-NLS-1$
      // The name occupies a fixed 10-byte field, and the following fields start right after it.
      fwName = byteBuffer.readAsciiString(10);
      action = "pageSize"; // $NON-NLS-1$
      pageSize = byteBuffer.readShort();
      action = "pageMask"; // $NON-NLS-1$
      pageMask = byteBuffer.readShort();
      action = "offsetFwStart"; // $NON-NLS-1$
      offsetFwStart = byteBuffer.readInt();
      action = "fwLength"; // $NON-NLS-1$
      fwLength = byteBuffer.readInt();
      action = "fwVersionHi"; // $NON-NLS-1$
      fwVersionHi = byteBuffer.readByte();
      action = "fwVersionMe"; // $NON-NLS-1$
      fwVersionMe = byteBuffer.readByte();
      action = "fwVersionLo"; // $NON-NLS-1$
      fwVersionLo = byteBuffer.readByte();
      action = "fwVersionEx"; // $NON-NLS-1$
      fwVersionEx = byteBuffer.readByte();
      action = "maxMsgBlockLen"; // $NON-NLS-1$
      maxMsgBlockLen = byteBuffer.readShort();
      action = "fwChecksum"; // $NON-NLS-1$
      fwChecksum = byteBuffer.readShort();
      action = "filler"; // $NON-NLS-1$
      // The filler field is zero bytes long, so the header is laid out end to end with no gap.
      byteBuffer.skipBytes(0);

      return (true);
    }
    catch (Exception exc)
    {
      LOG.severe(MessageFormat.format(
        "{0} cannot read image header ({1}): {2}", // $NON-NLS-1$
        LOG_MSG_PREFIX, action, exc));
    }

    return false;
  }


  // read the firmware image from the file
  public boolean readFwImageData(PanelbusFwByteBuffer byteBuffer)
  {
    final String LOG_MSG_PREFIX = getClass().getSimpleName() + ".readFwImageData"; // $NON-NLS-1$

    try
    {
      // fwLength comes from the file; a negative value throws here and is handled in the catch
      // like any other read failure.
      fwImageData = new byte[fwLength];
      // The image is located by absolute offset, so headers and images can be read in separate
      // passes over the same buffer.
      byteBuffer.seek(offsetFwStart);

      int bytesRead = byteBuffer.read(fwImageData);
      // A short read counts as a failure, so a truncated file never yields a partial image.
      if (bytesRead != fwImageData.length)
      {
        throw new IOException(MessageFormat.format("not enough data, read: {0,number,0}, expected: {1,number,0}", // $NON-NLS-1$
          bytesRead, fwImageData.length));
      }

      return (true);
    }
    catch (Exception exc)
    {
      LOG.severe(MessageFormat.format(
        "{0} cannot read firmware image of ''{1}'': {2}", // $NON-NLS-1$
        LOG_MSG_PREFIX, fwName, exc));

      // On failure the image is set to empty, so getFwImageData then rejects any range with a
      // positive size.
      fwImageData = new byte[0];
    }

    return (false);
  }
}
