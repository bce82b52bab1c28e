// Stand-in for the host framework's manager controller: the commands of a manager (new folder, all
// descendants, edit, learn mode, discover, add) and what they do. Add makes an edit of the selected
// learn rows (their kinds from the learn's toTypes, filled by its toRow); edit makes one of the
// selected components of the table; discover is the manager's own.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class MgrController
{
  /** A command of a manager. */
  public interface IMgrCommand
  {
    String getLabel();
    CommandArtifact invoke();
  }

  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newFolder = new MgrCommand("New Folder", this::doNewFolder);
    allDescendants = new MgrToggleCommand("All Descendants");
    edit = new MgrCommand("Edit", this::doEdit);
    learnMode = new MgrToggleCommand("Learn Mode");
    discover = new MgrCommand("Discover", this::doDiscover);
    add = new MgrCommand("Add", this::doAdd);
  }

  public BAbstractManager getManager() { return manager; }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newFolder, allDescendants, edit, learnMode, discover, add }; }

  public IMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  public IMgrCommand[] getDropDownCommands(IMgrCommand command) { return new IMgrCommand[0]; }

  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    learnMode.setSelected(true);
    return null;
  }

  /** Adds the objects of the selected learn rows. */
  public CommandArtifact doAdd(Context cx) throws Exception
  {
    int[] sel = getLearnSelectedRows();
    Object[] dis = new Object[sel.length];
    for (int i = 0; i < sel.length; i++) dis[i] = getLearnTable().getObjectAt(sel[i]);
    return dis.length == 0 ? null : doAdd(dis, cx);
  }

  /** An edit of new components for the discovered objects; one the learn gives no kind for is left out. */
  protected CommandArtifact doAdd(Object[] discoveries, Context cx) throws Exception
  {
    MgrEdit e = makeEdit(add.getLabel());
    for (Object d : discoveries)
    {
      MgrTypeInfo[] types = manager.getLearn().toTypes(d);
      if (types == null || types.length == 0) continue;
      manager.getLearn().toRow(d, e.addRow(d, types));
    }
    return e.invoke(cx);
  }

  /** An edit of the selected components of the table. */
  public CommandArtifact doEdit(Context cx) throws Exception
  {
    MgrEdit e = makeEdit(edit.getLabel());
    for (BComponent c : manager.getModel().getTable().getSelectedComponents()) e.addRow(c);
    return e.invoke(cx);
  }

  /** A folder of the model's folder type, named in a dialog. */
  public CommandArtifact doNewFolder(Context cx) throws Exception
  {
    javax.baja.sys.Type t = manager.getModel().getFolderType();
    BObject name = t == null ? null : BWbFieldEditor.dialog(manager, newFolder.getLabel(), BString.make(t.getTypeName()), cx);
    if (name != null) ((BComponent)manager.getCurrentValue()).add(name.toString() + "?", (BComponent)t.getInstance(), 0, null, cx);
    return null;
  }

  public int[] getLearnSelectedRows() { return getLearnTable() == null ? new int[0] : getLearnTable().getSelectedRows(); }
  public BLearnTable getLearnTable() { return manager.getLearn() == null ? null : manager.getLearn().getTable(); }
  public MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  public void cellDoubleClicked(BLearnTable table, BMouseEvent event, int row, int col) { }

  /** A command that runs on the manager's context. */
  public class MgrCommand extends Command implements IMgrCommand
  {
    MgrCommand(String label, Call call) { super(manager, label); this.call = call; }
    public CommandArtifact doInvoke() throws Exception { return call.run(manager.getCurrentContext()); }
    private final Call call;
  }

  /** A command that is on or off. */
  public class MgrToggleCommand extends ToggleCommand implements IMgrCommand
  {
    MgrToggleCommand(String label) { super(manager, label); }
  }

  interface Call { CommandArtifact run(Context cx) throws Exception; }

  private final BAbstractManager manager;
  private IMgrCommand[] commands;
  public final MgrCommand newFolder, edit, discover, add;
  public final MgrToggleCommand allDescendants, learnMode;
}
