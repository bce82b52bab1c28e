// Stand-in for the host framework's basic driver network: a device network with a log, sent and
// timed-out message counts, a write worker queue and the poll scheduler its poll groups use.
package com.tridium.basicdriver;

import java.util.concurrent.atomic.AtomicLong;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.log.Log;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.util.BBasicUnsolicitedReceive;
import com.tridium.basicdriver.util.BBasicWorker;

public abstract class BBasicNetwork extends BDeviceNetwork
{
  public abstract BPollScheduler getPollScheduler();
  public abstract BBasicWorker getWriteWorker();

  public Log getLog() { return log; }

  /** Queues the work for the write worker. */
  public void postWrite(Runnable work) { getWriteWorker().postWork(work); }

  /** The child that gets received messages no request waits for, if any. */
  public BBasicUnsolicitedReceive getUnsolicitedReceiveHandler()
  {
    BBasicUnsolicitedReceive[] u = getChildren(BBasicUnsolicitedReceive.class);
    return u.length == 0 ? null : u[0];
  }

  public boolean isFault() { return getStatus().isFault(); }

  public void incrementSent() { sent.incrementAndGet(); }
  public void incrementTimeouts() { timeouts.incrementAndGet(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicNetwork.class);

  private final Log log = Log.getLog(getClass().getSimpleName());
  private final AtomicLong sent = new AtomicLong(), timeouts = new AtomicLong();
}
