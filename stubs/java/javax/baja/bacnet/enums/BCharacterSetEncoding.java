// Stand-in for the host framework's BACnet character set enum: the character sets a BACnet
// character string names in its first octet, with the Java charset of each.
package javax.baja.bacnet.enums;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only BACnet character sets 0, 4 and 5 exist here, so make gives null for 1 to 3.
 */
@NiagaraEnum(range = { @Range(value = "iso10646_UTF8", ordinal = 0), @Range(value = "iso10646_UCS2", ordinal = 4), @Range(value = "iso8859_1", ordinal = 5) })
public final class BCharacterSetEncoding extends BFrozenEnum
{
  public static final BCharacterSetEncoding iso10646_UTF8 = new BCharacterSetEncoding(0);
  public static final BCharacterSetEncoding iso10646_UCS2 = new BCharacterSetEncoding(4);
  public static final BCharacterSetEncoding iso8859_1 = new BCharacterSetEncoding(5);

  /** The character set of the ordinal, or null for one not known here. */
  public static BCharacterSetEncoding make(int ordinal)
  {
    return iso10646_UTF8.getRange().isOrdinal(ordinal) ? (BCharacterSetEncoding)iso10646_UTF8.getRange().get(ordinal, false) : null;
  }

  public Charset getCharset()
  {
    return getOrdinal() == 4 ? StandardCharsets.UTF_16BE : getOrdinal() == 5 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
  }

  private BCharacterSetEncoding(int ordinal) { super(ordinal); }

  public static final BCharacterSetEncoding DEFAULT = iso10646_UTF8;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCharacterSetEncoding.class);
}
