// Stand-in for the host framework's wire sheet grid: the size of a wixel (the sheet's grid unit)
// in pixels.
package com.tridium.wiresheet;

public class WixelGrid
{
  public WixelGrid(int wixel) { this.wixel = wixel; }

  public final int wixel;
}
