// Stand-in for the host framework's interface of what the newer driver kit's poll scheduler polls.
package com.tridium.ndriver.poll;

import javax.baja.driver.util.BIPollable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINPollable extends BIPollable
{
  void doPoll() throws Exception;

  Type TYPE = Sys.loadType(BINPollable.class);
}
