/*
 * Encodes a ReinitializeDevice request whose device state is a plain int rather than the parent's
 * state value, which is passed to super as null. writeEncoded emits the state as enumerated tag 0
 * and, when a password is in use, the password as character-string tag 1. readEncoded reads the
 * same layout back, and toString reports the state and, with a password, the encoding tag.
 */
package com.honeywell.honplantcontroller.hmi.utils;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.services.confirmed.ReinitializeDeviceRequest;

import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.io.AsnException;

/**
 * *
 * ReinitializeDevice-Request :: SEQUENCE <BR />
 * { <BR />
 * reinitializedStateOfDevice [0] ReinitializeDevice, <BR />
 * password [1] CharacterString OPTIONAL } <BR />
 *
 */
public class HMIReinitializeDeviceDownloadRequest extends ReinitializeDeviceRequest
{
  /**
   * Empty constructor - initialized later on 
   */

  public HMIReinitializeDeviceDownloadRequest()
  {
    super();
    stateDownload = START_FIRMWARE_DOWNLOAD;
    encoding = null;
  }

  /**
   * Prepared constructor
   */
  public HMIReinitializeDeviceDownloadRequest(int stateDownload, String password, BCharacterSetEncoding encoding)
  {
    // The parent receives null for its state; stateDownload is what gets encoded.
    super(null, password, encoding);
    this.stateDownload = stateDownload;
    this.encoding = encoding;
  }

  public int getStateDownload()
  {
    return stateDownload;
  }

  protected BCharacterSetEncoding getEncoding()
  {
     return encoding;
  }
  
  @Override
  public void writeEncoded(AsnOutputStream out)
  {
    out.writeEnumerated(0, stateDownload);
    // Whether tag 1 appears depends on the parent's isPasswordUsed, using the encoding stored in
    // this class.
    if (isPasswordUsed())
    {
      out.writeCharacterString(1, getPassword(), encoding);
    }
  }

  @Override
  public void readEncoded(AsnInputStream in) throws AsnException
  {
    stateDownload = in.readEnumerated(0);
    // Tag 1 is optional; when it is absent, the password and encoding keep their previous values.
    if (in.peekTag() == 1)
    {
      // The encoding is peeked before the string is read, so re-encoding keeps the charset that
      // was received.
      encoding = in.peekEncoding(1);
      this.setPassword(in.readCharacterString(1));
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder(getClass().getSimpleName() + ": ");
    sb.append("stateDownload: ").append(stateDownload);
    if (isPasswordUsed())
    {
      sb.append(" encoding: ").append(encoding.getTag());
    }
    return sb.toString();
  }
  
  /**
   * Values for stateDownload; START_FIRMWARE_DOWNLOAD is the default in both the field initializer
   * and the empty constructor.
   */
  public static final int                   START_FIRMWARE_DOWNLOAD  = 126;

  public static final int                   END_FIRMWARE_DOWNLOAD    = 127;

  public static final int                   START_LANGUAGE_DOWNLOAD  = 128;

  public static final int                   END_LANGUAGE_DOWNLOAD    = 129;
  
  public static final int                   ABORT_DOWNLOAD           = 6;
  
  private int                         stateDownload            = START_FIRMWARE_DOWNLOAD;
  
  private BCharacterSetEncoding encoding;



}
