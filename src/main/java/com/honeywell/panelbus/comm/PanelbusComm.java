package com.honeywell.panelbus.comm;

import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.messages.PanelbusResponse;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.comm.CommTransaction;
import com.tridium.basicdriver.comm.CommTransactionManager;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BasicException;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

/**
 * PanelbusComm defines the communication behavior that the
 * Panelbus driver needs to perform.
 */
public class PanelbusComm
    extends Comm
{
  /**
   * Panelbus Comm constructor with a parameter
   * of type CommReceiver
   * 
   * @param net
   * @param receiver
   */
  public PanelbusComm(BPanelbusNetwork net, CommReceiver receiver)
  {
    super(net, receiver);
  }

  /**
   * Panelbus Comm constructor with parameters
   * of type CommReceiver and CommTransmitter
   * 
   * @param net
   * @param receiver
   * @param transmitter
   */
  public PanelbusComm(BPanelbusNetwork net, CommReceiver receiver, CommTransmitter transmitter)
  {
    super(net, receiver, transmitter);
  }

  /**
   * Panelbus Comm constructor with a parameter
   * of type CommTransactionManager
   * 
   * @param net
   * @param receiver
   * @param transmitter
   * @param commTransmgr
   */
  public PanelbusComm(BPanelbusNetwork net, CommReceiver receiver, CommTransmitter transmitter, CommTransactionManager commTransmgr)
  {
    super(net, receiver, transmitter, commTransmgr);
  }
  
  /**
   * Called from Comm.startComm(boolean wait).  Configure port as indicated
   * by network settings.  Create receive handler thread.
   * 
   * @return Returns true upon success.
   */
  protected boolean started()
    throws Exception
  {
      
    try 
    {      
        // The port and its receiver are registered only when commStart reports success; if it
        // returns false, started() returns false and no receive thread is started.
        if (((BPanelbusNetwork)getNetwork()).getPanelbusPortConfig().commStart())
        {

            port = ((BPanelbusNetwork)getNetwork()).getPanelbusPortConfig();

            // The cast requires that this Comm was built with a PanelbusCommReceiver; any other
            // receiver type throws here and is handled by the catch.
            port.registerPanelbusCommReceiver((PanelbusCommReceiver) getCommReceiver());    
        }
        else
        {
            return false;
        }
    }
    catch(Exception e)
    {
        String errMsg = "Error opening and configuring the panelbus port";
        getNetwork().getLog().error( errMsg , e);

        // on a failed/aborted start, make sure we stop to release the port
        if(port != null)
            port.commStop();
      // Rethrown after releasing the port so Comm.startComm still sees the failure.
      throw e;
    }  
    // Start receiving thread
    rxThread = new Thread(getCommReceiver(), "SerialRcv:" + getNetwork().getName());
    
    // The receiver is marked alive before the thread starts so its loop does not exit at once.
    getCommReceiver().setAlive(true);
    rxThread.start();
    rxThread.setPriority(Thread.NORM_PRIORITY);
    
    return true;
  }
  
  /**
   * This is called from Comm.internalStop().
   */
  protected void stopped()
    throws Exception
  {
    // This dereferences the receiver before the null check below, so a null receiver fails here
    // first.
    getCommReceiver().setAlive(false);
    
    if (getCommReceiver() != null && rxThread != null)
    {
        rxThread.interrupt();
    }
    
    if (port != null)
    {
        // The receiver is unregistered before the port is stopped so no late bytes are delivered
        // to a stopping receiver.
        port.unregisterPanelbusCommReceiver();
        port.commStop();
    }
    
    port = null;
  }
   
  /**
   * Transmission and reception of messages, retrying until a
   * successful response is received or the retries are used up.
   * 
   * @param msg
   *        PanelbusMessage to be transmitted.
   * @param responseTimeout
   *        Timeout for reception of responses.
   * @param retryCount
   *        Number of times to retry the transmission.
   * @return
   *        Returns PanelbusResponse to client.
   */  
  public Message transmit(Message msg, BRelTime responseTimeout, int retryCount)
  throws BasicException
  {
    if (msg == null) return null;
    
    if (!msg.getResponseExpected())
    {
      transmitNoResponse(msg);
      return null;
    }
    Message respMsg = null;
    
    try
    {
      // One initial attempt plus retryCount retries; a retryCount of 2 gives 3 sends at most.
      for (int i=0; i <retryCount+1; i++)
      {
        performInterMessageDelay();
        respMsg = processTransmit(msg, responseTimeout);
        if ((getNetwork().getLog().isTraceOn()) && (respMsg != null) && (!respMsg.getSuccessfulResponse()))
        {
            int errorCode = ((PanelbusResponse)respMsg).getErrorCode();
            
            String add = "";
            // Code 16 is the value set when the receiver flagged a leading 0x21 byte, as described
            // in the trace text.
            if(errorCode == 16)
            {
                add = " (timeout or invalid checksum in rcvFrame0)";
            }
            
            getNetwork().getLog().trace("Unsuccessful response received! " + "Error Code = " + errorCode + add);                   
        }
        if ((respMsg != null) && (respMsg.getSuccessfulResponse()))
        {
          return respMsg;
        }
      }
      
      // After all attempts fail, the last unsuccessful response, or null, is returned instead of
      // throwing.
      return respMsg; 
    }
    catch(BasicException se)
    {
      if (getNetwork().getLog().isTraceOn())
        getNetwork().getLog().trace("Comm sendRequest exception: ", se);
    }
    // A BasicException ends the retry loop early; the caller gets whatever response was held,
    // possibly null.
    return respMsg;
  }

  /**
   * Transmission of a message with no expected response.
   */  
  public void transmitNoResponse(Message msg)
    throws BasicException
  {
    if (msg == null) return;
    if (!isCommStarted()) throw new BasicException("Communication handler service not started.");
    
    performInterMessageDelay();
    super.transmitNoResponse(msg);
  }  

  public void receive(ReceivedMessage msg)
  {
    if (msg == null) return;
    
    // The receive time is stamped before passing the message on, so the next send measures its
    // delay from this moment.
    setReceivedMessageTicks(Clock.ticks());
    
    super.receive(msg);
  }
  
  protected void performInterMessageDelay()
  {
    long minDelay = ((BPanelbusNetwork)getNetwork()).getPanelbusPortConfig().getInterMessageDelay().getMillis();
    if (minDelay <= 0) return;
    
    // Example: with a 50 ms minimum and 42 ms since the last receive, the sleep is 8 ms, raised to
    // the 10 ms floor.
    long difference = Clock.ticks() - lastRecvMessageTicks;
    if (difference >= minDelay) return;
    
    //have at least 10 milliseconds
    long sleepTime = Math.max(minDelay - difference, MIN_SLEEP_TIME);
    try
    {
      Thread.sleep(sleepTime);
    }
    catch(Exception e) {}
  }
  
  protected void setReceivedMessageTicks(long ticks)
  {
    lastRecvMessageTicks = ticks;
  }
  
  
  protected Message processTransmit(Message msg, BRelTime responseTimeout)
  throws BasicException
  {
    if (!isCommStarted())
    {
      throw new BasicException("Communication handler service not started.");
    }
    
    CommTransaction transaction = getCommTransactionManager().getCommTransaction(msg);
    
    synchronized(transaction)
    {
      getCommTransmitter().writeMessage(msg);
      getNetwork().incrementSent();
      
      try
      {
        if (!transaction.isComplete())
        {
          // A timeout of 0 makes Object.wait block until notified, with no time limit.
          transaction.wait(responseTimeout.getMillis());
          if (!transaction.isComplete())
          {
            if (getNetwork().getLog().isTraceOn())
            {
              Object reqTag = transaction.getRequestMessage().getTag();
            
              getNetwork().getLog().trace("CommTransaction timed out (tag: " + reqTag.toString() + ")");

              // try to trace the contents of the request message
              if( reqTag != Message.DEFAULT_TAG )
              {
                  try {
                      Message req = transaction.getRequestMessage();
                      if( req != null )
                      {
                          getNetwork().getLog().trace("Failure to get response for sent message: " + req.toString());
                      }
                  }catch(Exception e){}
              }
            }
            // A timed-out transaction is completed with a null response, which transmit treats as
            // a failed attempt.
            transaction.setResponseMessage(null);
            getNetwork().incrementTimeouts();
          }
          transaction.setComplete(true);
        }
      }
      catch (InterruptedException e)
      {}
    }
    
    Message resp = transaction.getResponseMessage();
    // The transaction is freed only after its response is read, since freeing may recycle it for
    // the next request.
    getCommTransactionManager().freeCommTransaction(transaction);
    
    return resp;
  }  
   

  private BPanelbusHelper port;
  private Thread rxThread;
 
 
  private long lastRecvMessageTicks = 0L;
  
  private static final long MIN_SLEEP_TIME = 10L;
}
