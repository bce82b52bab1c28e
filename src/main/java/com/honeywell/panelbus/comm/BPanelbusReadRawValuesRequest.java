/*
 * Holds the addressing for a raw-values read: message type, device model and bus address. Unlike
 * the other request structs it has no data blob, index, offset or function slot, so these three
 * properties are the whole request. Each getter and setter goes straight to its BStruct slot with
 * a null context. The struct has no logic of its own.
 */
package com.honeywell.panelbus.comm;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusMessageType;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/* 
Read the raw values of a device.
This function has no data associated with it.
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
       

})

public class BPanelbusReadRawValuesRequest extends BStruct {

  // Starts as msgCmdWithResp, and the slot has no flags (0) and no facets.
  public static final Property messageType = newProperty(0, BPanelbusMessageType.msgCmdWithResp, null);

  public BPanelbusMessageType getMessageType() { return (BPanelbusMessageType)get(messageType); }
  public void setMessageType(BPanelbusMessageType v) { set(messageType, v, null); }

  public static final Property deviceModel = newProperty(0, BPanelbusDeviceModel.xf821, null);

  public BPanelbusDeviceModel getDeviceModel() { return (BPanelbusDeviceModel)get(deviceModel); }
  public void setDeviceModel(BPanelbusDeviceModel v) { set(deviceModel, v, null); }
    
  // Facets give a min of 1 and a max of 16 for editors. setDeviceAddress stores any int passed
  // without checking it.
  public static final Property deviceAddress = newProperty(0, 1, BFacets.makeInt(1, 16));

  public int getDeviceAddress() { return getInt(deviceAddress); }
  public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }
    
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
   // Loaded once when the class initialises; getType hands back this instance.
   public static final Type TYPE = Sys.loadType(BPanelbusReadRawValuesRequest.class);
}
