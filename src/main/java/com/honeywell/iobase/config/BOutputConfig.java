package com.honeywell.iobase.config;

import com.honeywell.iobase.enums.BAnalogSafetyPosition;
import com.honeywell.iobase.enums.BIODigitalSafetyPosition;
import com.honeywell.iobase.util.HonIOToolkit;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

/**
 * The purpose of this class is to hold the properties of the BIOOutput point
 * It extends from the BIOPointConfig and presets the property id and the related properties for constraining/flagging the data in the Baja UI
 *
 */
@NiagaraType
@NiagaraProperties (
{
    @NiagaraProperty (name = "outputType", type = "BDynamicEnum", defaultValue = "BDynamicEnum.DEFAULT"
        , facets = @Facet ("BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(PROP_TYPE_ID))"))
  , @NiagaraProperty (name = "digitalPoint", type = "boolean", defaultValue = "false"
      , flags = Flags.READONLY | Flags.HIDDEN)
  , @NiagaraProperty(name = "directReverse", type = "boolean", defaultValue = "false",
            facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x31), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0)), BFacets.makeBoolean(HonIOToolkit.getText(\"directreverse.reverse\"), HonIOToolkit.getText(\"directreverse.direct\")))"))
  , @NiagaraProperty(name = "safetyPosition", type = "BFrozenEnum", defaultValue = "BAnalogSafetyPosition.positionRemain",
            facets = @Facet(value = "BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x31), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1), BIOPointConfig.PROPERTY_LENGTH_FACET, BInteger.make(2))"))
  , @NiagaraProperty(name = "endSwitches", type = "boolean", defaultValue = "false",
            facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(0)), BFacets.makeBoolean(HonIOToolkit.getText(\"configprop.yes\"), HonIOToolkit.getText(\"configprop.no\")))"))
  , @NiagaraProperty(name = "powerUpSync", type = "boolean", defaultValue = "true",
            facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1)), BFacets.makeBoolean(HonIOToolkit.getText(\"configprop.yes\"), HonIOToolkit.getText(\"configprop.no\")))"))
  , @NiagaraProperty(name = "sync24h", type = "boolean", defaultValue = "false",
            facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(2)), BFacets.makeBoolean(HonIOToolkit.getText(\"configprop.yes\"), HonIOToolkit.getText(\"configprop.no\")))"))
  , @NiagaraProperty(name = "syncBreak", type = "boolean", defaultValue = "true",
            facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(3)), BFacets.makeBoolean(HonIOToolkit.getText(\"configprop.yes\"), HonIOToolkit.getText(\"configprop.no\")))"))
  , @NiagaraProperty(name = "closeRepeat", type = "boolean", defaultValue = "false",
            facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(4)), BFacets.makeBoolean(HonIOToolkit.getText(\"configprop.yes\"), HonIOToolkit.getText(\"configprop.no\")))"))
  , @NiagaraProperty(name = "valveExcercising", type = "boolean", defaultValue = "false",
            facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x32), BIOPointConfig.PROPERTY_INDEX_FACET, BInteger.make(5)), BFacets.makeBoolean(HonIOToolkit.getText(\"configprop.yes\"), HonIOToolkit.getText(\"configprop.no\")))"))
  , @NiagaraProperty(name = "openRuntime", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(90)",
        facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x33))"
        		+ ", BFacets.make(BFacets.UNITS, BUnit.getUnit(\"second\"), BFacets.MIN, BRelTime.makeSeconds(10)"
        		+ ", BFacets.MAX, BRelTime.makeSeconds(1000)))"))
  , @NiagaraProperty(name = "closeRuntime", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(90)",
        facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x34)),"
            + " BFacets.make(BFacets.UNITS, BUnit.getUnit(\"second\"), BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000)))"))
  , @NiagaraProperty(name = "syncCharge", type = "int", defaultValue = "100",
        facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x35)),"
            + " BFacets.makeInt(BUnit.getUnit(\"percent\"), 0, 100))"))
  , @NiagaraProperty(name = "synclevelOpen", type = "int", defaultValue = "0xFF",
        facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x36)),"
            + " BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"clPanelBus:PanelbusLevelFE\")), BFacets.makeInt(BUnit.getUnit(\"percent\"), 50, 100)))"))
  , @NiagaraProperty(name = "synclevelClose", type = "int", defaultValue = "0x02",
        facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x37)),"
            + " BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"clPanelBus:PanelbusLevelFE\")), BFacets.makeInt(BUnit.getUnit(\"percent\"), 0, 50)))"))
  , @NiagaraProperty(name = "minStopTime", type = "double", defaultValue = "5",
        facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x38)),"
            + " BFacets.makeNumeric(null, 1, 0, 25.5))"))
  , @NiagaraProperty(name = "minRunPercent", type = "double", defaultValue = "1",
        facets = @Facet("BFacets.make(BFacets.make(BIOPointConfig.PROPERTY_ID_FACET, BInteger.make(0x39)),"
            + " BFacets.makeNumeric(BUnit.getUnit(\"percent\"), 1, 0, 25.5))"))
})
public abstract class BOutputConfig extends BIOPointConfig
{
//region Properties
	//<editor-fold defaultstate="collapsed" desc="BDynamicEnum outputType">
	 // Properties
	  private static final int PROP_TYPE_ID = 0x30;
	public static final Property outputType = newProperty(0, BDynamicEnum.DEFAULT,
	    BFacets.make("propertyId",BInteger.make(PROP_TYPE_ID)));
	 
	public BDynamicEnum getOutputType() { return (BDynamicEnum)get(outputType); }
	
	public void setOutputType(BDynamicEnum v) 
	{ 
		set(outputType, v, null); 
	}
	//</editor-fold>
  
  //<editor-fold defaultstate="collapsed" desc="boolean digitalPoint">
  public static final Property digitalPoint = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

  public boolean getDigitalPoint() { return getBoolean(digitalPoint); }
  public void setDigitalPoint(boolean v) { setBoolean(digitalPoint, v, null); }

    //</editor-fold>
		 
  //<editor-fold defaultstate="collapsed" desc="boolean directReverse">
	public static final Property directReverse = newProperty(0, false,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x31), "propertyIndex",BInteger.make(0)),
                BFacets.makeBoolean(HonIOToolkit.getText("directreverse.reverse"), HonIOToolkit.getText("directreverse.direct")))
      );
	 
	public boolean getDirectReverse() { return getBoolean(directReverse); }
	
	public void setDirectReverse(boolean v) { setBoolean(directReverse, v, null); }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="BFrozenEnum safetyPosition">
	public static final Property safetyPosition = newProperty(0, BAnalogSafetyPosition.positionRemain,
	    BFacets.make("propertyId",BInteger.make(0x31), "propertyIndex",BInteger.make(1), "propertyLength",BInteger.make(2))
      );
	 
	public BFrozenEnum getSafetyPosition() { return (BFrozenEnum)get(safetyPosition); }
	
	public void setSafetyPosition(BFrozenEnum v) { set(safetyPosition, v, null); }
    //</editor-fold>
		 
  //<editor-fold defaultstate="collapsed" desc="boolean endSwitches">
	 public static final Property endSwitches = newProperty(0, false,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x32), "propertyIndex",BInteger.make(0)),
                BFacets.makeBoolean(HonIOToolkit.getText("configprop.yes"), HonIOToolkit.getText("configprop.no")))
      );

	public boolean getEndSwitches() { return getBoolean(endSwitches); }
		
	public void setEndSwitches(boolean v) { setBoolean(endSwitches, v, null); }
	//</editor-fold>

		 
	//<editor-fold defaultstate="collapsed" desc="boolean powerUpSync">
	public static final Property powerUpSync = newProperty(0, true,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x32), "propertyIndex",BInteger.make(1)),
                BFacets.makeBoolean(HonIOToolkit.getText("configprop.yes"), HonIOToolkit.getText("configprop.no")))
      );
	 
	public boolean getPowerUpSync() { return getBoolean(powerUpSync); }
	
	public void setPowerUpSync(boolean v) { setBoolean(powerUpSync, v, null); }
  //</editor-fold>
		 
	//<editor-fold defaultstate="collapsed" desc="boolean sync24h">
	public static final Property sync24h = newProperty(0, false,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x32), "propertyIndex",BInteger.make(2)),
                BFacets.makeBoolean(HonIOToolkit.getText("configprop.yes"), HonIOToolkit.getText("configprop.no")))
      );
	 
	public boolean getSync24h() { return getBoolean(sync24h); }
	
	public void setSync24h(boolean v) { setBoolean(sync24h, v, null); }
  //</editor-fold>	 
		 
	//<editor-fold defaultstate="collapsed" desc="boolean syncBreak">
	public static final Property syncBreak = newProperty(0, true,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x32), "propertyIndex",BInteger.make(3)),
                BFacets.makeBoolean(HonIOToolkit.getText("configprop.yes"), HonIOToolkit.getText("configprop.no")))
      );
	 
	public boolean getSyncBreak() { return getBoolean(syncBreak); }
	
	public void setSyncBreak(boolean v) { setBoolean(syncBreak, v, null); }
  //</editor-fold>
		 
	//<editor-fold defaultstate="collapsed" desc="boolean closeRepeat">
	public static final Property closeRepeat = newProperty(0, false,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x32), "propertyIndex",BInteger.make(4)),
                BFacets.makeBoolean(HonIOToolkit.getText("configprop.yes"), HonIOToolkit.getText("configprop.no")))
      );

	public boolean getCloseRepeat() { return getBoolean(closeRepeat); }
	
	public void setCloseRepeat(boolean v) { setBoolean(closeRepeat, v, null); }
  //</editor-fold>	 
		 
	//<editor-fold defaultstate="collapsed" desc="boolean valveExcercising">
	public static final Property valveExcercising = newProperty(0, false,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x32), "propertyIndex",BInteger.make(5)),
                BFacets.makeBoolean(HonIOToolkit.getText("configprop.yes"), HonIOToolkit.getText("configprop.no")))
      );
	 
	public boolean getValveExcercising() { return getBoolean(valveExcercising); }
	
	public void setValveExcercising(boolean v) { setBoolean(valveExcercising, v, null); }
  //</editor-fold>
		 
	//<editor-fold defaultstate="collapsed" desc="Open runtime">
	public static final Property openRuntime = newProperty(0, BRelTime.makeSeconds(90),
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x33))
	        , BFacets.make(BFacets.UNITS, BUnit.getUnit("second"), BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000))));
	 
	 public BRelTime getOpenRuntime() { return (BRelTime)get(openRuntime); }
	
	 public void setOpenRuntime(BRelTime v) { set(openRuntime, v, null); }
    //</editor-fold>
		 
    //<editor-fold defaultstate="collapsed" desc="close runtime">
    public static final Property closeRuntime = newProperty(0, BRelTime.makeSeconds(90), 
    	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x34))
    	        , BFacets.make(BFacets.UNITS, BUnit.getUnit("second"), BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000)))); 

    public BRelTime getCloseRuntime() { return (BRelTime)get(closeRuntime); }

    public void setCloseRuntime(BRelTime v) { set(closeRuntime, v, null); }
    //</editor-fold>
		 
	//<editor-fold defaultstate="collapsed" desc="synController Sync charge">
	public static final Property syncCharge = newProperty(0, 100,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x35))
	        , BFacets.makeInt(BUnit.getUnit("percent"), 0, 100)));
	 
	public int getSyncCharge() { return getInt(syncCharge); }
	
	public void setSyncCharge(int v) { setInt(syncCharge, v, null); }
    //</editor-fold>	 
		 
	//<editor-fold defaultstate="collapsed" desc="Open level">
	public static final Property synclevelOpen = newProperty(0, 0xFF,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x36))
	        ,BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make("clPanelBus:PanelbusLevelFE")), BFacets.makeInt(BUnit.getUnit("percent"), 50, 100))));
	 
	public int getSynclevelOpen() { return getInt(synclevelOpen); }
	
	public void setSynclevelOpen(int v) { setInt(synclevelOpen, v, null); }
  //</editor-fold>	 
		 
	//<editor-fold defaultstate="collapsed" desc="close level">
	public static final Property synclevelClose = newProperty(0, 2,
	    BFacets.make(BFacets.make("propertyId",BInteger.make(0x37))
	        ,BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make("clPanelBus:PanelbusLevelFE")), BFacets.makeInt(BUnit.getUnit("percent"), 0, 50)))) ;
	 
	public int getSynclevelClose() { return getInt(synclevelClose); }
	
	public void setSynclevelClose(int v) { setInt(synclevelClose, v, null); }
  //</editor-fold>
		 
	//<editor-fold defaultstate="collapsed" desc="double Min stop time">
	public static final Property minStopTime = newProperty(0, 5.0, 
	    BFacets.make(BFacets.make("propertyId", BInteger.make(0x38)), BFacets.makeNumeric(null, 1, 0, 25.5))); 
	 
	public double getMinStopTime() { return getDouble(minStopTime); }
	
	public void setMinStopTime(double v) { setDouble(minStopTime, v, null); }
  //</editor-fold>
		 
	//<editor-fold defaultstate="collapsed" desc="double Min run time">
	public static final Property minRunPercent = newProperty(0, 1.0, 
	    BFacets.make(BFacets.make("propertyId", BInteger.make(0x39)), BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0, 25.5))); 

	public double getMinRunPercent() { return getDouble(minRunPercent); }
	
	public void setMinRunPercent(double v) { setDouble(minRunPercent, v, null); }
	//</editor-fold>
//endregion Properties
	 
	 
  
//region Type
	 
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BOutputConfig.class);

//endregion Type
	
//region Constructors
/**
 * No args constructor required for serialization
 */
  public BOutputConfig() {}
  
    public BOutputConfig(BDynamicEnum types, boolean digitalPoint) {
    	super();
        setOutputType(types);
		previousType = types.getOrdinal();

		//if there is just one value in the range - DO NOT edit
  		if (types.getRange().getOrdinals().length == 1) {
			setFlags(outputType, getFlags(outputType) | Flags.READONLY);
		}
        setDigitalPoint(digitalPoint);
        if (digitalPoint) setSafetyPosition(BIODigitalSafetyPosition.positionRemain);
    }

  
    @Override
    public void started() throws Exception
    {
        super.started();
        //needed to involve changed event for facet change
        previousType = getOutputType().getOrdinal();
    }
  /**
   * * Changed callback is involved upon property change
   */
  @Override
	public void changed(Property prop, Context context)
	{
		super.changed(prop, context);
		//if the property changed is outputType change the default facets on the outputType
		if (prop == outputType && previousType != -1 && getOutputType().getOrdinal() != previousType)
		{
			//now reset the facets
			BFacets facets = makeDefaultFacets();
			if (!facets.isNull())
			{
				try
				{
					getProxyExt().getParentPoint().setFacets(facets);
				}
				catch(Exception e)
				{
				}
			}
			previousType = getOutputType().getOrdinal();
		}
	}
//endregion Constructors
	 
//region Methods
	@Override
	public int getPropTypeId() { return PROP_TYPE_ID; }
	
	@Override
	public BFacets makeDefaultFacets()
	{
	    if (!isBooleanType()) 
	    {
			return BFacets.makeNumeric(UnitDatabase.getUnit("percent"), 0, 0, 100.0);
	    }
		
		return BFacets.NULL;
	}
	
	public boolean isBooleanType()
	{
	    BDynamicEnum outputTypeEnum = getOutputType();
	    int outputOrdinal = (int)outputTypeEnum.getOrdinal();
		return outputOrdinal == 2;
	}

	private int previousType = -1;
//endregion Methods
}
