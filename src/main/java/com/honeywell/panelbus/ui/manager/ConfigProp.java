/*
 * Supplies the point manager column that edits a point's Panelbus config object and keeps it in
 * step with the facets column given to the constructor. toEditor prepares each selected row's
 * config from the folder device's model and the facets editor's precision and units, records the
 * current type tags, and keeps the built editor so FacetsProp can reach it. fromEditor copies the
 * edited config into every row and, when its type or thermistor tag changed since toEditor,
 * reloads the facets editor with default facets. save writes a copy onto the proxy extension and
 * forces a device configuration sync. The facets column's editor must exist before toEditor or
 * fromEditor run.
 */
package com.honeywell.panelbus.ui.manager;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig;
import com.honeywell.panelbus.config.BPBSnaponIOOutputConfig;
import com.honeywell.panelbus.config.BPanelbusAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusDigitalInputConfig;
import com.honeywell.panelbus.config.BPanelbusOutputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.point.BPBSnaponIOAnalogInputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOBinaryOutputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOModulatingOutputProxyExt;
import com.honeywell.panelbus.point.BPanelbusPointInfo;
import com.honeywell.panelbus.point.BPanelbusProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;

/**
 * Column for config property.
 */
public class ConfigProp
  extends MgrColumn.PropPath
{

  public ConfigProp(Property[] propPath, int flags, FacetsProp cfgFacetsProp)
  {
    // cfgFacetsProp is the facets column whose editor this column reads and reloads.
    super(propPath[propPath.length - 1].getDefaultDisplayName(null), propPath, flags);
    props = propPath;
    colFacets = cfgFacetsProp;
  }

  @Override
  public Object get(Object row)
  {
    BComplex val = (BComplex) getRowBase(row);
    // Every path step but the last must be a BComplex; the last step's value is returned.
    for (int i = 0; i < props.length - 1; ++i)
    {
      val = (BComplex) val.get(props[i]);
    }

    final Property prop = props[props.length - 1];
    final BValue propValue = val.get(prop);
    // Component values are leased before they reach the editor.
    if (propValue instanceof BComponent)
    {
      ((BComponent) propValue).lease();
    }

    return propValue;
  }

  @Override
  public void save(final MgrEditRow row, BValue newValue, Context cx)
  {
    BComplex target = getTargetBase(row);
    int len = props.length;
    // Walks to the parent of the config property, which must be a Panelbus proxy extension for the
    // cast below.
    for (int i = 0; i < len - 1; ++i)
      target = (BComplex) target.get(props[i]);

    final Property prop = props[len - 1];
    final BComponent old = (BComponent) target.get(prop).asComponent();
    old.lease();

    // assign value to targets proxy extension
    BPanelbusProxyExt proxyExt = (BPanelbusProxyExt) target;
    proxyExt.lease();
    // A copy of the edited value is stored, so the proxy extension does not hold the editor's own
    // instance.
    proxyExt.setConfig((BPanelbusPointConfig) newValue.newCopy());

    // call forceSync
    final BPanelbusDevice device = (BPanelbusDevice)((BIPointFolder)getManager().getCurrentValue()).getDevice();
    // The sync runs on the device of the folder the manager currently shows.
    device.invoke(BPanelbusDevice.forceSyncConfiguration, null);

    // Only snap-on IO analog inputs get a validation pass, and only after the new config is set.
    if (proxyExt instanceof BPBSnaponIOAnalogInputProxyExt)
    {
      ((BPBSnaponIOAnalogInputProxyExt)proxyExt).validateAnalogInputConfiguration();
    }
  }

  @Override
  public BWbEditor toEditor(final MgrEditRow[] rows, int index, final BWbEditor editor)
  {
    if (rows.length > 0)
    {
      final BPanelbusDevice device = (BPanelbusDevice) ((BIPointFolder) this.getManager().getCurrentValue()).getDevice();
      final BPanelbusDeviceModel deviceModel = device.getModel();
      
      for (MgrEditRow row : rows)
      {
        // Each row's cell is prepared in place before the inherited editor is built from it.
        final BPanelbusPointConfig config = (BPanelbusPointConfig) row.getCell(index);
        config.updateDynamicProperties(true);
        // prevType is one field shared by all rows, so with several rows the last analog, output
        // or digital input config visited sets it; other config types leave it unchanged.
        assignPrevType(deviceModel, config);
        updateDisplayUnitSymbol(config);
        
        if (config instanceof BPanelbusAnalogInputConfig ) 
        {
          ((BPanelbusAnalogInputConfig)config).updatePropertyFacets(deviceModel, (BInteger) ((BFacets) colFacets.getCurrentEditor().getCurrentValue()).getFacet("precision"));
        }
        else if (config instanceof BPBSnaponIOOutputConfig)
        {
          updateConfigForOutput(row, config);
        }
      }
    }
    // Kept so FacetsProp.fromEditor can read and reload the config being edited.
    this.configEditor = super.toEditor(rows, index, editor);
    return configEditor;
  }
  
  private void updateConfigForOutput(final MgrEditRow row, final BPanelbusPointConfig config)
  {

    final BPanelbusProxyExt proxyExt = (BPanelbusProxyExt)((BControlPoint)row.getTarget()).getProxyExt();
    final BPanelbusPointType pointType = proxyExt.getPointInfo().getPointType();
    final BPBSnaponIOOutputConfig outputConfig = ((BPBSnaponIOOutputConfig)config);

    // A null point type leaves the config untouched for both output kinds.
    if (pointType != null && proxyExt instanceof BPBSnaponIOModulatingOutputProxyExt)
    {
      if (outputConfig.getCloseTerminal().getOrdinal() == 0)
      {
        // Close terminal ordinal 0 is treated as unset and is initialised from the point type.
        outputConfig.initCloseTerminal(pointType);
      }
      outputConfig.lease(2);
      outputConfig.loadSlots();
      // Open and close runtimes are copied from the runtime config onto the output config after
      // loadSlots.
      outputConfig.setOpenRuntime(outputConfig.getRuntimeConfig().getOpenRuntime());
      outputConfig.setCloseRuntime(outputConfig.getRuntimeConfig().getCloseRuntime());
      outputConfig.showHideCloseTerminal(pointType);
      outputConfig.updateFlagsOfSafetyPostion(MODULATING_OUTPUT);
    }
    else if (pointType != null && proxyExt instanceof BPBSnaponIOBinaryOutputProxyExt)
    {
      outputConfig.updateFlagsOfSafetyPostion(DIGITAL_OUTPUT);
    }
  }

  /**
   * Copies the units facet into the display unit of a custom sensor input config.
   */
  private void updateDisplayUnitSymbol(BPanelbusPointConfig config)
  {
    BWbEditor facetsEditor = colFacets.getCurrentEditor();
    BFacets facets = (BFacets) facetsEditor.getCurrentValue();
    boolean isCustomSensorInput;
    
    // Only custom-sensor snap-on analog inputs take their display unit from the string form of the
    // facets column's units facet.
    if(config instanceof BPBSnaponIOAnalogInputConfig)
    {
      isCustomSensorInput = ((BPBSnaponIOAnalogInputConfig)config).isCustomSensorType();
      if(isCustomSensorInput)
      {
        ((BPBSnaponIOAnalogInputConfig)config).setDisplayUnitId(facets.get("units").toString());
      }
    }    

  }
  private void assignPrevType(BPanelbusDeviceModel deviceModel,BPanelbusPointConfig config)
  {
    if(config instanceof BPanelbusAnalogInputConfig)
    {
      // These tags are the baseline setFacetValue compares against after editing.
      prevType = ((BPanelbusAnalogInputConfig)config).getInputType().getTag();
      prevThermistorType = ((BPanelbusAnalogInputConfig)config).getThermistorConversion().getTag();
      ((BPanelbusAnalogInputConfig)config).updatePropertyFacets(deviceModel, (BInteger) ((BFacets) colFacets.getCurrentEditor().getCurrentValue()).getFacet("precision"));
    }
    else if(config instanceof BPanelbusOutputConfig)
    {
      prevType = ((BPanelbusOutputConfig)config).getOutputType().getTag();
    }
    else if(config instanceof BPanelbusDigitalInputConfig)
    {
      prevType = ((BPanelbusDigitalInputConfig)config).getInputType().getTag();
    }
  }

  @Override
  public void fromEditor(MgrEditRow[] rows, int index, BWbEditor editor)
    throws Exception
  {
    // No rows means nothing is written and the facets editor is left unchanged.
    if (rows.length <= 0)
    {
      return;
    }

    final BPanelbusDevice device = (BPanelbusDevice) ((BIPointFolder) this.getManager().getCurrentValue()).getDevice();
    final BPanelbusDeviceModel deviceModel = device.getModel();
    // The edited value is one config object; each row receives its own copy below.
    BPanelbusPointConfig config = (BPanelbusPointConfig) editor.saveValue();
    String currentType = null;
    String currentThermistorType =null;

    if(config instanceof BPanelbusAnalogInputConfig)
    {
      currentType = ((BPanelbusAnalogInputConfig)config).getInputType().getTag();
      currentThermistorType = ((BPanelbusAnalogInputConfig)config).getThermistorConversion().getTag();

      ((BPanelbusAnalogInputConfig)config).updatePropertyFacets(deviceModel, (BInteger) ((BFacets) colFacets.getCurrentEditor().getCurrentValue()).getFacet("precision"));
      if (config instanceof BPBSnaponIOAnalogInputConfig)
      {
        BPBSnaponIOAnalogInputConfig.handleLineriazationTableForCustomSensorConfig((BPBSnaponIOAnalogInputConfig)config);
      }
    }
    else if(config instanceof BPanelbusOutputConfig)
    {
      currentType = ((BPanelbusOutputConfig)config).getOutputType().getTag();
    }
    else if(config instanceof BPanelbusDigitalInputConfig)
    {
      currentType = ((BPanelbusDigitalInputConfig)config).getInputType().getTag();

    }


    config.updateDynamicProperties(true);
    final BWbEditor facetsEditor = colFacets.getCurrentEditor();
    BFacets facets = (BFacets) facetsEditor.getCurrentValue();

    BPanelbusProxyExt proxyExt = null;
    for (int i = 0; i < rows.length; i++)
    {
      // Close terminal visibility is set from each row's own point type just before that row's
      // copy is taken, so the copies can differ.
      if (config instanceof BPBSnaponIOOutputConfig)
      {
        proxyExt = (BPanelbusProxyExt)((BControlPoint)rows[i].getTarget()).getProxyExt();
        final BPanelbusPointInfo pointInfo = proxyExt.getPointInfo();
        final BPanelbusPointType pointType =pointInfo.getPointType() ;
        ((BPBSnaponIOOutputConfig)config).showHideCloseTerminal(pointType);
      }
      rows[i].setCell(index, config.newCopy(true));
      int configIndex = rows[i].getColumnIndex(this);
      // The facets cell is copied only when index is this column's own index in the row and the
      // facets are not null.
      if (index == configIndex)
      {
        if (facets.isNull() == false)
        {
          int colIdx = rows[i].getColumnIndex(colFacets);
          rows[i].setCell(colIdx, facets.newCopy(true));
        }
      }
    }
    facets = (BFacets) facetsEditor.getCurrentValue();

    setFacetValue(config, currentType, currentThermistorType, facetsEditor, facets);

    editor.loadValue(config);
  }

  private void setFacetValue(BPanelbusPointConfig config, String currentType, String currentThermistorType, final BWbEditor facetsEditor,
                             BFacets facets)
  {
    boolean isCustomSensorInput;
    // Resets only when facets are not null and a tag changed with both old and new present:
    // prevType holding one input type tag and currentType another loads default facets, while a
    // null prevType never triggers a type reset.
    if (!facets.isNull() && ((prevType != null && currentType != null && !currentType.equals(prevType)) || 
        (null != currentThermistorType && null != prevThermistorType && !currentThermistorType.equals(prevThermistorType))) )
    {
      facets = config.makeDefaultFacets();
      if (config instanceof BPBSnaponIOAnalogInputConfig)
      {
        isCustomSensorInput = ((BPBSnaponIOAnalogInputConfig) config).isCustomSensorType();
        if (isCustomSensorInput == true)
        {
          ((BPBSnaponIOAnalogInputConfig) config).setDisplayUnitId(facets.get("units").toString());
        }      
      }
      // Moving the baseline means a later fromEditor with the same type keeps the user's facets.
      prevType = currentType;
      prevThermistorType = currentThermistorType;
      facetsEditor.loadValue(facets);
    }
  }

  public BWbEditor getConfigEditor()
  {
    return configEditor;
  }

  private FacetsProp colFacets;
  private BWbEditor configEditor;
  private String prevType = null;
  private String prevThermistorType = null;
  /**
   * Passed to updateFlagsOfSafetyPostion: true for binary outputs, false for modulating outputs.
   */
  private static final boolean DIGITAL_OUTPUT = true;
  private static final boolean MODULATING_OUTPUT = false;
}
