// Stand-in for the host framework's password history: the passwords each user had, kept as PBKDF2
// keys, written one "<user> <encoded>" a line.
package javax.baja.security;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPasswordHistory extends BSimple
{
  public BPasswordHistory() { this(new ArrayList<>()); }
  private BPasswordHistory(List<String[]> entries) { this.entries = entries; }

  /** Whether the user had the password before. */
  public boolean contains(String user, BPassword password)
  {
    for (String[] e : entries)
    {
      if (!e[0].equals(user)) continue;
      BPassword old = (BPassword)BPassword.DEFAULT.decodeFromString(e[1]);
      if (old.equals(password)) return true;
      try { if (old.getPasswordEncoder().validate(password.getSecretChars())) return true; } catch (IllegalStateException ex) { }
    }
    return false;
  }

  /** A history that also holds the password of the user. */
  public BPasswordHistory add(String user, BPassword password)
  {
    List<String[]> l = new ArrayList<>(entries);
    BPassword kept = password.getPasswordEncoder().isReversible()
      ? BPassword.make(password.getValue(), BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE) : password;
    l.add(new String[] { user, kept.encodeToString() });
    return new BPasswordHistory(l);
  }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (String[] e : entries) sb.append(sb.length() == 0 ? "" : "\n").append(e[0]).append(' ').append(e[1]);
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    List<String[]> l = new ArrayList<>();
    for (String line : s.split("\n")) if (line.indexOf(' ') > 0) l.add(line.split(" ", 2));
    return new BPasswordHistory(l);
  }

  public boolean equals(Object o) { return o instanceof BPasswordHistory && ((BPasswordHistory)o).encodeToString().equals(encodeToString()); }
  public int hashCode() { return encodeToString().hashCode(); }

  public static final BPasswordHistory DEFAULT = new BPasswordHistory();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordHistory.class);
  private final List<String[]> entries;
}
