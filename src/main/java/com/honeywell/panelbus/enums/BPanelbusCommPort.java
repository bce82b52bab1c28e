/*
 * Defines the fixed set of Panelbus communication ports as a frozen Niagara enum: noPort,
 * panelbusR and panelbus1 to panelbus6 at ordinals 0 to 7. The int constants, the singleton
 * instances and the annotation range all use the same ordinals. getPortName switches on those
 * constants to turn a port into its RS485 serial port name.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusCommPort models the panelbus communication ports
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("noPort"), // ordinal 0
    @Range("panelbusR"), // ordinal 1
    @Range("panelbus1"), // ordinal 2
    @Range("panelbus2"), // ordinal 3
    @Range("panelbus3"), // ordinal 4 
    @Range("panelbus4"), // ordinal 5
    @Range("panelbus5"), // ordinal 6
    @Range("panelbus6") // ordinal 7

  }
)
public final class BPanelbusCommPort
extends BFrozenEnum
{
  // Each ordinal constant must equal the position of its tag in the annotation range, because
  // make(String) resolves through that range while getPortName switches on these ints.
  public static final int NO_PORT     = 0;
  public static final int PANELBUS_R  = 1;
  public static final int PANELBUS_1  = 2;
  public static final int PANELBUS_2  = 3;
  public static final int PANELBUS_3  = 4;
  public static final int PANELBUS_4  = 5;
  public static final int PANELBUS_5  = 6;
  public static final int PANELBUS_6  = 7;

 /////////////////////////////////////////////////////////////////
// Enum range
/////////////////////////////////////////////////////////////////

 public static final BPanelbusCommPort noPort = new BPanelbusCommPort(NO_PORT);
 public static final BPanelbusCommPort panelbusR  = new BPanelbusCommPort(PANELBUS_R);
 public static final BPanelbusCommPort panelbus1 = new BPanelbusCommPort(PANELBUS_1);
 public static final BPanelbusCommPort panelbus2 = new BPanelbusCommPort(PANELBUS_2);
 public static final BPanelbusCommPort panelbus3 = new BPanelbusCommPort(PANELBUS_3);
 public static final BPanelbusCommPort panelbus4 = new BPanelbusCommPort(PANELBUS_4);
 public static final BPanelbusCommPort panelbus5 = new BPanelbusCommPort(PANELBUS_5);
 public static final BPanelbusCommPort panelbus6 = new BPanelbusCommPort(PANELBUS_6);

  // Looks the ordinal up in the range shared by all instances and casts the result, so callers get
  // the predefined instance (for example make(2) gives panelbus1).
  public static BPanelbusCommPort make(int ordinal) { return (BPanelbusCommPort)noPort.getRange().get(ordinal, false); }
  // Resolves by tag name through the same range, for example make("panelbusR") gives the ordinal 1
  // instance.
  public static BPanelbusCommPort make(String tag)  { return (BPanelbusCommPort)noPort.getRange().get(tag); }

  private BPanelbusCommPort(int ordinal) { super(ordinal); }

  public static final BPanelbusCommPort DEFAULT = noPort;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusCommPort.class);
  
  // Maps each port to its serial device name, starting from "none" so that noPort or any unmatched
  // ordinal returns "none". The numbered ports are one below their ordinal (panelbus3, ordinal 4,
  // gives "RS485_3"), and panelbusR at ordinal 1 gives "RS485_R".
  public String getPortName(){
    String portName = "none";
    switch(getOrdinal())
    {
      // noPort leaves the initial "none" in place.
      case NO_PORT:
        break;
      case PANELBUS_1:
        portName = "RS485_1";
        break;
      case PANELBUS_2:
        portName = "RS485_2";
        break;
      case PANELBUS_3:
        portName = "RS485_3";
        break;
      case PANELBUS_4:
        portName = "RS485_4";
        break;
      case PANELBUS_5:
        portName = "RS485_5";
        break;
      case PANELBUS_6:
        portName = "RS485_6";
        break;
      case PANELBUS_R:
        portName = "RS485_R";
        break;
    }
    return portName;
  }
}
