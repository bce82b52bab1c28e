/*
 * Holds the settings for one device status write: message type, device model, bus address, the
 * status function to run and a data blob. Each value is a Niagara property slot on a BStruct, so
 * it can be saved and edited like any other property. Each getter reads its slot and each setter
 * writes it with a null context. The class only carries values; the code that frames and sends the
 * request reads them through the getters.
 */
package com.honeywell.panelbus.comm;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusMessageType;
import com.honeywell.panelbus.enums.BPanelbusWriteDeviceStatusFunction;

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
Write device status data using the selected function.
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
     name = "writeDeviceStatus",
     type = "BPanelbusWriteDeviceStatusFunction",
     defaultValue = "BPanelbusWriteDeviceStatusFunction.writeChallengeData"
   ),
      
   @NiagaraProperty(
     name = "data",
     type = "BBlob",
     defaultValue = "BBlob.DEFAULT"
   ),   
   
})

public class BPanelbusWriteDeviceStatusRequest extends BStruct {

  // Flags of 0 mean no special slot flags, and msgCmdWithResp is the starting value.
  public static final Property messageType = newProperty(0, BPanelbusMessageType.msgCmdWithResp, null);

  public BPanelbusMessageType getMessageType() { return (BPanelbusMessageType)get(messageType); }
  public void setMessageType(BPanelbusMessageType v) { set(messageType, v, null); }

  public static final Property deviceModel = newProperty(0, BPanelbusDeviceModel.xf821, null);

  public BPanelbusDeviceModel getDeviceModel() { return (BPanelbusDeviceModel)get(deviceModel); }
  public void setDeviceModel(BPanelbusDeviceModel v) { set(deviceModel, v, null); }
    
  // Facets give a min of 1 and a max of 16, the range offered to editors. setDeviceAddress does no
  // range check itself.
  public static final Property deviceAddress = newProperty(0, 1, BFacets.makeInt(1, 16));

  public int getDeviceAddress() { return getInt(deviceAddress); }
  public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }
   
  // Chooses which status function the write performs, starting as writeChallengeData.
  public static final Property writeDeviceStatus = newProperty(0, BPanelbusWriteDeviceStatusFunction.writeChallengeData, null);

  // Casts the stored value back to the write function enum, so the slot must hold that type.
  public BPanelbusWriteDeviceStatusFunction getWriteDeviceStatus() { return (BPanelbusWriteDeviceStatusFunction)get(writeDeviceStatus); }
  public void setWriteDeviceStatus(BPanelbusWriteDeviceStatusFunction v) { set(writeDeviceStatus, v, null); }
      
  // Starts as BBlob.DEFAULT; getData casts the slot value back to BBlob.
  public static final Property data = newProperty(0, BBlob.DEFAULT, null);

  public BBlob getData() { return (BBlob)get(data); }
  public void setData(BBlob v) { set(data, v, null); }
    
  public Type getType() { return TYPE; }
   // getType returns this TYPE, loaded through Sys.loadType, so the framework resolves instances
   // to this class.
   public static final Type TYPE = Sys.loadType(BPanelbusWriteDeviceStatusRequest.class);
}
