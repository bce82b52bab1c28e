package com.honeywell.iocreation.point;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A reference point with one enum input. While the component runs, the input's ordinal enum value
 * and status are mirrored onto out, and its facets are copied onto both slots.
 */
public class BRefEnumPoint
  extends BReferencePoint
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "out"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code out} property.
   * This slot contains the value of the reference point - read only!
   * @see com.honeywell.iocreation.point.BRefEnumPoint#getOut
   * @see com.honeywell.iocreation.point.BRefEnumPoint#setOut
   */
  public static final Property out = newProperty(11, new BStatusEnum(BDynamicEnum.DEFAULT,BStatus.nullStatus),null);
  
  /**
   * Get the {@code out} property.
   * This slot contains the value of the reference point - read only!
   * @see com.honeywell.iocreation.point.BRefEnumPoint#out
   */
  public BStatusEnum getOut() { return (BStatusEnum)get(out); }
  
  /**
   * Set the {@code out} property.
   * This slot contains the value of the reference point - read only!
   * @see com.honeywell.iocreation.point.BRefEnumPoint#out
   */
  public void setOut(BStatusEnum v) { set(out,v,null); }

////////////////////////////////////////////////////////////////
// Property "in"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code in} property.
   * Its value and status are copied to {@code out} while running.
   * @see com.honeywell.iocreation.point.BRefEnumPoint#getIn
   * @see com.honeywell.iocreation.point.BRefEnumPoint#setIn
   */
  public static final Property in = newProperty(10, new BStatusEnum(BDynamicEnum.DEFAULT,BStatus.nullStatus),null);
  
  /**
   * Get the {@code in} property.
   * @see com.honeywell.iocreation.point.BRefEnumPoint#in
   */
  public BStatusEnum getIn() { return (BStatusEnum)get(in); }
  
  /**
   * Set the {@code in} property.
   * @see com.honeywell.iocreation.point.BRefEnumPoint#in
   */
  public void setIn(BStatusEnum v) { set(in,v,null); }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BRefEnumPoint.class);

  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  @Override
  public void changed(Property p, Context c)
  {
    // The base class gets its change handling first; nothing below runs unless the component is
    // running.
    super.changed(p, c);
    if (!isRunning())
      return;
      
     // While running, each change to in is copied onto out, so out mirrors in.
     if (p == in)
     {
         BStatus newStatus = getIn().getStatus();
         BEnum newValue = getIn().getValue();
         // This updates the existing out value in place. Status is copied first, then the
         // enum value.
         getOut().setStatus(newStatus);
         getOut().setValue(newValue);
     }

      // The component facets are copied onto both out and in, so the enum range shown for the two
      // slots stays the same.
      if(p == facets)
      {
          BFacets facet = getFacets();
          setFacets(getSlot("out"), facet);
          setFacets(getSlot("in"), facet);
      }
  
  }

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public BIcon getIcon() { return _icon; }
  private static final BIcon _icon = BIcon.std("control/enumPointWr.png");

  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

}
