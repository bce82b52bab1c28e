package com.honeywell.panelbus.firmware;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Logger;

/**
 * Start header of the firmware file; read() leaves the buffer positioned at the first firmware
 * header.
 */
public class PanelbusFwStart
{
  private int     offsetFwHeader;
  private byte    numberOfFirmwareImages;
  private byte    fwHeaderVersion;
  private short   fwHeadSize;
  private String  createDate;
  // reserved - not used


  private static final Logger LOG = Logger.getLogger("PanelbusFw"); // $NON-NLS-1$


  // constructor
  public PanelbusFwStart()
  {
    super();
  }


  // get the offset to the firmware header - this represents the skip size of the start header
  public int getOffsetFwHeader()
  {
    return (offsetFwHeader);
  }


  // get the number of the embedded firmware images
  public byte getNumberOfFirmwareImages()
  {
    return (numberOfFirmwareImages);
  }


  // reset the number of the embedded firmware images as part of failure
  public void resetNumberOfFirmwareImages()
  {
    numberOfFirmwareImages = 0;
  }


  // get the version of the firmware header
  public byte getFwHeaderVersion()
  {
    return (fwHeaderVersion);
  }


  // get the size of a firmware header - see "PanelbusFwHead"
  public short getFwHeadSize()
  {
    return (fwHeadSize);
  }


  // get create date String of the firmware file - can be an empty String
  public String getCreateDate()
  {
    return (createDate);
  }


  // read the start header of the firmware image from the file
  public boolean read(PanelbusFwByteBuffer byteBuffer)
  {
    final String LOG_MSG_PREFIX = getClass().getSimpleName() + ".read"; // $NON-NLS-1$
    String action = "read"; // $NON-NLS-1$

    try
    {
      action = "offsetFwHeader"; // $NON-NLS-1$
      offsetFwHeader = byteBuffer.readInt();
      action = "numberOfFirmwareImages"; // $NON-NLS-1$
      numberOfFirmwareImages = byteBuffer.readByte();
      action = "fwHeaderVersion"; // $NON-NLS-1$
      fwHeaderVersion = byteBuffer.readByte();
      action = "fwHeadSize"; // $NON-NLS-1$
      fwHeadSize = byteBuffer.readShort();
      action = "reserved"; // $NON-NLS-1$
      // Skips 8 reserved bytes; the create date therefore begins 16 bytes into the file.
      byteBuffer.skipBytes(8);
      action = "createDate"; // $NON-NLS-1$
      // Together with the fields above, this fixed layout makes the start header 32 bytes long.
      createDate = byteBuffer.readAsciiString(16);

      action = "checkHeaderSize"; // $NON-NLS-1$
      // An offset that points back into the header just read is rejected, so headers never overlap
      // it.
      if (offsetFwHeader < byteBuffer.getPosition())
      {
        throw(new IOException(MessageFormat.format("startHeader too long: pos {0,number,0}, expected {1,number,0}", // $NON-NLS-1$
          byteBuffer.getPosition(), offsetFwHeader)));
      }
      action = "seekToFwHeader"; // $NON-NLS-1$
      // The seek is made only when the offset lies beyond the current position, which skips any
      // extra bytes between the start header and the first firmware header.
      if (offsetFwHeader > byteBuffer.getPosition())
      {
        byteBuffer.seek(offsetFwHeader);
      }
      return (true);
    }
    catch (Exception exc)
    {
      LOG.severe(MessageFormat.format(
        "{0} cannot read image start ({1}): {2}", // $NON-NLS-1$
        LOG_MSG_PREFIX, action, exc));
    }
    return (false);
  }
}
