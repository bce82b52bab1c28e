// Stand-in for the host framework's basic driver receiver: the body of the receive thread, which
// takes each message its receive() returns to the comm while alive.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public abstract class CommReceiver implements Runnable
{
  /** The next message off the line; blocks until there is one. */
  protected abstract ReceivedMessage receive() throws Exception;

  /** Called before a request goes out, so a receiver may reset its parse state. */
  public void initReceiveState(Message msg) { }

  public void run()
  {
    while (alive)
    {
      try
      {
        ReceivedMessage m = receive();
        if (!alive || Thread.currentThread().isInterrupted()) return;
        if (m != null) comm.receive(m);
      }
      catch (Exception e)
      {
        if (!alive) return;
        comm.getNetwork().getLog().error("Receive failed", e);
      }
    }
  }

  public Comm getComm() { return comm; }
  void setComm(Comm comm) { this.comm = comm; }
  public boolean isAlive() { return alive; }
  public void setAlive(boolean v) { alive = v; }

  private Comm comm;
  private volatile boolean alive;
}
