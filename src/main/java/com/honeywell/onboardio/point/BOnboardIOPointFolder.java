/*
 * Point folder for onboard IO that limits where it can be placed and forwards point add and remove
 * events to its owning BOnboardIOPointDeviceExt. This way, points kept in folders get the same
 * address and duplicate checks as points placed directly under the extension.
 */
package com.honeywell.onboardio.point;

import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.BOnboardIONetwork;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOnboardIOPointFolder
        extends BPointFolder
{
    ///////////////////////////////////////////////////////////////////////////
    // 定义TYPE属性并且获取与注册约束
    ///////////////////////////////////////////////////////////////////////////
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BOnboardIOPointFolder.class);

    public boolean isParentLegal(BComponent parent)
    {
        if ((parent instanceof BOnboardIOPointDeviceExt) || (parent instanceof BOnboardIOPointFolder))
            return true;

        // Walks every ancestor, so a folder is legal at any depth below a
        // BOnboardIOPointDeviceExt.
        for (BComplex p = parent; p != null; p = p.getParent())
            if (p instanceof BOnboardIOPointDeviceExt)
                return true;

        return false;
    }

    public final BOnboardIONetwork getOnboardIONetwork()
    {
        return (BOnboardIONetwork) getNetwork();
    }

    public final BOnboardIODevice getOnboardIODevice()
    {
        return (BOnboardIODevice) getDevice();
    }

    public void added(Property property, Context context)
    {
        super.added(property, context);
        // As in the device extension, nothing is checked while the folder is not running.
        if (!isRunning()) return;
        if (property.getType().is(BControlPoint.TYPE))
        {
            // The folder keeps no state of its own. All checks run in the device extension that
            // owns it.
            BOnboardIOPointDeviceExt deviceExt = (BOnboardIOPointDeviceExt)getDeviceExt();
            deviceExt.onPointAdded((BControlPoint)get(property));
            return;
        }
    }

    public void removed(Property property, BValue value, Context context)
    {
        super.removed(property, value, context);
        if (!isRunning()) return;

        BOnboardIOPointDeviceExt deviceExt = (BOnboardIOPointDeviceExt)getDeviceExt();

        if (property.getType().is(BControlPoint.TYPE))
        {
            deviceExt.onPointRemoved((BControlPoint) value);
        }
        // A removed subfolder may take several points with it, so the device extension rescans all
        // remaining points to clear duplicate faults that no longer apply.
        if (property.getType().is(TYPE))
        {
            deviceExt.checkDuplicatePointsToClear();
        }
    }
}
