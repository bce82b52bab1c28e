/*
 * Supplies the point manager column that edits a point's address, building one field editor for
 * the selected rows and deciding whether it is read-only. makeFieldEditor chooses the editor from
 * the first row's cell value and a context carrying a mixedDevice facet plus the property's
 * facets, reusing the passed editor when its class matches. shouldEditorBeReadonly inspects the
 * first row's proxy extension and locks the editor only for a snap-on IO output config whose
 * output type ordinal is 10.
 */
package com.honeywell.panelbus.ui.manager;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.config.BPBSnaponIOOutputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.fe.BPanelbusPointAddressFE;
import com.honeywell.panelbus.point.BPanelbusProxyExt;
import com.honeywell.panelbus.ui.BPanelbusPointManager;
import com.tridium.workbench.fieldeditors.BStringFE;
import com.tridium.workbench.fieldeditors.BStringMgrColFE;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;

/**
 * Column for the point address property.
 */
public class AddressProp extends MgrColumn.PropPath
{
  /**
   * Construct property.
   */
  public AddressProp(Property[] propPath, int flags)
  {
    // The column header is the default display name of the last property in the path; props keeps
    // the whole path for toEditor.
    super(propPath[propPath.length - 1].getDefaultDisplayName(null), propPath, flags);
    props = propPath;
  }

  /* (non-Javadoc)
   * @see javax.baja.workbench.mgr.MgrColumn.PropPath#get(java.lang.Object)
   */
  @Override
  public Object get(Object row)
  {
    BComponent val = (BComponent) getRowBase(row);
    // Leases the row's base component to depth 2 before the inherited getter walks the property
    // path.
    val.lease(2);
    return super.get(row);
  }

  /* (non-Javadoc)
   * @see javax.baja.workbench.mgr.MgrColumn.PropPath#toEditor(javax.baja.workbench.mgr.MgrEditRow[], int, javax.baja.workbench.BWbEditor)
   */
  @Override
  public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor fe)
  {
    return makeFieldEditor(rows, index, fe, props);
  }

  public BWbFieldEditor makeFieldEditor(MgrEditRow[] rows, int index, BWbEditor editor, Property[] propPath)
  {
    BValue val = (BValue) rows[0].getCell(index);
    final BPanelbusDevice device = (BPanelbusDevice)((BIPointFolder)this.getManager().getCurrentValue()).getDevice();
    if (LOG.isLoggable(Level.FINER))
    {
      LOG.finer("addressProp.makeFieldEditor device"+device.toString());
      LOG.finer(()-> MessageFormat.format("AddressProp.makeFieldEditor() Value: [{0}]",val));
    }

    // quick way to determine Multiple Selection
    for (int j = 1; j < rows.length; j++)
    {
      // Rows are compared only by the class of their cell value; if any row holds a different
      // class than row 0, no editor is returned, so mixed selections are not edited together.
      if (rows[j].getCell(index).getClass() != val.getClass())
      {
        return null;
      }
    }

    // mixedDevice is true only when the folder's device model is xf830; it reaches the editor
    // through the context built below.
    BFacets facets = BFacets.make("mixedDevice", BBoolean.make(device.getModel().equals(BPanelbusDeviceModel.xf830)));

    if (rows.length == 1 && propPath.length == 1)
    {
      // A single row with a one-step path reads that slot's facets on the target itself; several
      // rows or a nested path fall back to the last property's declared facets.
      facets = BFacets.make(facets, rows[0].getTarget().getSlotFacets(propPath[0]));
    }
    else
    {
      facets = BFacets.make(facets, propPath[propPath.length - 1].getFacets());
    }

    Context cx = rows[0].getManager().getCurrentContext();
    if (!facets.isNull())
    {
      // The context is wrapped only when there are facets to add; otherwise the manager's context
      // is passed unchanged.
      cx = new BasicContext(cx, facets);
    }
    BWbFieldEditor fe = BWbFieldEditor.makeFor(val, cx);
    if (fe instanceof BStringFE)
    {
      // A plain string editor is swapped for the manager-column string editor bound to this column
      // index.
      fe = new BStringMgrColFE(index);
    }

    if (editor != null && editor.getClass() == fe.getClass())
    {
      // When the caller already holds an editor of the chosen class, that instance is reused and
      // reloaded instead of replaced.
      fe = (BWbFieldEditor) editor;
    }

    // check if we should make editor is readonly
    fe.setReadonly( (fe instanceof BPanelbusPointAddressFE) && shouldEditorBeReadonly(rows[0]));

    // finally set value
    fe.loadValue(val, cx);

    if (LOG.isLoggable(Level.FINER))
    {
      final boolean isEditorReadonly = fe.isReadonly();
      LOG.finer(()-> MessageFormat.format("AddressProp.makeFieldEditor() is Editor readonly [{0}]",isEditorReadonly));
    }
    return fe;
  }

  /**
   * @param row - row whose cell corresponds to this property
   * @return true, if the corresponding editor is readonly.
   */
  private boolean shouldEditorBeReadonly(final MgrEditRow row)
  {
    boolean result = false;
    try
    {
      LOG.finer(()-> MessageFormat.format("AddressProp.makeFieldEditor() ProxyExt: [{0}]", row));

      // The cast throws if the target is not a control point, and the catch below then yields an
      // editable editor.
      final BAbstractProxyExt proxyExt = ((BControlPoint)row.getTarget()).getProxyExt();
      if (proxyExt instanceof BPanelbusProxyExt)
      {
        final BPanelbusPointConfig pointConfig = ((BPanelbusProxyExt)proxyExt).getConfig();
        // Panelbus points whose config is not a snap-on IO output stay editable.
        if (!(pointConfig instanceof BPBSnaponIOOutputConfig))
        {
          LOG.finer(()-> MessageFormat.format("AddressProp.makeFieldEditor() ProxyExt of type [{0}]", pointConfig.getType()));
          return false;
        }

        LOG.finer("AddressProp.makeFieldEditor() found a BSnaponIOOutputConfig");
        final BPBSnaponIOOutputConfig outputConfig = (BPBSnaponIOOutputConfig)pointConfig;
        LOG.finer(() -> MessageFormat.format("AddressProp.makeFieldEditor() OutputType [{0}]",outputConfig.getOutputType()));

        // ordinal 10 is the close terminal output type
        if (outputConfig.getOutputType().getOrdinal() == 10)
        {
          LOG.finer(()->"AddressProp.makeFieldEditor() found close terminal => set editor to readOnly!");
          result = true;
        }
        else
        {
          LOG.finer(()-> MessageFormat.format("AddressProp.makeFieldEditor() OutputType [{0}] was not Close Terminal",outputConfig.getOutputType()));
          result = false;
        }
      }
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.FINER))
      {
        LOG.severe(() -> MessageFormat.format("AddressProp.makeFieldEditor() could not evaluate type [{0}]", e));
      }
      result = false;
    }
    return result;
  }


  /**
   * Named after the point manager class, so these messages share its logger.
   */
  private static final Logger LOG = Logger.getLogger(BPanelbusPointManager.class.getSimpleName());

}
