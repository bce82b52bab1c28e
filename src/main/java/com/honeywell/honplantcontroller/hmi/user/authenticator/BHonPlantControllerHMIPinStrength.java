package com.honeywell.honplantcontroller.hmi.user.authenticator;

import java.util.function.Consumer;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Localizable;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The strength a PIN of the HMI keypad must have: digits only, at least one and no more than the
 * six the PIN field holds. A weak PIN is reported to the consumer with the reason.
 */
@NiagaraType
public class BHonPlantControllerHMIPinStrength extends BObject
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonPlantControllerHMIPinStrength.class);

  public static final int MAX_PIN_LENGTH = 6;

  /**
   * Only the first failing rule is reported, and then false is returned. The consumer is called
   * only for a weak PIN.
   */
  public boolean isPasswordValid(char[] pin, Consumer<Localizable> reason)
  {
    // Null, empty and over-long PINs all give the same length reason, with 6 as its argument.
    if (pin == null || pin.length == 0 || pin.length > MAX_PIN_LENGTH)
    {
      reason.accept(new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.user.pin.error.length", new Object[] { MAX_PIN_LENGTH }));
      return false;
    }
    for (char c : pin)
    {
      // Only ASCII 0 to 9 pass, so digits of other scripts are refused.
      if (c < '0' || c > '9')
      {
        reason.accept(new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.user.pin.error.digits"));
        return false;
      }
    }
    return true;
  }
}
