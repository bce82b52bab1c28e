// Stand-in for the host framework's BACnet network priority enum.
package com.tridium.bacnet.stack.network;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNetworkPriority extends BFrozenEnum
{
  public static final BNetworkPriority normal = new BNetworkPriority(0);
  public static final BNetworkPriority urgent = new BNetworkPriority(1);
  public static final BNetworkPriority criticalEquipment = new BNetworkPriority(2);
  public static final BNetworkPriority lifeSafety = new BNetworkPriority(3);

  private BNetworkPriority(int ordinal) { super(ordinal); }

  public static final BNetworkPriority DEFAULT = normal;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkPriority.class);
}
