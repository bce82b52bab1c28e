package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.util.PanelbusToolkit;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.baja.util.BUuid;

/**
 * This class is responsible for create receive received messages and 
 * convert to object message.
 * @see PanelbusResponse
 */
public class PanelbusDevicePingResponse 
  extends PanelbusResponse
{
  /**
   * Constructor.
   * @param request A PanelbusDevicePingRequest object 
   */
  public PanelbusDevicePingResponse(PanelbusDevicePingRequest request)
  {
    super(request);
  }

  /**
   * From a received message object, convert it to a Device Ping Response object.
   * @param data An array of bytes
   */
  public void processData(byte[] data)
  {
    if (!getSuccessfulResponse())
      return;

    // Replies shorter than 15 bytes, or for a different property block, leave every field at its
    // default and the serial number at "Undefined".
    if ((data.length >= 15) && (data[0] == PanelbusMessageConst.READ_DEVICE_PROPS))
    {
      deviceType      = data[1];
      // The upper nibble of byte 2 is the address, so 0xA3 gives address 10 with manual override
      // and service pin set.
      deviceAddress   = (data[2] & 0xf0) >> 4;
      bootloaderError = (data[2] & 0x08) > 0;
      manualOverride  = (data[2] & 0x02) > 0;
      servicePin      = (data[2] & 0x01) > 0;
      defaultConfig   = data[3] == 0x02;
      // Version bytes are unsigned, so a version byte of 0xC8 prints as 200.
      firmwareVersion = String.valueOf( data[4] & 0xff );
      firmwareVersion += '.';
      firmwareVersion += String.valueOf( data[5] & 0xff );
      firmwareVersion += '.';
      firmwareVersion += String.valueOf( data[6] & 0xff );

      if(data[7] != (byte)0xFF)
      { // Optional fourth part of the firmware version
    	  firmwareVersion += '.';
    	  firmwareVersion += String.valueOf( data[7] & 0xff );
      }
      
      BPanelbusDeviceModel model;
    
      // Under manual override, non-SnapOn types are looked up as type + 50, the override variant
      // of that model.
      if(isManualOverride())
      {
        if( BPanelbusDeviceModel.isSnapOnIOOverrideVariant( deviceType ))
        {
          model =  BPanelbusDeviceModel.make( deviceType );
        } else {
          model =  BPanelbusDeviceModel.make( deviceType + 50 );          
        }
      } else {
        model = BPanelbusDeviceModel.make( deviceType );
      }

      if(model.isSnaponIOModel())
      { // SnapOn I/O Module 
        processSnapOnIoSerialNumber( data );
        processConfigVersion( data );
      } else {
        //TC900 Device Module 
        processSerialNumber( data );
      }          
    }
  }

  private void processSerialNumber(byte[] data)
  {
    //  Put serial number in the form: mo/yyyy-nnnn-serial
    if(data.length >= 19 && data[18] != (byte)0xFF)
      {
        serialNumber = String.valueOf( data[13] & 0xff );
        serialNumber += '/';
        // The year byte is an offset from 2000, so 0x18 gives 2024.
        serialNumber += String.valueOf( 2000 + (data[12] & 0xff) );
        serialNumber += '-';
        serialNumber += String.valueOf( data[14] & 0xff );
        serialNumber += String.valueOf( data[15] & 0xff );
        // The serial is little-endian: byte 16 low and byte 17 high, so 0x34, 0x12 gives 4660.
        int serial = ( ( data[17] & 0xff ) << 8 ) & 0xff00;
        serial += data[16] & 0xff;
        serialNumber += '-';
        serialNumber += String.valueOf( serial );

        //Remove leading zeros and spaces
        for( int i = 0; i < serialNumber.length(); i++ )
          {
          char c = serialNumber.charAt(i);
          if( c != '0' && !Character.isSpaceChar( c ) )
            {
            serialNumber = serialNumber.substring( i );
            break;
            }
          }
      }
  }

  // Extract serial number from 16 bytes of text
  private void processSnapOnIoSerialNumber(byte[] data)
  {
    // Not enough data for the serial number
    if( data.length < 69 )
      return;
      
    byte[] snaponIoSerialNumber = Arrays.copyOfRange( data, 53, 69 );
    // The 16 text bytes at offsets 53 to 68 are decoded as UTF-8 with no trimming, so padding
    // bytes stay in the string.
    serialNumber = new String( snaponIoSerialNumber, StandardCharsets.UTF_8 );
  }

  private void processConfigVersion(byte[] data)
  {
    // Receive 32 byte array. However only 16 bytes should be used for config version.
    try
    {
      byte[] configVersionData = new byte[ 32 ];  
      // Needs 51 bytes or more; shorter data throws IndexOutOfBoundsException here and
      // configVersion stays null.
      System.arraycopy( data , 19, configVersionData, 0, 32 );
      byte[] reducedConfigVersion = new byte[ 16 ];
      System.arraycopy( configVersionData , 0, reducedConfigVersion, 0, 16 );
      this.configVersion = BUuid.make( reducedConfigVersion );
    } catch (IllegalArgumentException iae){
      PanelbusToolkit.trace("received config version is to short! needed are 16 bytes");
    } catch (IndexOutOfBoundsException ioobe) {
      PanelbusToolkit.trace("Not enough bytes: expected 32");
    } catch (NullPointerException npe){
      PanelbusToolkit.trace("No data given !");
    } catch (Exception e){
      PanelbusToolkit.trace("config version seems not supported in version " + firmwareVersion);
    }

    // Runs whether or not the config version was read; with fewer than 53 bytes each flag keeps
    // its default.
    try {
      // now read out of box mode
      int outOfBoxFlag = Byte.toUnsignedInt( data[51] );
      if( outOfBoxFlag == 1 ){
        outOfBoxMode = true;
      }
      // Also read overriden mode data
      int overridenFlag = Byte.toUnsignedInt( data[52] );
      if( overridenFlag == 1 ){
        overridenMode = true;
      }
    } catch ( Exception e ){
      PanelbusToolkit.trace("outOfBoxFlag and overridenFlag seem not to be supported in version " + firmwareVersion);
    }
  }
  
  /*-----------------------------------------------------------------------
   * Getters / Setters
   *-----------------------------------------------------------------------*/
  
  public int     getDeviceType()                 { return deviceType; }
  public int     getDeviceAddress()              { return deviceAddress; }  
  public boolean getBootloaderError()            { return bootloaderError; }
  public boolean isManualOverride()              { return manualOverride; }
  public boolean getServicePinPressed()          { return servicePin; }
  public boolean isDefaultConfig()               { return defaultConfig; }
  public String  getFirmwareVersion()            { return firmwareVersion; }
  public String  getSerialNumber()               { return serialNumber; }
  public BUuid   getConfigVersion()              { return configVersion; }
  public boolean isOutOfBoxMode()                { return outOfBoxMode; }
  public boolean isOverridenMode()               { return overridenMode; }



  /*-----------------------------------------------------------------------
   * Fields
   *-----------------------------------------------------------------------*/

  private int     deviceType      = 1;          // byte 1   ;
  private int     deviceAddress   = 0;         // byte 2 - upper 4 bits
  private boolean bootloaderError = false;     // byte 2
  private boolean manualOverride  = false;     // byte 2
  private boolean servicePin      = false;     // byte 2
  private boolean defaultConfig   = true;      // byte 3
  /**
   * Stays empty until a valid device property reply has been parsed.
   */
  private String  firmwareVersion = "";        // byte 4,5,6,7
  private String   serialNumber    = "Undefined"; // bytes 12 - 18 or 53 - 68
  private BUuid   configVersion   = null;      // bytes 19 - 34
  private boolean outOfBoxMode    = false;     // byte 51
  private boolean overridenMode   = false;     // byte 52
}
