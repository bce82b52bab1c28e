// Stand-in for the host framework's certificate manager service: its presence under Services makes
// the station's key and trust stores usable.
package com.tridium.platcrypto.core;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCertManagerService extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertManagerService.class);
}
