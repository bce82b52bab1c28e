// Stand-in for the host framework's wire sheet, headless: a view of a component's children that
// shows a pane (com.tridium.wiresheet.BWireSheetPane: canvas, grid, selection, controller). The
// pane subscribes to the component and hands its events to handleComponentEvent, which passes them
// to the pane's controller; the controller asks makeBackgroundPopup for the background menu; a
// drop goes to the transfer widget (the canvas).
package javax.baja.wiresheet;

import com.tridium.wiresheet.BWireSheetPane;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.view.BWbComponentView;

public class BWireSheet extends BWbComponentView
{
  public BWireSheet()
  {
    autoRegisterForComponentEvents = false;
    setContent(new BWireSheetPane());
    setTransferWidget(pane().getCanvas());
  }

  private BWireSheetPane pane() { return (BWireSheetPane)getContent(); }

  public BMenu[] getViewMenus() { return pane().commands.getViewMenus(); }
  public BToolBar getViewToolBar() { return pane().commands.getViewToolBar(); }

  /** The widget that takes what is dropped on the sheet. */
  public BWidget getTransferWidget() { return transferWidget; }
  public void setTransferWidget(BWidget w) { transferWidget = w; }
  public void updateTransferWidgetStates() { }

  /** The sheet's numbered commands are not rebuilt here. */
  public CommandArtifact invokeCommand(int cmdId) throws Exception { return null; }

  /** The menu shown on the sheet's background, as the controller made it. */
  public BMenu makeBackgroundPopup(BMenu menu) { return menu; }

  public void doLoadValue(BObject value, Context cx) { pane().doLoadValue(value, cx); }
  public void deactivated() { pane().deactivated(); }
  public void handleComponentEvent(BComponentEvent event) { pane().controller.handleComponentEvent(event); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWireSheet.class);
  private BWidget transferWidget;
}
