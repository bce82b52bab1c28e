/*
 * Lets callers set a point's HOA mode without knowing its concrete point class.
 */
package com.honeywell.panelbus.point;

import com.honeywell.iobase.enums.BHonPointHoaMode;

public interface ISnaponIOPoint
{
  /**
   * Both shown implementers store the value in their HOA property.
   */
  void setHOA(BHonPointHoaMode v);
}
