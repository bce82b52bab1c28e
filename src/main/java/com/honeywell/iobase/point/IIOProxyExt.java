/*
 * Lets a proxy extension report the control point it belongs to.
 */
package com.honeywell.iobase.point;

import javax.baja.control.BControlPoint;

public interface IIOProxyExt
{
  BControlPoint getParentPoint();
}
