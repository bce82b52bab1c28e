/*
 * Loads a Panelbus firmware file in full when constructed and then hands out one embedded image in
 * fixed-size blocks. The constructor calls readFile, which fills a little-endian
 * PanelbusFwByteBuffer from the file ord, reads the start header, then one PanelbusFwHead per
 * image, then each image's bytes. Callers pick an image with getFirmwareIndex and
 * setFirmwareIndex, then call getNextFwBlock repeatedly; currFwIdx and fwReadOffset hold the
 * position between those calls. If any read step fails, fwHead stays null and the image count is
 * reset to 0.
 */
package com.honeywell.panelbus.firmware;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BDataFile;
import javax.baja.naming.BOrd;

public class PanelbusFwImage
{
  private final String filename;
  private final PanelbusFwStart fwFileHeader;
  private PanelbusFwHead[] fwHead;
  private int fwReadOffset;
  /**
   * Index into fwHead of the image getNextFwBlock reads; changed only through setFirmwareIndex,
   * which also rewinds fwReadOffset to 0.
   */
  private int currFwIdx;

  private static final byte PB_FW_PADDING_BYTE = (byte) 0xff;

  private static final Logger LOG = Logger.getLogger("PanelbusFw"); // $NON-NLS-1$


  /**
   * The whole file is read here, so construction blocks on file access; on failure the object
   * still exists but reports zero images and getFirmwareInfo returns null.
   */
  public PanelbusFwImage(String filename)
  {
    fwFileHeader = new PanelbusFwStart();
    this.filename = filename;
    this.fwHead = null;
    this.fwReadOffset = 0;
    readFile();
  }


  public int getNumberOfFirmwares()
  {
    return (fwFileHeader.getNumberOfFirmwareImages());
  }


  public PanelbusFwHead getFirmwareInfo(int index)
  {
    if ((fwHead != null) && (index >= 0) && (index < fwHead.length))
    {
      return (fwHead[index]);
    }
    return (null);
  }


  public int getFirmwareIndex(byte deviceType)
  {
    if (fwHead != null)
    {
      // Device types of 50 and above match the header for the type less 50, so a request for 53
      // returns the index of the image whose header says 3.
      if (deviceType >= 50) { deviceType -= 50; }

      for (int index = 0; index < fwHead.length; index++)
      {
        if (fwHead[index].getDeviceType() == deviceType)
        {
          return (index);
        }
      }
    }
    return (-1);
  }


  public boolean setFirmwareIndex(int index)
  {
    if ((fwHead != null) && (index >= 0) && (index < fwHead.length))
    {
      this.currFwIdx = index;
      this.fwReadOffset = 0;
      return (true);
    }
    return (false);
  }


  public int getNextFwBlock(byte[] buf)
  {
    final String LOG_MSG_PREFIX = getClass().getSimpleName() + ".getNextFwBlock"; // $NON-NLS-1$

    if (this.fwHead != null)
    {
      final PanelbusFwHead head = fwHead[currFwIdx];
      final int fwLength = head.getFwLength();

      int readSize = buf.length;
      // Clips the last block to what remains: with a 256-byte buffer and a 600-byte image the
      // calls copy 256, 256 and then 88 bytes.
      if ((fwReadOffset + readSize) > fwLength)
      {
        readSize = fwLength - fwReadOffset;
      }
      if ((readSize > 0) && (!head.getFwImageData(buf, fwReadOffset, readSize)))
      {
        if (LOG.isLoggable(Level.SEVERE))
        {
          LOG.severe(MessageFormat.format(
            "{0} cannot get page of image for ''{1}'': offset {2,number,0}, length {3,number,0}, page size {4,number,0}", // $NON-NLS-1$
            LOG_MSG_PREFIX, head.getFwName(), fwReadOffset, fwLength, readSize));
        }
        return (-1);
      }

      this.fwReadOffset += readSize;

      // In the example above the third buffer ends in 168 padding bytes; once the image is used
      // up, readSize is 0, so each further call yields a buffer of padding only and still returns
      // 0.
      if (readSize < buf.length)
      {
        // set the rest of the buffer to padding bytes
        Arrays.fill(buf, readSize, buf.length, PB_FW_PADDING_BYTE);
      }
      return (0);
    }

    if (LOG.isLoggable(Level.SEVERE))
    {
      LOG.severe(MessageFormat.format("{0} missing fwHead for ''{1}''", LOG_MSG_PREFIX, filename)); // $NON-NLS-1$
    }
    return (-1);
  }


  public PanelbusFwStart getFwFileHeader()
  {
    return fwFileHeader;
  }


  private PanelbusFwByteBuffer openImageFile()
  {
    final String LOG_MSG_PREFIX = getClass().getSimpleName() + ".openImageFile"; // $NON-NLS-1$

    try
    {
      BOrd imageFileOrd = BOrd.make(filename);
      BDataFile imageDataFile = (BDataFile)imageFileOrd.get();

      PanelbusFwByteBuffer byteBuffer = new PanelbusFwByteBuffer(imageDataFile.read());
      byteBuffer.setBigEndian(false);

      return (byteBuffer);
    }
    catch (Exception exc)
    {
      LOG.severe(MessageFormat.format(
        "{0} cannot open file ''{1}'': {2}", // $NON-NLS-1$
        LOG_MSG_PREFIX, filename, exc));
    }

    return (null);
  }


  private void readFile()
  {
    final PanelbusFwByteBuffer byteBuffer = openImageFile();
    if (byteBuffer == null) { return; }

    boolean success = false;

    if (fwFileHeader.read(byteBuffer))
    {
      success = true;

      // All headers are read back to back before any image data, because each readFwImageData
      // seeks to its own offset and moves the buffer position away from the next header.
      fwHead = new PanelbusFwHead[fwFileHeader.getNumberOfFirmwareImages()];
      for (int index = 0; index < fwHead.length; index++)
      {
        fwHead[index] = new PanelbusFwHead();
        if (!fwHead[index].read(byteBuffer))
        {
          success = false;
          break;
        }
      }

      if (success)
      {
        for (PanelbusFwHead head: fwHead)
        {
          if (!head.readFwImageData(byteBuffer))
          {
            success = false;
            break;
          }
        }
      }
    }

    if (!success)
    {
      fwHead = null;
      fwFileHeader.resetNumberOfFirmwareImages();
    }
  }
}
