package com.honeywell.iocreation.point;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A reference point with one numeric input. While the component runs, the input's value and status
 * are mirrored onto out, and its facets are copied onto both slots.
 */
public class BRefNumericPoint
  extends BReferencePoint
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "out"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code out} property.
   * This slot contains the value of the reference point - read only!
   * @see com.honeywell.iocreation.point.BRefNumericPoint#getOut
   * @see com.honeywell.iocreation.point.BRefNumericPoint#setOut
   */
  public static final Property out = newProperty(11, new BStatusNumeric(0, BStatus.nullStatus),null);
  
  /**
   * Get the {@code out} property.
   * This slot contains the value of the reference point - read only!
   * @see com.honeywell.iocreation.point.BRefNumericPoint#out
   */
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  
  /**
   * Set the {@code out} property.
   * This slot contains the value of the reference point - read only!
   * @see com.honeywell.iocreation.point.BRefNumericPoint#out
   */
  public void setOut(BStatusNumeric v) { set(out,v,null); }

////////////////////////////////////////////////////////////////
// Property "in"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code in} property.
   * Its value and status are copied to {@code out} while running.
   * @see com.honeywell.iocreation.point.BRefNumericPoint#getIn
   * @see com.honeywell.iocreation.point.BRefNumericPoint#setIn
   */
  public static final Property in = newProperty(10, new BStatusNumeric(0, BStatus.nullStatus),null);
  
  /**
   * Get the {@code in} property.
   * @see com.honeywell.iocreation.point.BRefNumericPoint#in
   */
  public BStatusNumeric getIn() { return (BStatusNumeric)get(in); }
  
  /**
   * Set the {@code in} property.
   * @see com.honeywell.iocreation.point.BRefNumericPoint#in
   */
  public void setIn(BStatusNumeric v) { set(in,v,null); }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * The type is loaded once per class.
   */
  public static final Type TYPE = Sys.loadType(BRefNumericPoint.class);

  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  @Override
  public void changed(Property p, Context c)
  {
      // The base class gets its change handling first; nothing below runs unless the component is
      // running.
      super.changed(p, c);
      // Changes made while the component is not running, for example during loading, are not
      // copied. Out keeps its last value until in or the facets change again while running.
      if (!isRunning())
          return;

      // While running, each change to in is copied onto out, so out mirrors in.
      if (p == in)
      {
          // Both parts are read from the in value as it is after this change.
          BStatus newStatus = getIn().getStatus();
          double newValue = getIn().getValue();
          // This updates the existing out value in place rather than assigning a new out value.
          // Status is copied first, then value.
          getOut().setStatus(newStatus);
          // Out is not replaced, so anything holding the current out value sees the new status and
          // value.
          getOut().setValue(newValue);
      }

      // When the component facets change, they are copied onto both out and in so the two slots
      // are formatted the same way.
      if(p == facets)
      {
          // The slots are looked up by the names "out" and "in", which must stay equal to the
          // property names above. Facets set before the component starts are not copied until they
          // change again while running.
          BFacets facet = getFacets();
          setFacets(getSlot("out"), facet);
          setFacets(getSlot("in"), facet);
      }
  }

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public BIcon getIcon() { return _icon; }
  /**
   * The icon is shared by all instances.
   */
  private static final BIcon _icon = BIcon.std("control/numericPointWr.png");

  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

}
