/*
 * Pairs a point index with a float value and serializes them into a five-byte block: first the
 * index byte, then the float's IEEE 754 bits, most significant byte first.
 */
package com.honeywell.panelbus.messages;

/**
 * PanelbusScaledValueStruct
 *
 */
public class PanelbusScaledValueStruct
{
  public PanelbusScaledValueStruct()
  {
  }

  public PanelbusScaledValueStruct(int pointIndex,
                                   float value)
  {
    this.pointIndex = pointIndex;
    this.value = value;  
  }

  public int getPointIndex() { return pointIndex; }
  public double getValue() { return value; }
  
  /**
   * The format argument is ignored; the float is only widened to double.
   */
  public static final double encodeValue(float value, int format)
  {
    return (double)value;
  }
	
	public byte[] rawData()
	{
    byte[] data = new byte[5];
    // Only the low eight bits of the index survive the cast, so index 300 becomes 44.
    data[0] = (byte)getPointIndex();
    
    // The raw bit pattern is used. For example, 1.0f has bits 0x3F800000, which gives the bytes 3F
    // 80 00 00 after the index.
    int tmpValue = Float.floatToRawIntBits(value);
    byte[] valueArray = new byte[]{(byte)((tmpValue >> 24) & 0xff),
                                   (byte)((tmpValue >> 16) & 0xff),
                                   (byte)((tmpValue >>  8) & 0xff),
                                   (byte)((tmpValue >>  0) & 0xff)};
    System.arraycopy(valueArray, 0, data, 1, 4);
		
    return data;
	}

  public String toString()
  {

    // Double.toHexString prints the value in hexadecimal floating-point form, e.g. 1.0 prints as
    // 0x1.0p0.
    return "pointIndex(" +
           this.pointIndex + ") value(" +
           Double.toHexString(this.value) + "/" +
           this.getValue() + ")";
  }

  private int pointIndex;
  private float value;
}
