package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Abstract base for the per-point-type address enums; each subclass defines its own range and
 * maximum address.
 */
@NiagaraType
public abstract class BPanelbusPointAddress extends BFrozenEnum
{
    public static final String MIXED_DEVICE_FACET = "mixedDevice";
    protected BPanelbusPointAddress(int ordinal)
    {
        super(ordinal);
    }

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusPointAddress.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/    
    
    /**
     * Make pointType specific address enum.
     * @param pointType Type of point Type, please see {@link BPanelbusPointType}
     * @param ordinal Point address
     * @return A BPanelbusPointAddress with the specified pointType
     */
    public static BPanelbusPointAddress make(BPanelbusPointType pointType, int ordinal )
    {
      // Maps the point type to the matching address subclass, and records the type on the returned
      // instance.
      switch( pointType.getOrdinal() )
      {
        case  BPanelbusPointType.ANALOG_INPUT:
        {
            BPanelbusPointAddress address =  BPanelbusAnalogInputPointAddress.make( ordinal );
            // The address instances are shared static constants, so this assignment overwrites
            // pointType for every user of the same ordinal. The last call to make determines what
            // getPointType returns.
            address.pointType = pointType;
            return address;
        }
        case  BPanelbusPointType.ANALOG_OUTPUT:
        {
            BPanelbusPointAddress address =  BPanelbusAnalogOutputPointAddress.make( ordinal );
            address.pointType = pointType;
            return address;
        }
        
        case  BPanelbusPointType.DIGITAL_INPUT:
        {
            BPanelbusPointAddress address =  BPanelbusDigitalInputPointAddress.make( ordinal );
            address.pointType = pointType;
            return address;
        }
        case  BPanelbusPointType.RELAY_OUTPUT:
        {
            BPanelbusPointAddress address =  BPanelbusDigitalOutputPointAddress.make( ordinal );
            address.pointType = pointType;
            return address;
        }
        
        case  BPanelbusPointType.FLOATING_OUTPUT:
        {
            BPanelbusPointAddress address =  BPanelbusFloatOutputPointAddress.make( ordinal );
            address.pointType = pointType;
            return address;
        }
        
        case  BPanelbusPointType.SNAP_ON_IORELAY_OUTPUT:
        {
            BPanelbusPointAddress address =  BPBSnaponIODigitalOutputPointAddress.make( ordinal );
            address.pointType = pointType;
            return address;
        }
        
        case  BPanelbusPointType.SNAP_ON_IODIGITAL_INPUT:
        {
            BPanelbusPointAddress address =  BPBSnaponIODigitalInputPointAddress.make( ordinal );
            address.pointType = pointType;
            return address;
        }
        
        case  BPanelbusPointType.UNIVERSAL_INPUT_OUTPUT:
        {
            BPanelbusPointAddress address =  BPBSnaponIOUniversaslInputOutputPointAddress.make( ordinal );
            address.pointType = pointType;
            return address;
        }
        case  BPanelbusPointType.UNIVERSAL_INPUT:
        {
            BPanelbusPointAddress address =  BPBSnaponIOUniversalInputPointAddress.make( ordinal );
            address.pointType = pointType;
            return address;
        }

        // Point types without an address enum of their own, such as unknown or the universalIO_
        // subtypes, fall back to the undefined floating output address.
        default:
        {
            BPanelbusPointAddress address =  BPanelbusFloatOutputPointAddress.make( BPanelbusFloatOutputPointAddress.UNDEFINED );
            address.pointType = pointType;
            return address;
        }
      }      
    }

    /**
     * Returns null for an instance that make(pointType, ordinal) has never tagged.
     */
    public BPanelbusPointType getPointType()
    {
      return this.pointType;
    }
    
    public abstract int getMaxAddress();
    
    /* (non-Javadoc)
     * @see javax.baja.sys.BFrozenEnum#getDisplayTag(javax.baja.sys.Context)
     */
    @Override
    public String getDisplayTag(Context cx)
    {
        // Without a context, or without the facet, the normal display tag is used.
        boolean mixedDevice = false;
        if( cx != null )
        {
            mixedDevice = cx.getFacets().getb(MIXED_DEVICE_FACET, false);
        }
        
        // In mixed mode the lexicon key is the tag plus "_mixed", for example
        // "address_fo_01_mixed".
        if( ! mixedDevice )
            return super.getDisplayTag( cx );
        else
            return lex.getText( getTag()+"_mixed" );
    }

    /**
     * This is a convenience method to get what the point address the the XTNs, TRRs, RSNs represent.<br/>
     *  
     * Point address starts from 0,..., but most people just refer it to 1,..., so this conversion is done internally.<br/>
     * i.e. 
     * <code>getPointAddress()<code>  => UI how much XTNs are in this Device,   0,1,2 => 1,2,3 <br/>
     * getPointAddress() residents in PanelbusDataTrans => Payload, its point address starts from 0
     * 
     * @return int point address
     */
    public int getPointAddress()
    {
        // Converts the one-based ordinal to a zero-based address, so ordinal 1 gives 0 and ordinal
        // 0 (undefined) gives -1.
        return getOrdinal() -1 ;
    }

    /**
     * Lexicon holding the display tags used when the device is in mixed mode.
     */
    private static Lexicon lex = Lexicon.make(BPanelbusAnalogInputPointAddress.class);
    /**
     * This value is set only by make(pointType, ordinal), never by the constructor.
     */
    private BPanelbusPointType pointType;
    
}
