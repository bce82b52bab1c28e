package com.honeywell.panelbus.point;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusPointFolder is the tree hierarchy item for grouping device points
 * together. It can be nested to create hierarchies of points.
 *
 */
@NiagaraType
public class BPanelbusPointFolder
  extends BPointFolder
{

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPanelbusPointFolder.class);

///////////////////////////////////////////////////
// Access (methods)
///////////////////////////////////////////////////

public final BPanelbusNetwork getPanelbusNetwork() 
{
  // The cast holds only while this folder sits under a BPanelbusNetwork.
  return (BPanelbusNetwork)getNetwork();
}

public final BPanelbusDevice getPanelbusDevice() 
{
  return (BPanelbusDevice)getDevice();
}

public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx)
{
  // This mirrors the device extension's checkAdd, so a point dropped into a folder gets the same
  // address reassignment as one added directly.
  super.checkAdd(name, value, flags, facets, cx);
   
  if(value instanceof BControlPoint && ((BControlPoint)value).getProxyExt() instanceof BPanelbusProxyExt)
  {
    BPanelbusProxyExt proxy = (BPanelbusProxyExt)((BControlPoint)value).getProxyExt();

    // Availability is checked against every point of the device, including those in other folders,
    // because the device extension's getPoints covers them all.
    if(!((BPanelbusPointDeviceExt)this.getDeviceExt()).checkAvailableAddress(proxy.getPointInfo().getPointType(), 
      proxy.getPointInfo().getAddress().getOrdinal()))
    {
      int address = ((BPanelbusPointDeviceExt)this.getDeviceExt()).getNextAvailableAddress(proxy.getPointInfo().getPointType()); 
      
      // When no address is left within the type's maximum, the point gets 0 and is later marked
      // invalid.
      if(address > proxy.getPointInfo().getAddress().getMaxAddress())
      {
        address = 0;
      }
        
      proxy.getPointInfo().setAddress(BPanelbusPointAddress.make(proxy.getPointInfo().getPointType(), address));
    }             
  }
}

/**
 * Sent after a property has been added.  This
 * is a convenience for containers who need to
 * know when a child component is added.  
 */  
public void added(Property property, Context context)
{
  // Unlike the device extension, the folder does not update pointName when a point is added.
  super.added(property, context);
   
  // Handle point added
  if(this.isRunning() && property.getType().is(BControlPoint.TYPE))
  {         
    BPanelbusPointDeviceExt deviceExt = (BPanelbusPointDeviceExt)getDeviceExt();
    deviceExt.handlePointAdded((BControlPoint)this.get(property));
    getPanelbusDevice().configurationChanged();
  }
}

 /**
 * Sent after a property has been removed.  This
 * is a convenience for containers who need to
 * know when a child component is removed.  
 */  
public void removed(Property property, BValue value, Context context)
{
  super.removed(property, value, context);
    
  // Handle point removed
  if(this.isRunning() && property.getType().is(BControlPoint.TYPE))
  {
    BPanelbusPointDeviceExt deviceExt = (BPanelbusPointDeviceExt)getDeviceExt();
    // The device extension does the mask and duplicate handling, so one pointMask covers points in
    // all folders.
    deviceExt.handlePointRemoved((BControlPoint)value, context);
    getPanelbusDevice().configurationChanged();
  }
}
}
