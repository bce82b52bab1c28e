// Stand-in for the host's user interface environment, headless: nothing is drawn and invokeLater
// runs the runnable at once on the calling thread. What a dialog shows is printed on the output of
// the command being run (else stdout), and a dialog takes the answers the run queued (see BDialog).
// The user's gestures are made here: find a field by its path of names, type text into it, click
// a button or check box, pick an item of a list, and list what a widget shows.
package com.tridium.ui;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;

public final class UiEnv
{
  public static UiEnv get() { return INSTANCE; }

  public void invokeLater(Runnable r) { r.run(); }

  public PrintStream getOut() { PrintStream o = out; return o != null ? o : System.out; }
  public void setOut(PrintStream out) { this.out = out; }

  /** Queues the answer of a coming dialog: a button's name, then field=text entries. */
  public void answer(List<String> answer) { answers.add(answer); }
  public List<String> nextAnswer() { return answers.poll(); }

////////////////////////////////////////////////////////////////
// Gestures
////////////////////////////////////////////////////////////////

  /**
   * The widget at the path: each name is looked up among the descendants of the one before,
   * nearest first (a button also by its text); "path#n" is the n-th of the fields that share the
   * path (as describe lists them); "" is the widget itself.
   */
  public static BWidget find(BWidget root, String path)
  {
    int hash = path.lastIndexOf('#');
    if (hash > 0)
    {
      List<BWidget> l = new ArrayList<>();
      List<String> paths = new ArrayList<>();
      fields(root, "", l, paths);
      List<BWidget> at = new ArrayList<>();
      for (int i = 0; i < l.size(); i++) if (isField(l.get(i)) && paths.get(i).equals(path.substring(0, hash))) at.add(l.get(i));
      int n = Integer.parseInt(path.substring(hash + 1));
      if (n < 1 || n > at.size()) throw new IllegalArgumentException("no field " + path);
      return at.get(n - 1);
    }
    BWidget cur = root;
    for (String n : path.isEmpty() ? new String[0] : path.split("/"))
    {
      BWidget next = null;
      Deque<BWidget> q = new ArrayDeque<>(Arrays.asList(cur.getChildren(BWidget.class)));
      while (next == null && !q.isEmpty())
      {
        BWidget w = q.poll();
        if (n.equals(w.getName()) || w instanceof BAbstractButton && n.equalsIgnoreCase(((BAbstractButton)w).getText())) next = w;
        else q.addAll(Arrays.asList(w.getChildren(BWidget.class)));
      }
      if (next == null) throw new IllegalArgumentException("no field " + path);
      cur = next;
    }
    return cur;
  }

  /** Types the text into the field (or the first one within the widget); a check box takes true or false. */
  public static void type(BWidget w, String text)
  {
    BWidget in = input(w);
    if (in == null) throw new IllegalArgumentException(w.getName() + " takes no text");
    if (!editable(in)) throw new IllegalArgumentException(w.getName() + " is read-only");
    if (in instanceof BToggleButton)
    {
      if (((BToggleButton)in).isSelected() != Boolean.parseBoolean(text.trim())) click(in);
    }
    else if (in instanceof BList) ((BList)in).setSelectedItem(text);
    else if (in instanceof BTextDropDown)
    {
      ((BTextDropDown)in).setText(text);
      in.fire(BTextDropDown.valueModified, new BWidgetEvent(BWidgetEvent.MODIFIED, in), null);
    }
    else
    {
      ((BTextField)in).setText(text);
      in.fire(BTextField.textModified, new BWidgetEvent(BWidgetEvent.MODIFIED, in), null);
    }
  }

  /** Clicks a button: a toggle button or check box flips, another runs its command. */
  public static void click(BWidget w)
  {
    if (!(w instanceof BAbstractButton)) throw new IllegalArgumentException(w.getName() + " is not a button");
    if (!w.isEnabled()) throw new IllegalArgumentException(((BAbstractButton)w).getText() + " is disabled");
    if (w instanceof BToggleButton)
    {
      ((BToggleButton)w).setSelected(!((BToggleButton)w).isSelected());
      if (w instanceof BCheckBox) w.fire(BCheckBox.selected, new BWidgetEvent(BWidgetEvent.MODIFIED, w), null);
    }
    else if (((BAbstractButton)w).getCommand() != null) ((BAbstractButton)w).getCommand().invoke();
    w.fire(BAbstractButton.actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, w), null);
  }

  /** Prints what the widget shows: texts, buttons, and each field as its path = its text ("path#n" where fields share a path). */
  public static void describe(BWidget root, PrintStream out, String indent)
  {
    List<BWidget> l = new ArrayList<>();
    List<String> paths = new ArrayList<>();
    fields(root, "", l, paths);
    for (int i = 0; i < l.size(); i++)
    {
      BWidget k = l.get(i);
      String p = paths.get(i);
      if (k instanceof BLabel) { out.println(indent + ((BLabel)k).getText()); continue; }
      if (k instanceof BAbstractButton && !(k instanceof BCheckBox))
      {
        out.println(indent + "[" + ((BAbstractButton)k).getText() + "]" + (k instanceof BToggleButton && ((BToggleButton)k).isSelected() ? " on" : "") + (k.isEnabled() ? "" : " (disabled)"));
        continue;
      }
      int n = 0, at = 0;
      for (int j = 0; j < l.size(); j++) if (paths.get(j).equals(p) && isField(l.get(j))) { n++; if (j == i) at = n; }
      out.println(indent + (p.isEmpty() ? "" : p + (n > 1 ? "#" + at : "") + " ") + "= " + text(k) + (editable(k) ? "" : " (read-only)") + choices(k));
    }
  }

  /** The texts, buttons and fields within the widget, depth first, each with its path of names. */
  private static void fields(BWidget w, String path, List<BWidget> l, List<String> paths)
  {
    for (BWidget k : w.getChildren(BWidget.class))
    {
      String n = k.getName(), p = n.startsWith("_") || n.equals("content") ? path : path.isEmpty() ? n : path + "/" + n;
      if (k instanceof BLabel || k instanceof BAbstractButton || k instanceof BTextField || k instanceof BTextDropDown || k instanceof BList) { l.add(k); paths.add(p); }
      else fields(k, p, l, paths);
    }
  }

  private static boolean isField(BWidget w) { return w instanceof BCheckBox || w instanceof BTextField || w instanceof BTextDropDown || w instanceof BList; }

  private static BWidget input(BWidget w)
  {
    Deque<BWidget> q = new ArrayDeque<>(List.of(w));
    while (!q.isEmpty())
    {
      BWidget k = q.poll();
      if (k instanceof BToggleButton || k instanceof BTextField || k instanceof BTextDropDown || k instanceof BList) return k;
      q.addAll(Arrays.asList(k.getChildren(BWidget.class)));
    }
    return null;
  }

  private static boolean editable(BWidget w)
  {
    if (w instanceof BTextDropDown) return ((BTextDropDown)w).getEditor().isEditable() || ((BTextDropDown)w).isDropDownEnabled();
    if (w instanceof BTextField) return ((BTextField)w).isEditable();
    return w.isEnabled();
  }

  private static String text(BWidget w)
  {
    if (w instanceof BToggleButton) return String.valueOf(((BToggleButton)w).isSelected());
    if (w instanceof BList) return String.valueOf(((BList)w).getSelectedItem());
    return w instanceof BTextDropDown ? ((BTextDropDown)w).getText() : ((BTextField)w).getText();
  }

  private static String choices(BWidget w)
  {
    BList list = w instanceof BList ? (BList)w : w instanceof BTextDropDown ? ((BTextDropDown)w).getList() : null;
    if (list == null || list.getItems().length == 0) return "";
    Object[] items = list.getItems();
    StringBuilder sb = new StringBuilder(" (choices:");
    for (int i = 0; i < items.length && i < 20; i++) sb.append(' ').append(items[i]);
    return sb.append(items.length > 20 ? " ... " + items.length + " in all)" : ")").toString();
  }

  private static final UiEnv INSTANCE = new UiEnv();
  private volatile PrintStream out;
  private final ConcurrentLinkedQueue<List<String>> answers = new ConcurrentLinkedQueue<>();
}
