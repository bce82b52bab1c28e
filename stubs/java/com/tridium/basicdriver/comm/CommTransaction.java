// Stand-in for the host framework's basic driver transaction: one request waiting for the response
// with its tag. The sender waits on it; the receiver completes it and notifies.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.Message;

public class CommTransaction
{
  CommTransaction(Message request) { this.request = request; }

  public Message getRequestMessage() { return request; }
  public Message getResponseMessage() { return response; }
  public void setResponseMessage(Message m) { response = m; }
  public boolean isComplete() { return complete; }
  public void setComplete(boolean v) { complete = v; }

  private final Message request;
  private volatile Message response;
  private volatile boolean complete;
}
