// Stand-in for the host framework's basic driver unsolicited receive handler: a network's child
// that gets each received message no request waits for.
package com.tridium.basicdriver.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.message.ReceivedMessage;

public abstract class BBasicUnsolicitedReceive extends BComponent
{
  public void receive(ReceivedMessage msg)
  {
    if (isRunning()) processUnsolicitedMessage(msg);
  }

  protected abstract void processUnsolicitedMessage(ReceivedMessage msg);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicUnsolicitedReceive.class);
}
