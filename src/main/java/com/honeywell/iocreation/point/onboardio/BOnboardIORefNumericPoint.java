package com.honeywell.iocreation.point.onboardio;

import com.honeywell.iocreation.point.BRefNumericPoint;
import com.honeywell.onboardio.point.BOnboardIONumericPoint;

import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOnboardIORefNumericPoint is a wrapper that represents an OEM onboardio numeric input point.
 * This is for reference, linking, and monitoring purposes only.
 */
public class BOnboardIORefNumericPoint extends BRefNumericPoint
{
  //region Actions
  public static final Action override=newAction(0x100, BDouble.NaN, null);public void override(BDouble arg){invoke(override,arg, null);}
  /**
   * The override argument defaults to NaN. It reaches the target's override unchanged.
   */
  public static final Action auto=newAction(0x100, null);public void auto(){invoke(auto,null, null);}
  //endregion

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIORefNumericPoint.class);

  //region Action Methods
  public void doOverride(BDouble value) {
    try {
      // A failed resolve, a target of the wrong type, or a throw from the target all end silently
      // with no override applied.
      BOnboardIONumericPoint originalPt = (BOnboardIONumericPoint)this.getPointOrd().resolve(this).get();
      originalPt.override(value);
    } catch (Exception e) {
      return;
    }
  }
  
  /**
   * This forwards auto to the resolved point. Any failure is swallowed, as in doOverride.
   */
  public void doAuto() {
    try {
      BOnboardIONumericPoint originalPt = (BOnboardIONumericPoint)this.getPointOrd().resolve(this).get();
      originalPt.auto();
    } catch (Exception e) {
      return;
    }
  }
  //endregion
}
