// Stand-in for the host framework's interface of what a poll scheduler polls.
package javax.baja.driver.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIPollable extends BInterface
{
  BPollFrequency getPollFrequency();

  Type TYPE = Sys.loadType(BIPollable.class);
}
