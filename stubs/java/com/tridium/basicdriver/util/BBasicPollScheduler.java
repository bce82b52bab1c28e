// Stand-in for the host framework's basic driver poll scheduler: polls basic pollables.
package com.tridium.basicdriver.util;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBasicPollScheduler extends BPollScheduler
{
  public void doPoll(BIPollable p) { ((BIBasicPollable)p).poll(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicPollScheduler.class);
}
