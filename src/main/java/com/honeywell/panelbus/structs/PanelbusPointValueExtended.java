package com.honeywell.panelbus.structs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The PanelbusPointValueExtended.java - PointValue Datatype of Extended Value Struct in Freedom Panel Bus
 */
public class PanelbusPointValueExtended extends PanelbusPointValue
{
  /**
   * struct fields
   */
  private int valueFormat;
  private byte[] valueOctet;
  /**
   * Constant for EXTENDED_VALUE_STRUCT.
   */
  public static final int  EXTENDED_VALUE_STRUCT = 7;   // defined format (also found in PanelbusPointValue)
  /**
   * Constant for VALUE_STRUCT_TYPE UNSIGNED_32_BIT_INT.
   */
  public static final int UNSIGNED_32_BIT_INT = 0x00;
  /**
   * Constant for VALUE_STRUCT_TYPE SIGNED_32_BIT_INT.
   */
  public static final int SIGNED_32_BIT_INT = 0x01;
  /**
   * Constant for VALUE_STRUCT_TYPE FLOAT.
   */
  public static final int FLOAT = 0x02;
  /**
   * Constant for VALUE_STRUCT_TYPE CHAR_STRING.
   */
  public static final int CHAR_STRING = 0x03;

  /**
   * Constructor PanelbusPointValueExtended.
   * @param index Index.
   * @param override Override.
   * @param sc Sc.
   * @param oc Oc.
   * @param valueFormat value format.
   * @param valueOctet value octet.
   *
   */
  public PanelbusPointValueExtended
    (int index, int override, boolean sc, boolean oc, int valueFormat, byte[] valueOctet)
  {
    this.index = index;
    // The format is fixed at 7, so the base class treats this as an extended value; the real
    // encoding is in valueFormat.
    this.format = EXTENDED_VALUE_STRUCT;
    this.override = override;
    this.sc = sc;
    this.oc = oc;
    this.valueFormat = valueFormat;
    this.valueOctet = valueOctet;
  }

  /**
   * Setter method for valueOctet
   * @param valueOctet valueOctet
   */
  public void setValueOctet(byte[] valueOctet) {
    this.valueOctet = valueOctet;
  }

  /**
   * Getter method for the valueOctet
   * @return the valueOctet
   */
  public byte[] getValueOctet()
  {
    return this.valueOctet;
  }

  /**
   * Getter method for the value, decoded according to the value format
   * @return the value
   */
  public double getValue()
  {
    switch (valueFormat)
    {
      case UNSIGNED_32_BIT_INT:
        // These reads need at least 4 bytes in valueOctet, or ByteBuffer throws
        // BufferUnderflowException. Only the first 4 bytes are used.
        return Integer.toUnsignedLong(ByteBuffer.wrap(valueOctet).order(ByteOrder.BIG_ENDIAN).getInt());
      case SIGNED_32_BIT_INT:
        return ByteBuffer.wrap(valueOctet).order(ByteOrder.BIG_ENDIAN).getInt();
      case FLOAT:
        return ByteBuffer.wrap(valueOctet).order(ByteOrder.BIG_ENDIAN).getFloat();
      default:
        // CHAR_STRING and unknown formats give 0; read strings with getStringValueOctet.
        return 0;
    }
  }

  /**
   * Method getValueFormat.
   * @return String value format is returned
   */
  public String getValueFormat()
  {
   switch (valueFormat)
    {
      case UNSIGNED_32_BIT_INT:
        return "UNSIGNED_32_BIT_INT";
      case SIGNED_32_BIT_INT:
        return "SIGNED_32_BIT_INT";
      case FLOAT:
        return "FLOAT";
      default:
        // CHAR_STRING falls to "Unknown" here even though it is a defined constant.
        return "Unknown";
    }
  }

  /**
   * Getter method for String Value of the Format
   * @return String stringValue.
   */
  public String getStringValueOctet()
  {
    String stringValue = "";
    if(valueFormat == CHAR_STRING){
      stringValue = new String(valueOctet, StandardCharsets.US_ASCII);
    }
    return stringValue;
  }

  /**
   * Method to encode String Value to byte array
   * @param stringValue.
   * @return byte array
   */
  public static final byte[] encodeStringValue(String stringValue)
  {
    // Characters outside US-ASCII are replaced by '?'.
    return stringValue.getBytes(StandardCharsets.US_ASCII);
  }

  /**
   * Calling class needs to make increments on this on per index basis to update an array of points over iterations
   * @return byte array
   */
  public byte[] rawData()
  {
    // The octet length is not capped here, but only its low 5 bits are written, so octets longer
    // than 31 bytes get a wrong length field.
    byte[] data = new byte[valueOctet.length + 3];

    data[0] = (byte) 0xE0;
    // Format code 7 in the top 3 bits (0xE0), with the 1-based index in the low 5 bits.
    data[0] += (byte) ((index - 1) & 0x1F);

    data[1] = (byte) (override | ((sc) ? 0x80 : 0) | ((oc) ? 0x40 : 0));

    switch (valueFormat){
      case UNSIGNED_32_BIT_INT:
        data[2] = (byte) 0x00;
        break;
      case SIGNED_32_BIT_INT:
        data[2] = (byte) 0x20;
        break;
      case FLOAT:
        data[2] = (byte) 0x40;
        break;
      case CHAR_STRING:
        data[2] = (byte) 0x60;
        break;
      default:
        // Do nothing - reserved for future
    }
    // The type code takes the top 3 bits, and the octet length, 0 to 31, takes the low 5 bits.
    data[2] += (byte) (valueOctet.length & 0x1F);
    System.arraycopy(valueOctet, 0, data, 3, valueOctet.length);
    return data;
  }

  /**
   * String Representation of the class
   * @return String
   *
   */
  public String toString() {
    return "index("
                + index + ") format("
                + format + ") override("
                + override + ") value("
                + Integer.toHexString(ByteBuffer.wrap(Arrays.copyOf(valueOctet, Math.max(4, valueOctet.length)))
                  .order(ByteOrder.BIG_ENDIAN).getInt()) + "/"
                + getValue() + ") valueFormat("
                + getValueFormat() + ") sc("
                + sc + ") oc("
                + oc + ")";
  }
}
