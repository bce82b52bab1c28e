package com.honeywell.panelbus.comm;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusMessageType;
import com.honeywell.panelbus.enums.BPanelbusWriteDataType;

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
 * Niagara property struct for writing data of the selected type to a device. The annotation list
 * and the hand-written slots duplicate each other and must stay consistent.
 */
@NiagaraType
/*
Write data of the selected data type to a device.
*/
 
@NiagaraProperties({
   // The facet names PanelbusToolkit.MAX_DEVICE_ADDRESS_NUM, while the slot below hardcodes 16.
   // Update both together.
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
     name = "dataType",
     type = "BPanelbusWriteDataType",
     defaultValue = "BPanelbusWriteDataType.cert"
   ),        
   
   @NiagaraProperty(
     name = "index",
     type = "int",
     defaultValue = "1",
     facets = @Facet("BFacets.makeInt(1, 10)")
   ),         
   
   @NiagaraProperty(
     name = "offset",
     type = "int",
     defaultValue = "0",
     facets = @Facet("BFacets.makeInt(0, 65535)")
   ),        
   
   @NiagaraProperty(
     name = "data",
     type = "BBlob",
     defaultValue = "BBlob.DEFAULT"
   ),

})

public class BPanelbusWriteDataRequest extends BStruct {

////////////////////////////////////////////////////////////////
// messageType
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code messageType} property.
   * @see #getMessageType
   * @see #setMessageType
   */
  public static final Property messageType = newProperty(0, BPanelbusMessageType.msgCmdWithResp, null);

  /**
   * Get the {@code messageType} property.
   * @see #messageType
   */
  public BPanelbusMessageType getMessageType() { return (BPanelbusMessageType)get(messageType); }

  
  /**
   * Set the {@code messageType} property.
   * @see #messageType
   */
  public void setMessageType(BPanelbusMessageType v) { set(messageType, v, null); }

////////////////////////////////////////////////////////////////
// deviceModel
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviceModel} property.
   * @see #getDeviceModel
   * @see #setDeviceModel
   */
  public static final Property deviceModel = newProperty(0, BPanelbusDeviceModel.xf821, null);

  /**
   * Get the {@code deviceModel} property.
   * @see #deviceModel
   */
  public BPanelbusDeviceModel getDeviceModel() { return (BPanelbusDeviceModel)get(deviceModel); }

  
  /**
   * Set the {@code deviceModel} property.
   * @see #deviceModel
   */
  public void setDeviceModel(BPanelbusDeviceModel v) { set(deviceModel, v, null); }
    
////////////////////////////////////////////////////////////////
// deviceAddress
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviceAddress} property.
   * @see #getDeviceAddress
   * @see #setDeviceAddress
   */
  public static final Property deviceAddress = newProperty(0, 1, BFacets.makeInt(1, 16));

  /**
   * Get the {@code deviceAddress} property.
   * @see #deviceAddress
   */
  public int getDeviceAddress() { return getInt(deviceAddress); }

  
  /**
   * Set the {@code deviceAddress} property.
   * @see #deviceAddress
   */
  public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }
   
////////////////////////////////////////////////////////////////
// dataType
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code dataType} property.
   * @see #getDataType
   * @see #setDataType
   */
  public static final Property dataType = newProperty(0, BPanelbusWriteDataType.cert, null);

  /**
   * Get the {@code dataType} property.
   * @see #dataType
   */
  public BPanelbusWriteDataType getDataType() { return (BPanelbusWriteDataType)get(dataType); }

  
  /**
   * Set the {@code dataType} property.
   * @see #dataType
   */
  public void setDataType(BPanelbusWriteDataType v) { set(dataType, v, null); }   
    
////////////////////////////////////////////////////////////////
// index
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code index} property.
   * @see #getIndex
   * @see #setIndex
   */
  public static final Property index = newProperty(0, 1, BFacets.makeInt(1, 10));

  /**
   * Get the {@code index} property.
   * @see #index
   */
  public int getIndex() { return getInt(index); }

  
  /**
   * Set the {@code index} property.
   * @see #index
   */
  public void setIndex(int v) { setInt(index, v, null); }      
  
////////////////////////////////////////////////////////////////
// offset
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code offset} property.
   * @see #getOffset
   * @see #setOffset
   */
  public static final Property offset = newProperty(0, 0, BFacets.makeInt(0, 65535));

  /**
   * Get the {@code offset} property.
   * @see #offset
   */
  public int getOffset() { return getInt(offset); }

  
  /**
   * Set the {@code offset} property.
   * @see #offset
   */
  public void setOffset(int v) { setInt(offset, v, null); }        
    
////////////////////////////////////////////////////////////////
// data
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code data} property.
   * @see #getData
   * @see #setData
   */
  public static final Property data = newProperty(0, BBlob.DEFAULT, null);

  /**
   * Get the {@code data} property.
   * @see #data
   */
  public BBlob getData() { return (BBlob)get(data); }

  
  /**
   * Set the {@code data} property.
   * @see #data
   */
  public void setData(BBlob v) { set(data, v, null); }    
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
   // Keep this last so every Property above exists when the type is loaded.
   public static final Type TYPE = Sys.loadType(BPanelbusWriteDataRequest.class);
}
