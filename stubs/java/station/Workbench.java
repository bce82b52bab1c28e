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

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.naming.BOrd;
import javax.baja.registry.Agents;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.view.BIWbViewExporter;
import javax.baja.workbench.view.BWbView;

final class Workbench
{
  private Workbench() { }

  static final BWbShell SHELL = new BWbShell();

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
