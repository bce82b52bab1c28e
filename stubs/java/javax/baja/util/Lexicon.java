// Stand-in for the host framework's lexicon of a module: no text is held here, so a lookup answers
// with the default it is given, else with the key.
package javax.baja.util;

import java.text.MessageFormat;

import javax.baja.sys.BModule;
import javax.baja.sys.Context;

public final class Lexicon
{
  public static Lexicon make(String module) { return new Lexicon(module); }
  public static Lexicon make(String module, Context cx) { return new Lexicon(module); }
  public static Lexicon make(Class<?> cls) { return new Lexicon(BModule.forClass(cls).getModuleName()); }
  private Lexicon(String module) { this.module = BModule.make(module); }

  public String getModuleName() { return module.getModuleName(); }
  /**
   * This stub never reads the module's text, unlike the framework's lexicon.
   */
  public String get(String key) { return key; }
  public String get(String key, String def) { return def; }
  public String getText(String key) { return key; }
  public String getText(String key, Object... args) { return args == null || args.length == 0 ? key : MessageFormat.format(key, args); }

  public final BModule module;
}
