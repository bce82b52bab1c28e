package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Message type ordinals are mostly multiples of 32, for example 96 = 3 * 32. The exception is 129,
 * which sits one above msgBrdcstForAll.
 */
@NiagaraType
@NiagaraEnum
( 
    range = 
    { 
        @Range( value= "msgCmdWithResp", ordinal=0 ), 
            //The PUP sends a command to one device and expects a response. 
            
        @Range( value= "msgResponse", ordinal=32 ), 
            //The PUP sends this message in response to a msgCmdWithResp message. 
            
        @Range( value= "msgCmdNoResp", ordinal=64 ), 
            //A PUP sends this command to all devices of a given SubType on the network
            //and no response is expected from any device. 
        
        @Range( value= "msgBrdcstPerDevtype", ordinal=96 ), 
          
        @Range( value= "msgBrdcstForAll", ordinal=128 ), 
            //AKA Srv_Broadcast_Message. Used to communicate with all devices in a PUP's panel regardless of type.  
        
        @Range( value= "msgBrdcstForAllSnapon", ordinal=129 ), 

        @Range( value= "msgStarToken", ordinal=160 ), 
            //goes out on the output end of PANELBUS when the PUP is finished transmitting. 
            
        @Range( value= "msgStarTokenReturn", ordinal=192 ), 
            //a PUP in starForm will receive this message back from the last device in the chain when the star token has been passed through those devices. 
            
        @Range( value= "msgRingToken", ordinal=224 ) 
            //will be received and passed on by the devices. The PUP will receive this message back when the ring token has been passed through those devices. 
    }
)

public final class BPanelbusMessageType extends BFrozenEnum
{
    // These values must match the range ordinals above exactly. make(int) resolves by ordinal, so
    // any mismatch makes a lookup fail.
    public static final int MSG_CMD_WITH_RESP= 0;
    public static final int MSG_RESPONSE= 32;
    public static final int MSG_CMD_NO_RESP= 64;
    public static final int MSG_BRDCST_PER_DEVTYPE= 96;
    public static final int MSG_BRDCST_FOR_ALL= 128;
    public static final int MSG_BRDCST_FOR_ALL_SNAPON= 129;
    public static final int MSG_STAR_TOKEN= 160;
    public static final int MSG_STAR_TOKEN_RETURN= 192;
    public static final int MSG_RING_TOKEN= 224;

    public static final BPanelbusMessageType msgCmdWithResp = new BPanelbusMessageType(MSG_CMD_WITH_RESP);
    public static final BPanelbusMessageType msgResponse = new BPanelbusMessageType(MSG_RESPONSE);
    public static final BPanelbusMessageType msgCmdNoResp = new BPanelbusMessageType(MSG_CMD_NO_RESP);
    public static final BPanelbusMessageType msgBrdcstPerDevtype = new BPanelbusMessageType(MSG_BRDCST_PER_DEVTYPE);
    public static final BPanelbusMessageType msgBrdcstForAll = new BPanelbusMessageType(MSG_BRDCST_FOR_ALL);
    public static final BPanelbusMessageType msgBrdcstForAllSnapon = new BPanelbusMessageType(MSG_BRDCST_FOR_ALL_SNAPON);
    public static final BPanelbusMessageType msgStarToken = new BPanelbusMessageType(MSG_STAR_TOKEN);
    public static final BPanelbusMessageType msgStarTokenReturn = new BPanelbusMessageType(MSG_STAR_TOKEN_RETURN);
    public static final BPanelbusMessageType msgRingToken = new BPanelbusMessageType(MSG_RING_TOKEN);


    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static BPanelbusMessageType make(int ordinal)
    {
      // Only the listed ordinals resolve here; an in-between value such as 33 is not part of the
      // range.
      return (BPanelbusMessageType)msgCmdWithResp.getRange().get(ordinal, false);
    }

    public static BPanelbusMessageType make(String tag)
    {
      return (BPanelbusMessageType)msgCmdWithResp.getRange().get(tag);
    }

    /**
     * @see com.honeywell.panelbus.enums.BPanelbusMessageType#msgCmdWithResp
     */
    public static final BPanelbusMessageType DEFAULT = msgCmdWithResp;

    private BPanelbusMessageType(int ordinal)
    {
      super(ordinal);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusMessageType.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
