package com.honeywell.panelbus.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusNullPointConfig.  Point config with no format, no property type id and null default facets.
 */
@NiagaraType
public class BPanelbusNullPointConfig
	extends BPanelbusPointConfig
{
//////////////////////////////////////////////////////////////////
//// BPanelbusPointConfig Implementation 
//////////////////////////////////////////////////////////////////
	
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * This config reports format 0 and property type id 0.
   */
  public static final Type TYPE = Sys.loadType(BPanelbusNullPointConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/**
	 * Default Constructor.
	 */
	public BPanelbusNullPointConfig()
	{
	}
	   
    public int getFormat()
    {
    	return 0;
    }
    
    public int getPropTypeId()
    {
    	return 0;
    }
    
    /**
     * This takes no arguments, so it overloads rather than overrides the boolean-taking
     * updateDynamicProperties seen in the sibling config.
     */
    public void updateDynamicProperties()
    {
    	// NoOp
    }
    
    /**
     * Returning BFacets.NULL makes callers that check isNull() skip applying facets.
     */
    public BFacets makeDefaultFacets()
    {
    	return BFacets.NULL;
    }
}
