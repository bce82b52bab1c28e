/*
 * Holds the BACnet settings for attaching an HMI over an MS/TP port, together with the ord of the
 * BACnet network they apply to. createHMIPort asks createMstpPort for a port built from these
 * values and adds it to the network layer of the network's stack, while setBacnetSettings copies
 * the object id onto the network's local device. An edit of the HMI instance id first passes the
 * validator from getPropertyValidator, which rejects an instance number already used by another
 * non-HMI device. Once accepted, changed sets the instance-changed flag and asks the parent HMI
 * service to re-register the HMI and resend the id.
 */
package com.honeywell.honplantcontroller.hmi.comm;

import com.honeywell.honplantcontroller.hmi.service.BHMIDevice;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.tridium.bacnet.enums.BBacnetMstpBaudRate;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;

import java.util.logging.Level;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;
import javax.baja.util.BFormat;

/**
 * @category HonPlantControllerBacnetProperties
 */
@NiagaraType
@NiagaraProperties(
   {
      // Each entry in this annotation matches a hand-written newProperty call below in default,
      // facets and flags, so a change to one must be made in both.
      @NiagaraProperty(
         name = "networkNumber",
         type = "int",
         defaultValue = "2",
         flags = Flags.SUMMARY | Flags.READONLY,
         override = false
      ),
      @NiagaraProperty(
         name = "objectId",
         type = "BBacnetObjectIdentifier",
         defaultValue = "BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, 100)",
         facets = 
         {
            @Facet("BBacnetObjectType.getObjectIdFacets(BBacnetObjectType.DEVICE)")
         },
         flags = Flags.SUMMARY | Flags.HIDDEN | Flags.READONLY,
         override = false
      ),
      @NiagaraProperty(
         name = "HMIInstanceId",
         type = "BBacnetObjectIdentifier",
         defaultValue = "BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, 99)",
         facets = 
         {
            @Facet("BBacnetObjectType.getObjectIdFacets(BBacnetObjectType.DEVICE)")
         },
         flags = Flags.SUMMARY,
         override = false
      ),
      @NiagaraProperty(
         name = "portName",
         type = "String",
         defaultValue = "BHonPlantControllerBacnetProperties.PORT_NAME",
         flags = Flags.SUMMARY | Flags.READONLY
      ),
      @NiagaraProperty(
         name = "baudRate",
         type = "BBacnetMstpBaudRate",
         defaultValue = "BBacnetMstpBaudRate.baud_115200",
         flags = Flags.SUMMARY | Flags.READONLY
      ),
      @NiagaraProperty(
         name = "mstpAddresse",
         type = "int",
         defaultValue = "0",
         flags = Flags.SUMMARY | Flags.READONLY
      ),
      @NiagaraProperty(
         name = "bacnetNetworkOrd",
         type = "BOrd",
         defaultValue = "BOrd.make(\"station:|slot:/Drivers/BacnetNetwork\")",
         flags = Flags.SUMMARY | Flags.READONLY,
         override = false
      )
   })
public class BHonPlantControllerBacnetProperties 
extends BComponent
{
   /**
    * Slot for the {@code networkNumber} property.
    * @see #getNetworkNumber
    * @see #setNetworkNumber
    */
   public static final Property networkNumber = newProperty(Flags.SUMMARY | Flags.READONLY, 2, null);
   // The network number goes to the MS/TP port in createMstpPort and is one of the values compared
   // in compareBacnetProperties; it defaults to 2.
   public int getNetworkNumber() { return getInt(networkNumber); }
   public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }

    
    /**
     * Slot for the {@code objectId} property.
     * @see #getObjectId
     * @see #setObjectId
     */
   public static final Property objectId = newProperty(Flags.SUMMARY | Flags.HIDDEN | Flags.READONLY, BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, 100), BBacnetObjectType.getObjectIdFacets(BBacnetObjectType.DEVICE));
   
   /**
    * @return current object id as BBacnetObjectIdentifier
    */
   public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
    
    /**
     * @param v new object id
     */
   public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
   
   
   /**
   * Slot for the {@code HMIInstanceId} property.
   * Instance Id of the HMI.
   * @see #getHMIInstanceId
   * @see #setHMIInstanceId
   */
   public static final Property HMIInstanceId = newProperty(Flags.SUMMARY, BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, 99), BBacnetObjectType.getObjectIdFacets(BBacnetObjectType.DEVICE));
   
   /**
    * @return current HMI instance id as BBacnetObjectIdentifier
    */
   public BBacnetObjectIdentifier getHMIInstanceId() { return (BBacnetObjectIdentifier)get(HMIInstanceId); }
   
   /**
    * @param v new HMI instance id
    */
   public void setHMIInstanceId(BBacnetObjectIdentifier v) { set(HMIInstanceId, v, null); }
   
   
   /**
     * Slot for the {@code portName} property.
     * Name of the HMI port.
     * @see #getPortName
     * @see #setPortName
     */
   public static final Property portName = newProperty(Flags.SUMMARY | Flags.READONLY, BHonPlantControllerBacnetProperties.PORT_NAME, null);
   // PORT_NAME is a compile-time String constant, so using it in the portName default above its
   // own declaration still yields "HMI"; createMstpPort hands this value to the link layer as its
   // port name.
   public String getPortName() { return getString(portName); }
   public void setPortName(String v) { setString(portName, v, null); }
   
   
   
   /**
    * Slot for the {@code baudRate} property.
    * Baud rate of the HMI MS/TP port.
    * @see #getBaudRate
    * @see #setBaudRate
    */
   public static final Property baudRate = newProperty(Flags.SUMMARY | Flags.READONLY, BBacnetMstpBaudRate.baud_115200, null);
   
   // The baud rate, default 115200, is passed only to the link layer in createMstpPort;
   // compareBacnetProperties does not compare it.
   public BBacnetMstpBaudRate getBaudRate() { return (BBacnetMstpBaudRate)get(baudRate); }
   public void setBaudRate(BBacnetMstpBaudRate v) { set(baudRate, v, null); }
   
   
   
   /**
    * Slot for the {@code mstpAddresse} property.
    * MS/TP address of the HMI port.
    * @see #getMstpAddresse
    * @see #setMstpAddresse
    */
   public static final Property mstpAddresse = newProperty(Flags.SUMMARY | Flags.READONLY, 0, null);
   // The MS/TP address defaults to 0, becomes the link layer's address in createMstpPort and is
   // read back from the link layer in exportBacnetProperties.
   public int getMstpAddresse() { return getInt(mstpAddresse); }
   public void setMstpAddresse(int v) { setInt(mstpAddresse, v, null); }
   
   
   
   /**
    * Slot for the {@code bacnetNetworkOrd} property.
    * Ord of the network under which the HMI is configured.
    * @see #getBacnetNetworkOrd
    * @see #setBacnetNetworkOrd
    */
   public static final Property bacnetNetworkOrd = newProperty(Flags.SUMMARY | Flags.READONLY, BOrd.make("station:|slot:/Drivers/BacnetNetwork"), null);
   
   /**
    * Get the <code>bacnetNetworkOrd</code> property.
    * Ord of the network under which the HMI is configured.
    * @see #bacnetNetworkOrd
    */
   public BOrd getBacnetNetworkOrd() { return (BOrd)get(bacnetNetworkOrd); }
   
   /**
    * Set the <code>bacnetNetworkOrd</code> property.
    * Ord of the network under which the HMI is configured.
    * @see #bacnetNetworkOrd
    */
   public void setBacnetNetworkOrd(BOrd v) { set(bacnetNetworkOrd, v, null); }
   
   
   @Override
   public Type getType() { return TYPE; }
   
   // The Niagara type registered for this class and returned by getType.
   public static final Type TYPE = Sys.loadType(BHonPlantControllerBacnetProperties.class);

   private static final int LEFT_SHIFT_BACNET_DEVICE_ID_INT = 22;
   public static final String PORT_NAME = "HMI";
   // Slot name under which createHMIPort adds the MS/TP port to the BACnet network layer.
   public static final String MSTP_PORT_NAME = "HMIMstpPort";
   
   // Only a running component inside a station reacts to changes, and super.changed is called only
   // in that case.
   @Override
   public void changed(Property property, Context context)
   {
      // if component is running
      if( isRunning() && Sys.isStation() )
      {
        super.changed( property, context );
        // A new HMI instance id sets the flag first, so it is recorded even when no parent service
        // exists. The parent then re-adds its HMI entry in the BACnet network and, if it has a
        // comm handler, sends the new id to the HMI.
        if( property.equals( HMIInstanceId ) ) {
           this.setHmiInstanceChanged(true);
           BHonPlantControllerHMI hmiDevice = getHMIService();
           // With no parent, the change stops after the flag is set.
           if( null == hmiDevice ) return;
           hmiDevice.addHMIEntryInBacnetNetwork();
           if(null != hmiDevice.getHMICommhandler()){
             hmiDevice.getHMICommhandler().sendInstanceidToHMI(getHMIInstanceId(),hmiDevice,false);
           }
        }
        return;
      }
   }
   
   // Factory for an editable copy. READONLY is cleared on networkNumber, objectId and mstpAddresse
   // only. The flags of baudRate and portName are written back unchanged, so those two stay
   // read-only.
   public static BHonPlantControllerBacnetProperties make()
   {
      BHonPlantControllerBacnetProperties honPlantControllerBacnetProperties = new BHonPlantControllerBacnetProperties();
      
      // remove read-only flag for network number, object id and mstp address
      honPlantControllerBacnetProperties.setFlags(networkNumber, honPlantControllerBacnetProperties.getFlags(networkNumber) & ~(Flags.READONLY));
      
      honPlantControllerBacnetProperties.setFlags(objectId, honPlantControllerBacnetProperties.getFlags(objectId) & ~(Flags.READONLY));
      
      honPlantControllerBacnetProperties.setFlags(mstpAddresse, honPlantControllerBacnetProperties.getFlags(mstpAddresse) & ~(Flags.READONLY));
      
      honPlantControllerBacnetProperties.setFlags(baudRate, honPlantControllerBacnetProperties.getFlags(baudRate));
      honPlantControllerBacnetProperties.setFlags(portName, honPlantControllerBacnetProperties.getFlags(portName));
      
      return honPlantControllerBacnetProperties;
   }
   
   
   
   
   // If the station is already at steady state when this component starts, for example when it is
   // added at run time, atSteadyState is called here directly so that the steady-state step still
   // runs.
   @Override
   public void started() throws Exception
   {
      super.started();
      
      if( Sys.atSteadyState() )
      {
         atSteadyState();
      }
   }

   @Override
   public void atSteadyState() throws Exception
   {
      super.atSteadyState();
   }   
   
   
   
   // Only the object id is applied; it becomes the object id of the network's local device. A null
   // network is logged and ignored.
   public void setBacnetSettings(BBacnetNetwork bacnetNetwork)
   {
      if(bacnetNetwork == null) 
      {
         HonPlantControllerHMILogger.checkAndLog(Level.WARNING, "can not set BacnetSettings on a null BacnetNetwork");
         return;
      }
      bacnetNetwork.getLocalDevice().setObjectId(this.getObjectId());
   }
   
   // Returns false only for a null network; in every other case the port is added and true is
   // returned. The network's comm must be a BBacnetStack, because it is cast to one to reach the
   // network layer.
   public boolean createHMIPort(BBacnetNetwork bacnetNetwork)
   {
      if(bacnetNetwork == null) 
      {
         HonPlantControllerHMILogger.checkAndLog(Level.WARNING, "can not set HMI-Port on a null BacnetNetwork");
         return false;
      }
      BNetworkPort hmiPort = createMstpPort();

      BBacnetNetworkLayer bacnetNetworkLayer = ((BBacnetStack)bacnetNetwork.getBacnetComm()).getNetwork();
      
      // add port to network layer
      Property netPortProperty = bacnetNetworkLayer.add( MSTP_PORT_NAME, hmiPort );
      
      // enable port
      if(HonPlantControllerBacnetUtils.isRunningOnController())
      {
         // The port is enabled only when running on a controller; elsewhere it keeps the enabled
         // state it was created with.
         hmiPort.setEnabled(true);
      }
      
      // Lexicon display name
      bacnetNetworkLayer.setDisplayName( netPortProperty, BFormat.make("%lexicon(honPlantControllerHMI:HMIMstpPort)%"), Context.NULL );
      
      return true;
   
   }
   
   // Builds a network port with an HMI MS/TP link layer from this component's values but does not
   // attach it anywhere; createHMIPort adds it to the network.
   public BNetworkPort createMstpPort()
   {
      BNetworkPort hmiPort = new BNetworkPort();
      
      // add link layer
      BHMIBacnetMstpLinkLayer hmiDataLinkLayer = new BHMIBacnetMstpLinkLayer();
      hmiPort.setLink(hmiDataLinkLayer);
      
      //----------------------------------------------------------------
      // configure port
      //----------------------------------------------------------------
      hmiDataLinkLayer.setPortName(this.getPortName());
      hmiDataLinkLayer.setBaudRate(this.getBaudRate());
      hmiDataLinkLayer.setMstpAddress(this.getMstpAddresse());
      // Under the BACnet MS/TP rules, max master 1 limits token-passing polling to master
      // addresses 0 and 1.
      hmiDataLinkLayer.setMaxMaster(1);
      
      hmiPort.setNetworkNumber(this.getNetworkNumber());
      
      return hmiPort;
   }
   
   
   
   
   /**
    * Resolve the BacnetNetwork referenced by {@code bacnetNetworkOrd}.
    * 
    * @return {@link BBacnetNetwork}, or null if it can not be resolved
    */
   public BBacnetNetwork getBacnetNetwork()
   {
      // Resolves the network ord against the station. The method returns null when the target is
      // not a BBacnetNetwork or when resolving throws for any reason.
      BBacnetNetwork bacnetNetwork = null;
      
      try
      {
         BObject bacnetNetworkObj = getBacnetNetworkOrd().resolve(Sys.getStation()).get();
         
         if(!( bacnetNetworkObj instanceof BBacnetNetwork)) return null;
          
         bacnetNetwork = (BBacnetNetwork)bacnetNetworkObj;
         
      } catch(Exception except)
      {
         return null;
      }
      
      return bacnetNetwork;
   }
   
   
   
   // Two components match when both are non-null and their object id, network number, HMI instance
   // id, MS/TP address and network ord are equal. Port name and baud rate are ignored, so two
   // components that differ only in baud rate compare as true.
   public static boolean compareBacnetProperties(BHonPlantControllerBacnetProperties bacnetProps_1, BHonPlantControllerBacnetProperties bacnetProps_2)
   {
      // allow only if all entries are available
      if(bacnetProps_1 == null || bacnetProps_2 == null) return false;
      
      return bacnetProps_1.getObjectId().equals(bacnetProps_2.getObjectId()) 
            && bacnetProps_1.getNetworkNumber() == bacnetProps_2.getNetworkNumber() 
            && bacnetProps_1.getHMIInstanceId().equals(bacnetProps_2.getHMIInstanceId())
            && bacnetProps_1.getMstpAddresse() == bacnetProps_2.getMstpAddresse()
            && bacnetProps_1.getBacnetNetworkOrd().equals(bacnetProps_2.getBacnetNetworkOrd());
   }
   
   // Builds a new component from a live network and port. A null input yields all defaults.
   // Otherwise the object id, network number, ord and MS/TP address are copied, while the HMI
   // instance id, port name and baud rate keep their defaults. The port's link must be a
   // BHMIBacnetMstpLinkLayer for the cast to succeed.
   public static BHonPlantControllerBacnetProperties exportBacnetProperties(BBacnetNetwork bacnetNetwork, BNetworkPort hmiPort)
   {
      BHonPlantControllerBacnetProperties bacnetProperties = new BHonPlantControllerBacnetProperties();
      
      if(null == bacnetNetwork || null == hmiPort) return bacnetProperties;
      
      bacnetProperties.setObjectId(bacnetNetwork.getObjectId());
      bacnetProperties.setNetworkNumber(hmiPort.getNetworkNumber());
      bacnetProperties.setBacnetNetworkOrd(bacnetNetwork.getSlotPathOrd());
      bacnetProperties.setMstpAddresse(((BHMIBacnetMstpLinkLayer)hmiPort.getLink()).getMstpAddress());
      
      return bacnetProperties;
   }
   
   
   // Only HMIInstanceId gets a validator, and only outside decoding; every other slot returns
   // null, so its edits are not checked.
   @Override
   public IPropertyValidator getPropertyValidator(final Property p, Context cx) {
      // no validation while decoding
      if( Context.decoding == cx  ) {
         return null;
      } 
      else if( p.equals(HMIInstanceId)  ) {
        return this::validatePropertyChanged;
      }

      return null;
   }
    
    
    
    
    // Extracts the instance number from the proposed identifier and hands it to the duplicate
    // check. An exception thrown there rejects the edit.
    protected void validatePropertyChanged(final Validatable v, final Context cx)
    {
        BBacnetObjectIdentifier proposedHMIInst = (BBacnetObjectIdentifier)v.getProposedValue( HMIInstanceId );
        int proposedHMIInstNumber = proposedHMIInst.getInstanceNumber();
        validateAndThrowExceptionIfinstanceIdIsDuplicate(proposedHMIInstNumber);
    }
    
    
    
    /**
     * Validation for instance id
     * @param proposedHMIInstNumber 
     */
    public void validateAndThrowExceptionIfinstanceIdIsDuplicate(int proposedHMIInstNumber)
    {
      // The check is skipped, and the value allowed, when the network can't be resolved, when
      // there is no parent service or when the service is disabled. Otherwise the network's device
      // list is scanned.
      if(null == getBacnetNetwork()) 
      { 
        HonPlantControllerHMILogger.checkAndLog(Level.WARNING, "can not set BacnetSettings on a null BacnetNetwork");
        return;
      }
      BHonPlantControllerHMI hmiDevice = getHMIService();
      if(null == hmiDevice) return;
      if(!hmiDevice.getEnabled()) return;
      BBacnetNetwork network = getBacnetNetwork();
      if(null == network) return;
      
      BBacnetDevice[] declaredDevices = network.getDeviceList();
      for (int deviceIndex = 0; deviceIndex < declaredDevices.length; deviceIndex++) {
        // Only a device of a type other than BHMIDevice counts as a clash. For example, a proposed
        // 99 is rejected if a plain BBacnetDevice with instance 99 exists, but allowed if the
        // device with instance 99 is a BHMIDevice.
        if(declaredDevices[deviceIndex].getObjectId().getInstanceNumber() == proposedHMIInstNumber && !declaredDevices[deviceIndex].getType().equals(BHMIDevice.TYPE)){
          HonPlantControllerHMILogger.checkAndLog(Level.WARNING, "BacnetDevice " + declaredDevices[deviceIndex] + " with instance id " + declaredDevices[deviceIndex].getObjectId().getInstanceNumber() +  " is already present in the network.");
          // The localized message takes two arguments, the clashing device and its instance
          // number.
          throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.commission.duplicate.bacnet.device.instance.id", new Object[] {declaredDevices[deviceIndex], declaredDevices[deviceIndex].getObjectId().getInstanceNumber()});
        }
      }
      
    }
    
    // This flag is set to true in changed, and nothing in this class clears it.
    public boolean isHmiInstanceChanged() {
      return isHmiInstanceChanged;
    }

    public void setHmiInstanceChanged(boolean isHmiInstanceChanged) {
      this.isHmiInstanceChanged = isHmiInstanceChanged;
    }
    
    // Returns the parent cast to the HMI service, or null when there is no parent. A parent of
    // another type makes the cast throw.
    private BHonPlantControllerHMI getHMIService(){
      BHonPlantControllerHMI hmiDevice = null;
      if(null != getParent()) hmiDevice = (BHonPlantControllerHMI)getParent();
      return hmiDevice;
    }
    
    
    private boolean isHmiInstanceChanged = false;
}
