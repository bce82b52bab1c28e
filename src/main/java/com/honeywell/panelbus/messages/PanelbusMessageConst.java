/*
 * Gathers the byte and int codes that Panelbus requests put in their command, status and data
 * fields, plus two default helpers that map a device model to terminal support and to input point
 * types. PanelbusMessage implements the interface, so every request class sees the constants
 * unqualified and inherits the helpers. Several values repeat under different names, such as 0x20
 * to 0x23 as both write and read sub-codes, so a byte has meaning only together with the command
 * byte it follows.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointType;

public interface PanelbusMessageConst {

  /**
   * Command bytes for device status: the ping request sends READ_DEVICE_STATUS, and the reset and
   * finish-download requests send WRITE_DEVICE_STATUS, each with a one-byte sub-code as payload.
   */
  byte WRITE_DEVICE_STATUS = (byte) 0x80;
  byte READ_DEVICE_STATUS = (byte) 0x40;
  byte WRITE_FIRMWARE = (byte) 0x81;
  /**
   * Command code for writing data to the device.
   */
  byte WRITE_DATA = (byte) 0x82;
  /**
   * Holds the same byte as WRITE_DATA, so a command of 0x82 matches both names.
   */
  byte WRITE_SERIAL_NUMBER = (byte) 0x82;
  byte WRITE_OS_NUMBER = (byte) 0x83;
  byte READ_BACK_MEMORY = (byte) 0x41;
  byte READ_DATA = (byte) 0x42;
  byte WRITE_POINT_CONFIG = (byte) 0x90;
  byte READ_POINT_CONFIG = (byte) 0x50;
  byte WRITE_OUTPUT = (byte) 0x91;
  /**
   * Override forms set bit 0x20 on the base code and write-read forms set bit 0x40, so 0x91
   * becomes 0xB1, 0xD1, or 0xF1 with both bits set.
   */
  byte WRITE_OUTPUT_OVR = (byte) 0xB1;
  byte WRITE_READ_OUTPUT = (byte) 0xD1;
  byte WRITE_READ_OUTPUT_OVR = (byte) 0xF1;
  byte WRITE_READ_OUTPUT_FBK = (byte) 0xD2;
  byte WRITE_READ_OUTPUT_OVR_FBK = (byte) 0xF2;
  byte READ_INPUT = (byte) 0x51;
  /**
   * Input changes
   */
  byte READ_INPUT_COV = (byte) 0x52;
  byte READ_INPUT_RAW = (byte) 0x53;
  byte WRITE_INPUT_STATUS = (byte) 0x55;
  byte WRITE_INPUT_SCALED = (byte) 0x54;
  byte TEST_COMMAND = (byte) 0x8F;
  /**
   * Sub-codes carried as the first data byte after WRITE_DEVICE_STATUS, as the reset and
   * finish-download requests do.
   */
  byte RUN_BOOTLOADER = (byte) 0x01;
  byte RUN_FIRMWARE = (byte) 0x02;
  byte START_FIRMWARE_DOWNLOAD = (byte) 0x03;
  /**
   * Command code to finish firmware download.
   */
  byte FINISH_FIRMWARE_DOWNLOAD = (byte) 0x04;
  byte BLINK_STATUS_CODE = (byte) 0x05;
  /**
   * Command code to delete the device configuration.
   */
  byte DELETE_CONFIGURATION = (byte) 0x06;
  /**
   * Command code to start the application.
   */
  byte START_APPLICATION = (byte) 0x07;
  /**
   * Command code to stop the application.
   */
  byte STOP_APPLICATION = (byte) 0x08;

  /**
   * Command code for full reset.
   */
  byte RESET_DEVICE = (byte) 0x10;
  /**
   * Command code to set the challenge data.
   */
  byte WRITE_CHALLENGE_DATA = (byte) 0x20;
  /**
   * Command code to set the configuration version.
   */
  byte WRITE_CONFIGURATION_VERSION = (byte) 0x21;

  /**
   * Command code to write the display configuration.
   */

  byte WRITE_DISPLAY_CONFIG = (byte) 0x22;

  /**
   * Command code to write the LostCommSettings.
   */
  byte WRITE_LOST_COMM_CONFIG = (byte) 0x23;

  /**
   * Sub-codes sent after READ_DEVICE_STATUS; the ping response parses a payload only when its
   * first byte echoes READ_DEVICE_PROPS.
   */
  byte READ_BOOTLOADER_PROPS = (byte) 0x11;
  byte READ_FIRMWARE_PROPS = (byte) 0x12;
  byte READ_STATISTIC_DATA = (byte) 0x13;
  byte READ_ERROR_DATA = (byte) 0x14;
  byte READ_DEVICE_PROPS = (byte) 0x15;
  byte READ_SIGNATURE = (byte) 0x20;
  /**
   * Command code to get the configuration version.
   */
  byte READ_CONFIGURATION_VERSION = (byte) 0x21;

  byte READ_DISPLAY_CONFIG = (byte) 0x22;
  byte READ_LOST_COMM_CONFIG = (byte) 0x23;
  byte READ_CONFIG_APPLY_STATUS = (byte) 0x24;


  /**
   * Zero status byte used by the ping, reset, finish-download and read-back requests;
   * DIGITAL_INPUT below shares its value.
   */
  byte DEFAULT_STATUS = (byte) 0x00;
  byte DIGITAL_INPUT = (byte) 0x00;
  byte ANALOG_INPUT = (byte) 0x01;
  byte DIGITAL_OUTPUT = (byte) 0x02;
  byte ANALOG_OUTPUT = (byte) 0x03;
  byte UNIVERSAL_IO = (byte) 0x04;
  byte UNIVERSAL_INPUT = (byte) 0x08;
  byte NULL_FUNCTION = (byte) 0xff;
  byte IFACE_PING_FNC = 0x20;
  byte IFACE_WRITE_ADDRESS_FNC = 0x21;
  byte IFACE_WRITE_BAUDRATE_FNC = 0x22;
  byte IFACE_WRITE_LICENSE_FNC = 0x23;
  byte IFACE_WRITE_SERIAL_FNC = 0x24;
  byte IFACE_PROGRAM_FNC = 0x30;
  byte IFACE_RESET_FNC = 0x31;


  /**
   * Device ping - request
   */
  byte DEVICE_PING_REQ_FNC = 0x06;
  /**
   * Device ping - response
   */
  byte DEVICE_PING_RSP_FNC = (byte) 0x86;
  /**
   * Each device response code is its request code with bit 0x80 set, as 0x01 to 0x81 and 0x23 to
   * 0xA3; DEVICE_WRITE_ACK_RSP_FNC reuses 0x06, the ping request value.
   */
  byte DEVICE_READ_RESET_REQ_FNC = 0x01;
  byte DEVICE_READ_RESET_RSP_FNC = (byte) 0x81;
  byte DEVICE_READ_AI_REQ_FNC2 = 0x23;
  byte DEVICE_READ_AI_RSP_FNC2 = (byte) 0xA3;
  byte DEVICE_READ_AI_REQ_FNC1 = 0x24;
  byte DEVICE_READ_AI_RSP_FNC1 = (byte) 0xA4;
  byte DEVICE_WRITE_RO_REQ_FNC = (byte) 0xC0;
  byte DEVICE_WRITE_AO_REQ_FNC = (byte) 0xC1;
  byte DEVICE_WRITE_DO_REQ_FNC = (byte) 0xC6;
  byte DEVICE_WRITE_ACK_RSP_FNC = (byte) 0x06;
  byte DEVICE_INVALID_RSP_FNC = 0x0F;
  int INTERFACE_ADDRESS = 0x00FF;
  /**
   * 0xFFFFFFFF as an int literal is -1, with all 32 bits set.
   */
  int DEFAULT_ADDRESS = 0xFFFFFFFF;
  int RESULT_SUCCESS = 0x26;
  int RESULT_WRONG_DATA = 0x27;
  int RESULT_EXCEED_LIMIT = 0x28;
  int IFACE_WRITE_OK = 0x06;
  int IFACE_WRITE_FAIL = 0x07;
  int IFACE_WRITE_INVALID = 0x08;
  int IFACE_WRITE_MISSING = 0x09;
  int IFACE_WRITE_KO = 0x00;
  int NORMAL_VALUE_TYPE = 0;
  /**
   * 128 is the high bit of a byte.
   */
  int EXTENDED_VALUE_TYPE = 128;
  int MEM_TYPE_FLASH = 0;
  int MEM_TYPE_RAM = 1;
  int MEM_TYPE_EEPROM = 2;

  /**
   * For SnapOn modules, this is the address to set for broadcast messages.
   */
  int BROADCAST_SNAPON_ADDRESS = 128;

  /**
   * True only for the io16uios, iod16uios and io16uis models, compared by reference.
   */
  default boolean isUniveralTerminalSupported(BPanelbusDeviceModel model) {
    return (model == BPanelbusDeviceModel.io16uios)
           || (model == BPanelbusDeviceModel.iod16uios)
           || (model == BPanelbusDeviceModel.io16uis);
  }


  /**
   * Picks the input point type from the model's module type string, matched exactly and
   * case-sensitively: with digitalType true, "UI" gives universalInput_digital, while any string
   * other than "UIO" or "UI" falls to the plain digitalInput or analogInput.
   */
  default BPanelbusPointType returnInputPointType(
    BPanelbusDeviceModel deviceModel,
    boolean digitalType) {
    BPanelbusPointType panelbusPointType;
    if (digitalType) {
      if (deviceModel.getModuleType().equals("UIO")) {
        panelbusPointType = BPanelbusPointType.universalIO_digitalInput;
      } else if (deviceModel.getModuleType().equals("UI")) {
        panelbusPointType = BPanelbusPointType.universalInput_digital;
      } else {
        panelbusPointType = BPanelbusPointType.digitalInput;
      }
    } else {
      if (deviceModel.getModuleType().equals("UIO")) {
        panelbusPointType = BPanelbusPointType.universalIO_analogInput;
      } else if (deviceModel.getModuleType().equals("UI")) {
        panelbusPointType = BPanelbusPointType.universalInput_analog;
      } else {
        panelbusPointType = BPanelbusPointType.analogInput;
      }
    }
    return panelbusPointType;
  }
}
