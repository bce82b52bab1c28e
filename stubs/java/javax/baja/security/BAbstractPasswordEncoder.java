// Stand-in for the host framework's password encoder: encodes a password's characters as its
// encoding type does, reads an encoded value back, and validates characters against it.
package javax.baja.security;

import com.tridium.nre.security.SecretChars;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractPasswordEncoder extends BObject
{
  public abstract void encode(SecretChars password) throws Exception;
  public abstract void parse(String encodedValue) throws IllegalArgumentException;
  public abstract String getValue();
  public abstract String getEncodingType();
  public abstract boolean isReversible();
  public abstract boolean validate(SecretChars password);
  public String getEncodedValue() { return getValue(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractPasswordEncoder.class);
}
