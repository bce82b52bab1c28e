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
 * BPanelbusWriteSerialNumberRequest stores the parameters of a
 * Write Serial Number request.
 */
@NiagaraType

@NiagaraProperties({
    // Same header properties as the other write requests, plus a data blob that starts as
    // BBlob.DEFAULT until a caller sets the payload.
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
    )
})

public class BPanelbusWriteSerialNumberRequest
    extends BStruct
{   
  
    /*-
    class BPanelbusWriteSerialNumberRequest
  {
    properties
    {
      messageType : BPanelbusMessageType
        default: BPanelbusMessageType.msgCmdWithResp
      deviceModel : BPanelbusDeviceModel
        default: BPanelbusDeviceModel.xf821
      deviceAddress : int
        default: 1
        facets: BFacets.makeInt(1, PanelbusToolkit.MAX_DEVICE_ADDRESS_NUM)
      data : BBlob
        default: BBlob.DEFAULT
    }
  }
     -*/

//region Property "messageType"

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

//endregion Property "messageType"

//region Property "deviceModel"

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

//endregion Property "deviceModel"

//region Property "deviceAddress"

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

//endregion Property "deviceAddress"

//region Property "data"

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

//endregion Property "data"

//region Type

  @Override
  public Type getType() { return TYPE; }
  // TYPE must be loaded from this class so the framework can resolve the slots declared above;
  // getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BPanelbusWriteSerialNumberRequest.class);

//endregion Type
}
