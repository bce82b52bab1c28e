// Stand-in for the host framework's PBKDF2 password encoder: a random salt, PBKDF2 with
// HMAC-SHA256 over the password, written as the station's algorithm bundle writes it.
package javax.baja.security;

import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.Pbkdf2;
import com.tridium.nre.security.SecretChars;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPbkdf2HmacSha256PasswordEncoder extends BAbstractPasswordEncoder
{
  public static final String ENCODING_TYPE = NiagaraStationAlgorithmBundle.getInstance().getAlgorithmName();
  public static final int ITERATIONS = 10000;

  public void encode(SecretChars password) throws Exception
  {
    byte[] s = new byte[32];
    new SecureRandom().nextBytes(s);
    salt = ByteArrayUtil.toHexString(s);
    iterations = ITERATIONS;
    key = ByteArrayUtil.toHexString(Pbkdf2.deriveKey(s, iterations, password.get(), NiagaraStationAlgorithmBundle.getInstance()));
  }

  public void parse(String encodedValue)
  {
    String[] d = NiagaraStationAlgorithmBundle.getInstance().decode(encodedValue);
    salt = d[0];
    iterations = Integer.parseInt(d[1]);
    key = d[2];
  }

  public String getValue() { return NiagaraStationAlgorithmBundle.getInstance().encode(new String[] { salt, Integer.toString(iterations), key }); }
  public String getEncodingType() { return ENCODING_TYPE; }
  public boolean isReversible() { return false; }

  public boolean validate(SecretChars password)
  {
    try
    {
      byte[] k = Pbkdf2.deriveKey(ByteArrayUtil.hexStringToBytes(salt), iterations, password.get(), NiagaraStationAlgorithmBundle.getInstance());
      return MessageDigest.isEqual(k, ByteArrayUtil.hexStringToBytes(key));
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPbkdf2HmacSha256PasswordEncoder.class);
  private String salt = "", key = "";
  private int iterations;
}
