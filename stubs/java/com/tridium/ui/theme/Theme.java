// Stand-in for the host framework's theme: the fonts widgets are drawn with; nothing is drawn.
package com.tridium.ui.theme;

import javax.baja.gx.BFont;

public final class Theme
{
  private Theme() { }

  public static Theme widget() { return WIDGET; }
  public BFont getBoldText() { return BFont.make("bold"); }

  private static final Theme WIDGET = new Theme();
}
