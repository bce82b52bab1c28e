// Stand-in for the host framework's manager state: what a manager keeps when it is closed, for the
// next manager of its type (saveForType/restoreForType) and for the next one on the same component
// (saveForOrd/restoreForOrd). The base keeps nothing.
package javax.baja.workbench.mgr;

public class MgrState
{
  protected void saveForType(BAbstractManager manager) { }
  protected void restoreForType(BAbstractManager manager) { }
  protected void saveForOrd(BAbstractManager manager) { }
  protected void restoreForOrd(BAbstractManager manager) { }
}
