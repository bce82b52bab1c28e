// Stand-in for the host framework's password simple: a value and the encoding it is stored in,
// written "<encoding>:<encoded value>". A "reversible" password keeps its text; one of the PBKDF2
// encoding keeps only its derived key, besides the text it was made from while in memory.
package javax.baja.security;

import com.tridium.nre.security.SecretChars;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static final String REVERSIBLE = "reversible";

  public static BPassword make(String text) { return make(text, REVERSIBLE); }

  /** A password of the text in the encoding. */
  public static BPassword make(String text, String encodingType)
  {
    BAbstractPasswordEncoder e = encoder(encodingType);
    try (SecretChars chars = SecretChars.fromString(text))
    {
      e.encode(chars);
    }
    catch (Exception ex)
    {
      throw new IllegalArgumentException("Cannot encode a password as " + encodingType, ex);
    }
    return new BPassword(e, text);
  }

  private BPassword(BAbstractPasswordEncoder encoder, String text) { this.encoder = encoder; this.text = text; }

  public String getEncodingType() { return encoder.getEncodingType(); }
  public BAbstractPasswordEncoder getPasswordEncoder() { return encoder; }

  /** The text of a reversible password, else its encoded value. */
  public String getValue() { return encoder.isReversible() || text == null ? encoder.getValue() : text; }

  /** The characters of the password: those it was made from, or those a reversible encoding keeps. */
  public SecretChars getSecretChars()
  {
    if (text == null && !encoder.isReversible()) throw new IllegalStateException("The text of a " + getEncodingType() + " password is not kept");
    return SecretChars.fromString(text != null ? text : encoder.getValue());
  }

  public String encodeToString() { return getEncodingType() + ':' + encoder.getValue(); }

  public BObject decodeFromString(String s)
  {
    int colon = s.indexOf(':');
    BAbstractPasswordEncoder e = encoder(s.substring(0, colon));
    e.parse(s.substring(colon + 1));
    return new BPassword(e, null);
  }

  /** The same encoded value, or made from the same text (whatever the encodings). */
  public boolean equals(Object o)
  {
    if (!(o instanceof BPassword)) return false;
    BPassword p = (BPassword)o;
    return p.encodeToString().equals(encodeToString()) || (text != null && text.equals(p.text));
  }
  public int hashCode() { return 0; }

  private static BAbstractPasswordEncoder encoder(String encodingType)
  {
    if (encodingType.equals(BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE)) return new BPbkdf2HmacSha256PasswordEncoder();
    if (encodingType.equals(REVERSIBLE)) return new Reversible();
    throw new IllegalArgumentException("Unknown password encoding " + encodingType);
  }

  /** The encoding that keeps the text. */
  private static final class Reversible extends BAbstractPasswordEncoder
  {
    public void encode(SecretChars password) { value = new String(password.get()); }
    public void parse(String encodedValue) { value = encodedValue; }
    public String getValue() { return value; }
    public String getEncodingType() { return REVERSIBLE; }
    public boolean isReversible() { return true; }
    public boolean validate(SecretChars password) { return value.equals(new String(password.get())); }
    private String value = "";
  }

  public static final BPassword DEFAULT = make("");
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);
  private final BAbstractPasswordEncoder encoder;
  private final String text;
}
