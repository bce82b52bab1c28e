/*
 * Mirrors a boolean input point as a reference component and forwards its active, inactive and
 * auto actions to the point it references. Each handler resolves the point ord against this
 * component, casts the result to the onboard IO boolean point and invokes the action of the same
 * name there. If resolving or casting throws, the handler returns and nothing changes on either
 * point.
 */
package com.honeywell.iocreation.point.onboardio;

import com.honeywell.iocreation.point.BRefBooleanPoint;
import com.honeywell.onboardio.point.BOnboardIOBooleanPoint;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOnboardIORefBooleanPoint is a wrapper that represents an OEM onboardio boolean input point.
 * This is for reference, linking, and monitoring purposes only.
 */
public class BOnboardIORefBooleanPoint extends BRefBooleanPoint {
  //region Actions
  public static final Action active=newAction(0x100, null);public void active(){invoke(active,null, null);}
  public static final Action inactive=newAction(0x100, null);public void inactive(){invoke(inactive,null, null);}
  public static final Action auto=newAction(0x100, null);public void auto(){invoke(auto,null, null);}
  //endregion

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIORefBooleanPoint.class);
  
  // region Action Methods
  public void doActive() {
    try {
      // The target is resolved on every call rather than held, so a changed point ord takes effect
      // on the next invocation.
      BOnboardIOBooleanPoint originalPt = (BOnboardIOBooleanPoint)getPointOrd().resolve(this).get();
      originalPt.active();
    } catch (Exception e) {
      return;
    }
  }
  
  public void doInactive() {
    try {
      BOnboardIOBooleanPoint originalPt = (BOnboardIOBooleanPoint)getPointOrd().resolve(this).get();
      originalPt.inactive();
    } catch (Exception e) {
      return;
    }
  }
  
  public void doAuto() {
    try {
      BOnboardIOBooleanPoint originalPt = (BOnboardIOBooleanPoint)getPointOrd().resolve(this).get();
      originalPt.auto();
    } catch (Exception e) {
      return;
    }
  }
  //endregion
}
