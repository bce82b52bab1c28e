package com.honeywell.iocreation.point.panelbus;

import com.honeywell.iocreation.point.BRefNumericPoint;
import com.honeywell.panelbus.point.BPanelbusNumericPoint;

import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusRefNumericPoint is a wrapper that represents a OEM panelbus numeric input point. This is for reference, linking, and
 * monitoring purposes only.
 */
public class BPanelbusRefNumericPoint extends BRefNumericPoint
{

  //region Actions
  public static final Action override=newAction(0x100, BDouble.NaN, null);public void override(BDouble arg){invoke(override,arg, null);}
  /**
   * The override argument defaults to NaN and is passed on unchanged.
   */
  public static final Action auto=newAction(0x100, null);public void auto(){invoke(auto,null, null);}
  //endregion  

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusRefNumericPoint.class);
  
  //region Action Methods
  public void doOverride(BDouble value) {
    try {
      // A failed resolve, a target of the wrong type, or a throw from the target all end silently
      // with no override applied.
      BPanelbusNumericPoint originalPt = (BPanelbusNumericPoint)this.getPointOrd().resolve(this).get();
      originalPt.override(value);
    } catch (Exception e) {
      return;
    }
  }
  
  /**
   * This forwards auto to the resolved panel bus point; any failure is swallowed.
   */
  public void doAuto() {
    try {
      BPanelbusNumericPoint originalPt = (BPanelbusNumericPoint)this.getPointOrd().resolve(this).get();
      originalPt.auto();
    } catch (Exception e) {
      return;
    }
  }
  //endregion
}
