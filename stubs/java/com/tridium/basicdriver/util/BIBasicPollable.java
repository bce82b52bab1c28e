// Stand-in for the host framework's basic driver pollable: polled by a basic poll scheduler.
package com.tridium.basicdriver.util;

import javax.baja.driver.util.BIPollable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIBasicPollable extends BIPollable
{
  void poll();

  Type TYPE = Sys.loadType(BIBasicPollable.class);
}
