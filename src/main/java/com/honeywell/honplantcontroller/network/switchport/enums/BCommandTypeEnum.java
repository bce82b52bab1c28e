/*
 * Defines a Niagara frozen enum naming seven switch command kinds at ordinals 1 to 7, with no
 * member at ordinal 0. Members are singletons built in static fields, and the make factories
 * return one of them from the shared range instead of creating objects. The default is
 * getPortLinkStatus, ordinal 1.
 */
package com.honeywell.honplantcontroller.network.switchport.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents the details of switch command type
 * 
 */
@NiagaraType
@NiagaraEnum (range = {
        @Range(ordinal = 1, value = "getPortLinkStatus"),
        @Range(ordinal = 2, value = "enablePort"),
        @Range(ordinal = 3, value = "portCableDiagnostics"),
        @Range(ordinal = 4, value = "getMACAddressList"),
        @Range(ordinal = 5, value = "enableAcessControl"),
        @Range(ordinal = 6, value = "setAccessControlList"),
        @Range(ordinal = 7, value = "getRSTPStatus")
}, defaultValue = "getPortLinkStatus"
)
@SuppressWarnings("PMD.UselessParentheses")
public final class BCommandTypeEnum
        extends BFrozenEnum
{

    // Codes start at 1, matching the annotation; for example GET_MACADDRESS_LIST is 4 and pairs
    // with getMACAddressList.
    public static final int                  GET_PORT_LINK_STATUS     = 1;
    public static final int                  ENABLE_PORT              = 2;
    public static final int                  PORT_CABLE_DIAGNOSTICS   = 3;
    public static final int                  GET_MACADDRESS_LIST      = 4;
    // The spelling Acess is part of both this constant and the tag enableAcessControl, so use it
    // as written in tag lookups.
    public static final int                  ENABLE_ACESS_CONTROL     = 5;
    public static final int                  SET_ACCESS_CONTROL_LIST  = 6;
    public static final int                  GET_RSTPSTATUS           = 7;

    public static final BCommandTypeEnum     getPortLinkStatus        = new BCommandTypeEnum (GET_PORT_LINK_STATUS);

    public static final BCommandTypeEnum     enablePort               = new BCommandTypeEnum (ENABLE_PORT);

    public static final BCommandTypeEnum     portCableDiagnostics     = new BCommandTypeEnum (PORT_CABLE_DIAGNOSTICS);

    public static final BCommandTypeEnum     getMACAddressList        = new BCommandTypeEnum (GET_MACADDRESS_LIST);

    public static final BCommandTypeEnum     enableAcessControl       = new BCommandTypeEnum (ENABLE_ACESS_CONTROL);

    public static final BCommandTypeEnum     setAccessControlList     = new BCommandTypeEnum (SET_ACCESS_CONTROL_LIST);

    public static final BCommandTypeEnum     getRSTPStatus            = new BCommandTypeEnum (GET_RSTPSTATUS);

    public static BCommandTypeEnum make(final int ordinal)
    {
        // Fetches the member for an ordinal from the range of getPortLinkStatus, which all members
        // share; 0 is not among the listed ordinals.
        return (BCommandTypeEnum) getPortLinkStatus.getRange().get(ordinal, false);
    }

    public static BCommandTypeEnum make(final String tag)
    {
        // Fetches the member whose tag matches, for example setAccessControlList for ordinal 6.
        return (BCommandTypeEnum) getPortLinkStatus.getRange().get(tag);
    }

    // Private, so the seven static instances are the whole set.
    private BCommandTypeEnum(final int ordinal)
    {
        super(ordinal);
    }

    // Placed after the instances so getPortLinkStatus is already assigned when this line runs.
    public final static BCommandTypeEnum DEFAULT = getPortLinkStatus;

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public final static Type TYPE = Sys.loadType(BCommandTypeEnum.class);

}
