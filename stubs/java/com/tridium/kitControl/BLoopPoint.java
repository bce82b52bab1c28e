// Stand-in for the host framework's loop point (a PID loop): a numeric writable whose out the loop
// sets; no loop is computed here.
package com.tridium.kitControl;

import javax.baja.control.BNumericWritable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLoopPoint extends BNumericWritable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLoopPoint.class);
}
