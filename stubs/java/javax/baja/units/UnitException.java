// Stand-in for the host framework's error for a unit it does not know.
package javax.baja.units;

import javax.baja.sys.BajaRuntimeException;

public class UnitException extends BajaRuntimeException
{
  public UnitException(String msg) { super(msg); }
}
