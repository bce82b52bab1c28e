// Stand-in for the host framework's session with a station: here the one station, which runs in
// this program, so the session's ord names the local host and an ord resolved in it reaches the
// station's components.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFoxSession extends BObject implements BISession
{
  public static final BFoxSession LOCAL = new BFoxSession();
  private BFoxSession() { }

  public BOrd getAbsoluteOrd() { return BOrd.make("local:"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);
}
