package com.honeywell.panelbus.structs;

/**
 * The PanelbusPointValue.java - PointValue Datatype as per Freedom Panel Bus
 * PointValue is an temporal update on a Point on a regular poll cycle.
 */
public class PanelbusPointValue
{
  // structure parameters
  protected int index;    // Index of the Panel Bus point that was polled
  /**
   * For 7, use PanelbusPointValueExtended; getValue, encodeValue and rawData here treat 7 as
   * unknown.
   */
  protected int format;   // Defines the format of the polled value
                          // 0 1 2 3 4 7 - other values are as yet undefined
  protected int override; // Panel Bus point override
                          // 0 1 2 3
  protected boolean sc;   // Point is "shorted circuit"
  protected boolean oc;   // Point is "open circuit"
  protected int value;    // value of the point

  // input format
  public static final int SNVT_TEMP = 0;         // degrees (F or C) with resolution of 0.1 degrees (F or C).
  public static final int SNVT_SWITCH = 1;       // A switch type digital input in 1/2% increments 0 - ON 200 - OFF
  public static final int SNVT_LEV_PERCENT = 2;  // 0.0 to 100.0%, 0.5% resolution
  public static final int SNVT_TEMP_P = 3;       // -327.67°C to 327.67°C, 0.01 resolution.
  public static final int SNVT_COUNT = 4;        // Counter value from 0 to 65535
  public static final int EXTENDED_VALUE_STRUCT = 7; // Represent various extended value format & encoding scheme

  // override type
  public static final int OVERRIDE_SAFETY   = 0x00; // Override to a Fixed (Safety) position
  public static final int OVERRIDE_AUTO       = 0x01; // Auto - the Combo points individual auto behavior
  public static final int OVERRIDE_EXTERNAL = 0x02; // Override from an External source
  public static final int OVERRIDE_INTERNAL = 0x03; // Override from an Internal value

  /**
   * Constructor with no parameters
   */
  public PanelbusPointValue()
  {

  }

  /**
   * Constructor with parameters
   * @param index index of the Panel Bus point that was polled
   * @param format Output format
   * @param override override type
   * @param sc short circuit flag
   * @param oc open circuit flag
   * @param value value of the point
   */
  public PanelbusPointValue(int index, int format, int override, boolean sc, boolean oc, int value)
  {
    this.index = index;
    this.format = format;
    this.override = override;
    this.sc = sc;
    this.oc = oc;
    this.value = value;
  }

  /**
   * Getter Method for Index
   * @return index
   */
  public int getIndex()
  {
    return index;
  }

  /**
   * Getter Method for Format
   * @return format
   */
  public int getFormat()
  {
    return format;
  }

  /**
   * Getter Method for Override
   * @return override
   */
  public int getOverride()
  {
    return override;
  }

  /**
   * Getter Method for sc
   * @return sc
   */
  public boolean isShortCircuit()
  {
    return sc;
  }

  /**
   * Getter Method for oc
   * @return oc
   */
  public boolean isOpenCircuit()
  {
    return oc;
  }

  /**
   * Getter method for the value, decoded according to the format
   * @return the value
   */
  public double getValue()
  {
    double decoded;
    switch (format)
    {
      case SNVT_COUNT:
        decoded = value;
        break;
      case SNVT_LEV_PERCENT:
        // The low 16 bits are read as signed half-percent steps and then divided by 100, for
        // example 150 gives 0.75.
        decoded = ((short) value) * 0.5 / 100.0;
        break;
      case SNVT_SWITCH:
        /* 0 ON 200 OFF */
        decoded = ((value >> 8) & 0xff) * 0.5;
        break;
      case SNVT_TEMP:
        /* -300F to 300F in 0.1 degrees steps */
        decoded = ((double)value - 2740) / 10.0;
        break;
      case SNVT_TEMP_P:
        /* -327.68C to 327.67C in 0.01 degree steps */
        decoded = ((short) value) * 0.01;
        break;

      default:
        decoded = 0;
    }

    return decoded;
  }

  /**
   * Encode the value defined by the given format
   * @param value value in double
   * @param format format
   * @return encoded value
   */
  public static final int encodeValue (double value, int format)
  {
    int encoded;

    switch (format)
    {
      case SNVT_COUNT:
        encoded = (int) value;
        break;
      case SNVT_LEV_PERCENT:
        // This multiplies by 100, but getValue divides by 100, so a round trip gives back value /
        // 100 and not value.
        encoded = ((int) (value * 2)) * 100;
        break;
      case SNVT_SWITCH:
        // Values above 1 go into the high byte as half steps with 1 in the low byte; values of 1
        // or less are sent as a bare 0 or 1.
        if (value > 1)
        {
          encoded = ((((int) value) * 2) << 8) & 0xff00;
          encoded += 1;
        }
        else
        {
          encoded = (int) value;
        }
        break;
      case SNVT_TEMP:
        // The cast truncates toward zero, so 25.05 encodes as 2990, not 2991.
        encoded = (int) ((value * 10.0) + 2740);
        break;
      case SNVT_TEMP_P:
        encoded = (int) (value * 100);
        break;

      default:
        encoded = 0;
    }
    return encoded;
  }

  /**
   * Calling class needs to make increments on this on per index basis to update an array of points over iterations
   * @return byte array
   */
  public byte[] rawData()
  {
    byte[] data = new byte[4];

    switch (format)
    {
      case SNVT_COUNT:
        data[0] = (byte) 0x80;
        break;
      case SNVT_LEV_PERCENT:
        data[0] = (byte) 0x40;
        break;
      case SNVT_SWITCH:
        data[0] = (byte) 0x20;
        break;
      case SNVT_TEMP:
        data[0] = (byte) 0x00;
        break;
      case SNVT_TEMP_P:
        data[0] = (byte) 0x60;
        break;
      default:
        // Do nothing - reserved for future
    }
    // The point index is 1-based, and its low 5 bits become 0 to 31 in the low bits of byte 0
    // beside the format code. Index 0 or 33 wraps to 31 or 0.
    data[0] += (byte) ((index - 1) & 0x1f);

    // Override takes bits 0 and 1, and the short and open flags take bits 7 and 6, so an override
    // above 3 would overlap the flags.
    data[1] = (byte) (override | ((sc) ? 0x80 : 0) | ((oc) ? 0x40 : 0));

    // The value is sent big-endian, and only its low 16 bits are used.
    data[2] = (byte) ((value >> 8) & 0xff);
    data[3] = (byte) (value & 0xff);

    return data;
  }

  /**
   * Setter method for open circuit
   * @param oc oc flag
   */
  public void setOpenCircuit(boolean oc) {
    this.oc = oc;
  }

  /**
   * Setter method for short circuit
   * @param sc sc flag
   */
  public void setShortCircuit(boolean sc) {
    this.sc = sc;
  }

  /**
   * String Representation of the class
   * @return String
   *
   */
  public String toString() {
    return "index(" + index + ") format(" + format + ") override(" + override + ") value(" +
        Integer.toHexString(value) + "/" + getValue() + ") sc(" + sc + ") oc(" + oc + ")";
  }
}
