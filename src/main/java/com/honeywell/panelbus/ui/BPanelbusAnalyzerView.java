/*
 * Shows the frames reported by the nearest enclosing BPanelbusNetwork as a live table in a
 * Workbench view. Loading the view registers with that network and starts a clock ticket that
 * renews the registration through the hidden registerExpired action; deactivation cancels the
 * ticket. Frame records that arrive as topic events are handed to the UI thread, appended to a
 * bounded events list, and the table is refreshed. The table model, renderer, double-click
 * controller and writeExport all read that one list. Buttons pause capture, clear the list, or
 * open a parameter dialog that invokes sendDebugRequest.
 */
package com.honeywell.panelbus.ui;

import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.analyzer.BPanelbusFrameRecord;
import com.honeywell.panelbus.enums.BPanelbusFrameRecordType;
import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BPanelbusAnalyzerView is a view for a PanelbusNetwork.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { 
      "clPanelBus:PanelbusNetwork", 
      "clPanelBus:PanelbusDeviceFolder"
    }
  )
)
@NiagaraAction(
  name = "registerExpired",
  flags = Flags.HIDDEN
)
public final class BPanelbusAnalyzerView
  extends BWbComponentView
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  
  public static final Action registerExpired = newAction(Flags.HIDDEN,null);
  // Fired by the ticket scheduled in doLoadValue, which makes the framework run doRegisterExpired.
  public void registerExpired() { invoke(registerExpired,null,null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPanelbusAnalyzerView.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/



  public BPanelbusAnalyzerView()
  {
    // The renderer and controller index the shared events list by row, so they see the same rows
    // the model reports.
    table.setCellRenderer(renderer);
    table.setMultipleSelection(false);
    table.setController(new Controller());

    BEdgePane pane = new BEdgePane();

    pane.setCenter(BTitlePane.makePane(lex.getText("analyzer.view.title"), table));

    // Three columns put the pause, clear and send buttons on a single row.
    BGridPane actionPane = new BGridPane(3);
    actionPane.setColumnGap(10);

    // PauseCmd copies the toggle state into the pause flag each time it is selected or unselected.
    pauseBtn = new BToggleButton(new PauseCmd(this));
    clearBtn = new BButton(new ClearCmd(this));
    sendBtn = new BButton(new SendCmd(this));

    actionPane.add(null, pauseBtn);
    actionPane.add(null, clearBtn);
    actionPane.add(null, sendBtn);

    pane.setBottom(new BBorderPane(actionPane, 5, 5, 5, 5));

    setContent(pane);
  }

  protected void doLoadValue(BObject value, Context c)
    throws Exception
  {
    // Each load starts unpaused, even if the view was paused before.
    pause = false;
    try
    {
      // register for a bit longer than the renewal period so the registration never lapses
      getAnalyzer().register(BRelTime.make(30000+1000));
      // The ticket is kept so that deactivated can cancel it; otherwise renewals would keep firing
      // after the view closes.
      ticket = Clock.schedulePeriodically(this, BRelTime.make(millis), registerExpired, null);
    }
    catch(ActionInvokeException e)
    {
      // When registration fails, the view stays paused with pause and clear disabled, so every
      // incoming frame is dropped; the send button stays enabled.
      pauseBtn.setEnabled(false);
      clearBtn.setEnabled(false);
      pause = true;
    }
  }

  public void deactivated()
  {
    // The null check covers a view that is deactivated after a failed load, where no ticket was
    // scheduled.
    if (ticket != null)
    {
      ticket.cancel(); ticket = null;
    }

    super.deactivated();
  }

  public void doRegisterExpired()
  {
    // The network is looked up again from the current value on each tick, with the same lease
    // length that doLoadValue uses.
    getAnalyzer().register(BRelTime.make(30000+1000));
  }

  public void handleComponentEvent(final BComponentEvent event)
  {
    // event id 5: topic fired
    if (event.getSourceComponent() == getAnalyzer() && event.getId() == 5 &&
        event.getSlot() == getAnalyzer().getNewFrameTopic())
    {
      // Frames that arrive while paused are discarded, not buffered, so resuming shows only later
      // frames.
      if (pause == true)
      {
        return;
      }

      final BPanelbusFrameRecord event1 = (BPanelbusFrameRecord)event.getValue();
      if (event1 == null)
      {
        return;
      }

      // Appending, trimming and the table refresh run on the UI thread through invokeLater, the
      // thread on which the model and renderer read the list.
      UiEnv.get().invokeLater(
        new Runnable()
        {
          public void run()
          {
            events.add(event1);
            // The oldest records are dropped from the front until the list fits; with a limit of
            // 100 and 101 records, index 0 goes, and lowering the limit can drop several at once.
            while(events.size() > getAnalyzer().getViewLogLimit())
            {
              events.remove(0);
            }
            updateTable();
          }
        }
      );
    }
  }

  // There is one column per frozen property of a frame record, in that order, and one row per
  // entry in events.
  private class Model extends TableModel
  {
    public int getColumnCount()
    {
      return props.length;
    }

    public String getColumnName(int col)
    {
      return props[col].getDefaultDisplayName(null);
    }

    public int getRowCount()
    {
      return events.size();
    }

    public Object getValueAt(int row, int col)
    {
      // Each cell is the property value formatted as a string with that property's facets.
      return getValFromProp((BPanelbusFrameRecord)events.get(row), props[col], true);
    }

    public BImage getRowIcon(int row)
    {
      BPanelbusFrameRecord ev = (BPanelbusFrameRecord)events.get(row);
      // Read frames get a right arrow and write frames a left arrow; every other type, including
      // none, gets the warning icon.
      if (ev.getRecordType() == BPanelbusFrameRecordType.readFrame)
      {
        return rxIcon;
      }
      else if (ev.getRecordType() == BPanelbusFrameRecordType.writeFrame)
      {
        return txIcon;
      }

      return unknownIcon;
    }

    /**
     * A blank record is built only to obtain the property list once, on the assumption that every
     * record has the same frozen properties.
     */
    private BPanelbusFrameRecord dummyEvent = new BPanelbusFrameRecord();
    private Property[] props = dummyEvent.getFrozenPropertiesArray();
  }

  private class Renderer
    extends TableCellRenderer
  {
    /**
     * Rows are tinted by record type: read light green, write light pink, none tomato, and any
     * other type light yellow.
     */
    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      BPanelbusFrameRecord ev = (BPanelbusFrameRecord)events.get(cell.row);
      if (ev.getRecordType() == BPanelbusFrameRecordType.readFrame)
      {
        return rxBrush;
      }
      else if (ev.getRecordType() == BPanelbusFrameRecordType.writeFrame)
      {
        return txBrush;
      }
      else if (ev.getRecordType() == BPanelbusFrameRecordType.none)
      {
        return errorBrush;
      }

      return unknownBrush;
    }
  }

  private class Controller extends TableController
  {
    /**
     * Builds a two-column name/value grid of the clicked record's properties and shows it in a
     * scrollable dialog with a minimum size of 420 by 180.
     */
    protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      BGridPane pane = new BGridPane(2);
      BPanelbusFrameRecord ev = (BPanelbusFrameRecord)events.get(row);

      Property[] props = ev.getFrozenPropertiesArray();
      for (int i = 0; i < props.length; i++)
      {
        BLabel propName = new BLabel(props[i].getDefaultDisplayName(null) + ": ", BHalign.left);
        propName.setFont(Theme.widget().getBoldText());

        pane.add(null, propName);
        pane.add(null, new BLabel(getValFromProp(ev, props[i], false).toString() , BHalign.left));
      }

      BConstrainedPane constPane = new BConstrainedPane(new BScrollPane(pane));
      constPane.setMinSize(420, 180);

      BDialog.open(BPanelbusAnalyzerView.this, lex.getText("analyzer.view.dlg.title"),
        constPane, 1);
    }
  }

  private class PauseCmd
    extends ToggleCommand
  {
    private PauseCmd(BWidget owner)
    {
      super(owner,
        lex.getText("analyzer.view.cmd.pause.label"),
        BImage.make(BIcon.std("mediaPause.png")),
        BAccelerator.DEFAULT,
        lex.getText("analyzer.view.cmd.pause.description"));
    }

    /**
     * The pause field is volatile because handleComponentEvent reads it outside the UI runnable.
     */
    public synchronized void setSelected(boolean flag)
    {
      super.setSelected(flag);
      pause = flag;
    }
  }

  private class ClearCmd
    extends Command
  {
    private ClearCmd(BWidget owner)
    {
      super(owner,
        lex.getText("analyzer.view.cmd.clear.label"),
        BImage.make(BIcon.std("delete.png")),
        BAccelerator.DEFAULT,
        lex.getText("analyzer.view.cmd.clear.description"));
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      events.clear();
      updateTable();

      return null;
    }
  }

  private class SendCmd
    extends Command
  {
    private SendCmd(BWidget owner)
    {
      super(owner,
        lex.getText("analyzer.view.cmd.send.label"),
        BImage.make(BIcon.std("mediaPlay.png")),
        BAccelerator.DEFAULT,
        lex.getText("analyzer.view.cmd.send.description"));
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // The action slot comes from BPanelbusNetwork but is invoked on the view's current value
      // itself, not on getAnalyzer().
      BComponent target = getCurrentValue().asComponent();
      Action action = BPanelbusNetwork.sendDebugRequest;

      BValue parameter = target.getActionParameterDefault(action);

      // When the target gives no default parameter, nothing is sent.
      if (parameter != null)
      {
        // The loop reopens the dialog with the same parameter only after a CannotSaveException;
        // any other failure shows an error and ends the command.
        while (true)
        {
          BFacets facets = target.getSlotFacets(action);
          String title = target.getDisplayName(action, null);

          try
          {
            // The field editor is loaded by name from the workbench module, and its static dialog
            // method is called with the shell, title, parameter and facets; a null result means
            // the user cancelled.
            Class clazz = Sys.loadClass("workbench", "javax.baja.workbench.fieldeditor.BWbFieldEditor");
            Method method =
              clazz.getMethod("dialog", BWidget.class, String.class, BObject.class, Context.class);
            parameter = (BValue)method.invoke(null, getShell(), title, parameter, facets);
            if (parameter == null)
            {
              return null;
            }

            target.invoke(action, parameter);
            return null;
          }
          catch (Throwable e)
          {
            if (e instanceof InvocationTargetException)
            {
              // Unwrapping the reflection wrapper exposes the editor's or action's own exception
              // type and message.
              e = ((InvocationTargetException)e).getTargetException();
            }

            String err = UiLexicon.bajaui().getText("invoke.input.error");

            // The class is matched by name, not by instanceof, in keeping with the reflective load
            // above.
            if (e.getClass().getName().equals("javax.baja.workbench.CannotSaveException"))
            {
              BDialog.error(getShell(), title, err + "  " + e.getMessage(), e);
            }
            else
            {
              BDialog.error(getShell(), title, err, e);
              return null;
            }
          }
        }
      }

      return null;
    }
  }

  private void updateTable()
  {
    // Notifies the table of the changed rows, then scrolls toward the end and resizes the columns
    // to fit.
    model.updateTable();
    table.ensureRowIsVisible(model.getRowCount());
    table.sizeColumnsToFit();
  }

  private BValue getValFromProp(BPanelbusFrameRecord event, Property prop, boolean ui)
  {
    // The table, the detail dialog and the export all format values here, so they show identical
    // text.
    return BString.make(
      event.get(prop).toString(event.getSlotFacets(prop)));
  }

  private BPanelbusNetwork getAnalyzer()
  {
    // Walks up the parent chain to the first BPanelbusNetwork and returns null if no ancestor is
    // one.
    BComplex c = (BComplex)getCurrentValue();
    while (c != null && !(c instanceof BPanelbusNetwork))
    {
      c = c.getParent();
    }
    return (BPanelbusNetwork)c;
  }

  public void writeExport(PrintWriter writer)
  {
    // The copy gives the export a snapshot that later UI changes to events cannot alter.
    BPanelbusFrameRecord[] events = (BPanelbusFrameRecord[])this.events.copy().trim();
    if (events.length == 0)
    {
      return;
    }

    // The property list is taken from the first record and applied to every record.
    Property[] props = events[0].getFrozenPropertiesArray();
    for (int i = 0; i < events.length; i++)
    {
      for (int p = 0; p < props.length; p++)
      {
        writer.print(props[p].getDefaultDisplayName(null));
        writer.print(": ");

        String valStr = getValFromProp(events[i], props[p], false).toString();
        // Continuation lines are indented six spaces, so the value "a\nb" prints "Name: a" and
        // then "      b".
        String[] vals = TextUtil.splitAndTrim(valStr, '\n');
        for (int j = 0; j < vals.length; j++)
        {
          if (j > 0)
          {
            writer.print("      ");
          }

          writer.println(vals[j]);
        }
      }

      // A blank line separates one record from the next.
      writer.println();
    }
  }

  // The element type is given so that trim in writeExport can produce a BPanelbusFrameRecord[].
  private Array events = new Array(BPanelbusFrameRecord.class);
  private TableModel model = new Model();
  private BTable table = new BTable(model);
  private Renderer renderer = new Renderer();
  private volatile boolean pause = false;
  private static final Lexicon lex = Lexicon.make(BPanelbusAnalyzerView.class);
  private static final BImage txIcon = BImage.make(BIcon.std("arrowLeft.png"));
  private static final BImage rxIcon = BImage.make(BIcon.std("arrowRight.png"));
  private static final BImage unknownIcon = BImage.make(BIcon.std("warning.png"));
  private static final BBrush txBrush = BColor.make(255, 220, 220).toBrush();
  private static final BBrush rxBrush = BColor.make(230, 255, 230).toBrush();
  private static final BBrush unknownBrush = BColor.lightYellow.toBrush();
  private static final BBrush errorBrush = BColor.tomato.toBrush();
  private static final int maxCellStrSize = 59;
  private static final long millis = 30000;
  // This is non-null only between a successful load and deactivation.
  private Clock.Ticket ticket = null;

  private BToggleButton pauseBtn;
  private BButton clearBtn;
  private BButton sendBtn;
  

}
