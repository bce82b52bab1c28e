// Stand-in for the maker's BACnet helper module: the state texts of a schedule's values.
package com.honeywell.honbacnethelper.util;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.sys.BString;

public final class HonBacnetScheduleUtil
{
  private HonBacnetScheduleUtil() { }

  /** An array of the texts in the order given (one per ordinal), or null when they do not pair up. */
  public static BBacnetArray makeScheduleStateText(int[] ordinals, String[] texts)
  {
    if (ordinals == null || texts == null || ordinals.length == 0 || ordinals.length != texts.length) return null;
    BBacnetArray a = new BBacnetArray(BString.TYPE);
    for (String t : texts) a.addElement(BString.make(t));
    return a;
  }
}
