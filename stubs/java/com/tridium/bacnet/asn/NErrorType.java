// Stand-in for the host framework's BACnet error type: an error class and an error code.
package com.tridium.bacnet.asn;

public class NErrorType
{
  public NErrorType(int errorClass, int errorCode)
  {
    this.errorClass = errorClass;
    this.errorCode = errorCode;
  }

  public int getErrorClass() { return errorClass; }
  public int getErrorCode() { return errorCode; }
  public String toString() { return "error class " + errorClass + ", code " + errorCode; }

  private final int errorClass;
  private final int errorCode;
}
