/*
 * Holds what is known about one Panelbus module: its bus address, a mode code, the four firmware
 * version bytes, a serial number and download progress values. The class only stores values
 * through its setters and formats them; nothing here reads from the bus. getFwVersion and
 * getModeTag turn the raw bytes into readable text.
 */
package com.honeywell.panelbus.firmware;

import java.util.Arrays;

public class PanelbusFwModuleProps
{
  private byte address;
  /**
   * Mode codes 0 to 7 stored in mode; getModeTag maps each to a fixed tag and falls back to the
   * number for any other value.
   */
  public final static byte PB_MODE_UNDEFINED     = 0;
  public final static byte PB_MODE_MODULE_PRESENT  = 1;
  public final static byte PB_MODE_FW_UPTODATE   = 2;
  public final static byte PB_MODE_FW_WRONG      = 3;
  public final static byte PB_MODE_BOOTLOADER    = 4;
  public final static byte PB_MODE_FW_UPDATE     = 5;
  public final static byte PB_MODE_FW_LOADED     = 6;
  public final static byte PB_MODE_FW_VERIFIED   = 7;
  private byte mode;
  private byte fwVersionHi;
  private byte fwVersionMe;
  private byte fwVersionLo;
  private byte fwVersionEx;
  private byte[] serialNumber;
  private byte serialNrValid;
  private byte downloadStatus;
  private byte downloadError;
  private byte flashedPages;


  public PanelbusFwModuleProps() {
    // Address starts at -1 instead of 0, and fwVersionEx at -1 so that getFwVersion prints only
    // three parts until a fourth is set.
    address = -1;
    mode    = PB_MODE_UNDEFINED;
    fwVersionHi = (byte) 0;
    fwVersionMe = (byte) 0;
    fwVersionLo = (byte) 0;
    fwVersionEx = -1;
    serialNumber = new byte[] { 0, 0, 0, 0, 0, 0 };
    serialNrValid = (byte) 0;
    downloadStatus = (byte) 0;
    downloadError = (byte) 0;
    flashedPages = (byte) 0;
  }


  public byte getAddress() {
    return address;
  }
  
  public void setAddress(byte address) {
    this.address = address;
  }
  
  public byte getMode() {
    return mode;
  }
  
  public void setMode(byte mode) {
    this.mode = mode;
  }
  
  public byte getFwVersionHi() {
    return fwVersionHi;
  }
  
  public void setFwVersionHi(byte fwVersionHi) {
    this.fwVersionHi = fwVersionHi;
  }
  
  public byte getFwVersionMe() {
    return fwVersionMe;
  }
  
  public void setFwVersionMe(byte fwVersionMe) {
    this.fwVersionMe = fwVersionMe;
  }
  
  public byte getFwVersionLo() {
    return fwVersionLo;
  }
  
  public void setFwVersionLo(byte fwVersionLo) {
    this.fwVersionLo = fwVersionLo;
  }
  
  public byte getFwVersionEx() {
    return fwVersionEx;
  }
  
  public void setFwVersionEx(byte fwVersionEx) {
    this.fwVersionEx = fwVersionEx;
  }
  
  /**
   * Returns and stores the array itself, not a copy, so changes made by the caller show through in
   * this object.
   */
  public byte[] getSerialNumber() {
    return serialNumber;
  }
  
  public void setSerialNumber(byte[] serialNumber) {
    this.serialNumber = serialNumber;
  }
  
  public byte getSerialNrValid() {
    return serialNrValid;
  }
  
  public void setSerialNrValid(byte serialNrValid) {
    this.serialNrValid = serialNrValid;
  }
  
  public byte getDownloadStatus() {
    return downloadStatus;
  }
  
  public void setDownloadStatus(byte downloadStatus) {
    this.downloadStatus = downloadStatus;
  }
  
  public byte getDownloadError() {
    return downloadError;
  }
  
  public void setDownloadError(byte downloadError) {
    this.downloadError = downloadError;
  }
  
  public byte getFlashedPages() {
    return flashedPages;
  }
  
  public void setFlashedPages(byte flashedPages) {
    this.flashedPages = flashedPages;
  }

  
  public String modeString() {
    return getModeTag(this.mode);
  }
  
  public static String getModeTag(int mode)
  {
    switch (mode)
    {
      case PB_MODE_UNDEFINED     : return("Undefined");
      case PB_MODE_MODULE_PRESENT  : return("ModulePresent");
      case PB_MODE_FW_UPTODATE   : return("FwUptodate");
      case PB_MODE_FW_WRONG      : return("FwWrong");
      case PB_MODE_BOOTLOADER    : return("Bootloader");
      case PB_MODE_FW_UPDATE     : return("FwUpdate");
      case PB_MODE_FW_LOADED     : return("FwLoaded");
      case PB_MODE_FW_VERIFIED   : return("FwVerified");
    }
    // Other values print as the unsigned decimal of the int; because modeString widens a signed
    // byte, a mode byte of -1 prints as 4294967295.
    return (Integer.toUnsignedString(mode));
  }

  public String getFwVersion() {
    // Each part is masked with 0xff so bytes above 127 print unsigned, for example a byte of -56
    // as 200, giving versions like 200.1.0.
    String version = "" + (fwVersionHi & 0xff) + "." + (fwVersionMe & 0xff) + "." + (fwVersionLo & 0xff);
    // The fourth part is dropped when its byte is -1, that is 0xff, so a version with 255 in that
    // position cannot be shown.
    if (fwVersionEx != -1) {
      version += "." + (fwVersionEx & 0xff);
    }
    return version;
  }

  @Override
  public String toString() {
    // Prints the raw signed bytes, unlike getFwVersion, so the same version part may show as -56
    // here and 200 there.
    return "PanelbusFwModuleProps [address=" + address + ", downloadError=" + downloadError + ", downloadStatus="
        + downloadStatus + ", flashedPages=" + flashedPages + ", fwVersionEx=" + fwVersionEx + ", fwVersionHi="
        + fwVersionHi + ", fwVersionLo=" + fwVersionLo + ", fwVersionMe=" + fwVersionMe + ", mode=" + mode
        + ", serialNrValid=" + serialNrValid + ", serialNumber=" + Arrays.toString(serialNumber) + "]";
  }


  
}
