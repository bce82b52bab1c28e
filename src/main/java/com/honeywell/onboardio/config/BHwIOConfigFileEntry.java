package com.honeywell.onboardio.config;

import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One hardware IO entry from the configuration file: its IO type, address, terminal text and the
 * control point types selectable for it.
 */
public class BHwIOConfigFileEntry
  extends BComponent
{
  // /////////////////////////////////////////////////////////////////
  // Properties
  // /////////////////////////////////////////////////////////////////

  /**
   *  Slot for the <code>ioType</code> property.
   */
  public static final Property ioType = newProperty(0, BOnboardIOHwIOType.universalInput, null);

  /**
   * Get the <code>ioType</code> property.
   * @see BHwIOConfigFileEntry#ioType
   */
  public BOnboardIOHwIOType getIoType() { return (BOnboardIOHwIOType)get(ioType); }

  /**
   * Set the <code>ioType</code> property.
   * @see BHwIOConfigFileEntry#ioType
   */
  public void setIoType(BOnboardIOHwIOType v) { set(ioType, v, null); }

  /**
   *  Slot for the <code>address</code> property.
   */
  public static final Property address = newProperty(0, 0, null);

  /**
   * Get the <code>address</code> property.
   * @see BHwIOConfigFileEntry#address
   */
  public int getAddress() { return getInt(address); }

  /**
   * Set the <code>address</code> property.
   * @see BHwIOConfigFileEntry#address
   */
  public void setAddress(int v) { setInt(address, v, null); }
  
  /**
   *  Slot for the <code>terminalInfo</code> property.
   */
  public static final Property terminalInfo = newProperty(0, "", null);

  /**
   * @return the value of the <code>terminalInfo</code> property.
   * @see #terminalInfo
   */
  public String getTerminalInfo() { return getString(terminalInfo); }

  /**
   * Set the <code>terminalInfo</code> property.
   * @see #terminalInfo
   */
  public void setTerminalInfo(String v) { setString(terminalInfo, v, null); }

  /**
   *  Slot for the <code>controlPointTypeSelection</code> property.
   */
  public static final Property controlPointTypeSelection = newProperty(0, new BVector(), null);

  /**
   * @return the value of the <code>controlPointTypeSelection</code> property.
   * @see #controlPointTypeSelection
   */
  public BVector getControlPointTypeSelection() { return (BVector)get(controlPointTypeSelection); }

  /**
   * Set the <code>controlPointTypeSelection</code> property.
   * @see #controlPointTypeSelection
   */
   public void setControlPointTypeSelection(BVector v) { set(controlPointTypeSelection, v, null); }

  // /////////////////////////////////////////////////////////////////
   // Type
   // /////////////////////////////////////////////////////////////////

   @Override
   public Type getType()
   {
      return TYPE;
   }

  /**
   * The type for this class
   */
  public static final Type TYPE = Sys.loadType(BHwIOConfigFileEntry.class);

 // /////////////////////////////////////////////////////////////////
 // Constructor(s)
 // /////////////////////////////////////////////////////////////////

  /**
   * Default constructor
   */
  public BHwIOConfigFileEntry()
  {
  }
  
  /**
   * Constructor with initialization values
   */
  public BHwIOConfigFileEntry(BOnboardIOHwIOType ioType,
                              int address,
                              String terminalInfo,
                              BVector ctrlPointTypeSelection)
  {
    this.setIoType(ioType);
    this.setAddress(address);
    this.setTerminalInfo(terminalInfo);
    this.setControlPointTypeSelection(ctrlPointTypeSelection);
  }
  
  /**
   * This function returns the identifier depending on the IO type
   */
  public String getIdentifier()
  {
    // The identifier is derived from IO type and address only, so two entries with the same pair
    // share an identifier.
    return makeIdentifier(this.getIoType(), this.getAddress());
  }
  
  /**
   * Joins the IO type tag and the address with no separator; for a tag "X" and address 3 the
   * result is "X3".
   */
  public static String makeIdentifier(BOnboardIOHwIOType ioType, int address)
  {
    return ioType.getTag()+address;
  }
  
  /**
   * Children that are not BControlPointTypeSelectionEntry are left out of the array.
   */
  public BControlPointTypeSelectionEntry[] getControlPointTypeSelectionEntries()
  {
    BVector controlPointTypeSelection = getControlPointTypeSelection();
    BControlPointTypeSelectionEntry[] entries =
      (BControlPointTypeSelectionEntry[])controlPointTypeSelection.getChildren(BControlPointTypeSelectionEntry.class);  
    return entries;    
  }
  
  public BOnboardIOControlPointType[] getControlPointTypes()
  {
    BControlPointTypeSelectionEntry[] entries = getControlPointTypeSelectionEntries();
    
    // Types are gathered as named children so the array below keeps the order the entries were
    // listed in.
    BVector ctrlPointTypes = new BVector();
    for (int i = 0; i < entries.length; i++)
    {
      BOnboardIOControlPointType ctrlPointType = entries[i].getControlPointType();
      // The tag is escaped so it can be used as a slot name; if two entries carry the same type,
      // the second add reuses an existing name and the vector will not take it.
      ctrlPointTypes.add(SlotPath.escape(ctrlPointType.getTag()), ctrlPointType);
    }

    return (BOnboardIOControlPointType[])ctrlPointTypes.getChildren(BOnboardIOControlPointType.class);  
  } 
}
