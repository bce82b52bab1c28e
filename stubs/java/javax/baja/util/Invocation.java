// Stand-in for the host framework's invocation: an action of a component with its argument, run
// later by whoever queues it; two invocations of the same action on the same component coalesce
// into the later one.
package javax.baja.util;

import java.util.List;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Invocation implements Runnable, ICoalesceable, IFuture
{
  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target;
    this.action = action;
    this.arg = arg;
    this.cx = cx;
  }

  public void run()
  {
    try { result = target.invoke(action, arg, cx); }
    finally { complete = true; }
  }

  public BValue getResult() { return result; }
  public boolean isComplete() { return complete; }

  public Object getCoalesceKey() { return List.of(target, action.getName()); }
  public ICoalesceable coalesce(ICoalesceable c) { return c; }

  public String toString() { return target + "." + action.getName() + "(" + arg + ")"; }

  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;
  private volatile BValue result;
  private volatile boolean complete;
}
