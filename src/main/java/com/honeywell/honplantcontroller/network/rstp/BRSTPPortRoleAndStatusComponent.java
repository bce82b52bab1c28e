/*
 * Holds the spanning-tree view of one bridge as component properties: its own and the root
 * bridge's identifiers as strings, plus a role and a status for each of three ports. Each property
 * is declared twice, once in the annotation block and once as a static Property field, and every
 * getter/setter pair reads or writes that field's slot. Callers fill the values through the
 * setters and read them back through the getters, with no logic in between.
 */
package com.honeywell.honplantcontroller.network.rstp;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties
({
  // Each entry here must keep the same name, type, default and flags as the matching newProperty
  // call below; the flags value 65 used throughout is repeated in each of those calls.
  @NiagaraProperty(
    name = "bridgeId",
    type = "BString",
    defaultValue = "",
    flags = 65
  ),
  @NiagaraProperty(
    name = "rootBridgeId",
    type = "BString",
    defaultValue = "",
    flags = 65
  ),
  @NiagaraProperty(
    name = "port1Role",
    type = "BEnum",
    defaultValue = "BRSTPPortRoleEnum.DEFAULT",
    flags = 65
  ),
  @NiagaraProperty(
    name = "port1Status",
    type = "BEnum",
    defaultValue = "BRSTPPortStatusEnum.DEFAULT",
    flags = 65
  ),
  @NiagaraProperty(
    name = "port2Role",
    type = "BEnum",
    defaultValue = "BRSTPPortRoleEnum.DEFAULT",
    flags = 65
  ),
  @NiagaraProperty(
    name = "port2Status",
    type = "BEnum",
    defaultValue = "BRSTPPortStatusEnum.DEFAULT",
    flags = 65
  ),
  @NiagaraProperty(
    name = "port3Role",
    type = "BEnum",
    defaultValue = "BRSTPPortRoleEnum.DEFAULT",
    flags = 65
  ),
  @NiagaraProperty(
    name = "port3Status",
    type = "BEnum",
    defaultValue = "BRSTPPortStatusEnum.DEFAULT",
    flags = 65
  )
})
public class BRSTPPortRoleAndStatusComponent
  extends BComponent
{

  public String getBridgeId() { return getString(bridgeId); }
  // Passes a null context to setString; getBridgeId returns the last stored string, starting from
  // the empty default.
  public void setBridgeId(String v) { setString(bridgeId, v, null); }
  /** Slot for the {@code bridgeId} property. */
  public static final Property bridgeId = newProperty(65, "", null);

  public String getRootBridgeId() { return getString(rootBridgeId); }
  public void setRootBridgeId(String v) { setString(rootBridgeId, v, null); }
  /** Slot for the {@code rootBridgeId} property. */
  public static final Property rootBridgeId = newProperty(65, "", null);

  // The slot holds a BEnum, so the getter casts to that interface rather than to
  // BRSTPPortRoleEnum, and the setter accepts any BEnum; a fresh component starts from
  // BRSTPPortRoleEnum.DEFAULT, which is unknown with ordinal 0.
  public BEnum getPort1Role() { return (BEnum)get(port1Role); }
  public void setPort1Role(BEnum v) { set(port1Role, v, null); }
  /** Slot for the {@code port1Role} property. */
  public static final Property port1Role = newProperty(65, BRSTPPortRoleEnum.DEFAULT, null);

  // Starts from BRSTPPortStatusEnum.DEFAULT, which is discarding with ordinal 0, until a setter
  // stores another value.
  public BEnum getPort1Status() { return (BEnum)get(port1Status); }
  public void setPort1Status(BEnum v) { set(port1Status, v, null); }
  /** Slot for the {@code port1Status} property. */
  public static final Property port1Status = newProperty(65, BRSTPPortStatusEnum.DEFAULT, null);

  public BEnum getPort2Role() { return (BEnum)get(port2Role); }
  public void setPort2Role(BEnum v) { set(port2Role, v, null); }
  /** Slot for the {@code port2Role} property. */
  public static final Property port2Role = newProperty(65, BRSTPPortRoleEnum.DEFAULT, null);

  public BEnum getPort2Status() { return (BEnum)get(port2Status); }
  public void setPort2Status(BEnum v) { set(port2Status, v, null); }
  /** Slot for the {@code port2Status} property. */
  public static final Property port2Status = newProperty(65, BRSTPPortStatusEnum.DEFAULT, null);

  public BEnum getPort3Role() { return (BEnum)get(port3Role); }
  public void setPort3Role(BEnum v) { set(port3Role, v, null); }
  /** Slot for the {@code port3Role} property. */
  public static final Property port3Role = newProperty(65, BRSTPPortRoleEnum.DEFAULT, null);

  public BEnum getPort3Status() { return (BEnum)get(port3Status); }
  public void setPort3Status(BEnum v) { set(port3Status, v, null); }
  /** Slot for the {@code port3Status} property. */
  public static final Property port3Status = newProperty(65, BRSTPPortStatusEnum.DEFAULT, null);

  @Override
  public Type getType() { return TYPE; }

  // getType returns this TYPE, which is loaded once when the class loads and shared by every
  // instance.
  public static final Type TYPE = Sys.loadType(BRSTPPortRoleAndStatusComponent.class);

}
