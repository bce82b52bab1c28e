// Stand-in for the host framework's basic driver message: a request or response with a tag that
// pairs a response with its request, whether a response is expected and whether it came back good.
package com.tridium.basicdriver.message;

import java.io.OutputStream;

public abstract class Message
{
  /** The tag of a message that set none: it pairs with nothing. */
  public static final Object DEFAULT_TAG = new Object() { public String toString() { return "default"; } };

  /** Writes the message as it goes on the line. */
  public abstract void write(OutputStream out);

  /** The typed response to this request made from a received message: by default that message. */
  public Message toResponse(ReceivedMessage resp) { return resp; }

  public Object getTag() { return tag; }
  public void setTag(Object tag) { this.tag = tag == null ? DEFAULT_TAG : tag; }

  public boolean getResponseExpected() { return responseExpected; }
  public void setResponseExpected(boolean v) { responseExpected = v; }

  public boolean getSuccessfulResponse() { return successfulResponse; }
  public void setSuccessfulResponse(boolean v) { successfulResponse = v; }

  private Object tag = DEFAULT_TAG;
  private boolean responseExpected = true;
  private boolean successfulResponse;
}
