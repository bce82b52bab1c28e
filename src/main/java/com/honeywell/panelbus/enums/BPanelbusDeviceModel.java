/*
 * Enumerates Panelbus device model variants as a frozen Niagara enum with sparse, non-sequential
 * ordinals: 1 to 6, 16 to 21, 50 to 53 and 254. Each getter switches on the model's ordinal to
 * report a fixed capability: channel counts per signal kind, or a short module type code. Ordinals
 * without a case fall to the default branch, which gives 0 or "NA". The display tag is built from
 * the model tag plus a description read from the module lexicon.
 */
package com.honeywell.panelbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * This class enumerates the Panelbus device model variant
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(ordinal = 2, value = "xf821"),								// build in Analog input 
    @Range(ordinal = 3, value = "xf822"), 							// build in Analog output 
    @Range(ordinal = 53, value = "xf822r"), 								//Analog Output Module
    @Range(ordinal = 4, value = "xf823"),
    @Range(ordinal = 1, value = "xf824"),								// DO/Relayoutput module
    @Range(ordinal = 51, value = "xf824r"),
    @Range(ordinal = 50, value = "xf825r"),
    @Range(ordinal = 6, value = "xf830"),								// DIO/Multi IO Module
    @Range(ordinal = 16, value = "iod16uios"),
    @Range(ordinal = 17, value = "io16uios"),
    @Range(ordinal = 18, value = "io16uis"),
    @Range(ordinal = 19, value = "io16dis"),
    @Range(ordinal = 20, value = "iod8dors"),
    @Range(ordinal = 21, value = "io8dors"),
    @Range(ordinal = 254, value = "genSnapon") 								// 0xFE

  }
)
public final class BPanelbusDeviceModel
extends BFrozenEnum
{
  // Both the underscored names and the plain XF/IO names carry the same ordinals. The switch
  // statements below use a mix of the two, so a changed value must be changed in both places and
  // in the annotation range.
  public static final int XF_821        	= 2;
  public static final int XF_822        	= 3;
  public static final int XF_822R        	= 53;
  public static final int XF_823        	= 4;
  public static final int XF_824        	= 1;
  public static final int XF_824R        	= 51;
  public static final int XF_825R        	= 50;
  public static final int XF_830        	= 6;
  // The r variants sit at or above this value: xf825r at 50, xf824r at 51 and xf822r at 53.
  public static final int OVERRIDE_OFFSET 	= 50;						// the override model range starts at 50
  public static final int XF821        	 	= 2;
  public static final int XF822        	 	= 3;
  public static final int XF822R        	= 53;
  public static final int XF823        		= 4;
  public static final int XF824        		= 1;
  public static final int XF824R        	= 51;
  public static final int XF825R        	= 50;
  public static final int XF830        		= 6;
  // The snap-on IO models occupy ordinals 16 to 21, and the generic snap-on entry is at 254.
  public static final int IOD_16UIOS 		= 16;
  public static final int IO_16UIOS			= 17;
  public static final int IO_16UIS 			= 18;
  public static final int IO_16DIS 			= 19;
  public static final int IOD_8DORS 		= 20;
  public static final int IO_8DORS			= 21;
  public static final int GEN_SNAPON 		= 254;
  public static final int IO16DIS 			= 19;
  public static final int IO8DORS			= 21;
  public static final int IOD8DORS 			= 20;
  public static final int IO16UIOS			= 17;
  public static final int IO16UIS 			= 18;
  public static final int IOD16UIOS 		= 16;
 
  // Compares by identity against the predefined instances, which works because make returns those
  // instances. It is true for the six models at ordinals 16 to 21 and false for genSnapon and the
  // xf models.
  public boolean isSnaponIOModel(){
	  return ( ( this == io16dis) || ( this == io8dors) || ( this == iod8dors) ||
			   ( this == io16uios) || ( this == iod16uios) || ( this == io16uis) );
  }
  
  // Takes a raw device type number instead of an enum value, and is true only for 20 (iod8dors)
  // and 16 (iod16uios).
  public static boolean isSnapOnIOOverrideVariant( int deviceType ){
	  return ( ( deviceType == iod8dors.getOrdinal() ) || (deviceType == iod16uios.getOrdinal() ) );
  }
    
 /////////////////////////////////////////////////////////////////
// Enum range
/////////////////////////////////////////////////////////////////
  
  public static final BPanelbusDeviceModel xf821 = new BPanelbusDeviceModel(2);
  public static final BPanelbusDeviceModel xf822 = new BPanelbusDeviceModel(3);
  public static final BPanelbusDeviceModel xf822r = new BPanelbusDeviceModel(53);
  public static final BPanelbusDeviceModel xf823 = new BPanelbusDeviceModel(4);
  public static final BPanelbusDeviceModel xf824 = new BPanelbusDeviceModel(1);
  public static final BPanelbusDeviceModel xf824r = new BPanelbusDeviceModel(51);
  public static final BPanelbusDeviceModel xf825r = new BPanelbusDeviceModel(50);
  public static final BPanelbusDeviceModel xf830 = new BPanelbusDeviceModel(6);
  public static final BPanelbusDeviceModel iod16uios = new BPanelbusDeviceModel(16);
  public static final BPanelbusDeviceModel io16uios = new BPanelbusDeviceModel(17);
  public static final BPanelbusDeviceModel io16uis = new BPanelbusDeviceModel(18);
  public static final BPanelbusDeviceModel io16dis = new BPanelbusDeviceModel(19);
  public static final BPanelbusDeviceModel iod8dors = new BPanelbusDeviceModel(20);
  public static final BPanelbusDeviceModel io8dors = new BPanelbusDeviceModel(21);
  public static final BPanelbusDeviceModel genSnapon = new BPanelbusDeviceModel(254);
  
  // Resolves the ordinal through the range held by xf821, so make(19) gives io16dis.
  public static BPanelbusDeviceModel make(int ordinal) { return (BPanelbusDeviceModel)xf821.getRange().get(ordinal, false); }
  public static BPanelbusDeviceModel make(String tag) { return (BPanelbusDeviceModel)xf821.getRange().get(tag); }

  private BPanelbusDeviceModel(int ordinal) { super(ordinal); }

  // The default is xf821 (ordinal 2), since the range has no ordinal 0 entry.
  public static final BPanelbusDeviceModel DEFAULT = xf821;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusDeviceModel.class);
  
  
  // Returns 8 for xf821 and xf830 and 0 for every other model, including genSnapon through the
  // default branch.
  public int getAnalogInputCount()
  {
	int model = getOrdinal();

	switch(model)
	{
	  case XF821:
		return 8;
	  case XF822:
		return 0;
	  case XF822R:
		return 0;
	  case XF823:
		return 0;
	  case XF824:
		return 0;
	  case XF824R:
		return 0;
	  case XF825R:
		return 0;
	  case XF830:
		return 8;
	  case IOD_16UIOS:
		return 0;
	  case IO_16UIOS:
		return 0;
	  case IO_16UIS:
		return 0;
	  case IO_16DIS:
		return 0;
	  case IOD_8DORS:
		return 0;
	  case IO_8DORS:
		return 0;
	  default:
		return 0;
	}
  }
	
  // Returns 8 for xf822, xf822r and xf830, and 0 for everything else.
  public int getAnalogOutputCount()
  {
    int model = getOrdinal();

    switch(model)
    	{
      	  case XF821:
      		return 0;
      	  case XF822:
      		return 8;
      	  case XF822R:
      		return 8;
      	  case XF823:
      		return 0;
      	  case XF824:
      		return 0;
      	  case XF824R:
      		return 0;
      	  case XF825R:
      		return 0;
      	  case XF830:
      		return 8;
      	  case IOD_16UIOS:
      		return 0;
      	  case IO_16UIOS:
      		return 0;
      	  case IO_16UIS:
      		return 0;
      	  case IO_16DIS:
      		return 0;
      	  case IOD_8DORS:
      		return 0;
      	  case IO_8DORS:
      		return 0;
    		default:
    		  return 0;
    	}
  }

  // Returns 12 for xf823 and xf830, 16 for io16dis, and 0 otherwise.
  public int getDigitalInputCount()
  {
    int model = getOrdinal();

    switch(model)
    	{
		  	case XF821:
		  		return 0;
		  	case XF822:
		  		return 0;
		  	case XF822R:
		  		return 0;
		  	case XF823:
		  		return 12;
		  	case XF824:
		  		return 0;
		  	case XF824R:
		  		return 0;
		  	case XF825R:
		  		return 0;
		  	case XF830:
		  		return 12;
		  	case IOD_16UIOS:
		  		return 0;
		  	case IO_16UIOS:
		  		return 0;
		  	case IO_16UIS:
		  		return 0;
		  	case IO_16DIS:
		  		return 16;
		  	case IOD_8DORS:
		  		return 0;
		  	case IO_8DORS:
		  		return 0;
		  	default:
		  		return 0;
    	}
  }
  
  // Returns 6 for xf824, xf824r and xf830, 8 for iod8dors and io8dors, and 0 otherwise.
  public int getDigitalOutputCount(){
	  int model = getOrdinal();

	  switch(model){
		  	case XF821:
		  		return 0;
		  	case XF822:
		  		return 0;
		  	case XF822R:
		  		return 0;
		  	case XF823:
		  		return 0;
		  	case XF824:
		  		return 6;
		  	case XF824R:
		  		return 6;
		  	case XF825R:
		  		return 0;
		  	case XF830:
		  		return 6;
		  	case IOD_16UIOS:
		  		return 0;
		  	case IO_16UIOS:
		  		return 0;
		  	case IO_16UIS:
		  		return 0;
		  	case IO_16DIS:
		  		return 0;
		  	case IOD_8DORS:
		  		return 8;
		  	case IO_8DORS:
		  		return 8;
	  		default:
	  			return 0;
	  }
  }
  
  // Returns 3 only for xf825r (ordinal 50). Every other model gets 0.
  public int getFloatingOutputCount(){
	  int model = getOrdinal();

	  switch(model){
		  	case XF821:
		  		return 0;
		  	case XF822:
		  		return 0;
		  	case XF822R:
		  		return 0;
		  	case XF823:
		  		return 0;
		  	case XF824:
		  		return 0;
		  	case XF824R:
		  		return 0;
		  	case XF825R:
		  		return 3;
		  	case XF830:
		  		return 0;
		  	case IOD_16UIOS:
		  		return 0;
		  	case IO_16UIOS:
		  		return 0;
		  	case IO_16UIS:
		  		return 0;
		  	case IO_16DIS:
		  		return 0;
		  	case IOD_8DORS:
		  		return 0;
		  	case IO_8DORS:
		  		return 0;
	  		default:
	  			return 0;
	  }
  }
	  
  // Returns 16 for iod16uios and io16uios, and 0 otherwise.
  public int getUniversInputOutputCount(){
	  int model = getOrdinal();
	  
	  switch(model){
		  	case XF821:
		  		return 0;
		  	case XF822:
		  		return 0;
		  	case XF822R:
		  		return 0;
		  	case XF823:
		  		return 0;
		  	case XF824:
		  		return 0;
		  	case XF824R:
		  		return 0;
		  	case XF825R:
		  		return 0;
		  	case XF830:
		  		return 0;
		  	case IOD_16UIOS:
		  		return 16;
		  	case IO_16UIOS:
		  		return 16;
		  	case IO_16UIS:
		  		return 0;
		  	case IO_16DIS:
		  		return 0;
		  	case IOD_8DORS:
		  		return 0;
		  	case IO_8DORS:
		  		return 0;
	  		default:
	  			return 0;
	  }
  }
  
  // Returns 16 only for io16uis.
  public int getUniversalInputCount(){
	  int model = getOrdinal();
	  
	  switch(model){
		  	case XF821:
		  		return 0;
		  	case XF822:
		  		return 0;
		  	case XF822R:
		  		return 0;
		  	case XF823:
		  		return 0;
		  	case XF824:
		  		return 0;
		  	case XF824R:
		  		return 0;
		  	case XF825R:
		  		return 0;
		  	case XF830:
		  		return 0;
		  	case IOD_16UIOS:
		  		return 0;
		  	case IO_16UIOS:
		  		return 0;
		  	case IO_16UIS:
		  		return 16;
		  	case IO_16DIS:
		  		return 0;
		  	case IOD_8DORS:
		  		return 0;
		  	case IO_8DORS:
		  		return 0;
	  		default:
	  			return 0;
	  }
  }
  
  // Gives the short IO kind for each model, for example "MO" for xf825r and "MIO" for xf830.
  // genSnapon and any unlisted ordinal give "NA".
  public String getModuleType(){
	  int model = getOrdinal();

	  switch(model)
	  	{
		  	case XF821:
		  		return "AI";
		  	case XF822:
			    return "AO";
		  	case XF822R:
			    return "AO";
		  	case XF823:
		      	return "DI";
		  	case XF824:
		      	return "DO";
		  	case XF824R:
		      	return "DO";
		  	case XF825R:
		  		return "MO";
		  	case XF830:
		  		return "MIO";
		  	case IOD_16UIOS:
		  		return "UIO";
		  	case IO_16UIOS:
		  		return "UIO";
		  	case IO_16UIS:
		  		return "UI";
		  	case IO_16DIS:
		  		return "DI";
		  	case IOD_8DORS:
		  		return "DO";
		  	case IO_8DORS:
		      	return "DO";
		  	default:
		  		return "NA";
	  	}
  }

  // Overrides the enum display tag to append the lexicon description in parentheses, giving the
  // form "<model> (<description>)".
  public String getDisplayTag(Context cx)
  {
    return getDisplayModel(cx) + " ("+getDescription(cx)+")";
  }

  // Calls the superclass implementation directly, because calling this class's getDisplayTag from
  // here would recurse back into the override above.
  public String getDisplayModel(Context cx)
  {
    return super.getDisplayTag(cx);
  }

  // Reads the lexicon of this type's own module using the key made of the tag plus ".description",
  // for example "xf830.description".
  public String getDescription(Context cx)
  {
    String module = getType().getModule().getModuleName();
    return Lexicon.make(module, cx).getText(getTag()+".description");
  }
  
}
