// Stand-in for the maker's BACnet helper module: the base of its point descriptors, a custom point
// descriptor that tells the point mode listener of the helper interface's service (see
// BHonBacnetHelperUtil) of each change of its point's mode, as its status flags show it: out of
// service, else manual while overridden, else auto.
package com.honeywell.honbacnethelper.export;

import com.honeywell.honbacnethelper.export.enums.BHonPointMode;
import com.honeywell.honbacnethelper.util.BHonBacnetHelperUtil;
import com.honeywell.honbacnethelper.util.BIHonBacnetHelperInterface;
import com.honeywell.honbacnethelper.util.HonPointModeDao;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.export.BBacnetPointDescriptor;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHonBacnetPointDescriptor extends BBacnetPointDescriptor implements BIHonBacnetCustomDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetPointDescriptor.class);

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p != bacnetStatusFlags || !isRunning()) return;
    BBacnetBitString flags = getBacnetStatusFlags();
    BHonPointMode mode = flags.getBit(OUT_OF_SERVICE) ? BHonPointMode.outOfService : flags.getBit(OVERRIDDEN) ? BHonPointMode.manual : BHonPointMode.auto;
    BIHonBacnetHelperInterface helper = BHonBacnetHelperUtil.getHonBacnetHelperInterface();
    if (mode != this.mode && helper != null && helper.getPointModeListener() != null)
      helper.getPointModeListener().pointModeChanged(new HonPointModeDao(getObjectId(), mode));
    this.mode = mode;
  }

  private BHonPointMode mode = BHonPointMode.auto;
}
