/*
 * Abstract component holding a single setting, busNumber, which names the communication port to
 * use. busNumber defaults to noPort until a port is assigned, and the component is shown with a
 * shared page icon.
 */
package com.honeywell.iobase.point;

import com.honeywell.iobase.enums.BIOCommunationPort;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType  
@NiagaraProperty(
   name = "busNumber",
   type = "BIOCommunationPort",
   defaultValue = "BIOCommunationPort.noPort",
   flags = 1
)
public abstract class BIOPointInfo 
  extends BComponent
{
  public BIOCommunationPort getBusNumber() 
  { 
    return (BIOCommunationPort)get(busNumber);   		
  }
  
  /**
   * Writes through the framework property set, so the change raises the normal slot change events.
   */
  public void setBusNumber(BIOCommunationPort v) 
  { 
    set(busNumber, v, null);               
  }
	
  /**
   * Built once and shared; getIcon returns this same instance for every object of this class.
   */
  private static final BIcon icon = BIcon.std("page.png");
  public BIcon getIcon() { return icon; }

  //////////////////////////////////////////////////////////////////
  // Property "busNumber"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code busNumber} property.
   * @see #getBusNumber
   * @see #setBusNumber
   */
  public static final Property busNumber = newProperty(1, BIOCommunationPort.noPort, null);

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /** The type instance for this class. */
  public static final Type TYPE = Sys.loadType(BIOPointInfo.class);
}
