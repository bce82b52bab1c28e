// Stand-in for the host framework's point manager model: the control points of the points
// extension (or folder) the manager is on; new folders are of the extension's folder type.
package javax.baja.driver.ui.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

public class PointModel extends MgrModel
{
  public PointModel(BPointManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BControlPoint.TYPE }; }
  public Type getFolderType() { return ((BIPointFolder)getManager().getCurrentValue()).getDeviceExt().getPointFolderType(); }
}
