package com.honeywell.panelbus.config;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Open and close run times both default to 90 seconds. The facets limit them to 10 to 1000 seconds
 * and show them in seconds.
 */
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "openRuntime",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(90)",
                        facets = @Facet("BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit(\"second\"), BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000)))")
                ),
                @NiagaraProperty(
                        name = "closeRuntime",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(90)",
                        facets = @Facet("BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit(\"second\"), BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000)))")
                )
        }
)
public class BRuntimeConfig extends BComponent{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.honeywell.panelbus.config.BRuntimeConfig(140750499)1.0$ @*/


  //region Property "openRuntime"

  /**
   * Slot for the {@code openRuntime} property.
   * @see #getOpenRuntime
   * @see #setOpenRuntime
   */
  public static final Property openRuntime = newProperty(0, BRelTime.makeSeconds(90),BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("second"), BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000))));

  /**
   * Get the {@code openRuntime} property.
   * @see #openRuntime
   */
  public BRelTime getOpenRuntime() { return (BRelTime)get(openRuntime); }

  /**
   * Set the {@code openRuntime} property.
   * @see #openRuntime
   */
  public void setOpenRuntime(BRelTime v) { set(openRuntime, v, null); }

  //endregion Property "openRuntime"

  //region Property "closeRuntime"

  /**
   * Slot for the {@code closeRuntime} property.
   * @see #getCloseRuntime
   * @see #setCloseRuntime
   */
  public static final Property closeRuntime = newProperty(0, BRelTime.makeSeconds(90),BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("second"), BFacets.MIN, BRelTime.makeSeconds(10), BFacets.MAX, BRelTime.makeSeconds(1000))));

  /**
   * Get the {@code closeRuntime} property.
   * @see #closeRuntime
   */
  public BRelTime getCloseRuntime() { return (BRelTime)get(closeRuntime); }

  /**
   * Set the {@code closeRuntime} property.
   * @see #closeRuntime
   */
  public void setCloseRuntime(BRelTime v) { set(closeRuntime, v, null); }

  //endregion Property "closeRuntime"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRuntimeConfig.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
