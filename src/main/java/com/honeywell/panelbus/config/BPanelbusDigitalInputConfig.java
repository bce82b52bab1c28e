package com.honeywell.panelbus.config;

import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
{
	// The propertyId facets are 32 for inputType, 33 shared by contactMode and ledBehavior and
	// told apart by propertyIndex 0 and 1, and 34 for sendOnDelta, which is limited to the range 0
	// to 255.
	@NiagaraProperty(
	name = "inputType",
	type = "BDynamicEnum",
	defaultValue = "BDynamicEnum.DEFAULT",
	facets = @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(PROP_TYPE_ID))")
	),
	
	@NiagaraProperty(
	name = "contactMode",
	type = "boolean",
	defaultValue = "false",
	facets = @Facet("BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x21), " +
			"BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0)), " +
			"BFacets.makeBoolean(PanelbusToolkit.getText(\"contactmode.closed\"), " +
			"PanelbusToolkit.getText(\"contactmode.open\")))")
	),
	
	// LED behavior: off / yellow or green / red.
	@NiagaraProperty(
	name = "ledBehavior",
	type = "boolean",
	defaultValue = "true",
	facets = @Facet("BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x21), " +
			"BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1)), " +
			"BFacets.makeBoolean(PanelbusToolkit.getText(\"ledbehavior.off_yellow\"), " +
			"PanelbusToolkit.getText(\"ledbehavior.green_red\")))")
	),
	
	@NiagaraProperty(
	name = "sendOnDelta",
	type = "int",
	defaultValue = "0",
	facets = @Facet("BFacets.make(BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x22)), BFacets.makeInt(0, 255))")
	)
})


public class BPanelbusDigitalInputConfig
	extends BPanelbusPointConfig
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "inputType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code inputType} property.
   * @see #getInputType
   * @see #setInputType
   */
  public static final Property inputType = newProperty(0, BDynamicEnum.DEFAULT, BFacets.make("propertyId", BInteger.make(32)));

  /**
   * Get the {@code inputType} property.
   * @see #inputType
   */
  public BDynamicEnum getInputType() { 
	  	return (BDynamicEnum) get(inputType); 
  }

  /**
   * Set the {@code inputType} property.
   * @see #inputType
   */
  public void setInputType(BDynamicEnum v) { 
	  set(inputType, v,null); 
	  
  }

////////////////////////////////////////////////////////////////
// Property "contactMode"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code contactMode} property.
   * @see #getContactMode
   * @see #setContactMode
   */
  public static final Property contactMode = newProperty(0, false, BFacets.make(BFacets.make("propertyId", BInteger.make(33), "propertyIndex", BInteger.make(0)), BFacets.makeBoolean(PanelbusToolkit.getText("contactmode.closed"), PanelbusToolkit.getText("contactmode.open"))));

  /**
   * Get the {@code contactMode} property.
   * @see #contactMode
   */
  public boolean getContactMode() { return getBoolean(contactMode); }

  /**
   * Set the {@code contactMode} property.
   * @see #contactMode
   */
  public void setContactMode(boolean v) { setBoolean(contactMode, v, null); }

////////////////////////////////////////////////////////////////
// Property "ledBehavior"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ledBehavior} property.
   * @see #getLedBehavior
   * @see #setLedBehavior
   */
  public static final Property ledBehavior = newProperty(0, true, BFacets.make(BFacets.make("propertyId", BInteger.make(33), "propertyIndex", BInteger.make(1)), BFacets.makeBoolean(PanelbusToolkit.getText("ledbehavior.off_yellow"), PanelbusToolkit.getText("ledbehavior.green_red"))));

  /**
   * Get the {@code ledBehavior} property.
   * @see #ledBehavior
   */
  public boolean getLedBehavior() { return getBoolean(ledBehavior); }

  /**
   * Set the {@code ledBehavior} property.
   * @see #ledBehavior
   */
  public void setLedBehavior(boolean v) { setBoolean(ledBehavior, v, null); }

////////////////////////////////////////////////////////////////
// Property "sendOnDelta"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code sendOnDelta} property.
   * @see #getSendOnDelta
   * @see #setSendOnDelta
   */
  public static final Property sendOnDelta = newProperty(0, 0, BFacets.make(BFacets.make("propertyId", BInteger.make(34)), BFacets.makeInt(0, 255)));

  /**
   * Get the {@code sendOnDelta} property.
   * @see #sendOnDelta
   */
  public int getSendOnDelta() { return getInt(sendOnDelta); }

  /**
   * Set the {@code sendOnDelta} property.
   * @see #sendOnDelta
   */
  public void setSendOnDelta(int v) { setInt(sendOnDelta, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusDigitalInputConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    
    /** Property type id. */
    private static final int PROP_TYPE_ID = 32; 
    // Holds the last input type ordinal that facets were built for. A value of -1 means no
    // baseline has been set yet, which holds for the default constructor until started() runs.
    private int previousType = -1;
    
    /**
     * Default constructor.
     */
    public BPanelbusDigitalInputConfig()
    {
    	this.previousType = -1;
    }
	
	/**
	 * Input field constructor.
	 * @param types BDynamicEnum
	 */
	public BPanelbusDigitalInputConfig(BDynamicEnum types)
	{
		setInputType(types);
		// Stores the starting ordinal so that a later change of inputType can be compared against
		// it. While this stays -1, changed() never rebuilds facets.
		previousType = types.getOrdinal();
		
		// If only one type for input, make the input type read-only
		if (types.getRange().getOrdinals().length == 1)
		{
			// A range with a single ordinal leaves nothing to choose, so the existing flags are
			// kept and READONLY is OR-ed on top of them.
			this.setFlags(inputType, getFlags(inputType) | Flags.READONLY);
		}
	}
    
    /**
     * Started.
     * @throws Exception If error 
     */
    public void started() throws Exception
    {
		super.started();
		
		BDynamicEnum type = getInputType();
		// The baseline is taken again from the stored value, because the value loaded for the
		// component can differ from whatever a constructor set.
		previousType = type.getOrdinal();
		updatePropertyFacets(null);
    }

	/**
	 * Dyn property update
	 */
	public void updatePropertyFacets(BPanelbusDeviceModel deviceModel)
	{
	}

    /**
	 * This method is called when the BPanelbusPointConfig changes.
	 *
	 * @param property The Property that changed on the BPanelbusPointConfig object.
	 * @param context The Context.
	 */
    public void changed(Property property, Context context)  
    {
    	super.changed(property, context);
    	
    	// The -1 guard skips facet rebuilding until a baseline exists, for example while
    	// properties are being set before started().
    	if ((property == inputType) && (previousType != -1))
    	{
    		BDynamicEnum type = getInputType();
    		// Only update the facets if the input type ordinal has really changed
    		if (type.getOrdinal() != previousType)
    		{
    			// The facets are built from the new ordinal. The previous ordinal is only recorded
    			// after this, so the comparison above stays valid.
    			BFacets facets = makeDefaultFacets();
    			// Null facets are not pushed to the parent point. Null point configs return these.
    			if (!facets.isNull())
    			{
    				try
    				{
    					// Any failure, such as a missing proxy extension or parent point, is
    					// swallowed, and the type change still takes effect.
    					getPanelbusProxyExt().getParentPoint().setFacets(facets);
    				}
    				catch (Exception e) {}
    			}
    			
    			// The baseline is updated even if setting the facets failed, so the same ordinal
    			// will not trigger a rebuild again.
    			previousType = type.getOrdinal();
    			updatePropertyFacets(null);
    		}
    	}
    }
    
    /**
     * Update dynamic properties.
     * @param calledByPointManager boolean
     */
    public void updateDynamicProperties(boolean calledByPointManager)
    {
    	// empty
    }
    
    /**
     * Get PropTypeId.
     * @return the prop type id
     */
    public int getPropTypeId()
    {
    	// The value 32 matches the propertyId facet on inputType.
    	return PROP_TYPE_ID;
    }
    
    /**
     * Get format.
     * @return format
     */
    public int getFormat()
    {
    	int format = 1;
    	
    	// Ordinal 1 gives format 1 and ordinal 2 gives format 4. Every other ordinal, 0 included,
    	// falls back to format 1.
    	switch (getInputType().getOrdinal())
    	{
    		case 1:
    			format = 1;
    			break;
    		case 2:
    			format = 4;
    			break;
    	}
    	
    	return format;
    }
    
    /**
     * Make default facets.
     * @return facets
     */
    public BFacets makeDefaultFacets()
    {
    	BFacets facets;
    	
    	int type = getInputType().getOrdinal();
    	
    	// Ordinals 1 and 3 get numeric facets with 0 decimal places. Ordinal 0 and all other
    	// ordinals get boolean facets.
    	switch (type)
    	{
    		case 0:
    		{
    			facets = BFacets.makeBoolean();
    			break;
    		}
    		case 1:
    		case 3:
    		{
    			facets = BFacets.makeNumeric(0);
    			break;
    		}
    		default:
    		{
    			facets = BFacets.makeBoolean();
    		}
    	}
    	
    	return facets;
    }
    
	// Builds a single-entry range, so the constructor taking types marks inputType as read-only.
	// The tag text is resolved through the clPanelBus lexicon.
	public static BDynamicEnum makeBooleanTypes()
	{
		int[] r = {0};
		String[] tags = {"digitalInputType0"};
		BEnumRange digitalRange = BEnumRange.make(null, r, tags, r.length, BFacets.make("lexicon", "clPanelBus"));
		// The ordinal passed to make must be one of the ordinals in the range, which here is 0.
		BDynamicEnum booleanType = BDynamicEnum.make(0, digitalRange);
		
		return booleanType;
	}
	
	// This is the counter variant. It has a single entry with ordinal 1, which gives format 1 and
	// numeric facets.
	public static BDynamicEnum makeCounterTypes()
	{
		int[] r = {1};
		String[] tags = {"digitalInputType1"};
		BEnumRange digitalRange = BEnumRange.make(null, r, tags, r.length, BFacets.make("lexicon", "clPanelBus"));
		BDynamicEnum counterType = BDynamicEnum.make(1, digitalRange);
		
		return counterType;
	}
}
