// Stand-in for the host framework's poll scheduler of its newer driver kit: polls each subscribed
// BINPollable at its rate by calling its doPoll().
package com.tridium.ndriver.poll;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNPollScheduler extends BPollScheduler
{
  public void doPoll(BIPollable p) throws Exception { ((BINPollable)p).doPoll(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNPollScheduler.class);
}
