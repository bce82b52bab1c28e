/*
 * Sends each unsolicited message from the serial driver to the network's frame dispatcher as a
 * text record, if the dispatcher is enabled. The basic driver passes the frame to
 * processUnsolicitedMessage. That method finds the network through the parent, builds a
 * timestamped record and fills in hex and character views of the raw bytes. It then calls
 * fireDispatchFrame.
 */
package com.honeywell.panelbus.comm;

import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.analyzer.BPanelbusFrameRecord;
import com.honeywell.panelbus.enums.BPanelbusFrameRecordType;
import com.honeywell.panelbus.messages.PanelbusMessageConst;
import com.honeywell.panelbus.messages.PanelbusReceivedMessage;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.util.BBasicUnsolicitedReceive;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusUnsolicitedReceive extends BBasicUnsolicitedReceive implements PanelbusMessageConst {

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BPanelbusUnsolicitedReceive.class);

  public BPanelbusUnsolicitedReceive() {}
   
   /**
    * The cast needs this component to sit directly under a BPanelbusNetwork; any other parent
    * throws ClassCastException.
    */
   BPanelbusNetwork getNetwork() {
      return (BPanelbusNetwork)getParent();
   }
  
   protected void processUnsolicitedMessage(ReceivedMessage unsolicitedMsg) {
      BPanelbusNetwork network = getNetwork();
      // The cast assumes the driver only passes PanelbusReceivedMessage instances.
      PanelbusReceivedMessage rcvMsg = (PanelbusReceivedMessage)unsolicitedMsg;
   
      // With the dispatcher off, the message is dropped and nothing else is done.
      if(network.isDispatcherEnable())
      {
         BPanelbusFrameRecord record = new BPanelbusFrameRecord();
         record.setTimestamp(BAbsTime.now());
         record.setRecordType(BPanelbusFrameRecordType.none);

         // The tag is the message's hash code in hex, so it marks the record but is not guaranteed
         // to be unique.
         record.setMsgTag(Integer.toHexString(rcvMsg.hashCode()));
      
         byte[] data = rcvMsg.getRawData();
      
         // With empty raw data the loop never runs, and both views stay empty strings.
         String hex = "";
         String ascii = "";
      
         // hex dump grouped in blocks of 4 bytes, plus printable ASCII view
         for (int i=0; i<data.length; i++) {
            // A space goes before bytes 0, 4, 8 and so on. Six bytes give a leading space, four
            // hex bytes, a space, then two more.
            if (i % 4 == 0)  
               hex += ' ';
            // Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 is passed as 255.
            hex += TextUtil.byteToHexString(data[i] & 0xFF);
            ascii += TextUtil.byteToChar(data[i] & 0xFF, '.');
         }
         
         record.setHex(hex);
         record.setAscii(ascii);
         
         // Fired only after the timestamp, tag, hex and text fields are all set.
         network.fireDispatchFrame(record);
      }
   }  
}
