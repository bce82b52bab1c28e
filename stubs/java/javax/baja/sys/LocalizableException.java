// Stand-in for the host framework's checked error whose message is a lexicon key of a module.
package javax.baja.sys;

public class LocalizableException extends Exception implements Localizable
{
  public LocalizableException(String module, String key) { this(module, key, null, null); }
  public LocalizableException(javax.baja.util.Lexicon lexicon, String key) { this(lexicon.getModuleName(), key, null, null); }
  public LocalizableException(String module, String key, Object[] args) { this(module, key, args, null); }
  public LocalizableException(String module, String key, Throwable cause) { this(module, key, null, cause); }

  public LocalizableException(String module, String key, Object[] args, Throwable cause)
  {
    super(LocalizableRuntimeException.text(module, key, args), cause);
  }

  public String toString(Context cx) { return getMessage(); }
}
