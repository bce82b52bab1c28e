// Stand-in for the host framework's wire sheet canvas: where components are dropped onto the sheet
// and deleted from it. A drop of a mark puts copies of its components on the sheet's component at
// the drop point (their wsAnnotation, in wixels); a delete removes the selected components.
package com.tridium.wiresheet;

import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.util.BWsAnnotation;
import javax.baja.wiresheet.BWireSheet;

public class BWsCanvas extends BWidget
{
  /** Whether the drag can be dropped here: 1 where it carries components, else 0. */
  public int dragOver(TransferContext cx) { return cx.getEnvelope().getData(TransferFormat.mark) instanceof Mark ? 1 : 0; }

  public CommandArtifact drop(TransferContext cx) throws Exception
  {
    Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
    BComponent target = (BComponent)sheet().getCurrentValue();
    int wixel = pane().grid.wixel;
    BComponent[] values = mark.getValues();
    for (int i = 0; i < values.length; i++)
    {
      BComponent copy = (BComponent)values[i].newCopy(true);
      BWsAnnotation a = BWsAnnotation.make((int)cx.getX() / wixel + i, (int)cx.getY() / wixel + i, BWsAnnotation.DEFAULT.wixelWidth, BWsAnnotation.DEFAULT.wixelHeight);
      if (copy.get("wsAnnotation") == null) copy.add("wsAnnotation", a);
      else copy.set("wsAnnotation", a);
      target.add(values[i].getName() + "?", copy);
    }
    return null;
  }

  public CommandArtifact doDelete() throws Exception
  {
    for (BComponent c : pane().selection.getComponents()) if (c.getParent() instanceof BComponent) ((BComponent)c.getParent()).remove(c);
    return null;
  }

  private BWireSheetPane pane()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent()) if (p instanceof BWireSheetPane) return (BWireSheetPane)p;
    throw new IllegalStateException("not on a wire sheet");
  }

  private BWireSheet sheet() { return pane().getWireSheet(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWsCanvas.class);
}
