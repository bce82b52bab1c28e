// Stand-in for the host framework's basic driver communication handler: a network's transmitter,
// receiver and open transactions. A received message completes the transaction whose request has
// its tag, as that request's typed response; one that matches none goes to the network's
// unsolicited receive handler.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BBasicUnsolicitedReceive;
import com.tridium.basicdriver.util.BasicException;

public class Comm
{
  public Comm(BBasicNetwork network, CommReceiver receiver) { this(network, receiver, null); }
  public Comm(BBasicNetwork network, CommReceiver receiver, CommTransmitter transmitter) { this(network, receiver, transmitter, new CommTransactionManager()); }

  public Comm(BBasicNetwork network, CommReceiver receiver, CommTransmitter transmitter, CommTransactionManager transactions)
  {
    this.network = network;
    this.receiver = receiver;
    this.transmitter = transmitter;
    this.transactions = transactions;
    receiver.setComm(this);
  }

  public BBasicNetwork getNetwork() { return network; }
  public CommReceiver getCommReceiver() { return receiver; }
  public CommTransmitter getCommTransmitter() { return transmitter; }
  public CommTransactionManager getCommTransactionManager() { return transactions; }
  public boolean isCommStarted() { return commStarted; }

  /** Starts the line through started(); an exception leaves it stopped. */
  public boolean startComm() throws Exception
  {
    if (!commStarted) commStarted = started();
    return commStarted;
  }

  public void stopComm() throws Exception
  {
    if (!commStarted) return;
    commStarted = false;
    stopped();
  }

  protected boolean started() throws Exception { return true; }
  protected void stopped() throws Exception { }

  public void transmitNoResponse(Message msg) throws BasicException
  {
    if (transmitter == null) throw new BasicException("No transmitter");
    receiver.initReceiveState(msg);
    transmitter.writeMessage(msg);
  }

  public void receive(ReceivedMessage msg)
  {
    CommTransaction t = transactions.match(msg);
    if (t == null)
    {
      BBasicUnsolicitedReceive u = network.getUnsolicitedReceiveHandler();
      if (u != null) u.receive(msg);
      return;
    }
    synchronized (t)
    {
      if (t.isComplete()) return;
      t.setResponseMessage(t.getRequestMessage().toResponse(msg));
      t.setComplete(true);
      t.notifyAll();
    }
  }

  private final BBasicNetwork network;
  private final CommReceiver receiver;
  private final CommTransmitter transmitter;
  private final CommTransactionManager transactions;
  private volatile boolean commStarted;
}
