// Stand-in for the host framework's session: a connection to the station whose objects it holds.
package javax.baja.naming;

import javax.baja.sys.BInterface;

public interface BISession extends BInterface
{
  /** The ord that names the session: what an ord within it starts with. */
  BOrd getAbsoluteOrd();
}
