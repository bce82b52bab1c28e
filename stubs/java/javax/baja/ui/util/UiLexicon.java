// Stand-in for the host framework's lexicons of its user interface modules.
package javax.baja.ui.util;

import javax.baja.util.Lexicon;

public final class UiLexicon
{
  private UiLexicon() { }

  public static Lexicon bajaui() { return Lexicon.make("bajaui"); }
}
