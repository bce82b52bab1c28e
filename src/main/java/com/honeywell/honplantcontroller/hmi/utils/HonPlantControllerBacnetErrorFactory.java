/*
 * Supplies this controller's BACnet ErrorException values, each built from a fixed error class and
 * code pair. The private constructor means it is used only through its static methods.
 */
package com.honeywell.honplantcontroller.hmi.utils;

import javax.baja.bacnet.datatypes.BErrorType;
import javax.baja.bacnet.io.ErrorException;

public class HonPlantControllerBacnetErrorFactory
{
  private HonPlantControllerBacnetErrorFactory()
  {
  }

  public static ErrorException makeAlarmDbError()
  {
    return new ErrorException(new BErrorType(3, 131));
  }
  
  public static ErrorException makeInvalidIndicesError()
  {
    return new ErrorException(new BErrorType(3, 42));
  }

  
}
