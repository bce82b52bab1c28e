/*
 * Abstract base for smart sensor points: an overridable analog input that also owns a config
 * component and keeps its unit facet limited to the units a subclass lists. The first listed unit
 * becomes the starting unit; subclasses then install their own config and call updateConfigFacets
 * to copy that unit into it. While running, every facets change is checked against the list.
 * Unsupported units are reverted and reported as an error; supported ones become the last valid
 * unit, are applied to the config and drive conversion of its alarm limits.
 */
package com.honeywell.smartedgedevices.sensors;

import com.honeywell.iobase.util.BHonNotification;
import com.honeywell.smartedgedevices.genericpoints.BHonAnalogInput;
import com.honeywell.smartedgedevices.smartsensorconfig.BSmartSensorConfig;
import com.honeywell.smartedgedevices.util.HonSmartEdgeHelper;
import com.tridium.util.ContextThread;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperty(
  name="config",
  type="BSmartSensorConfig",
  defaultValue="new BSmartSensorConfig()"
)
public abstract class BSmartSensorPoint
  extends BHonAnalogInput {
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "config"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <i>config</i> property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(0, new BSmartSensorConfig() ,null);
  
  /**
   * Get the <i>config</i> property.
   * @see #config
   */
  public BSmartSensorConfig getConfig() { return (BSmartSensorConfig)get(config); }
  
  /**
   * Set the <i>config</i> property.
   * @see #config
   */
  public void setConfig(BSmartSensorConfig v) { set(config,v,null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSmartSensorPoint.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  protected BSmartSensorPoint() {
    doInitialize();
  }
  
  /**
   * Field initializers run before the constructor body, so doInitialize already sees this value.
   * This calls the subclass's getListOfSupportedUnits during base construction, before subclass
   * fields exist, so that list must be nonempty and built without subclass state. Only units taken
   * from the supported list are ever stored here, which the revert in changed relies on.
   */
  private BUnit lastValidUnit = getListOfSupportedUnits().get(0);
  
  private void doInitialize() {
    int precision = 2;
    setFacets(BFacets.make(BFacets.PRECISION,BInteger.make(precision),BFacets.UNITS,lastValidUnit));
  }
  
  /**
   * Subclasses call this after setConfig so the newly created config gets lastValidUnit and
   * refreshes its slot facets and display names to match.
   */
  protected void updateConfigFacets() {
    getConfig().setUnit(lastValidUnit);
    getConfig().updateSlotFacets();
    getConfig().updateDisplayNames();
  }
  
  public abstract List<BUnit> getListOfSupportedUnits();
  
  public abstract void updateUnit(BUnit unit);

  @Override
  public void changed(Property prop, Context ctx) {
    super.changed(prop, ctx);
    // Facets edits made while stopped are neither validated nor reported; started later copies
    // whatever unit is present into the config.
    if (!isRunning()) {
      return;
    }

    if (prop.equals(facets)) {
      BHonNotification notify = new BHonNotification();
      BUnit unit = (BUnit) getFacets().get(BFacets.UNITS);
      
      // A missing unit facet gives null, which the list never contains, so it is reverted too. The
      // revert merges the facets minus UNITS with a single UNITS facet, keeping precision and
      // other keys. That setFacets re-enters changed with a supported unit, which takes the else
      // branch and raises a refresh before this call raises the error.
      if (!getListOfSupportedUnits().contains(unit)) {
        // revert to the last supported unit
        BUnit lkValidUnit = lastValidUnit;
        setFacets(BFacets.make(BFacets.makeRemove(getFacets(), BFacets.UNITS), BFacets.make(BFacets.UNITS, lkValidUnit)));
        notify.add("notifyType", BString.make("error"));
        notify.add("title", BString.make("Invalid Unit"));
        notify.add("message", BString.make("Unit not supported by sensor"));
      }
      else {
        // Example: the unit changes from fahrenheit to celsius, so prevUnit is fahrenheit and
        // lastValidUnit becomes celsius. The config gets the new unit and slot facets first, then
        // converts its alarm limits from fahrenheit to celsius.
        BUnit prevUnit = lastValidUnit;
        lastValidUnit = (BUnit) getFacets().get(BFacets.UNITS);
        
        getConfig().setUnit(lastValidUnit);
        getConfig().updateSlotFacets();
        getConfig().convertAlarmLimitValuesBasedOnNewUnit(lastValidUnit, prevUnit);
        
        notify.add("notifyType", BString.make("refresh"));
      }

      // The flag passed is true only when the current thread is not a ContextThread.
      notify.raise(!(Thread.currentThread() instanceof ContextThread));
    }

  }

  @Override
  public void started() throws Exception  {
    super.started();
    // Copies the current unit facet into the config at start, because changed skips that step for
    // any facets edits made while not running.
    getConfig().setUnit((BUnit)getFacets().getFacet(BFacets.UNITS));
  }

  protected ISmartSensorDevice device()
  {
      // Looks up the device that owns this point through the helper; subclasses use it to send
      // point configuration.
      return HonSmartEdgeHelper.getSmartSensorDevice(this);
  }
  
  
  protected Type sensorType() {
    return HonSmartEdgeHelper.getSensorType(this);
  }
  
  
  /**
   * ORs each given value into the current flags of the proxy extension slot with that name, so
   * existing bits are kept and none are cleared; for example current 0x01 with 0x04 gives 0x05. An
   * exception for one entry is logged as a warning and the remaining entries are still processed.
   */
  protected void setSensorProxyExtFlags(java.util.Map<String, java.lang.Integer> sensorSlotFlags, BAbstractProxyExt proxyExt ) {
    sensorSlotFlags.forEach( (slotName, flags) -> {
        try {
          int currentFlags = proxyExt.getFlags(proxyExt.getSlot(slotName));
          proxyExt.setFlags(proxyExt.getSlot(slotName), currentFlags | flags.intValue());
        }catch (Exception e) {
          HonSmartEdgeHelper.logger.warning(() -> MessageFormat.format("setFlags() could not set the proxyExt flags for {0} because {1}", getName(), e));
        }
      }
    );
  }
}
