package com.honeywell.panelbus.structs;

/**
 * The PanelbusPointAlarmStatusStruct.java - PointAlarmStatusStruct Datatype as per Freedom Panel Bus
 * This is immutable
 */
public class PanelbusPointAlarmStatusStruct
{
  public static final int NO_ALARM = 0;
  public static final int HIGH_LIMIT_ALARM = 1;
  public static final int LOW_LIMIT_ALARM = 2;
  public static final int SHORT_LOOP = 3;
  public static final int OPEN_LOOP = 4;

  /**
   * struct fields
   */
  private int terminalIndex;
  private int pointStatus;

  /**
   * Private Constructor
   */
  private PanelbusPointAlarmStatusStruct() {
    // A terminal index of -1 marks a struct made without a real terminal.
    this(-1, NO_ALARM);
  }

  /**
   * Constructor with parameters for Alarm Status
   *
   * @param terminalIndex terminal Index of Point for which Alarm status is got
   * @param pointStatus status of Alarm
   */
  private PanelbusPointAlarmStatusStruct(int terminalIndex, int pointStatus) {
    this.terminalIndex = terminalIndex;
    this.pointStatus = pointStatus;
  }

  /**
   * Static method to create a struct
   * @param terminalIndex terminal Index of Point for which Alarm status is got
   * @param pointStatus status of Alarm
   * @return instance of struct
   */
  public static PanelbusPointAlarmStatusStruct make(int terminalIndex, int pointStatus)
  {
    return new PanelbusPointAlarmStatusStruct(terminalIndex, pointStatus);
  }

  /**
   * Static method to create a struct representing no Alarm
   * @param terminalIndex terminal Index of Point for which Alarm status is got
   * @return instance of struct
   */
  public static PanelbusPointAlarmStatusStruct makeNoAlarm(int terminalIndex)
  {
    return new PanelbusPointAlarmStatusStruct(terminalIndex, NO_ALARM);
  }

  /**
   * Static method to create a struct representing Alarm state high limit
   * @param terminalIndex terminal Index of Point for which Alarm status is got
   * @return instance of struct
   */
  public static PanelbusPointAlarmStatusStruct makeHighLimitAlarm(int terminalIndex)
  {
    return new PanelbusPointAlarmStatusStruct(terminalIndex, HIGH_LIMIT_ALARM);
  }

  /**
   * Static method to create a struct representing Alarm state low limit
   * @param terminalIndex terminal Index of Point for which Alarm status is got
   * @return instance of struct
   */
  public static PanelbusPointAlarmStatusStruct makeLowLimitAlarm(int terminalIndex)
  {
    return new PanelbusPointAlarmStatusStruct(terminalIndex, LOW_LIMIT_ALARM);
  }

  /**
   * Static method to create a struct representing Short Loop Status
   * @param terminalIndex terminal Index of Point for which Alarm status is got
   * @return instance of struct
   */
  public static PanelbusPointAlarmStatusStruct makeShortLoopAlarm(int terminalIndex)
  {
    return new PanelbusPointAlarmStatusStruct(terminalIndex, SHORT_LOOP);
  }

  /**
   * Static method to create a struct representing Open Loop Status
   * @param terminalIndex terminal Index of Point for which Alarm status is got
   * @return instance of struct
   */
  public static PanelbusPointAlarmStatusStruct makeOpenLoopAlarm(int terminalIndex)
  {
    return new PanelbusPointAlarmStatusStruct(terminalIndex, OPEN_LOOP);
  }

  /**
   * Getter method for Terminal index
   * @return terminalIndex
   */
  public int getTerminalIndex() {
    return terminalIndex;
  }

  /**
   * Getter method for PointStatus
   * @return pointStatus
   */
  public int getPointStatus() {
    return pointStatus;
  }

  /**
   * Retrieves raw data as a byte array.
   *
   * @return A byte array containing raw data.
   */
  public byte[] rawData()
  {
    byte[] data = new byte[2];
    // Only the low 8 bits of each field go on the wire; an index of 256 encodes as 0 and -1 as
    // 0xFF.
    data[0] = (byte) terminalIndex;
    data[1] = (byte) pointStatus;

    return data;
  }

  /**
   * String Representation of the class
   * @return String
   */
  public String toString() {
    return "terminalIndex("+ terminalIndex + ") status(" + pointStatus + ")";
  }
}
