// Stand-in for the host framework's interface of what a ping monitor pings.
package javax.baja.driver.ping;

import javax.baja.status.BStatus;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIPingable extends BInterface
{
  BStatus getStatus();
  void doPing() throws Exception;

  Type TYPE = Sys.loadType(BIPingable.class);
}
