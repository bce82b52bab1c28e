// Stand-in for the host framework's dialog, headless. Opening one prints its title and what it shows
// on the output of the running command (com.tridium.ui.UiEnv); then it takes the answer the run
// queued: a button's name (ok, cancel, yes, no, or the text of a button in its content) that it
// presses, after typing each field=text entry into its fields. A dialog that only informs (its only
// button is OK) takes no answer. With no answer queued, a dialog closes with cancel (or no).
package javax.baja.ui;

import java.io.PrintStream;
import java.util.List;

import com.tridium.ui.UiEnv;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDialog extends BWidget
{
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int YES = 4;
  public static final int NO = 8;
  public static final int OK_CANCEL = OK | CANCEL;
  public static final int YES_NO = YES | NO;

  public static final String TITLE_CONFIRM = "Confirm";

  public BDialog() { this(null, null, true, null); }
  public BDialog(BWidget owner, String title, boolean modal) { this(owner, title, modal, null); }

  public BDialog(BWidget owner, String title, boolean modal, BWidget content)
  {
    this.owner = owner;
    this.title = title;
    setContent(content);
  }

  public BWidget getOwner() { return owner; }
  public String getTitle() { return title; }
  public BWidget getContent() { return (BWidget)get("content"); }
  public void setContent(BWidget content) { setChild("content", content); }
  public int getResult() { return result; }
  /** The buttons this dialog shows itself, or 0 where its content holds them. */
  public void setButtons(int buttons) { this.buttons = buttons; }

  /** Size and place: nothing is drawn here. */
  public void setResizable(boolean resizable) { }
  public void setScreenSizeToPreferredSize() { }
  public void setBoundsCenteredOnOwner() { }

  /** Shows the dialog and answers it; returns when it is closed. */
  public void open()
  {
    UiEnv env = UiEnv.get();
    PrintStream out = env.getOut();
    out.println("dialog " + title + ":");
    UiEnv.describe(this, out, "  ");
    closed = false;
    while (!closed)
    {
      List<String> a = buttons == OK ? List.of("ok") : env.nextAnswer();
      if (a == null || a.isEmpty())
      {
        result = (buttons & NO) != 0 ? NO : CANCEL;
        if (buttons != 0 || getContent() == null || !pressContentButton("cancel")) close();
        out.println("  (no answer: " + (result == NO ? "no" : "cancel") + ")");
        break;
      }
      if (buttons != OK) out.println("  answer " + String.join(" ", a));
      try
      {
        for (String s : a.subList(1, a.size()))
        {
          int eq = s.indexOf('=');
          if (eq < 0) throw new IllegalArgumentException("not field=text: " + s);
          UiEnv.type(UiEnv.find(getContent(), s.substring(0, eq)), s.substring(eq + 1));
        }
        if (!pressContentButton(a.get(0)))
        {
          int b = button(a.get(0));
          if (b == 0) throw new IllegalArgumentException("no button " + a.get(0));
          buttonPressed(b);
        }
      }
      catch (RuntimeException e)
      {
        out.println("  error: " + e.getMessage());
      }
    }
  }

  public void close() { closed = true; }

  /** A button of the dialog itself was pressed: the dialog closes with it as its result. */
  protected void buttonPressed(int button)
  {
    result = button;
    close();
  }

  private boolean pressContentButton(String name)
  {
    if (buttons != 0 || getContent() == null) return false;
    try
    {
      UiEnv.click(UiEnv.find(getContent(), name));
      return true;
    }
    catch (IllegalArgumentException e)
    {
      return false;
    }
  }

  private static int button(String name)
  {
    switch (name.toLowerCase())
    {
      case "ok": return OK;
      case "cancel": return CANCEL;
      case "yes": return YES;
      case "no": return NO;
      default: return 0;
    }
  }

////////////////////////////////////////////////////////////////
// Standard dialogs
////////////////////////////////////////////////////////////////

  /** Opens a dialog of the content (a widget, or text) with the buttons; returns the one pressed. */
  public static int open(BWidget owner, String title, Object content, int buttons)
  {
    BDialog d = new BDialog(owner, title, true, content instanceof BWidget ? (BWidget)content : new BLabel(String.valueOf(content)));
    d.setButtons(buttons);
    d.open();
    return d.getResult();
  }

  public static int message(BWidget owner, String text) { return open(owner, "Message", text, OK); }
  public static int error(BWidget owner, String text) { return open(owner, "Error", text, OK); }

  public static int error(BWidget owner, String title, String text, Throwable e)
  {
    return open(owner, title, e == null || text.contains(String.valueOf(e.getMessage())) ? text : text + ": " + e.getMessage(), OK);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialog.class);
  private final BWidget owner;
  private final String title;
  private int buttons;
  private int result = CANCEL;
  private volatile boolean closed;
}
