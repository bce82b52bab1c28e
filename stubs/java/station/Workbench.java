// The workbench's part of the start (the host's part, see Station): a headless shell on the
// station (notifications raised in it reach their handlers) and commands that drive it as a user
// would. A dialog prints what it shows and takes the answers queued with "answer".
//   view <path> [module:ViewType]   shows the view on the component (or struct) at the path; a
//                                   property sheet where no view is named
//   fields                          what the view shows: texts, [buttons], fields as path = text
//   rows [table]                    the view's tables: columns, then each row by its index (a
//                                   learn table's row that exists names the component it is)
//   select <table> <row>...         selects rows of a table, by index or by the first cell's text
//   cmd <label>                     presses the view's button of the label (or a part of it between
//                                   dots), e.g. a manager's Discover, Add, Edit
//   type <field> <text>             types the text into a field of the view (true/false: a check box)
//   save                            saves the view (a property sheet writes its changed fields)
//   answer <button> [field=text]... the answer of the next dialog that asks one
//   export <file>                   exports the view with the exporter registered on its type
//   menu <x> <y> [label/label/...]  a wire sheet's background menu at the point: listed, or the
//                                   item at the path of labels clicked
//   drop <x> <y> <path>...          drops the components on the wire sheet at the point
//   paste <path>...                 pastes copies of the components into the view's component
//   tool <module:Type>              runs a workbench tool
package station;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import com.tridium.ui.UiEnv;
import com.tridium.wiresheet.BWireSheetPane;
import com.tridium.wiresheet.BWsCanvas;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.naming.BOrd;
import javax.baja.registry.Agents;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.wiresheet.BWireSheet;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.tool.BWbTool;
import javax.baja.workbench.view.BIWbViewExporter;
import javax.baja.workbench.view.BWbView;

final class Workbench
{
  private Workbench() { }

  static final BWbShell SHELL = new BWbShell(Station.USER);

  static void install(Map<String, Station.Command> commands)
  {
    commands.put("view", (s, a, cx, out) ->
    {
      Station.resolve(s, Station.arg(a, 1));
      SHELL.hyperlink(BOrd.make("station:|slot:" + a.get(1) + (a.size() > 2 ? "|view:" + a.get(2) : "")));
      out.println("view " + view().getType() + " on " + a.get(1));
    });
    commands.put("fields", (s, a, cx, out) -> UiEnv.describe(view(), out, ""));
    commands.put("rows", (s, a, cx, out) ->
    {
      for (BTable t : tables()) if (a.size() < 2 || a.get(1).equals(t.getName())) rows(t, out);
    });
    commands.put("select", (s, a, cx, out) ->
    {
      BTable t = tables().stream().filter(x -> x.getName().equals(Station.arg(a, 1))).findFirst().orElseThrow(() -> new IllegalArgumentException("no table " + a.get(1)));
      if (t instanceof BMgrTable) ((BMgrTable)t).reload();
      List<Integer> sel = new ArrayList<>();
      for (String r : a.subList(2, a.size())) sel.add(r.matches("\\d+") ? Integer.parseInt(r) : rowOf(t, r));
      t.setSelectedRows(sel.stream().mapToInt(Integer::intValue).toArray());
      out.println("selected " + sel);
    });
    commands.put("cmd", (s, a, cx, out) ->
    {
      UiEnv.click(button(view(), Station.arg(a, 1)));
      out.println("ok");
    });
    commands.put("type", (s, a, cx, out) ->
    {
      UiEnv.type(UiEnv.find(view(), Station.arg(a, 1)), Station.arg(a, 2));
      out.println("ok");
    });
    commands.put("save", (s, a, cx, out) ->
    {
      BWbView v = view();
      v.saveValue();
      v.loadValue(v.getCurrentValue(), v.getCurrentContext());
      out.println("saved");
    });
    installWireSheet(commands);
    commands.put("answer", (s, a, cx, out) -> UiEnv.get().answer(new ArrayList<>(a.subList(1, a.size()))));
    commands.put("export", (s, a, cx, out) ->
    {
      List<Type> ex = Agents.on(view().getType(), BIWbViewExporter.class);
      if (ex.isEmpty()) throw new IllegalArgumentException("no exporter of " + view().getType());
      BExporter e = (BExporter)ex.get(0).getInstance();
      try (OutputStream f = new FileOutputStream(Station.arg(a, 1))) { e.export(new ExportOp(view(), f)); }
      out.println("exported " + e.getType() + " to " + a.get(1) + " (" + e.getFileType() + ", ." + e.getFileExtension() + ")");
    });
  }

  /**
   * The wire sheet's gestures: its background menu at a point (listed, or an item of it clicked by
   * its path of labels), a drop of components at a point, a paste of copies of components.
   */
  static void installWireSheet(Map<String, Station.Command> commands)
  {
    commands.put("menu", (s, a, cx, out) ->
    {
      BMenu m = pane().controller.backgroundPopup(Double.parseDouble(Station.arg(a, 1)), Double.parseDouble(Station.arg(a, 2)));
      if (a.size() < 4) printMenu(m, out, "");
      else
      {
        UiEnv.click(menuItem(m, a.get(3)));
        out.println("ok");
      }
    });
    commands.put("drop", (s, a, cx, out) ->
    {
      ((BWsCanvas)wireSheet().getTransferWidget()).drop(transfer(s, a));
      out.println("dropped");
    });
    commands.put("paste", (s, a, cx, out) ->
    {
      BComponent target = (BComponent)wireSheet().getCurrentValue();
      for (String p : a.subList(1, a.size()))
      {
        BComponent c = (BComponent)Station.resolve(s, p);
        out.println("pasted " + Station.pathOf(target) + "/" + target.add(c.getName() + "?", c.newCopy(true)).getName());
      }
    });
    commands.put("tool", (s, a, cx, out) ->
    {
      ((BWbTool)Sys.getType(Station.arg(a, 1)).getInstance()).invoke(SHELL);
      out.println("ok");
    });
  }

  /** A drop of the components at the paths (from the fourth word on) at the point the second and third give. */
  static TransferContext transfer(BStation s, List<String> a)
  {
    List<BComponent> l = new ArrayList<>();
    for (String p : a.subList(3, a.size())) l.add((BComponent)Station.resolve(s, p));
    String[] names = l.stream().map(BComponent::getName).toArray(String[]::new);
    Mark mark = new Mark(l.toArray(new BComponent[0]), names);
    return new TransferContext(TransferEnvelope.make(mark), Double.parseDouble(Station.arg(a, 1)), Double.parseDouble(Station.arg(a, 2)));
  }

  static BWireSheet wireSheet()
  {
    if (!(view() instanceof BWireSheet)) throw new IllegalStateException("no wire sheet open");
    return (BWireSheet)view();
  }

  static BWireSheetPane pane() { return (BWireSheetPane)wireSheet().getContent(); }

  static void printMenu(BMenu m, PrintStream out, String indent)
  {
    for (BWidget w : m.getChildren(BWidget.class))
    {
      if (w instanceof BSubMenuItem) out.println(indent + ((BSubMenuItem)w).getMenu().getText() + " >");
      else if (w instanceof BAbstractButton) out.println(indent + ((BAbstractButton)w).getText());
      else if (w instanceof BSeparator) out.println(indent + "----");
      if (w instanceof BSubMenuItem) printMenu(((BSubMenuItem)w).getMenu(), out, indent + "  ");
    }
  }

  /** The item of the menu at the path of labels (a submenu's text, then an item's). */
  static BWidget menuItem(BMenu m, String path)
  {
    BWidget cur = m;
    for (String label : path.split("/"))
    {
      BWidget next = null;
      for (BWidget w : ((BMenu)cur).getChildren(BWidget.class))
      {
        if (w instanceof BSubMenuItem && label.equals(((BSubMenuItem)w).getMenu().getText())) next = ((BSubMenuItem)w).getMenu();
        else if (w instanceof BAbstractButton && label.equals(((BAbstractButton)w).getText())) next = w;
      }
      if (next == null) throw new IllegalArgumentException("no menu item " + path);
      cur = next;
    }
    return cur;
  }

  static BWbView view()
  {
    if (SHELL.getActiveView() == null) throw new IllegalStateException("no view open");
    return SHELL.getActiveView();
  }

  /** The tables of the view, outermost first; a manager's are its learn table and its table. */
  static List<BTable> tables()
  {
    List<BTable> l = new ArrayList<>();
    Deque<BWidget> q = new ArrayDeque<>(List.of(view()));
    while (!q.isEmpty())
    {
      BWidget w = q.poll();
      if (w instanceof BTable) l.add((BTable)w);
      q.addAll(Arrays.asList(w.getChildren(BWidget.class)));
    }
    return l;
  }

  static void rows(BTable t, PrintStream out)
  {
    if (t instanceof BMgrTable) ((BMgrTable)t).reload();
    TableModel m = t.getModel();
    BAbstractManager mgr = view() instanceof BAbstractManager ? (BAbstractManager)view() : null;
    StringBuilder sb = new StringBuilder(t.getName().equals("content") ? "table: #" : "table " + t.getName() + ": #");
    for (int c = 0; c < m.getColumnCount(); c++) sb.append(" | ").append(m.getColumnName(c));
    out.println(sb);
    for (int r = 0; r < m.getRowCount(); r++)
    {
      sb = new StringBuilder("  " + r);
      for (int c = 0; c < m.getColumnCount(); c++) sb.append(" | ").append(m.getValueAt(r, c));
      if (m.getRowIcon(r) != null) sb.append("  <").append(m.getRowIcon(r).encodeToString().replaceAll(".*/", "")).append('>');
      BComponent existing = t instanceof BLearnTable && mgr != null ? mgr.getLearn().getExisting(((BLearnTable)t).getObjectAt(r)) : null;
      if (existing != null) sb.append("  (exists: ").append(existing.getSlotPath().getBody()).append(')');
      out.println(sb);
    }
  }

  static int rowOf(BTable t, String text)
  {
    for (int r = 0; r < t.getModel().getRowCount(); r++) if (text.equals(String.valueOf(t.getModel().getValueAt(r, 0)))) return r;
    throw new IllegalArgumentException("no row " + text + " in " + t.getName());
  }

  /** The button whose text is the label, or has it as a part between dots, ignoring case and blanks. */
  static BAbstractButton button(BWidget root, String label)
  {
    String want = label.replace(" ", "");
    Deque<BWidget> q = new ArrayDeque<>(List.of(root));
    while (!q.isEmpty())
    {
      BWidget w = q.poll();
      if (w instanceof BAbstractButton && ((BAbstractButton)w).getText() != null)
      {
        String text = ((BAbstractButton)w).getText().replace(" ", "");
        if (text.equalsIgnoreCase(want) || Arrays.stream(text.split("\\.")).anyMatch(want::equalsIgnoreCase)) return (BAbstractButton)w;
      }
      q.addAll(Arrays.asList(w.getChildren(BWidget.class)));
    }
    throw new IllegalArgumentException("no button " + label);
  }
}
