/*
 * Holds the settings for one device status read on the Panelbus network: message type, device
 * model, bus address, the status function to run and a data blob. Each value is a Niagara property
 * slot on a BStruct, so it can be saved and edited like any other property. Each getter reads its
 * slot and each setter writes it with a null context. The class has no behaviour of its own; code
 * elsewhere reads these values when the request is built and sent.
 */
package com.honeywell.panelbus.comm;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusMessageType;
import com.honeywell.panelbus.enums.BPanelbusReadDeviceStatusFunction;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/*
Read device status data using the selected function.
*/

@NiagaraProperties({
   @NiagaraProperty(
     name = "messageType",
     type = "BPanelbusMessageType",
     defaultValue = "BPanelbusMessageType.msgCmdWithResp"
   ),
   @NiagaraProperty(
     name = "deviceModel",
     type = "BPanelbusDeviceModel",
     defaultValue = "BPanelbusDeviceModel.xf821"
   ),
          
   @NiagaraProperty(
     name = "deviceAddress",
     type = "int",
     defaultValue = "1",
     facets = @Facet("BFacets.makeInt(1, PanelbusToolkit.MAX_DEVICE_ADDRESS_NUM)")
   ),
   
   @NiagaraProperty(
     name = "readDeviceStatus",
     type = "BPanelbusReadDeviceStatusFunction",
     defaultValue = "BPanelbusReadDeviceStatusFunction.readSignature"
   ),
      
   @NiagaraProperty(
     name = "data",
     type = "BBlob",
     defaultValue = "BBlob.DEFAULT"
   ),   
   
})

public class BPanelbusReadDeviceStatusRequest extends BStruct {

  // Flags of 0 give the slot no special flags, and msgCmdWithResp is the value a new instance
  // starts with.
  public static final Property messageType = newProperty(0, BPanelbusMessageType.msgCmdWithResp, null);

  public BPanelbusMessageType getMessageType() { return (BPanelbusMessageType)get(messageType); }
  public void setMessageType(BPanelbusMessageType v) { set(messageType, v, null); }

  public static final Property deviceModel = newProperty(0, BPanelbusDeviceModel.xf821, null);

  public BPanelbusDeviceModel getDeviceModel() { return (BPanelbusDeviceModel)get(deviceModel); }
  public void setDeviceModel(BPanelbusDeviceModel v) { set(deviceModel, v, null); }
    
  // The facets give this slot a min of 1 and a max of 16, the range an editor offers.
  // setDeviceAddress adds no range check of its own.
  public static final Property deviceAddress = newProperty(0, 1, BFacets.makeInt(1, 16));

  public int getDeviceAddress() { return getInt(deviceAddress); }
  public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }
   
  // Chooses which status function the read performs. It starts as readSignature.
  public static final Property readDeviceStatus = newProperty(0, BPanelbusReadDeviceStatusFunction.readSignature, null);

  // Casts the stored value back to the function enum, so the slot must hold a
  // BPanelbusReadDeviceStatusFunction.
  public BPanelbusReadDeviceStatusFunction getReadDeviceStatus() { return (BPanelbusReadDeviceStatusFunction)get(readDeviceStatus); }
  public void setReadDeviceStatus(BPanelbusReadDeviceStatusFunction v) { set(readDeviceStatus, v, null); }
      
  // Starts as BBlob.DEFAULT; getData casts whatever the slot holds back to BBlob.
  public static final Property data = newProperty(0, BBlob.DEFAULT, null);

  public BBlob getData() { return (BBlob)get(data); }
  public void setData(BBlob v) { set(data, v, null); }
    
  public Type getType() { return TYPE; }
   // getType returns this TYPE, loaded through Sys.loadType, so the framework resolves instances
   // to this class.
   public static final Type TYPE = Sys.loadType(BPanelbusReadDeviceStatusRequest.class);
}
