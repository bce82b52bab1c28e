/*
 * Builds a configuration-write request with the byte (byte)-112 (0x90), a status byte computed by
 * makeStatus from the point type, and a payload of one record per property in array order. A plain
 * property takes four bytes: point id, property id, then the 16-bit value high byte first. An
 * extended property writes point id, property id, its length byte and then its value octets.
 * Replies become PanelbusWriteConfigResponse.
 */
package com.honeywell.panelbus.messages;

import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.nre.util.ByteBuffer;

public class PanelbusWriteConfigRequest extends PanelbusMessage
{
  public PanelbusWriteConfigRequest( int devType,
                                     int address,
                                     BPanelbusPointType pointType,
                                     BPanelbusPointConfig.PanelbusPointProperty[] props)
  {
    super(0, 
          devType, 
          address, 
          (byte)-112, 
          makeStatus(pointType),
          makeConfigProps(props));
  }

  private static final byte[] makeConfigProps(BPanelbusPointConfig.PanelbusPointProperty[] props)
  {
    ByteBuffer dataBuffer = new ByteBuffer();
    for (int i = 0; i < props.length; i++)
    {
      // An exact class comparison keeps extended properties out of this four-byte branch, which an
      // instanceof test would let in first. Any element whose class matches neither branch is left
      // out of the payload without notice.
      if (props[i].getClass().equals(BPanelbusPointConfig.PanelbusPointProperty.class))
      {
        dataBuffer.writeByte((byte)props[i].getPointId());
        dataBuffer.writeByte((byte)props[i].getPropId());
        // For example, the value 0x01F4 (500) is written as 0x01 then 0xF4; any bits above the low
        // 16 are dropped.
        dataBuffer.writeByte((byte)((props[i].getValue() >> 8) & 0x0ff));
        dataBuffer.writeByte((byte)(props[i].getValue() & 0x0ff));
      }
      else if (props[i].getClass().equals(BPanelbusPointConfig.PanelbusPointPropertyExtended.class))
      {
        BPanelbusPointConfig.PanelbusPointPropertyExtended panelbusPointPropertyExtended = (BPanelbusPointConfig.PanelbusPointPropertyExtended)props[i];
        dataBuffer.writeByte((byte)panelbusPointPropertyExtended.getPointId());
        dataBuffer.writeByte((byte)panelbusPointPropertyExtended.getPropId());
        dataBuffer.writeByte((byte)panelbusPointPropertyExtended.getLengthByte());
        dataBuffer.write(panelbusPointPropertyExtended.getValueOctet());
      }
    }

    // An empty props array produces an empty payload.
    return dataBuffer.toByteArray();
  }

  public Message toResponse(ReceivedMessage resp)
  {
    PanelbusReceivedMessage respMsg = (PanelbusReceivedMessage)resp;
    PanelbusWriteConfigResponse respMessage = new PanelbusWriteConfigResponse(this);
    respMessage.readResponse(respMsg.getMessageType(), 
                             respMsg.getDeviceType(), 
                             respMsg.getAddress(), 
                             respMsg.getCommand(), 
                             respMsg.getStatus(), 
                             respMsg.getData(), 
                             respMsg.getRawData(),
                             respMsg.getSuccessfulResponse());
    return respMessage;
  }
}
