/*
 * Holds the settings for a firmware write request: message type, device model, bus address and a
 * data blob. It has no data type, index, offset or function slot, so it has no way to pick a
 * target section of the device. Each value is a BStruct property slot whose getter and setter read
 * and write it directly with a null context.
 */
package com.honeywell.panelbus.comm;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusMessageType;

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

/**
 * Only these annotations describe the class; unlike the read and status requests, it has no
 * explanatory comment block.
 */
@NiagaraType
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
     name = "data",
     type = "BBlob",
     defaultValue = "BBlob.DEFAULT"
   ),   
   
})

public class BPanelbusWriteFirmwareRequest extends BStruct {

  // Starts as msgCmdWithResp, with no slot flags and no facets.
  public static final Property messageType = newProperty(0, BPanelbusMessageType.msgCmdWithResp, null);

  public BPanelbusMessageType getMessageType() { return (BPanelbusMessageType)get(messageType); }
  public void setMessageType(BPanelbusMessageType v) { set(messageType, v, null); }

  public static final Property deviceModel = newProperty(0, BPanelbusDeviceModel.xf821, null);

  public BPanelbusDeviceModel getDeviceModel() { return (BPanelbusDeviceModel)get(deviceModel); }
  public void setDeviceModel(BPanelbusDeviceModel v) { set(deviceModel, v, null); }
    
  // Facets give a min of 1 and a max of 16 for editors. setDeviceAddress accepts any int without
  // checking it.
  public static final Property deviceAddress = newProperty(0, 1, BFacets.makeInt(1, 16));

  public int getDeviceAddress() { return getInt(deviceAddress); }
  public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }
  
  // The blob is the request's only payload slot, starting as BBlob.DEFAULT.
  public static final Property data = newProperty(0, BBlob.DEFAULT, null);

  public BBlob getData() { return (BBlob)get(data); }
  public void setData(BBlob v) { set(data, v, null); }
    
  public Type getType() { return TYPE; }
   // getType returns this TYPE, loaded through Sys.loadType, so the framework resolves instances
   // to this class.
   public static final Type TYPE = Sys.loadType(BPanelbusWriteFirmwareRequest.class);
}
