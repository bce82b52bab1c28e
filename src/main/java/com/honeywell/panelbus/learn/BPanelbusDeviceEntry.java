package com.honeywell.panelbus.learn;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.enums.BPanelbusDeviceAddress;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusDeviceEntry models Panelbus device data found
 * during the execution of a BPanelbusDeviceDiscoveryJob.
 * 
 * 
 */
@SuppressWarnings("serial")
@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty
    (
      name = "model",
      type = "BPanelbusDeviceModel",
      defaultValue = "BPanelbusDeviceModel.xf821",
      flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
      name = "address",
      type = "BEnum",
      defaultValue = "BPanelbusDeviceAddress.undefined",
      flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
      name = "firmwareVersion",
      type = "String",
      defaultValue = "",
      flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
      name = "serialNumber",
      type = "String",
      defaultValue = "PanelbusToolkit.getText(\"undefined\")",
      flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
      name = "manualOverride",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY,
      facets = @Facet("BFacets.makeBoolean(PanelbusToolkit.getText(\"manualOverride.available\"), PanelbusToolkit.getText(\"manualOverride.notAvailable\"))")
    )
  }
)
public class BPanelbusDeviceEntry extends BComponent
{
  /**
   * Factory constructor.
   */
  public BPanelbusDeviceEntry()
  {
    super();
  }
  
  /**
   * Factory constructor.
   */
  public BPanelbusDeviceEntry(BPanelbusDeviceModel model, BEnum address, String version, String serial, boolean override)
  {
    // Each setter writes a read-only property once; nothing else in this class changes them.
    super();
    
    setModel(model);
    // Typed as BEnum so it can hold either a Panelbus or a snap-on IO address.
    setAddress(address);
    setFirmwareVersion(version);
    // Overwrites the default, which is the localized "undefined" text.
    setSerialNumber(serial);
    // Shown with the available/not available labels from the property facets.
    setManualOverride(override);
  }
  
  // True only when another Panelbus device has both the same model and the same address.
  public boolean isExisting(BComponent device)
  {
    if(device instanceof BPanelbusDevice)
    {
      // Equality is on the enum values, so an equal address from a different address enum does not
      // match.
      return ((BPanelbusDevice)device).getModel().equals(getModel()) && 
        ((BPanelbusDevice)device).getAddress().equals(getAddress());
    }
      
    // Components that are not Panelbus devices never match.
    return false;
  }
  
  // Matches on model alone, so any device of the same model is a candidate for this entry.
  public boolean isMatchable(BComponent device)
  {
    if(device instanceof BPanelbusDevice)
    {
      return ((BPanelbusDevice)device).getModel().equals(getModel());
    }
      
    // Components that are not Panelbus devices never match.
    return false;
  }

// <editor-fold desc="Property "model"">
  /**
   * Slot for the <code>model</code> property.
   * @see #getModel
   * @see #setModel
   */
  public static final Property model = newProperty(Flags.READONLY, BPanelbusDeviceModel.xf821, null);
  
  /**
   * Get the <code>model</code> property.
   * @see #model
   */
  public BPanelbusDeviceModel getModel() { return (BPanelbusDeviceModel)get(model); }
  
  /**
   * Set the <code>model</code> property.
   * @see #model
   */
  public void setModel(BPanelbusDeviceModel v) { set(model, v, null); }
// </editor-fold> 
  
// <editor-fold desc="Property "address"">
  /**
   * Slot for the <code>address</code> property.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(Flags.READONLY, BPanelbusDeviceAddress.undefined, null);
  
  /**
   * Get the <code>address</code> property.
   * @see #address
   */
  public BEnum getAddress() { return (BEnum)get(address); }
  
  /**
   * Set the <code>address</code> property.
   * @see #address
   */
  public void setAddress(BEnum v) { set(address, v, null); }
// </editor-fold> 
  
// <editor-fold desc="Property "firmwareVersion"">
  /**
   * Slot for the <code>firmwareVersion</code> property.
   * @see #getFirmwareVersion
   * @see #setFirmwareVersion
   */
  public static final Property firmwareVersion = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the <code>firmwareVersion</code> property.
   * @see #firmwareVersion
   */
  public String getFirmwareVersion() { return getString(firmwareVersion); }
  
  /**
   * Set the <code>firmwareVersion</code> property.
   * @see #firmwareVersion
   */
  public void setFirmwareVersion(String v) { setString(firmwareVersion, v, null); }
// </editor-fold> 
  
// <editor-fold desc="Property "serialNumber"">
  /**
   * Slot for the <code>serialNumber</code> property.
   * @see #getSerialNumber
   * @see #setSerialNumber
   */
  public static final Property serialNumber = newProperty(Flags.READONLY, PanelbusToolkit.getText("undefined"), null);
  
  /**
   * Get the <code>serialNumber</code> property.
   * @see #serialNumber
   */
  public String getSerialNumber() { return getString(serialNumber); }
  
  /**
   * Set the <code>serialNumber</code> property.
   * @see #serialNumber
   */
  public void setSerialNumber(String v) { setString(serialNumber, v, null); }
// </editor-fold> 
  
// <editor-fold desc="Property "manualOverride"">
  /**
   * Slot for the <code>manualOverride</code> property.
   * @see #getManualOverride
   * @see #setManualOverride
   */
  public static final Property manualOverride = newProperty(Flags.READONLY, false, 
    BFacets.makeBoolean(PanelbusToolkit.getText("manualOverride.available"), PanelbusToolkit.getText("manualOverride.notAvailable")));
  
  /**
   * Get the <code>manualOverride</code> property.
   * @see #manualOverride
   */
  public boolean getManualOverride() { return getBoolean(manualOverride); }
  
  /**
   * Set the <code>manualOverride</code> property.
   * @see #manualOverride
   */
  public void setManualOverride(boolean v) { setBoolean(manualOverride, v, null); }
// </editor-fold> 

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////
  
  public Type getType() 
  { 
    // Returns the single type instance loaded at class load.
    return TYPE;
  }
  
  // Loaded once at class load and returned by getType for every instance.
  public static final Type TYPE = Sys.loadType(BPanelbusDeviceEntry.class);
}
