// Stand-in for the host framework's basic driver exception: a message could not be sent.
package com.tridium.basicdriver.util;

public class BasicException extends Exception
{
  public BasicException(String msg) { super(msg); }
}
