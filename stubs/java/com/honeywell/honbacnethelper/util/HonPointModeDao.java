// Stand-in for the maker's BACnet helper module: a mode change of an exported point, its object
// identifier and new mode.
package com.honeywell.honbacnethelper.util;

import com.honeywell.honbacnethelper.export.enums.BHonPointMode;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;

public class HonPointModeDao
{
  public HonPointModeDao(BBacnetObjectIdentifier objectIdentifier, BHonPointMode pointMode)
  {
    this.objectIdentifier = objectIdentifier;
    this.pointMode = pointMode;
  }

  public BBacnetObjectIdentifier getObjectIdentifier() { return objectIdentifier; }
  public BHonPointMode getPointMode() { return pointMode; }

  private final BBacnetObjectIdentifier objectIdentifier;
  private final BHonPointMode pointMode;
}
