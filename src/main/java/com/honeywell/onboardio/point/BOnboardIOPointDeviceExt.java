/*
 * Point device extension that keeps the configuration fault flags of onboard IO points in step
 * with the device's hardware configuration. Points added or removed here, or in a
 * BOnboardIOPointFolder that forwards its events to this class, are checked for an invalid
 * address: one below 1, or one with no hardware config entry for its IO type. They are also
 * checked for duplicates, meaning another point with the same address and IO type. A point with an
 * invalid address skips the duplicate check. Duplicate faults are set on every matching proxy and
 * are cleared again by rescans once no partner remains. Events are handled only while the
 * extension is running.
 */
package com.honeywell.onboardio.point;

import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.BOnboardIONetwork;
import com.honeywell.onboardio.config.BHwIOConfigFileEntry;
import com.honeywell.onboardio.util.DriverLog;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * 管理输入和输出点
 */
public class BOnboardIOPointDeviceExt
        extends BPointDeviceExt
{
    ///////////////////////////////////////////////////////////////////////////
    // 定义TYPE属性并且获取与注册约束
    ///////////////////////////////////////////////////////////////////////////
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BOnboardIOPointDeviceExt.class);

    public final BOnboardIONetwork getOnboardIONetwork()
    {
        return (BOnboardIONetwork) getNetwork();
    }

    public final BOnboardIODevice getOnboardIODevice()
    {
        return (BOnboardIODevice) getDevice();
    }

    public Type getDeviceType()
    {
        return BOnboardIODevice.TYPE;
    }

    public Type getPointFolderType()
    {
        return BOnboardIOPointFolder.TYPE;
    }

    public Type getProxyExtType()
    {
        return BOnboardIOProxyExt.TYPE;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 定义点几种添加变化事件类型以及添加与删除点检查是否重复的方法
    ///////////////////////////////////////////////////////////////////////////
    public void added(Property property, Context context)
    {
        super.added(property, context);
        if (!isRunning()) return;
        // Only control points placed directly in this extension are handled here. Points inside
        // folders are reported by BOnboardIOPointFolder.
        if (property.getType().is(BControlPoint.TYPE))
        {
            onPointAdded((BControlPoint) get(property));
            return;
        }
    }

    public void removed(Property property, BValue value, Context context)
    {
        super.removed(property, value, context);
        if (!isRunning()) return;

        if (property.getType().is(BControlPoint.TYPE))
        {
            // The removed value is passed in because the slot no longer holds it.
            onPointRemoved((BControlPoint) value);
        }
        // Removing a folder can take several points away at once, so every remaining point is
        // rescanned for duplicate faults that can now be cleared.
        if (property.getType().is(BOnboardIOPointFolder.TYPE))
        {
            checkDuplicatePointsToClear();
        }
    }

    public void onPointAdded(BControlPoint point)
    {
        // Only the four onboard point classes are checked. Any other control point is ignored.
        if((point instanceof BOnboardIOBooleanPoint)||(point instanceof BOnboardIOBooleanWritable)||
                (point instanceof BOnboardIONumericPoint)||(point instanceof BOnboardIONumericWritable))
        {
            if(checkInvalidAddrPoint(point)) return;
            checkDuplicatePoints(point);
        }
    }

    public void onPointRemoved(BControlPoint point)
    {
        if((point instanceof BOnboardIOBooleanPoint)||(point instanceof BOnboardIOBooleanWritable)||
                (point instanceof BOnboardIONumericPoint)||(point instanceof BOnboardIONumericWritable))
        {
            // A writable point first asks its proxy to reset the hardware output it drove, and
            // only then are duplicate faults cleared.
            if((point instanceof BOnboardIOBooleanWritable)||(point instanceof BOnboardIONumericWritable)) {

                ((BOnboardIOProxyExt)point.getProxyExt()).resetOutput(getOnboardIONetwork(), point);

            }
            checkDuplicatePointsToClearForRemovedPoint(point);
        }
    }

    public void onPointChanged(BControlPoint point)
    {
        if((point instanceof BOnboardIOBooleanPoint)||(point instanceof BOnboardIOBooleanWritable)||
                (point instanceof BOnboardIONumericPoint)||(point instanceof BOnboardIONumericWritable))
        {
            if(checkInvalidAddrPoint(point)) return;
            // A true result means this point's duplicate fault was just cleared, so points it
            // clashed with may be free too. For example, if A and B both sit at address 3 and B
            // moves to 4, B is cleared here and the rescan then clears A.
            if(checkDuplicatePoints(point))
                checkDuplicatePointsToClear();
        }
    }

    /**
     * Rechecks every point after the device model changes. Unlike the event handlers, it does not
     * filter by point class.
     */
    public void onDeviceModelChanged(){
        boolean resetToNoneDuplicate = false;
        BControlPoint[] points = getPoints();
        for(int i = 0;i < points.length;i++){
            // Points with an invalid address skip the duplicate check, and their duplicate flag is
            // left as it is.
            if(checkInvalidAddrPoint(points[i])) continue;
            if(checkDuplicatePoints(points[i]))
                resetToNoneDuplicate = true;
        }
        if(resetToNoneDuplicate)
            checkDuplicatePointsToClear();
    }

    private boolean checkInvalidAddrPoint(BControlPoint point){
        BOnboardIOProxyExt ext = (BOnboardIOProxyExt)point.getProxyExt();
        // An address below 1 fails without a config lookup. Otherwise the device is asked for the
        // entry named by the IO type and address identifier, and a missing entry marks the address
        // invalid.
        if ((ext.getAddress() < 1) ||
                (getOnboardIODevice().getHwIOConfigFileEntry(BString.make(BHwIOConfigFileEntry.makeIdentifier(ext.getIoType(), ext.getAddress()))) == null)){
            ext.configFailInvalidAddr();
            DriverLog.trace("Set configFailInvalidAddr of point "+ext.getParentPoint().getName());
            return true;
        }
        ext.configOkInvalidAddr();
        DriverLog.trace("Set configOkInvalidAddr of point "+ext.getParentPoint().getName());
        return false;
    }

    /**
     * Marks every other point with the same address and IO type, and this point too if any exist.
     * It never clears faults on other points. It returns true only when this point had a duplicate
     * fault and no longer clashes with anything.
     */
    private boolean checkDuplicatePoints(BControlPoint point){
        boolean duplicate = false;
        BOnboardIOProxyExt ext = (BOnboardIOProxyExt)point.getProxyExt();
        BControlPoint[] points = getPoints();
        for (int p = 0; p < points.length; p++) {
            BOnboardIOProxyExt extOther = (BOnboardIOProxyExt)points[p].getProxyExt();
            if (ext == extOther) continue;
            if (  ext.getAddress() == extOther.getAddress() ) {
                if ( ext.getIoType().equals(extOther.getIoType())) {
                    duplicate = true;
                    extOther.configFailDuplicate();
                    DriverLog.trace("Set configFailDuplicate of point "+extOther.getParentPoint().getName());
                }
            }
        }
        boolean resetToNoneDuplicate = false;
        if (duplicate){
            ext.configFailDuplicate();
            DriverLog.trace("Set configFailDuplicate of point "+ext.getParentPoint().getName());
        } else {
            if(ext.isConfigFaultDuplicate()) {
                resetToNoneDuplicate = true;
                ext.configOkDuplicate();
                DriverLog.trace("Set configOkDuplicate of point "+ext.getParentPoint().getName());
            }
        }
        return resetToNoneDuplicate;
    }

    private void checkDuplicatePointsToClearForRemovedPoint(BControlPoint removedPoint){
        //if the point is with duplicate fault
        BOnboardIOProxyExt ext = (BOnboardIOProxyExt)removedPoint.getProxyExt();
        // Only a point that was flagged as a duplicate can leave partners behind that now need
        // clearing.
        if(!ext.isConfigFaultDuplicate()) return;

        BControlPoint[] points = getPoints();
        for(int x = 0;x < points.length;x++){
            BOnboardIOProxyExt extX = (BOnboardIOProxyExt)points[x].getProxyExt();
            // Only remaining points at the removed point's address and IO type that are still
            // flagged are examined. For example, removing one of two flagged points at the same
            // address clears the other, but removing one of three leaves the other two flagged.
            if((ext.getAddress() == extX.getAddress()) && (ext.getIoType().equals(extX.getIoType())) && extX.isConfigFaultDuplicate()){
                boolean duplicate = false;
                for (int y = 0; y < points.length; y++) {
                    BOnboardIOProxyExt extY = (BOnboardIOProxyExt)points[y].getProxyExt();
                    if (extX == extY) continue;
                    if ( (extX.getAddress() == extY.getAddress()) && (extX.getIoType().equals(extY.getIoType()))) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate){
                    extX.configOkDuplicate();
                    DriverLog.trace("Set configOkDuplicate of point "+extX.getParentPoint().getName());
                }
            }
        }
    }

    /**
     * Package-private so that BOnboardIOPointFolder can ask for a full rescan. It clears the
     * duplicate fault of every point that has no partner with the same address and IO type,
     * compares each pair, and never sets a fault.
     */
    void checkDuplicatePointsToClear(){
        BControlPoint[] points = getPoints();
        for(int x = 0;x < points.length;x++){
            BOnboardIOProxyExt extX = (BOnboardIOProxyExt)points[x].getProxyExt();
            boolean duplicate = false;
            for (int y = 0; y < points.length; y++) {
                BOnboardIOProxyExt extY = (BOnboardIOProxyExt)points[y].getProxyExt();
                if (extX == extY) continue;
                if ( (extX.getAddress() == extY.getAddress()) && (extX.getIoType().equals(extY.getIoType()))) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate){
                extX.configOkDuplicate();
                DriverLog.trace("Set configOkDuplicate of point "+extX.getParentPoint().getName());
            }
        }
    }
}
