/*
 * Supplies the point manager column for a point's facets and links it to a ConfigProp column so
 * facet edits flow back into the config editor. toEditor keeps the built editor and its precision
 * facet; fromEditor, for a snap-on IO analog input config, copies the units facet into a custom
 * sensor's display unit and re-facets the config when precision is not the same object recorded,
 * before the inherited save.
 */
package com.honeywell.panelbus.ui.manager;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;

import javax.baja.driver.point.BIPointFolder;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;

/**
 * Column for facets property.
 */
public class FacetsProp extends MgrColumn.PropPath
{

  /**
   * Use make method instead.
   *
   * @see #make
   */
  public FacetsProp(Property[] propPath, int flags)
  {
    super(propPath, flags);
  }

  /**
   * Make a FacetsProp column.
   *
   * @param p   path of property relative to root including last property
   * @param flags column flags
   */
  public static FacetsProp make(Property[] p, int flags)
  {
    return new FacetsProp(p, flags);
  }

  /**
   * Without this link fromEditor skips the config updates and performs only the inherited save.
   */
  public void setConfigProp(ConfigProp colConfig)
  {
    this.colConfig = colConfig;
  }

  @Override
  public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor editor)
  {
    currentEditor = super.toEditor(rows, index,editor);
    final BWbEditor facetsEditor = getCurrentEditor();
    if(null != facetsEditor) 
    {
      final BFacets facets = (BFacets) facetsEditor.getCurrentValue();
      // Baseline for the precision check in fromEditor; unchanged when no editor was built.
      this.lastPrecision = (BInteger) facets.get("precision");
    }
    return currentEditor;
  }

  @Override
  public void fromEditor(MgrEditRow[] rows, int index, BWbEditor editor)
    throws Exception
  {
    if (rows.length > 0 && colConfig != null)
    {
      final BWbEditor wb = colConfig.getConfigEditor();
      // Relies on ConfigProp.toEditor having built its editor; the config is read live from that
      // editor, not from the rows.
      final BPanelbusPointConfig config = (BPanelbusPointConfig) wb.getCurrentValue();
      final BWbEditor facetsEditor = getCurrentEditor();
      final BFacets facets = (BFacets) facetsEditor.getCurrentValue();
      BInteger precision = (BInteger) facets.get("precision");
      boolean isCustomSensorInput;
      if(config instanceof BPBSnaponIOAnalogInputConfig)
      {
        isCustomSensorInput = ((BPBSnaponIOAnalogInputConfig)config).isCustomSensorType();
        if(isCustomSensorInput == true)
        {
          ((BPBSnaponIOAnalogInputConfig)config).setDisplayUnitId(facets.get("units").toString());
          colConfig.getConfigEditor().loadValue(config);
        }
        
     // precision Changed
        if (precision != lastPrecision)
        {
            final BPanelbusDevice device = (BPanelbusDevice)((BIPointFolder)this.getManager().getCurrentValue()).getDevice();
            final BPanelbusDeviceModel deviceModel = device.getModel();
           ((BPBSnaponIOAnalogInputConfig)config).updatePropertyFacets(deviceModel, precision);
            // Reloading the config editor shows the new property facets before the inherited save
            // writes the facets cell.
            colConfig.getConfigEditor().loadValue(config);
        }     
      }
    }
    
    super.fromEditor(rows, index, editor);

  }

  public BWbEditor getCurrentEditor()
  {
    return this.currentEditor;
  }
  private BWbEditor currentEditor;
  private ConfigProp colConfig;
  private BInteger lastPrecision = null;

}
