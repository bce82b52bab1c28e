// Stand-in for the host framework's editor widget: it holds the value (and context) it was loaded
// with; saving reads the value back from its widgets, and the saved value becomes its current one.
// A change by the user (see com.tridium.ui.UiEnv) reaches setModified, which fires pluginModified.
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BWbEditor extends BWidget
{
  public static final Action setModified = newAction(0, null);
  public static final Topic pluginModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public void setModified()
  {
    modified = true;
    fire(pluginModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

  public void doSetModified() { setModified(); }
  public boolean isModified() { return modified; }

  public void loadValue(BObject value) { loadValue(value, null); }

  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    this.context = cx == null ? Context.NULL : cx;
    try
    {
      doLoadValue(value, this.context);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot load " + value, e);
    }
    modified = false;
  }

  public BObject saveValue() throws Exception { return saveValue(context); }

  public BObject saveValue(Context cx) throws Exception
  {
    value = doSaveValue(value, cx);
    modified = false;
    return value;
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception { }
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  /** The widget this editor shows. */
  public BWidget getContent() { return (BWidget)get("content"); }
  public void setContent(BWidget content) { setChild("content", content); }

  public BObject getCurrentValue() { return value; }
  public Context getCurrentContext() { return context; }

  /** The shell this editor is shown in, or null. */
  public BWbShell getShell()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent()) if (p instanceof BWbShell) return (BWbShell)p;
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbEditor.class);
  private BObject value;
  private Context context = Context.NULL;
  private boolean modified;
}
