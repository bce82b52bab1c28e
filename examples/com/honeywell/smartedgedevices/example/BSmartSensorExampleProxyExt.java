package com.honeywell.smartedgedevices.example;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy extension the example device gives its sensor points: it takes what readOk hands it
 * (the library's override) and reads or writes nothing itself.
 */
public class BSmartSensorExampleProxyExt
  extends BProxyExt
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSmartSensorExampleProxyExt.class);

  /**
   * Subscription reads nothing here; values reach the point only through readOk.
   */
  @Override
  public void readSubscribed(Context cx) { }

  @Override
  public void readUnsubscribed(Context cx) { }

  /**
   * Nothing is written, so every write reports false.
   */
  @Override
  public boolean write(Context cx) { return false; }

  @Override
  public Type getDeviceExtType() { return BPointDeviceExt.TYPE; }
}
