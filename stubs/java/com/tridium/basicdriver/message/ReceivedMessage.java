// Stand-in for the host framework's basic driver received message: a message read off the line.
package com.tridium.basicdriver.message;

import java.io.OutputStream;

public abstract class ReceivedMessage extends Message
{
  /** A received message is not sent again. */
  public void write(OutputStream out) { throw new UnsupportedOperationException("a received message is not written"); }
}
