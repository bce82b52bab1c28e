package com.honeywell.panelbus.point;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.config.BPBSnaponIOOutputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.util.ArrayUtil;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusPointDeviceExt is the device extension associated
 * with a panelbus module.
 * 
 */
@NiagaraType
public class BPanelbusPointDeviceExt extends BPointDeviceExt
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusPointDeviceExt.class);

// Static Variables
public static final int NULL_POINT_MASK = 0xFFFFFFFF;
public static final String POINT_NAME = "pointName";

/**
 * The cast holds only while this extension sits under a BPanelbusNetwork; any other network type
 * throws ClassCastException.
 */
public final BPanelbusNetwork getPanelbusNetwork() { return (BPanelbusNetwork)getNetwork(); }    
public final BPanelbusDevice getPanelbusDevice() { return (BPanelbusDevice)getDevice(); }

/////////////////////////////////////////////////////////////////////
//  Override BDeviceExt methods
/////////////////////////////////////////////////////////////////////

public Type getDeviceType() { return BPanelbusDevice.TYPE; }

public Type getPointFolderType() { return BPanelbusPointFolder.TYPE; }

public Type getProxyExtType() { return BPanelbusProxyExt.TYPE; }

/*
 * check if this extension is addable under the given parent
 * 
 * @param - parent parent object to add to
 * 
 * @returns - true is parent is BPanelbusDevice
 */
public boolean isParentLegal(BComponent parent) { return parent instanceof BPanelbusDevice; }

/**
 * Get all the proxy points of the specified type
 * 
 * @param pointType type of points to return
 * @return array of points
 */
public BControlPoint[] getPoints(BPanelbusPointType pointType)
{             
  // Every proxy ext must be a BPanelbusProxyExt, or the cast in the filter throws. checkAdd only
  // adjusts addresses for such points; it does not reject others.
  Array<BControlPoint>points = new Array<>(getPoints());
  points = points.filter(new IFilter()
  {
    @Override
      public boolean accept(Object point)
      {
        return ((BPanelbusProxyExt)((BControlPoint)point).getProxyExt()).getPointInfo().getPointType().equals(pointType);
      }
  });
  // trim sizes the returned array to exactly the matching points. An empty result is a zero-length
  // array, never null.
  return points.trim();
}

/**
 * Lets the children validate their proposed additions to the container.
 * Works for containers of components that derive from BControlPoint.
 */
public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx)
{
  // The base checks run first, so a value they reject never gets an address assigned here.
  super.checkAdd(name, value, flags, facets, cx);
   
  if(value instanceof BControlPoint && ((BControlPoint)value).getProxyExt() instanceof BPanelbusProxyExt)
  {
    BPanelbusProxyExt proxy = (BPanelbusProxyExt)((BControlPoint)value).getProxyExt();

    // If the proposed address is already taken by a point of the same type, the point is moved to
    // the lowest free address before it is added. For example, with 1, 2 and 4 taken, a new point
    // asking for 2 receives 3.
    if(!this.checkAvailableAddress(proxy.getPointInfo().getPointType(), proxy.getPointInfo().getAddress().getOrdinal()))
    {
      int address = this.getNextAvailableAddress(proxy.getPointInfo().getPointType());

      // When every address up to the type's maximum is taken, the point gets address 0.
      // checkInvalidPoint later reports that address as invalid.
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
  // Points are processed only while the station runs. Points loaded at startup are handled by
  // resetPoints instead.
  super.added(property, context);
   
  // Handle point added
  if(this.isRunning() && property.getType().is(BControlPoint.TYPE))
  {         
    // The address and duplicate handling must run before configurationChanged, so the device sees
    // an up-to-date pointMask.
    this.handlePointAdded((BControlPoint)this.get(property));
    updatePointName(property);
    getPanelbusDevice().configurationChanged();
  }
}

/**
 * The point name in the config is refreshed before the base class handles the rename, so listeners
 * already see the new name.
 */
public void renamed(Property property, String oldName, Context context)
{
  if (property.getType().is(BControlPoint.TYPE))
    updatePointName(property);
  super.renamed(property, oldName, context);
}

private void updatePointName(Property property)
{
  BControlPoint point = (BControlPoint)this.get(property);
  if (point.getProxyExt() instanceof BPanelbusProxyExt)
  {
    BPanelbusProxyExt proxyExt = (BPanelbusProxyExt)point.getProxyExt();                                            
    BPanelbusPointConfig config = proxyExt.getConfig();
    // The name is written only when the config already has a pointName slot; it is never created
    // here. The slot name is unescaped so the stored name is the readable form.
    if (null != config && config.get("pointName") != null)
      config.set("pointName", BString.make(SlotPath.unescape(property.getName())));
  }
}

 /**
 * Sent after a property has been removed.  This
 * is a convenience for containers who need to
 * know when a child component is removed.  
 */  
public void removed(Property property, BValue value, Context context)
{
  // The removed point is no longer among the children here, so getPoints excludes it during the
  // duplicate re-check.
  super.removed(property, value, context);
    
  // Handle point removed
  if(this.isRunning() && property.getType().is(BControlPoint.TYPE))
  {
    this.handlePointRemoved((BControlPoint)value, context);
    getPanelbusDevice().configurationChanged();
  }
}

public void handlePointChanged(BControlPoint point)
{                     
  if(!(point.getProxyExt() instanceof BPanelbusProxyExt))
    return;

  if (PanelbusToolkit.isTraceOn())
    PanelbusToolkit.trace("Handle point changed for " + point.getNavOrd().toString());
                    
  // Update point address
  BPanelbusProxyExt proxy = (BPanelbusProxyExt)point.getProxyExt(); 
  // The technical address is refreshed first because every later check reads the point's current
  // address.
  proxy.updateTechnicalAddress(this.getPanelbusDevice());
    
  // A disabled point gives up its address: its mask bit is set, and a point that shared the
  // address may lose its duplicate fault.
  if(proxy.getStatus().isDisabled())
  {      
    // Update the points mask
    pointMask |= (1 << proxy.getPointAddress());        
    // Handle the points with matching addresses
    this.checkDuplicatePointCleared(point, proxy.getPointInfo().getAddress().getOrdinal());
  }
  else
  {
    // Check point address
    if(this.checkInvalidPoint(point, proxy.getPointInfo().getAddress().getOrdinal()))
    {
      // Check points with duplicate addresses
      if(this.checkDuplicatePoint(point, proxy.getPointInfo().getAddress().getOrdinal()))
      {
        // Check for previously configFail
        if(proxy.getConfigFault() && proxy.getPrevConfigFaultcause().isEmpty())
        {
          // configOk is called only for a fault with no earlier cause recorded, so unrelated
          // configuration faults are not cleared here.
          proxy.configOk();
        }
        // Update the points mask
        pointMask &= ~(1 << proxy.getPointAddress());
      } 
    }
    else
      this.checkDuplicatePoint(point, proxy.getPointInfo().getAddress().getOrdinal());
  }   
}

/**
 * pointMask keeps one bit per point address: a cleared bit marks a valid, unique point, and a set
 * bit marks a free or failed one. Java masks the shift count to 5 bits, so addresses 32 and above
 * wrap around onto lower bits.
 */
public void handlePointAdded(BControlPoint point)
{           
  if(!(point.getProxyExt() instanceof BPanelbusProxyExt))
    return;
                     
  BPanelbusProxyExt proxy = (BPanelbusProxyExt)point.getProxyExt();
  proxy.updateTechnicalAddress(this.getPanelbusDevice());
                        
  if(PanelbusToolkit.isTraceOn())
    PanelbusToolkit.trace("Handle point added for " + this.getPanelbusDevice().getDisplayName(null) + 
      ": " + proxy.getPointInfo().getAddress());
    
  if(this.checkInvalidPoint(point, proxy.getPointInfo().getAddress().getOrdinal()))
  {            
    //Check if address is already used by another point
    if (this.checkDuplicatePoint(point, proxy.getPointInfo().getAddress().getOrdinal()))
    {
      if (proxy.getConfig() instanceof BPBSnaponIOOutputConfig)
      {
        BPBSnaponIOOutputConfig config = (BPBSnaponIOOutputConfig)proxy.getConfig();
        // If the snap-on output config refuses the add, the function returns with the mask bit
        // still set and any earlier fault left in place.
        if (!config.handleAdded(this))
        {
          return;
        }  
      }
      // Check for previously configFail
      if(proxy.getConfigFault() && proxy.getPrevConfigFaultcause().isEmpty())
        proxy.configOk();

      // Update the points mask
      pointMask &= ~(1 << proxy.getPointAddress());
    }
  } 
}

public void handlePointRemoved(BControlPoint point, Context context)
{         
  if(!(point.getProxyExt() instanceof BPanelbusProxyExt))
    return;

  BPanelbusProxyExt proxy = (BPanelbusProxyExt)point.getProxyExt(); 
  // The address is refreshed before the mask bit is set, so the bit released is the one for the
  // point's current address.
  proxy.updateTechnicalAddress(this.getPanelbusDevice());
                    
  if(PanelbusToolkit.isTraceOn())
    PanelbusToolkit.trace("Handle point removed for " + this.getPanelbusDevice().getDisplayName(null) + 
      ": " + proxy.getPointInfo().getAddress());
         
  // Update the points mask and re-check points sharing the address
  pointMask |= (1 << proxy.getPointAddress());
  // Any single point that was left alone at the freed address has its duplicate fault cleared.
  this.checkDuplicatePointCleared(point, proxy.getPointInfo().getAddress().getOrdinal());
  if (proxy.getConfig() instanceof BPBSnaponIOOutputConfig)
  {
    BPBSnaponIOOutputConfig config = (BPBSnaponIOOutputConfig)proxy.getConfig();
    config.handleRemoved(context, this);
  }
}

/**
 * Valid addresses run from 1 to the device's count for the point type. For example, with a count
 * of 8, address 0 or 9 is invalid, and the failure message shows 8.
 */
private boolean checkInvalidPoint(BControlPoint point, int address)
{   
  BPanelbusProxyExt proxy = (BPanelbusProxyExt)point.getProxyExt();
             
  // Validate new point address
  if((address <= getPanelbusDevice().getCount(proxy.getPointInfo().getPointType())) && address >= 1)
    return true;
  
  // Fail if address is invalid
  proxy.configFail(MessageFormat.format(PanelbusToolkit.getText("PanelbusPointDeviceExt.invalidAddressProvided"),
    getPanelbusDevice().getCount(proxy.getPointInfo().getPointType())));
  
  return false; 
}
  

/**
 * Returns true only if no other point of the same type uses the address. Otherwise both this point
 * and every point that clashes with it are set to configFail.
 */
private boolean checkDuplicatePoint(BControlPoint point, int address)
{
  boolean hasDuplicates = false;
  BPanelbusProxyExt proxy = (BPanelbusProxyExt)point.getProxyExt();

  // Clear points that shared the previous address
  this.checkDuplicatePointCleared(point, proxy.getPreviousAddress());

  BControlPoint[] points = this.getPoints();
  for(int j = 0; j < points.length; j++)
  {
    // Assumes every child point has a BPanelbusProxyExt; any other proxy type throws
    // ClassCastException.
    BPanelbusProxyExt ext = (BPanelbusProxyExt)points[j].getProxyExt();
    
    // Check if the points are of the same type
    if(ext.getPointInfo().getPointType() == proxy.getPointInfo().getPointType())
    {
      if(ext != proxy && ext.getPointInfo().getAddress().getOrdinal() == address)
      {
        hasDuplicates = true;
        ext.configFail(PanelbusToolkit.getText("PanelbusPointDeviceExt.duplicateAddress"));
      }
    }    
  }

  if(hasDuplicates)
  {
    proxy.configFail(PanelbusToolkit.getText("PanelbusPointDeviceExt.duplicateAddress"));
    return false;
  }

  return true;
}

/*
 *  Checks and clears any points with matching address
 */
private final void checkDuplicatePointCleared(BControlPoint point, int address)
{
  BPanelbusProxyExt proxy = (BPanelbusProxyExt)point.getProxyExt();
  BControlPoint[] points = this.getPoints();
  // Address 0 means unassigned, so nothing can share it.
  if(address == 0)
    return;
            
  ArrayList <BControlPoint> array = new ArrayList(points.length);
  for(int i = 0; i < points.length; i++)
  {
    BPanelbusProxyExt ext = (BPanelbusProxyExt)points[i].getProxyExt();
    // Compare point type, proxy and address
    // If match, add it to array
    if(ext.getPointInfo().getPointType() == proxy.getPointInfo().getPointType())
    {
      if(ext != proxy )
      {
        if (ext.getPointInfo().getAddress().getOrdinal() == address)
        {
          array.add(points[i]);
        }
      }
    } 
  }
  
  // A fault is cleared only when exactly one other point remains at the address. With two or more
  // left, they still clash with each other.
  if (array.size() == 1)
  {
    BControlPoint tmp = array.get(0);
    BPanelbusProxyExt ext = (BPanelbusProxyExt)tmp.getProxyExt();
    if(checkInvalidPoint(tmp, ext.getPointInfo().getAddress().getOrdinal()))
    {

      // Clear the point mask
      pointMask &= ~(1 << ext.getPointAddress()); 

      // Clear the configFailed status                  
      if(ext.getConfigFault() && ext.getPrevConfigFaultcause().isEmpty())
      {
        ext.configOk();
      }
    }
  }

  array = null;
}

/**
 * Reset all the points and clear out the mask
 */
public void resetPoints()
{
  // All bits are set, marking every address as free or failed. handlePointChanged then clears the
  // bits of valid, unique points.
  pointMask = 0xFFFFFFFF;
  BControlPoint[] points = this.getPoints();
  for(int i = 0; i < points.length; i++)
  {                                    
    this.handlePointChanged(points[i]);
  }
}

public int getPointsMask()
{
  return pointMask;
}

public boolean checkAvailableAddress(BPanelbusPointType pointType, int address)
{                
  BControlPoint[] points = this.getPoints(pointType);
  for(int i = 0; i < points.length; i++)
  {
    // Addresses are compared only among points of the same type, so the same number can be used
    // once per type.
    if(((BPanelbusProxyExt)points[i].getProxyExt()).getPointInfo().getAddress().getOrdinal() == address)
    {
      return false;
    }
  }
  return true;
}

public int getNextAvailableAddress(BPanelbusPointType pointType)
{
  // Numbering starts at 1 because 0 means unassigned.
  int last, next = 1;
  BControlPoint[] points = this.getPoints(pointType);

  if(points.length == 0)
    return next;

  int[] addresses = new int[points.length];
  for(int i = 0; i < points.length; i++)
    addresses[i] = ((BPanelbusProxyExt)points[i].getProxyExt()).getPointInfo().getAddress().getOrdinal();

  ArrayUtil.sort(addresses);

  // Each pass moves next past at most one used address, and the loop stops when a pass finds no
  // match. For example, with {1,2,4} the result is 3; with {2,3} it is 1.
  do
  {
    last = next;
    for(int j = 0; j < addresses.length; j++)
    {
      if(addresses[j] == next)
      {
        next++;
        break;
      }
    }
  }
  while(last != next);

  return next;
}
 
// Variables
private int pointMask = NULL_POINT_MASK;
}
