package com.honeywell.panelbus.point;

import com.honeywell.iobase.enums.BHonPointHoaMode;
import com.honeywell.iobase.util.BHonNotification;
import com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.util.PanelbusSensorUnits;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.kitIo.conv.BTabularConversion;

import java.text.MessageFormat;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The BSnaponIOPanelbusNumericPoint Implementation supporting snap on IO devices
 */
@NiagaraType
@NiagaraProperty(
    name = "HOA",
    type = "BHonPointHoaMode",
    defaultValue = "BHonPointHoaMode.DEFAULT",
    flags = 13
)
public class BSnaponIOPanelbusNumericPoint 
    extends BPanelbusNumericPoint 
    implements ISnaponIOPoint
{
  /**
   * Slot for the {@code HOA} property.
   * @see com.honeywell.panelbus.point.BSnaponIOPanelbusNumericPoint#getHOA
   * @see com.honeywell.panelbus.point.BSnaponIOPanelbusNumericPoint#setHOA
   */
  public static final Property HOA = newProperty(13, BHonPointHoaMode.DEFAULT, null);

  /**
   * HOA flags are 13 here and 9 on the writable point.
   */
  public BHonPointHoaMode getHOA() { return (BHonPointHoaMode)get(HOA); }

  @Override
  public void setHOA(BHonPointHoaMode v) { set(HOA, v, null); }
  
  /**
   * Get the {@code Type} for this object.
   * Typically a user of this class will obtain BType
   * instances via {@code TYPE}.
   */
  @Override
  public Type getType() { return TYPE; }

  /* ------------------------------------------------------------
   * Class
   * ------------------------------------------------------------ */

  /**
   * Type for {@link BSnaponIOPanelbusNumericPoint}.
   */
  public static final Type TYPE = Sys.loadType(BSnaponIOPanelbusNumericPoint.class);

  /**
   * The maximum supported precision for SnapOnIO point.
   */
  private static final int MAX_PRECISION = 3;

  /**
   * The BSnaponIOPanelbusNumericPoint Constructor
   */
  public BSnaponIOPanelbusNumericPoint()
  {
    // Runs at construction, before any proxy ext is attached, so the instanceof check below
    // usually skips it; started() repeats it once the slot tree is in place.
    updateDisplayUnitId();
  }

  @Override
  public void started()
      throws Exception
  {
    super.started();
    // Validation runs before the display unit is set, so the unit pushed to the config reflects
    // facets that were just checked.
    validateConfigurationAndUpdateStatus();
    updateDisplayUnitId();
  }

  @Override
  public void changed(Property property, Context context)
  {
    // Facet changes outside a running station, such as offline editing, skip the config update,
    // validation and refresh notification, and also skip the superclass handling.
    if (!Sys.isStation())
    {
      return;
    }

    // Updating the facets of offset property when facets of Numeric point is changed to enforce minimum, maximum and precision.
    if (property.equals(facets))
    {
      // The offset facets must be rebuilt from the new precision first, because validation below
      // reads the offset range for that precision.
      updateFacetsOfOffsetPropAndScalingFactor();
      validateConfigurationAndUpdateStatus();
      // Display Unit id shall be updated only on facets update is done..
      updateDisplayUnitId();
      BHonNotification notify = new BHonNotification();
      notify.add("notifyType", BString.make("refresh"));
      // The refresh notification is raised only after the config and fault state are consistent,
      // so listeners re-read settled values.
      notify.raise(true);
    }

    // Runs for every property, so the superclass sees facet changes after the config and fault
    // state have been updated.
    super.changed(property, context);
  }

  /**
   * Method for updating the facets of offset property in SnapOnIO point config.
   *
   */
  public void updateFacetsOfOffsetPropAndScalingFactor()
  {
    BAbstractProxyExt pointProxy = getProxyExt();
    if (pointProxy instanceof BPBSnaponIOAnalogInputProxyExt)
    {
      BPBSnaponIOAnalogInputProxyExt aiPointProxy = (BPBSnaponIOAnalogInputProxyExt) pointProxy;
      if (aiPointProxy.getConfig() instanceof BPBSnaponIOAnalogInputConfig)
      {
        BPBSnaponIOAnalogInputConfig config = (BPBSnaponIOAnalogInputConfig) aiPointProxy.getConfig();
        // The cast assumes the point facets carry an integer "precision" entry; a missing entry
        // passes null through.
        config.updateFacetsOfOffsetPropAndScalingFactor((BInteger) getFacets().get("precision"));
      }
    }
  }

  /**
   * Method for validating the configuration of the pointProxy and updating the point fault.
   */
  public void validateConfigurationAndUpdateStatus() {
    BAbstractProxyExt pointProxy = getProxyExt();
    if (pointProxy instanceof BPBSnaponIOAnalogInputProxyExt)
    {
      BPBSnaponIOAnalogInputProxyExt aiPointProxy = (BPBSnaponIOAnalogInputProxyExt) pointProxy;
      if (aiPointProxy.getConfig() instanceof BPBSnaponIOAnalogInputConfig)
      {
        BPBSnaponIOAnalogInputConfig config = (BPBSnaponIOAnalogInputConfig) aiPointProxy.getConfig();
        validateAndUpdateAnalogInputConfiguration(aiPointProxy, config);
      }
    }
  }

  /**
   * Method for validating and updating the SnaponIO point configuration
   *
   * @param aiPointProxy - SnaponIO AI point proxy
   */
  private void validateAndUpdateAnalogInputConfiguration(BPanelbusProxyExt aiPointProxy,
                                                         BPBSnaponIOAnalogInputConfig config)
  {
    String error;

    //Facets precision and units are from point configuration
    BUnit pointUnit = (BUnit) getFacets().get("units");
    // The error comes back as "" when valid, never null, so isEmpty() is the only success test.
    error = validateAnalogInputConfiguration(config, pointUnit, (BInteger) getFacets().get("precision"));
    if (error.isEmpty())
    {
      // Clears the config fault only if one was set, so a valid config leaves a fault of another
      // cause, such as a failed read, as it is.
      if (aiPointProxy.getConfigFault())
      {
        //Previous faultCause is no longer valid
        aiPointProxy.setConfigFault(false);
        aiPointProxy.setPrevConfigFaultcause("");

        aiPointProxy.setStatus(BStatus.makeFault(aiPointProxy.getStatus(), false));
        // CONFIG_UPDATE is passed as the context so handlers can tell this write from other
        // faultCause changes.
        aiPointProxy.set(BProxyExt.faultCause, BString.make(""), BPanelbusProxyExt.CONFIG_UPDATE);
      }
    }
    else
    {
      aiPointProxy.setConfigFault(true);
      aiPointProxy.setPrevConfigFaultcause(error);

      aiPointProxy.setStatus(BStatus.makeFault(aiPointProxy.getStatus(), true));
      aiPointProxy.set(BProxyExt.faultCause, BString.make(error), BPanelbusProxyExt.CONFIG_UPDATE);
    }
    // Status is recomputed after the fault bit and cause are both set, so it never mixes an old
    // cause with a new bit.
    aiPointProxy.updateStatus();
    // to force to get device live values from device
    doExecute();
  }

  /**
   * Method for performing validation of the soNAI Point configuration before writing to device.
   *
   * @return - fault cause string
   */
  public static String validateAnalogInputConfiguration(BPBSnaponIOAnalogInputConfig config, BUnit pointUnit,
                                                        BInteger precision)
  {
    String error = "";
    // Precision and offset errors win over unit or sensor errors; only the first error found is
    // reported.
    error = validatePrecisionAndOffsetConfiguration(config, precision);
    if (!error.isEmpty())
    {
      return error;
    }

    // A null config falls to the custom branch, which returns "" for null, so a null config with
    // valid precision passes.
    if (null != config && !config.isCustomSensorType())
    {
      //Validation is based on the configuration as well.

      BUnit sensorUnit = PanelbusSensorUnits.getDeviceUnit(config.getInputType().getOrdinal());
      // Any unit convertible from the device unit of the input type is accepted, for example a
      // different temperature unit.
      error = !sensorUnit.isConvertible(pointUnit) ?
              PanelbusToolkit.getText("snapOnIOPanelbusNumericPoint.invalidUnit") : "";
    }
    else
    {
      //Validate custom sensor
      error = validateCustomSensorConfiguration(config);
    }
    return error;
  }

  /**
   * Method for validating the precision and offset configuration for SNAPONIO point.
   *
   * @return - fault cause string
   */
  private static String validatePrecisionAndOffsetConfiguration(BPBSnaponIOAnalogInputConfig config, BInteger precision)
  {
    if (null != precision && null != config)
    {
      double v = config.getOffset();
      // Precision is checked before the offset range is fetched, so the range is only looked up
      // for precision 0 to 3.
      if (precision.getInt() > MAX_PRECISION)
      {
        return PanelbusToolkit.getText("snapOnIOPanelbusNumericPoint.invalidPrecision",MAX_PRECISION);
      }
      double minOffsetRange = ((BDouble) BPBSnaponIOAnalogInputConfig.getRangeOfOffsetBasedOnPrecision(precision).getFacet("min")).getDouble();
      double maxOffsetRange = ((BDouble) BPBSnaponIOAnalogInputConfig.getRangeOfOffsetBasedOnPrecision(precision).getFacet("max")).getDouble();
      // Both bounds are inclusive; an offset equal to min or max passes.
      if (v < minOffsetRange ||
          v > maxOffsetRange)
      {
        return PanelbusToolkit.getText("snapOnIOPanelbusNumericPoint.invalidOffset",minOffsetRange, maxOffsetRange);
      }
    }
    return "";
  }

  /**
   * Method for validating the custom sensor configuration.
   *
   * @return - fault cause string
   */
  private static String validateCustomSensorConfiguration(BPBSnaponIOAnalogInputConfig config)
  {
    String faultCauseMessage = "";
    if (null != config && config.isCustomSensorType())
    {
      if (config.getLinearization().getPoints().isEmpty())
      {
        return PanelbusToolkit.getText("BPBSnaponIOAnalogInputConfig.linearizationTableEmpty");
      }

      int maxSourceValueLimit = 0;
      Array<BTabularConversion.XYPoint> points = config.getLinearization().getPoints();
      // Only input type ordinals 33 and 34 have an upper source limit; 32 and every other ordinal
      // pass without a limit check.
      if (config.getInputType().getOrdinal() == 33)
      {
        maxSourceValueLimit = 10;
        faultCauseMessage = MessageFormat.format("The configured linearization exceeds the limit of {0}V input",maxSourceValueLimit);
      }
      else if (config.getInputType().getOrdinal() == 34)
      {
        maxSourceValueLimit = 20;
        faultCauseMessage = MessageFormat.format("The configured linearization exceeds the limit of {0}mA input",maxSourceValueLimit);
      }
      else if (config.getInputType().getOrdinal() == 32)
      {
        // As max source value limit cannot be validated please leave fault cause as empty.
        return faultCauseMessage;
      }
      else
      {
        return faultCauseMessage;
      }

      for (BTabularConversion.XYPoint p : points)
      {
        // Only the x (source) side of each point is bounded; y values and negative x are not
        // checked here.
        if (p.x() > maxSourceValueLimit)
        {
          return faultCauseMessage;
        }
      }
    }
    else
    {
      return faultCauseMessage;
    }
    return "";
  }

  private void updateDisplayUnitId()
  {
    BAbstractProxyExt abstrProxyExt = getProxyExt();
    if (abstrProxyExt instanceof BPBSnaponIOAnalogInputProxyExt)
    {
      BPBSnaponIOAnalogInputProxyExt soAnalogProxyExt =  (BPBSnaponIOAnalogInputProxyExt) getProxyExt();
      BPanelbusPointConfig pbConfig = soAnalogProxyExt.getConfig();
      if(pbConfig instanceof BPBSnaponIOAnalogInputConfig)
      {
        BPBSnaponIOAnalogInputConfig soAnalogConfig = (BPBSnaponIOAnalogInputConfig)pbConfig;
        if (soAnalogConfig.isCustomSensorType())
        {
          // Custom sensors store the unit as its string form; a missing "units" facet would throw
          // here.
          soAnalogConfig.setDisplayUnitId(getFacets().getFacet("units").toString());
        }
        else
        {
          //Get display unit Id and set in config
          BUnit unit = (BUnit)getFacets().getFacet("units");
          if (null != unit)
          {
            // Standard sensors store a device unit id instead; a null unit leaves the previous id
            // in place.
            int unitId = PanelbusSensorUnits.convertToDeviceUnit(unit);
            soAnalogConfig.setDisplayUnitIdStd(unitId);
          }
        }
      }
    }
  }
}
