// Stand-in for the host framework's basic driver coalescing worker: a worker whose queue merges
// equal work (its subclasses make that queue).
package com.tridium.basicdriver.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBasicCoalescingWorker extends BBasicWorker
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicCoalescingWorker.class);
}
