/*
 * Forwards active, inactive and auto commands from a reference boolean point to the panel bus
 * boolean point named by its point ord. Each handler resolves that ord relative to this component
 * at call time, casts the result to the panel bus type and calls the action of the same name. Any
 * exception, such as an unresolvable ord or a point of another type, ends the handler quietly with
 * no effect.
 */
package com.honeywell.iocreation.point.panelbus;

import com.honeywell.iocreation.point.BRefBooleanPoint;
import com.honeywell.panelbus.point.BPanelbusBooleanPoint;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusRefBooleanPoint is a wrapper that represents a OEM panelbus boolean input point.
 * This is for reference, linking, and monitoring purposes only.
 */
public class BPanelbusRefBooleanPoint extends BRefBooleanPoint
{

  //region Actions
  public static final Action active=newAction(0x100, null);public void active(){invoke(active,null, null);}
  public static final Action inactive=newAction(0x100, null);public void inactive(){invoke(inactive,null, null);}
  public static final Action auto=newAction(0x100, null);public void auto(){invoke(auto,null, null);}
  //endregion

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusRefBooleanPoint.class);
   
   //region Action Methods
  public void doActive() {
    try {
      BPanelbusBooleanPoint originalPt = (BPanelbusBooleanPoint)getPointOrd().resolve(this).get();
      originalPt.active();
    } catch (Exception e) {
      return;
    }
  }
  
  public void doInactive() {
    try {
      BPanelbusBooleanPoint originalPt = (BPanelbusBooleanPoint)getPointOrd().resolve(this).get();
      originalPt.inactive();
    } catch (Exception e) {
      return;
    }
  }
  
  public void doAuto() {
    try {
      BPanelbusBooleanPoint originalPt = (BPanelbusBooleanPoint)getPointOrd().resolve(this).get();
      originalPt.auto();
    } catch (Exception e) {
      return;
    }
  }
  //endregion
}
