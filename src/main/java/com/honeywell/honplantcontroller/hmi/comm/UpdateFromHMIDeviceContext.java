/*
 * Adds no members to BasicContext, so only its type sets its instances apart.
 */
package com.honeywell.honplantcontroller.hmi.comm;

import javax.baja.sys.BasicContext;

public class UpdateFromHMIDeviceContext
  extends BasicContext
{
}
