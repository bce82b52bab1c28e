package com.honeywell.iocreation.ui;

import com.honeywell.iocreation.point.BReferencePoint;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.tridium.wiresheet.WixelGrid;

import java.util.ArrayList;

import javax.baja.gx.Point;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.util.BWsAnnotation;

/**
 * A try of the IO creation tool's wire sheet that begins behind its brand licence check, as its
 * tests do. The sheet checks the licence before each command, drop and event; the licence stand-in
 * always refuses, so a try calls what the sheet runs once the check has passed. The tries'
 * "behind" command (station.Behind, test code) runs these on the wire sheet shown (see the README).
 */
public final class WireSheetTry
{
  private WireSheetTry()
  {
  }

  /** What the sheet's new onboard IO point command does after its check, at the sheet's drop point. */
  public static void newOnboardIOPoint(BEnhancedWireSheet sheet, BOnboardIOHwIOType ioType, String name) throws Exception
  {
    sheet.new CommandOnboardIONewPoint(sheet, ioType.getTag(), ioType, name, at(sheet)).createPoint();
  }

  /** What the sheet's new panel bus point command does after its check, at the sheet's drop point. */
  public static void newPanelbusPoint(BEnhancedWireSheet sheet, BPanelbusPointType pointType, String name) throws Exception
  {
    sheet.new CommandPanelbusNewPoint(sheet, pointType.getTag(), pointType, name, at(sheet)).createPoint();
  }

  /** What the sheet's event handler does after its check with the events of components added to the sheet. */
  public static void added(BEnhancedWireSheet sheet, BComponent[] added)
  {
    for (BComponent c : added)
    {
      sheet.dispatchComponentEvent(new BComponentEvent(BComponentEvent.PROPERTY_ADDED, (BComponent)c.getParent(), c.getPropertyInParent(), c, null));
    }
  }

  /** What the sheet's command for a batch of pasted panel bus reference points does after its check. */
  public static void addPanelbusPoints(BEnhancedWireSheet sheet, BReferencePoint[] batch)
  {
    ArrayList<BReferencePoint> points = new ArrayList<BReferencePoint>();
    for (BReferencePoint p : batch)
    {
      points.add(p);
    }
    sheet.new CommandPanelbusAddPoints(sheet, points).addPoints();
  }

  /** What the sheet's canvas does after its check with a drop. */
  public static void drop(BEnhancedWireSheet sheet, TransferContext cx) throws Exception
  {
    ((BEnhancedWsCanvas)sheet.getTransferWidget()).dropPoints(cx);
  }

  /** Where the sheet's controller was last pressed, in wixels, as its commands place new points. */
  private static BWsAnnotation at(BEnhancedWireSheet sheet)
  {
    BEnhancedWireSheetPane pane = (BEnhancedWireSheetPane)sheet.getContent();
    Point p = pane.controller.dropPoint;
    WixelGrid grid = pane.grid;
    return BWsAnnotation.make((int)p.x / grid.wixel, (int)p.y / grid.wixel, BWsAnnotation.DEFAULT.wixelWidth, BWsAnnotation.DEFAULT.wixelHeight);
  }
}
