// Stand-in for the host framework's basic driver transmitter: writes each message, as the message
// writes itself, to the line's output.
package com.tridium.basicdriver.comm;

import java.io.IOException;
import java.io.OutputStream;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BasicException;

public class CommTransmitter
{
  public CommTransmitter(OutputStream out) { this.out = out; }

  public void writeMessage(Message msg) throws BasicException
  {
    try
    {
      msg.write(out);
      out.flush();
    }
    catch (IOException e)
    {
      throw new BasicException("Cannot write " + msg + ": " + e);
    }
  }

  private final OutputStream out;
}
