/*
 * Numeric writable point for onboard IO that adds nothing to BNumericWritable except its
 * registered Type and a parent rule. Like the numeric input point, it may only be placed under a
 * BOnboardIOPointDeviceExt or a BOnboardIOPointFolder.
 */
package com.honeywell.onboardio.point;

import javax.baja.control.BNumericWritable;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOnboardIONumericWritable
        extends BNumericWritable
{
    ///////////////////////////////////////////////////////////////////////////
    // 定义TYPE属性并且获取与注册约束
    ///////////////////////////////////////////////////////////////////////////
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOnboardIONumericWritable.class);

    ///////////////////////////////////////////////////////////////////////////
    // 约束
    ///////////////////////////////////////////////////////////////////////////
    public boolean isParentLegal(BComponent component)
    {
        return component instanceof BOnboardIOPointDeviceExt ||
                component instanceof BOnboardIOPointFolder;
    }
}
