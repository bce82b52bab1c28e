// Stand-in for the host framework's BACnet error type: an error class and an error code.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.Property;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BErrorType extends BStruct
{
  public static final Property errorClass = newProperty(0, 0, null);
  public int getErrorClass() { return getInt(errorClass); }

  public static final Property errorCode = newProperty(0, 0, null);
  public int getErrorCode() { return getInt(errorCode); }

  public BErrorType() { }

  public BErrorType(int errorClass, int errorCode)
  {
    setInt(BErrorType.errorClass, errorClass, null);
    setInt(BErrorType.errorCode, errorCode, null);
  }

  public String toString() { return "error class " + getErrorClass() + ", code " + getErrorCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BErrorType.class);
}
