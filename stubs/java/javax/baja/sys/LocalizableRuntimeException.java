// Stand-in for the host framework's unchecked error whose message is a lexicon key of a module.
package javax.baja.sys;

import java.text.MessageFormat;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException extends BajaRuntimeException implements Localizable
{
  public LocalizableRuntimeException(String module, String key) { this(module, key, null, null); }
  public LocalizableRuntimeException(String module, String key, Object[] args) { this(module, key, args, null); }
  public LocalizableRuntimeException(String module, String key, Throwable cause) { this(module, key, null, cause); }

  public LocalizableRuntimeException(String module, String key, Object[] args, Throwable cause)
  {
    super(text(module, key, args), cause);
    this.module = module;
    this.key = key;
  }

  static String text(String module, String key, Object[] args)
  {
    String t = Lexicon.make(module).get(key, key);
    return args == null ? t : MessageFormat.format(t, args);
  }

  public String getModule() { return module; }
  public String getKey() { return key; }
  public String toString(Context cx) { return getMessage(); }

  private final String module, key;
}
