package com.honeywell.panelbus.learn;

import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.enums.BPanelbusUndefinedPointAddress;
import com.honeywell.panelbus.point.BPanelbusProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point entry model used to store point information in a
 * BPanelbusPointDiscoveryJob.
 * 
 */
@SuppressWarnings("serial")
@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty
    (
      name = "ioType",
      type = "BPanelbusPointType",
      defaultValue = "BPanelbusPointType.unknown",
      flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
      name = "address",
      type = "BPanelbusPointAddress",
      defaultValue = "BPanelbusUndefinedPointAddress.undefined",
      flags = Flags.READONLY
    )
  }
)
public class BPanelbusPointEntry extends BComponent
{
  /**
   * Factory constructor.
   */
  public BPanelbusPointEntry()
  {
    super();
  }
  
  /**
   * Factory constructor.
   */
  public BPanelbusPointEntry(BPanelbusPointType pointType, int address)
  {
    // The address is built from both type and number, so the same number yields a different
    // address for each point type.
    super();
    
    setIoType(pointType);
    setAddress(BPanelbusPointAddress.make(pointType, address));
  }
  
  // True when the point is a control point whose Panelbus proxy has this entry's type and address
  // ordinal.
  public boolean is(BComponent point)
  {
      if(point instanceof BControlPoint)
      {
        BAbstractProxyExt proxy = ((BControlPoint)point).getProxyExt();
        
        if(proxy instanceof BPanelbusProxyExt)
        {
          BPanelbusProxyExt proxyExt = (BPanelbusProxyExt)proxy;
          
          // hidden points outside the station may not be loaded yet
          if(!Sys.isStation() && Flags.isHidden(point.getParent(), point.getPropertyInParent()))
          {
            // Leasing and loading slots fills in point info that is not yet available off the
            // station.
            if(!proxyExt.isSubscribed() || !proxyExt.getPointInfo().isSubscribed())
            {
              // Leases for one unit with a 0L argument before the slots are loaded.
              proxyExt.lease(1, 0L);
              proxyExt.loadSlots();
            }
          }
          
          // The address is compared by ordinal, so the address classes may differ while the
          // numbers match.
          if(proxyExt.getPointInfo().getPointType().equals(getIoType()) && 
              proxyExt.getPointInfo().getAddress().getOrdinal() == getAddress().getOrdinal())
          {
            return true;
          }
        }
      }
      
      // Points without a Panelbus proxy never match.
      return false;
  }
  
// <editor-fold desc="Property "ioType"">
/**
* Slot for the <code>ioType</code> property.
* @see #getIoType
* @see #setIoType
*/
public static final Property ioType = newProperty(Flags.READONLY, BPanelbusPointType.unknown, null);

/**
* Get the <code>ioType</code> property.
* @see #ioType
*/
public BPanelbusPointType getIoType() 
{
  // Defaults to unknown until the constructor sets the type.
  return (BPanelbusPointType)get(ioType);
}

/**
* Set the <code>ioType</code> property.
* @see #ioType
*/
public void setIoType(BPanelbusPointType v)
{
  set(ioType, v, null);
}
// </editor-fold> 

// <editor-fold desc="Property "address"">
/**
* Slot for the <code>address</code> property.
* @see #getAddress
* @see #setAddress
*/
public static final Property address = newProperty(Flags.READONLY, BPanelbusUndefinedPointAddress.undefined, null);

/**
* Get the <code>address</code> property.
* @see #address
*/
public BPanelbusPointAddress getAddress()
{
  // Defaults to the undefined point address until the constructor sets it.
  return (BPanelbusPointAddress)get(address);
}

/**
* Set the <code>address</code> property.
* @see #address
*/
public void setAddress(BPanelbusPointAddress v)
{
  set(address, v, null);
}
// </editor-fold> 
  
// <editor-fold desc="Abstract Method Overrides">  
    
  @Override
  public Type getType() 
  {
    return TYPE; 
  }
  
  
/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BPanelbusPointEntry.class);
// </editor-fold>
}
