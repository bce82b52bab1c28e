package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.IIOProxyExt;
import com.honeywell.panelbus.config.BPBSnaponIOOutputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusCommPort;
import com.honeywell.panelbus.enums.BPanelbusDeviceAddress;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.enums.BPanelbusUndefinedPointAddress;
import com.honeywell.panelbus.enums.BSnapOnIODeviceAddress;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusPointInfo is an inner object within the ProxyExt
 * that contains the configuration information the user sets
 * up in the device manager. While this tree of objects looks
 * redundant, the configuration information needs to be visible
 * to the user in certain other applications so it can't be
 * buried inside the ProxyExt.
 *
 */
@NiagaraType
@NiagaraProperties({
  // Flags value 1 matches the Flags.READONLY used in the slot declarations below.
  @NiagaraProperty(
    name = "busNumber",
    type = "BPanelbusCommPort",
    defaultValue = "BPanelbusCommPort.noPort",
    flags = 1
  ),
  @NiagaraProperty(
    name = "moduleAddress",
    type = "BEnum",
    defaultValue = "BPanelbusDeviceAddress.undefined",
    flags = 1
  ),
  @NiagaraProperty(
    name = "moduleModel",
    type = "BPanelbusDeviceModel",
    defaultValue = "BPanelbusDeviceModel.xf821",
    flags = 1
  ),

  @NiagaraProperty(
    name = "pointType",
    type = "BPanelbusPointType",
    defaultValue = "BPanelbusPointType.unknown",
    flags = 1
  ),
  @NiagaraProperty(
    name = "address",
    type = "BPanelbusPointAddress",
    defaultValue = "BPanelbusUndefinedPointAddress.undefined",
    flags = 1
  )
}
)
public class BPanelbusPointInfo
  extends BComponent
{

  //region BusNumber

  /** Slot for the busNumber property. */
  public static final Property busNumber = newProperty(Flags.READONLY, BPanelbusCommPort.noPort, null);
  /**
   * Get the busNumber property.
   * @see #busNumber
   */
  public BPanelbusCommPort getBusNumber() { return (BPanelbusCommPort)get(busNumber); }
  /**
   * Set the busNumber property.
   * @see #busNumber
   */
  public void setBusNumber(BPanelbusCommPort v) { set(busNumber, v, null); }

  //endregion BusNumber

  //region ModuleAddress

  /** Slot for the moduleAddress property. */
  public static final Property moduleAddress = newProperty(Flags.READONLY, BPanelbusDeviceAddress.undefined, null);
  /**
   * Get the moduleAddress property.
   * @see #moduleAddress
   */
  public BEnum getModuleAddress() { return (BEnum)get(moduleAddress); }
  /**
   * Set the moduleAddress property.
   * @see #moduleAddress
   */
  public void setModuleAddress(BEnum v) { set(moduleAddress, v, null); }

  //endregion ModuleAddress

  //region ModuleModel

  /** Slot for the moduleModel property. */
  public static final Property moduleModel = newProperty(Flags.READONLY, BPanelbusDeviceModel.xf821, null);
  /**
   * Get the moduleModel property.
   * @see #moduleModel
   */
  public BPanelbusDeviceModel getModuleModel() { return (BPanelbusDeviceModel)get(moduleModel); }
  /**
   * Set the moduleModel property.
   * @see #moduleModel
   */
  public void setModuleModel(BPanelbusDeviceModel v) { set(moduleModel, v, null); }

  //endregion ModuleModel

  //region PointType

  /** Slot for the pointType property. */
  public static final Property pointType = newProperty(Flags.READONLY, BPanelbusPointType.unknown, null);
  /**
   * Get the pointType property.
   * @see #pointType
   */
  public BPanelbusPointType getPointType() { return (BPanelbusPointType)get(pointType); }
  /**
   * Set the pointType property.
   * @see #pointType
   */
  public void setPointType(BPanelbusPointType v) { set(pointType, v, null); }

  //endregion PointType

  //region Address

  /** Slot for the address property. */
  public static final Property address = newProperty(Flags.READONLY, BPanelbusUndefinedPointAddress.undefined, null);
  /**
   * Get the address property.
   * @see #address
   */
  public BPanelbusPointAddress getAddress() { return (BPanelbusPointAddress)get(address); }
  /**
   * Set the address property.
   * @see #address
   */
  public void setAddress(BPanelbusPointAddress v) { set(address, v, null); }

  //endregion Address

  public Type getType() { return TYPE; }
  // Every property is read-only to the user. It is set by code, so changing the address here goes
  // through changed() and the validator.
  public static final Type TYPE = Sys.loadType(BPanelbusPointInfo.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

/**
 *  Default constructor
 */
public BPanelbusPointInfo()
{   
}

public BPanelbusPointInfo(BPanelbusPointType pointType)
{
  // The address starts at 0, meaning unassigned for the given point type. checkAdd or the user
  // assigns a real address later.
  this.setPointType(pointType);
  this.setAddress(BPanelbusPointAddress.make(pointType,0));
}

/**
 *  Get the string representation of this point info.
 */
@Override
public String toString(Context cx)
{
  // A module address with ordinal 0 is shown by its tag alone, because the bus, module and address
  // path has no meaning without a module.
  if(getModuleAddress().getOrdinal() == 0 || getModuleAddress().getOrdinal() == 0)
  {
    return getModuleAddress().getTag();
  }

  StringBuilder sb = new StringBuilder();
  sb.append(getBusNumber().getDisplayTag(cx)).append('/');
  // Only the two known address enum types add a hex position. Any other BEnum goes straight from
  // bus to model.
  if (getModuleAddress() instanceof BPanelbusDeviceAddress)
    sb.append(((BPanelbusDeviceAddress)getModuleAddress()).getHexPosition()).append('/');
  else if (getModuleAddress() instanceof BSnapOnIODeviceAddress)
    sb.append(((BSnapOnIODeviceAddress)getModuleAddress()).getHexPosition()).append('/');
  sb.append(getModuleModel().getDisplayTag(cx)).append('/');
  // The result looks like bus/hexPosition/model/address, with the numeric address ordinal last.
  sb.append(getAddress().getOrdinal());
  return sb.toString();

}
 
////////////////////////////////////////////////////////////////
// Component Hierarchy callbacks
////////////////////////////////////////////////////////////////

/**
 * called for a property change
 *
 * @param p property to change
 * @param c context of change
 */  
public void changed(Property p, Context c)
{
  super.changed(p, c);
  // Changes made while the station is not running, such as loading saved values, do not trigger an
  // address update.
  if(!isRunning())
  {
    return;
  }
  // Only address changes are forwarded to the proxy. Other property changes are not passed on.
  if (p == address)
  {
    getPanelbusProxyExt().handleUpdateAddress(getAddress());
  }
}

/**
 * isParentLegal
 *
 * @param parent parent of component
 * @return true if is proxy ext type
 */
public boolean isParentLegal(BComponent parent) 
{
  // The parent is required to be a BPanelbusProxyExt, which is what makes the casts in
  // getPanelbusProxyExt and validateAddressOnCloseTerminal hold.
  return parent instanceof BPanelbusProxyExt; 
} 

/**
 * Get the parent PanelbusProxyExt
 *
 * @return BPanelbusProxyExt
 */
public BPanelbusProxyExt getPanelbusProxyExt() { return (BPanelbusProxyExt)getParent(); }

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////

/**
 * getIcon
 *
 * @return icon
 */
public BIcon getIcon() { return icon; }

@Override
public String getDisplayName(Slot slot, Context cx)  
{
  // A slot that is not one of these five falls through to the default display name.
  if (slot.equals(busNumber))
    return PanelbusToolkit.getText("PanelbusPointInfo.busNumber.displayName");
  if (slot.equals(moduleAddress))
    return PanelbusToolkit.getText("PanelbusPointInfo.moduleAddress.displayName");
  if (slot.equals(moduleModel))
    return PanelbusToolkit.getText("PanelbusPointInfo.moduleModel.displayName");
  if (slot.equals(pointType))
    return PanelbusToolkit.getText("PanelbusPointInfo.pointType.displayName");
  if (slot.equals(address))
    return PanelbusToolkit.getText("PanelbusPointInfo.address.displayName");

  return super.getDisplayName(slot, cx);
}

@Override
public IPropertyValidator getPropertyValidator(Property p, Context cx)
{
  // The validator ignores its arguments and only checks the current config.
  if (p.equals(address))
    return (validatable, contextB) -> validateAddressOnCloseTerminal();
  
  return super.getPropertyValidator(p, cx);
}

// Throwing here rejects a direct address change while the output config's output type has ordinal
// 10. That address is managed through the output config.
public void validateAddressOnCloseTerminal()
{
  BPanelbusProxyExt proxy = (BPanelbusProxyExt)getProxyExt();
  BPanelbusPointConfig config = proxy.getConfig();
  if (config instanceof BPBSnaponIOOutputConfig)
  {
    BPBSnaponIOOutputConfig outputConfig = (BPBSnaponIOOutputConfig)config;

    BDynamicEnum outputType = outputConfig.getOutputType();
    // Ordinal 10 is compared as a plain number, so reordering the dynamic enum's ordinals changes
    // which output type is protected.
    if (outputType.getOrdinal() == 10)
    {
      // The address of a close terminal point must not be changed directly
      throw new LocalizableRuntimeException(PanelbusToolkit.getModuleName(), 
        "PBSnaponIOOutputConfig.doNotChangeCloseTerminalAddress");
    }
  }
}
////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

/**
 * Get the parent proxyExt
 *
 * @return IIOProxyExt
 */
public IIOProxyExt getProxyExt(){ return (IIOProxyExt)getParent(); }
  

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

private static final BIcon icon = BIcon.std("page.png");

}
