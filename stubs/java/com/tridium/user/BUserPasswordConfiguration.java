// Stand-in for the host framework's password configuration of a user: when the password expires
// (null: never), the passwords had before, and whether it is to be reset at the next login.
package com.tridium.user;

import javax.baja.security.BPasswordHistory;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserPasswordConfiguration extends BStruct
{
  public static final Property expiration = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getExpiration() { return (BAbsTime)get(expiration); }
  public void setExpiration(BAbsTime v) { set(expiration, v, null); }

  public static final Property passwordHistory = newProperty(0, BPasswordHistory.DEFAULT, null);
  public BPasswordHistory getPasswordHistory() { return (BPasswordHistory)get(passwordHistory); }
  public void setPasswordHistory(BPasswordHistory v) { set(passwordHistory, v, null); }

  public static final Property forceResetAtNextLogin = newProperty(0, false, null);

  /**
   * Refuses a password change sooner than the global configuration's minimum interval after the
   * last one; no minimum is set here, so every change passes.
   */
  public void changeIntervalCheck(BGlobalPasswordConfiguration global) { }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPasswordConfiguration.class);
}
