/*
 * Lets code anywhere in a station find the HMI service by looking for the first child of the
 * station's service container that implements this interface. getBacnetNetwork goes from that
 * service, through getHMIDevice, to the HMI's BACnet network. Because the default getHMIDevice
 * returns null, an implementer must override it for getBacnetNetwork to return anything.
 */
package com.honeywell.honplantcontroller.hmi.comm;

import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;

@NiagaraType
public interface BIHonPlantControllerHMIInterface extends BInterface
{
   static final Type TYPE = Sys.loadType(BIHonPlantControllerHMIInterface.class);
   
   default BHonPlantControllerHMI getHMIDevice(){ return null; }
   
   /**
    * Returns null outside a station, when there is no service container or when no child
    * implements this interface; otherwise it returns the first match in child order.
    */
   static BIHonPlantControllerHMIInterface getHonPlantControllerHMIInterface()
   {
      BIHonPlantControllerHMIInterface honPlantControllerHMIInterface = null;
      
      if(!Sys.isStation()) return honPlantControllerHMIInterface;
      
      BServiceContainer sc = Sys.getStation().getServices();
      if(null == sc) return honPlantControllerHMIInterface;
      
      // The container is leased before getChildren, so its children are loaded when they are
      // searched.
      sc.lease();
      sc.lease(10);
      BIHonPlantControllerHMIInterface[] honPlantControllerHMIInterfaces = 
         sc.getChildren(BIHonPlantControllerHMIInterface.class);
      
      if(null == honPlantControllerHMIInterfaces 
         || honPlantControllerHMIInterfaces.length <= 0 ) return honPlantControllerHMIInterface;
      
      return honPlantControllerHMIInterfaces[0];
   }
   
   /**
    * Returns null as soon as any step finds nothing: no implementer, no HMI device, or no network
    * on the device.
    */
   static BBacnetNetwork getBacnetNetwork()
   {
      BIHonPlantControllerHMIInterface honPlantControllerHMIInterface = getHonPlantControllerHMIInterface();
      if(null == honPlantControllerHMIInterface) return null;
      
      BHonPlantControllerHMI hmiDevice = honPlantControllerHMIInterface.getHMIDevice();
      if(null == hmiDevice) return null;
      
      return hmiDevice.getBacnetNetwork();
   }
   

}
