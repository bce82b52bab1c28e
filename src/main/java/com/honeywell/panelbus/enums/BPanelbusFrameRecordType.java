/*
 * Lists the kinds of frame record, none, read and write, as a frozen enum and gives each a
 * localized display name. getDisplayTag asks PanelbusToolkit for text under a key built from the
 * type name and the tag. When no text is found, it drops back to the standard Niagara display tag.
 */
package com.honeywell.panelbus.enums;

import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The trailing comma after the last Range is legal in a Java annotation array and adds no entry.
 */
@NiagaraType
@NiagaraEnum
(
  range = 
  { 
    @Range( value = "none"      , ordinal =  0 ),
    @Range( value = "readFrame" , ordinal =  1 ),
    @Range( value = "writeFrame", ordinal =  2 ),
  }
)
public final class BPanelbusFrameRecordType extends BFrozenEnum
{
    public static final int NONE          = 0;
    public static final int READ_FRAME    = 1;
    public static final int WRITE_FRAME   = 2;
    
    public static final BPanelbusFrameRecordType none = new BPanelbusFrameRecordType(NONE);
    public static final BPanelbusFrameRecordType readFrame = new BPanelbusFrameRecordType(READ_FRAME);
    public static final BPanelbusFrameRecordType writeFrame = new BPanelbusFrameRecordType(WRITE_FRAME);


    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public static BPanelbusFrameRecordType make(int ordinal)
    {
      return (BPanelbusFrameRecordType)none.getRange().get(ordinal, false);
    }

    public static BPanelbusFrameRecordType make(String tag)
    {
      return (BPanelbusFrameRecordType)none.getRange().get(tag);
    }

    /**
     * @see com.honeywell.panelbus.enums.BPanelbusFrameRecordType#none
     */
    public static final BPanelbusFrameRecordType DEFAULT = none;

    private BPanelbusFrameRecordType(int ordinal)
    {
      super(ordinal);
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusFrameRecordType.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    /* (non-Javadoc)
     * @see javax.baja.sys.BFrozenEnum#getDisplayTag(javax.baja.sys.Context)
     */
    @Override
    public String getDisplayTag(Context context)
    {      
      // The key is the type name, a dot and the tag, so writeFrame is looked up under the type
      // name followed by ".writeFrame".
      String lexKey = TYPE.getTypeName()+"." + getTag();
      String tagDispName = PanelbusToolkit.getText(lexKey);
      // A null result means the key has no text, so the inherited display tag is used instead.
      if (tagDispName != null)
        return tagDispName;
      else
        return super.getDisplayTag(context);
    }

}
