/*
 * Parses one Panelbus frame per receiveMessage call with a byte-by-byte state machine: message
 * type, device type, address, data length, then command, status and data bytes, then a checksum.
 * The parsed fields are written into the shared msg field, which is marked successful only if the
 * checksum matches and no 0x21 marker was seen. It then sets syncData.ok and notifies, waking a
 * thread blocked in receive(), which returns that same msg. A frame rejected at its first three
 * bytes returns early and wakes no one.
 */
package com.honeywell.panelbus.comm;

import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusMessageType;
import com.honeywell.panelbus.messages.PanelbusMessage;
import com.honeywell.panelbus.messages.PanelbusMessageConst;
import com.honeywell.panelbus.messages.PanelbusReceivedMessage;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.log.Log;
import javax.baja.nre.util.ByteBuffer;

/**
 * This receiver knows when a new message of the expected message type has come in,
 * then passes it off to the waiter client.
 */
public class PanelbusCommReceiver
    extends CommReceiver
    implements PanelbusMessageConst 
{
  // receive states
  private static final int IDLE = 0;
  private static final int WAIT_FOR_FRAME_START = 1;
  private static final int READ_DEVICE_TYPE = 2;
  private static final int READ_ADDRESS = 3;
  private static final int READ_DATA_LENGTH = 4;
  private static final int READ_COMMAND = 5;
  private static final int READ_STATUS = 6;
  private static final int READ_DATA = 7;
  private static final int READ_CHECKSUM = 8;

  /**
   * Sets only the state; receiveMessage overwrites it on every call, so no parse state carries
   * over between calls.
   */
  public void initReceiveState(Message msg)
  {
    state = IDLE;
  }
  
  public void receiveMessage(byte[]srcData, int length)
  {
    // Each call parses from index 0, so srcData must begin at a frame's first byte.
    state = WAIT_FOR_FRAME_START;
    
    boolean done = false;
    
    ByteBuffer rcvBuffer = new ByteBuffer(); // collected frame chars
    ByteBuffer dataBuffer = new ByteBuffer(); // data chars

    // individual frame elements
    int msgType = 0;
    int devType = 0;
    int address = 0;
    byte command = 0;
    byte status = 0;
    int dataLength = 0;
    
    int counter = 0;
    boolean checkSumOk = false;
    
    int checkSum = -1;
    int expCheckSum = -1;

    boolean timeOutOrCheckSumErrDetectedInRcvFrame0 = false;
    
    boolean isTraceOn = (getComm().getNetwork() != null) && (((BPanelbusNetwork)getComm().getNetwork()).getLog().isTraceOn());
    Log log = (getComm().getNetwork() != null)?((BPanelbusNetwork)getComm().getNetwork()).getLog(): null;
    
    try
    {
      for (int i=0;i<length && !done;i++)
      {
        // Masking keeps bytes 0x80 to 0xFF positive (128 to 255), which the address and
        // data-length checks rely on.
        int charIn = (int)(srcData[i] & 0xFF); // convert to unsigned byte
        
        switch (state)
        {
          case WAIT_FOR_FRAME_START:
            //a first char of 0x21 means time-out or checksum error in rcvFrame0();
            //it is replaced with a known invalid message type
            if (((byte)charIn) == 0x21)
            {
                timeOutOrCheckSumErrDetectedInRcvFrame0 = true;
                charIn = 0x20; //any invalid message type
            }
            
            // Returning here leaves msg and syncData untouched, so any thread in receive() keeps
            // waiting.
            if (!isValidMessageType((byte) charIn))
              //incoming message does NOT represent new message frame
              return;

            //clear buffers and reset counter if new message frame is detected
            rcvBuffer.reset();
            dataBuffer.reset();
            counter = 0;
            
            if (isTraceOn) log.trace("*** Received Message Type 0x"+ Integer.toString(((int)charIn) & 0xFF, 16));
            
            rcvBuffer.write((byte)charIn);
            msgType = charIn;
            state = READ_DEVICE_TYPE;
            break; // next

          case READ_DEVICE_TYPE:
            if (!isValidDeviceType((byte) charIn))
              //device type indicates data is NOT actual message frame -- may be something explicitly wrong
              //or new message frame was detected
              return;
            
            if (isTraceOn) log.trace("*** Received Device Type 0x" + Integer.toString((int)charIn& 0xFF,16));
            
            rcvBuffer.write((byte)charIn);
            devType = charIn;
            state = READ_ADDRESS;
            break; // next

          case READ_ADDRESS:
            if (!isValidAddress((int) charIn))
              //invalid address - may be new message frame
              return;
            
            if (isTraceOn) log.trace("*** Received Address " + charIn);
            
            rcvBuffer.write((byte)charIn);
            address = charIn;
            state = READ_DATA_LENGTH;
            break; // next

          // The length byte counts the command, status and data bytes together.
          case READ_DATA_LENGTH:
            rcvBuffer.write((byte)charIn);
            dataLength = charIn;
            
            if (isTraceOn) log.trace("*** Received Data Length " + dataLength); 
            
            if (dataLength > 0) state = READ_COMMAND;
            else state = READ_CHECKSUM;
            break; // next

          // This state is reached for any nonzero length, and a status byte is always read after
          // it. With length 1 or 2 the next byte after status is taken as the checksum.
          case READ_COMMAND:
            rcvBuffer.write((byte)charIn);
            command = (byte) charIn;
            
            if (isTraceOn) log.trace("Received Command 0x" + Integer.toString(charIn, 16));
            
            counter++;
            state = READ_STATUS;
            break; // next

          case READ_STATUS:
            rcvBuffer.write((byte)charIn);
            status = (byte) charIn;

            if (isTraceOn) log.trace("Received Status 0x" + Integer.toString(charIn, 16));
            
            counter++;
            if (dataLength > 2) state = READ_DATA;
            else state = READ_CHECKSUM;
            break; // next

          case READ_DATA:
            rcvBuffer.write((byte)charIn);
            dataBuffer.write((byte) charIn);

            if (isTraceOn) log.trace("Received Data(" + (counter-1)+ ") 0x" + Integer.toString(charIn, 16));
          
            counter++;
            // Example: with length 4, command makes counter 1 and status makes it 2. The two data
            // bytes raise it to 3 and 4, and then the checksum is read.
            if (counter < dataLength) state = READ_DATA;
            else state = READ_CHECKSUM;
            break; // next

          case READ_CHECKSUM:
            if (isTraceOn) log.trace("Received Checksum 0x"+ Integer.toString(charIn, 16));
          
            // The checksum is taken over every byte collected so far. It must run before the
            // received checksum byte is appended below.
            if (!checkValidity(charIn, rcvBuffer))
            {
              if (isTraceOn) log.trace("BAD Checksum");
              checkSumOk = false;
            }
            else
            {
              checkSumOk = true;
            }
 
            checkSum = charIn;
            expCheckSum = (int) (PanelbusMessage.calcChecksum(rcvBuffer.getBytes(), 0, rcvBuffer.available()) & 0xFF);
            
            rcvBuffer.write((byte)charIn);
            done = true;
            break; // next
          
          default:
            break;
        }
      }

      // Also reached when length runs out before a checksum byte. In that case checkSumOk stays
      // false and the message is marked unsuccessful.
      PanelbusMessage.TagObject tag = new PanelbusMessage.TagObject(devType, address, command);
     
      // After the first frame the same object is refilled, so any earlier holder of it sees the
      // new values.
      if (msg == null)
      {
        msg = new PanelbusReceivedMessage(msgType,devType,address,command,status, dataBuffer.toByteArray(),rcvBuffer.toByteArray(),tag);
      }
      else
      {
        msg.setMessageType(msgType); 
        msg.setDeviceType(devType); 
        msg.setAddress(address); 
        msg.setCommand(command); 
        msg.setStatus(status); 
        msg.setData(dataBuffer.toByteArray()); 
        msg.setRawData(rcvBuffer.toByteArray()); 
        msg.setTag(tag);
      }

      if (checkSumOk && !timeOutOrCheckSumErrDetectedInRcvFrame0)
      {
          msg.setSuccessfulResponse(true);
      }
      else
      {
          msg.setSuccessfulResponse(false);
      }
      
      // notify wakes a single thread waiting on syncData in receive().
      synchronized (syncData)
      {
          syncData.ok = true;
          syncData.notify();
      }
    }
    catch (Exception ex)
    {
        // A failure here skips the notify, so a waiter is not woken for this frame.
        if(isTraceOn) log.warning("Exception in receiveMessage: " + ex.getMessage());
    }
  }
  
  /**
   * Use SyncObj instance to suspend and wait for message to receive from PanelbusComm receive 
   * thread. Once message has been received, wake up peer in PanelbusComm and pass
   * message back up.
   */
  protected ReceivedMessage receive()
      throws Exception
  {
      boolean isTraceOn = (getComm().getNetwork() != null) && (((BPanelbusNetwork)getComm().getNetwork()).getLog().isTraceOn());
      Log log = (getComm().getNetwork() != null)?((BPanelbusNetwork)getComm().getNetwork()).getLog(): null;
      
      if (isTraceOn) log.trace("PanelbusCommReceiver.receive: waiting for response");
      
      try
      {
        synchronized (syncData)
        {
            // Clearing the flag on entry discards any notification made before this call began
            // waiting. Only a frame completed after this point releases the wait.
            syncData.ok = false;

            while(!syncData.ok)
            {
                syncData.wait();
            }
        }

        if (isTraceOn)
        {
            log.trace("PanelbusCommReceiver.receive: response received");
        }
      }
      catch (InterruptedException e)
      {
        if (isTraceOn) log.trace("PanelbusCommReceiver.receive: exit due to InterruptedExcpetion");
      } 
      finally
      {
          // Resetting in finally keeps the flag false on an interrupted exit too.
          syncData.ok = false;
      }

      // On interruption this is whatever msg already holds: the previous frame's message, or null
      // if none has been received.
      return msg;
  }

  protected boolean isValidMessageType(int msgType)
  {
    // Valid types are all ordinals in the enum's range, matched by value.
    int[] types = BPanelbusMessageType.msgCmdWithResp.getRange().getOrdinals();
    
    for (int i=0; i<types.length; i++)
      if (types[i] == msgType) return true;
    
    return false;
  }
  
  
  protected boolean isValidDeviceType(int devType)
  {
    int[] models = BPanelbusDeviceModel.xf821.getRange().getOrdinals();
    
    // Ordinal 50 matches only a device type of 0, ordinals below 50 match their own value, and
    // ordinals above 50 never match.
    for (int i=0; i<models.length; i++)
    {
        //ordinal 50 accepts a device type of zero
        if( (models[i] == 50) && ( (devType+50) == 50 ) ) return true;
        //all others are straight ordinal values
        if( (models[i] < 50) && ( (models[i]) == devType ) ) return true;
    }
    
    return false;
  }

  protected boolean isValidAddress(int address)
  {
    // Accepts 0 to 15 only.
    return (address >= 0 && address < 16) ;
  }
  
  protected boolean checkValidity(int checksum, ByteBuffer data)
  {
      // Both sides are cast to byte, so only the low 8 bits are compared.
      byte expChcksum = (byte) PanelbusMessage.calcChecksum(data.getBytes(), 0, data.available());
      
      if( (getComm().getNetwork() != null) && (((BPanelbusNetwork)getComm().getNetwork()).getLog().isTraceOn()) )
      {
          ((BPanelbusNetwork)getComm().getNetwork()).getLog().trace("*** Expected Checksum 0x" + Integer.toString((int)expChcksum & 0xFF,16));
      }
      
      return (expChcksum == (byte)checksum);
  }
  
  /**
   * Holds the wake-up flag that receiveMessage sets and receive() waits on, guarded by this
   * object's monitor.
   */
  class SyncObj
  {
    private boolean ok = false;
  }
  
  private int state = IDLE;
  /**
   * Created on the first parsed frame and reused afterward; receive() returns it directly.
   */
  private PanelbusReceivedMessage msg = null;
  private SyncObj syncData = new SyncObj();  
}
