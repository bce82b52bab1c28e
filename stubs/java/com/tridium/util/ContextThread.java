// Stand-in for the host framework's thread that carries a context (a user's transaction).
package com.tridium.util;

public class ContextThread extends Thread
{
  public ContextThread(Runnable r, String name) { super(r, name); }
}
