// Stand-in for the host framework's basic driver transaction manager: the requests waiting for a
// response, matched to a received message by equal tags.
package com.tridium.basicdriver.comm;

import java.util.ArrayList;
import java.util.List;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class CommTransactionManager
{
  /** A new transaction for the request, waiting until freed. */
  public synchronized CommTransaction getCommTransaction(Message request)
  {
    CommTransaction t = new CommTransaction(request);
    open.add(t);
    return t;
  }

  public synchronized void freeCommTransaction(CommTransaction t) { open.remove(t); }

  /** The oldest open, incomplete transaction whose request tag equals the message's, else null. */
  public synchronized CommTransaction match(ReceivedMessage msg)
  {
    Object tag = msg.getTag();
    for (CommTransaction t : open)
    {
      Object req = t.getRequestMessage().getTag();
      if (!t.isComplete() && req != Message.DEFAULT_TAG && req.getClass() == tag.getClass() && req.equals(tag)) return t;
    }
    return null;
  }

  private final List<CommTransaction> open = new ArrayList<>();
}
