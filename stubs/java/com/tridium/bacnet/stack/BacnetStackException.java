// Stand-in for the host framework's BACnet stack exception: the stack cannot send a request.
package com.tridium.bacnet.stack;

import javax.baja.bacnet.BacnetException;

public class BacnetStackException extends BacnetException
{
  public BacnetStackException(String msg) { super(msg); }
}
