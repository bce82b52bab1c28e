// Stand-in for the host framework's node of a space: an object that lives in a session's space.
package javax.baja.space;

import javax.baja.naming.BISession;
import javax.baja.sys.BInterface;

public interface BISpaceNode extends BInterface
{
  BISession getSession();
}
