/*
 * Fixed enumeration of communication port choices: noPort at ordinal 0, then comPort1 through
 * comPort6 at ordinals 1 to 6, so each port's number equals its ordinal. The int constants, the
 * instances and the annotated range all line up on these ordinals, so adding a port means
 * extending all three together.
 */
package com.honeywell.iobase.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range =
                {
                @Range(value = "noPort", ordinal = 0),
                @Range(value = "comPort1", ordinal = 1),
                @Range(value = "comPort2", ordinal = 2),
                @Range(value = "comPort3", ordinal = 3),
                @Range(value = "comPort4", ordinal = 4),
                @Range(value = "comPort5", ordinal = 5),
                @Range(value = "comPort6", ordinal = 6),
                }
)

public final class BIOCommunationPort
    extends BFrozenEnum
{
    // Each constant equals the digit in its tag, so COM_PORT_4 is 4 and maps to the tag
    // "comPort4".
    public static final int NO_PORT     = 0x00;        // Integer representing noPort
    public static final int COM_PORT_1  = 0x01;        // Integer representing comPort1
    public static final int COM_PORT_2  = 0x02;        // Integer representing comPort2
    public static final int COM_PORT_3  = 0x03;        // Integer representing comPort3
    public static final int COM_PORT_4  = 0x04;        // Integer representing comPort4
    public static final int COM_PORT_5  = 0x05;        // Integer representing comPort5
    public static final int COM_PORT_6  = 0x06;        // Integer representing comPort6

    public static final BIOCommunationPort noPort   = new BIOCommunationPort(NO_PORT); // The static objects
    public static final BIOCommunationPort comPort1 = new BIOCommunationPort(COM_PORT_1);
    public static final BIOCommunationPort comPort2 = new BIOCommunationPort(COM_PORT_2);
    public static final BIOCommunationPort comPort3 = new BIOCommunationPort(COM_PORT_3);
    public static final BIOCommunationPort comPort4 = new BIOCommunationPort(COM_PORT_4);
    public static final BIOCommunationPort comPort5 = new BIOCommunationPort(COM_PORT_5);
    public static final BIOCommunationPort comPort6 = new BIOCommunationPort(COM_PORT_6);

    // Resolves through noPort's range, so make(5) returns comPort5 and make(0) returns noPort.
    public static BIOCommunationPort make(int ordinal)  {return (BIOCommunationPort)noPort.getRange().get(ordinal, false);}

    // Takes the annotation tag, for example "comPort2", which matches the field name and not the
    // constant name.
    public static BIOCommunationPort make(String tag) {return (BIOCommunationPort)noPort.getRange().get(tag);}

    private BIOCommunationPort(int ordinal) {super(ordinal);}

    // With noPort as the default, a fresh value means that no port is selected.
    public static final BIOCommunationPort DEFAULT = noPort;

//////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BIOCommunationPort.class);
}
