/*
 * Proxy extension for a SnaponIO current output. It accepts only a numeric writable parent that
 * the superclass also allows. It asks for the numeric write poll group only while its point
 * address is set, and never for an alarm poll group.
 */
package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.ISnaponIOProxyExt;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPBSnaponIOCurrentOutputProxyExt extends BPanelbusOutputProxyExt implements ISnaponIOProxyExt
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPBSnaponIOCurrentOutputProxyExt.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    // ----------------------------------------------------------------
    // Poll groups
    // ----------------------------------------------------------------

    @Override
    public Type getPollGroupType() {

        // getPollGroupType returns null when the point address is null.
        if (!getPointInfo().getAddress().isNull())
            return BPanelbusWriteNumericPollGroup.TYPE;
        else
            return null;
    }

    @Override
    public Type getAlarmPollGroupType() {
        return null;
    }

    // ----------------------------------------------------------------
    // isParentLegal
    // ----------------------------------------------------------------

    @Override
    public boolean isParentLegal(BComponent container)
    {
        // The superclass rules run first, and their rejection is final before the numeric writable
        // check.
        if (!super.isParentLegal(container))
            return false;

        if (!(container instanceof BNumericWritable))
            return false;

        return true;
    }

}
