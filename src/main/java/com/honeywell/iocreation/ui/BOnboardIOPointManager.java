/*
 * Builds a workbench point manager for an onboard IO device that creates and edits control points
 * from hardware IO entries, through its table or through addPoint, addPoints and editPoints. A
 * learn entry of IO type and address is looked up in the device's hardware IO config. That entry
 * becomes one type per distinct control point type, then an edit row whose name, hardware type,
 * address and config are filled in. The row is handled by MyMgrEdit, whose prompt opens the custom
 * dialog. The model creates the points for rows, moves them into the add container and records
 * them in _addedPoints. The public calls share _lastResult, _addedPoints, _desiredPointName and
 * _defaults, so each call resets them before calling the controller and reads them after it
 * returns.
 */
package com.honeywell.iocreation.ui;

import com.honeywell.iocreation.config.BOnboardIOConfig;
import com.honeywell.iocreation.util.ModuleLog;
import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.config.BControlPointTypeSelectionEntry;
import com.honeywell.onboardio.config.BHwIOConfigFileEntry;
import com.honeywell.onboardio.config.BOnboardIOPointConfig;
import com.honeywell.onboardio.enums.BOnboardIOCharacteristicEnum;
import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry;
import com.honeywell.onboardio.point.BOnboardIOProxyExt;
import com.honeywell.onboardio.ui.BOnboardIOPointManager.FacetsProp;
import com.honeywell.onboardio.ui.BOnboardIOPointManager.OnboardIOMgrTypeInfo;
import com.honeywell.onboardio.ui.BOnboardIOPointManager.PointType;
import com.honeywell.onboardio.util.DriverLog;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.naming.SlotPath;
import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BOnboardIOPointManager extends BAbstractManager
{

  public Type getType()      { return TYPE; }
  /**
   * Loaded once per class; getType returns it so the Baja type system can identify instances of
   * this manager.
   */
  public static final Type TYPE = Sys.loadType(BOnboardIOPointManager.class);

  /**
   * Owner of the edit dialog opened by MyMgrEdit.prompt; only the three-argument constructor sets
   * it.
   */
  private BWidget _ownerWidget;
  /**
   * Device whose hardware IO config Learn searches by IO type and address; only the three-argument
   * constructor sets it, so learn lookups need that constructor.
   */
  private BOnboardIODevice _device;

  /**
   * Constructor
   */
  public BOnboardIOPointManager() {  }
	 
  /**
   * Constructor.
   * 
   * @param device Default to the parent device.
   */
  public BOnboardIOPointManager(BOnboardIODevice device, BWidget ownerWidget, BObject loadValue)
  {
    _device = device;
    _ownerWidget = ownerWidget;
    // Runs last so the device and owner widget are already in place when the manager is loaded
    // with its value.
    loadValue(loadValue);
  }
  
  /**
   * Make model.
   */
  protected MgrModel makeModel()
  {
    // Model, controller and learn are inner classes so they can reach this manager's columns,
    // device and result fields.
    return new Model(this);
  }

  /**
   * Make controller.
   */
  protected MgrController makeController()
  {
    return new Controller(this);
  }

  /**
   * Make learn model.
   */
  protected MgrLearn makeLearn()
  {
    return new Learn(this);
  }

  /**
   * ConfigProp
   */
  public class ConfigProp extends MgrColumn.PropPath
  {
    public ConfigProp(Property[] props, int flags, FacetsProp colFacets)
    {
      // The column's display name comes from the last property in the path, the one the cell
      // shows; the earlier properties only lead to its parent.
      super(props[props.length - 1].getDefaultDisplayName(null), props, flags);
      this.props = props;
      this._colFacets = colFacets;
    }

    public Object get(Object row)
    {
      // Walks every property but the last, casting each step to BComplex, then returns the last
      // property's value from that parent; a component value is leased before it is returned.
      BComplex val = getRowBase(row);
      for (int i = 0; i < props.length - 1; i++)
      {
        val = (BComplex)val.get(props[i]);
      }
      
      Property prop = props[props.length - 1];
      BValue propValue = val.get(prop);
      
      if (propValue instanceof BComponent)
      {
        ((BComponent)propValue).lease();
      }
      
      return propValue;
    }

    @Override
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      // Same walk as get but from the row's edit target; for the config column the path is
      // proxyExt then config, so after the loop target is the proxy extension the cast below
      // relies on.
      BComplex target = getTargetBase(row);
      int len = props.length;
      for (int i = 0; i < len-1; ++i)
      {
        target = (BComplex)target.get(props[i]);
      }
      
      Property prop = props[len-1];
      BValue old = target.get(prop);

      BComponent oldComp = old.asComponent();
      oldComp.lease();
      
      BOnboardIOProxyExt ext = (BOnboardIOProxyExt) target;
      ext.lease();
      // A deep copy of the edited value is stored, so the extension does not hold the same config
      // instance as the editor or the other rows.
      BOnboardIOPointConfig config = (BOnboardIOPointConfig) value.newCopy(true);
      ext.setConfig(config);
    }

    @Override
    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
    {
      // One value is read from the editor and written into this column for every selected row.
      BValue val = (BValue) ((BWbFieldEditor) editor).saveValue();
      for (int i = 0; i < rows.length; ++i)
      {
        rows[i].setCell(colIndex, val);
        
        //A changed config refreshes its dynamic properties and the
        //point's default facets.
        if (colIndex == rows[i].getColumnIndex(colConfig))
        {
          BOnboardIOPointConfig config = (BOnboardIOPointConfig) val;
          // These two calls add or drop the sensor-fail and invalid-value properties to match the
          // new config before default facets are made from it.
          config.createOrRemoveSensorFailProperty();
          config.createOrRemoveInvalidValueProperty();
          
          BFacets facets = config.makeDefaultFacets();
          // The facets cell is found by column index in each row, so the facets column must be one
          // of the table's columns, as it is in cols.
          rows[i].setCell(rows[i].getColumnIndex(colFacets), facets);
          
          //Redraws the facets editor to show it has been updated.
          if (_colFacets.getCurrentEditor() != null)
          {
            _colFacets.getCurrentEditor().loadValue(facets);
          }
          
          // The config editor is reloaded with the config just altered, so properties added or
          // removed above show in it.
          editor.loadValue(config);
        }
      }
    }
    
    private Property[] props;
    /**
     * Facets column of the same table, passed in so a config change can rewrite its cell and
     * redraw its editor.
     */
    private FacetsProp _colFacets;
  }
  
  class Learn extends MgrLearn
  {
    Learn(BAbstractManager manager) { super(manager); }

    protected MgrColumn[] makeColumns()
    {
      // Learned entries are shown by IO type, address and terminal information only.
      return new MgrColumn[]
        {
          new MgrColumn.Prop(BOnboardIOLearnPointEntry.ioType),
          new MgrColumn.Prop(BOnboardIOLearnPointEntry.address),
          new MgrColumn.Prop(BOnboardIOLearnPointEntry.terminalInfo),
        };
    }

    /**
     * Returns one type per distinct control point type offered by the entry's hardware IO config;
     * an empty array makes Controller.doAdd skip the entry.
     */
    public MgrTypeInfo[] toTypes(Object dis)
    {
      ArrayList list = new ArrayList();
      MgrTypeInfo mti = null;
      
      BOnboardIOLearnPointEntry entry = (BOnboardIOLearnPointEntry)dis;
      // The config entry is keyed by an identifier built from the learned IO type and address.
      BHwIOConfigFileEntry hwIOConfig = _device.getHwIOConfigFileEntry(BString.make(BHwIOConfigFileEntry.makeIdentifier(entry.getIoType(), entry.getAddress())));
      
      if (hwIOConfig == null)
      {
        //No entry was found
        return new MgrTypeInfo[0];
      }
      
      // Used only as a set keyed by the escaped control point type tag, so the first selection
      // entry of each type wins; entries of types A, A, B give two types, built from the first A
      // and from B.
      BVector pointList = new BVector();
      BControlPointTypeSelectionEntry[] entries = hwIOConfig.getControlPointTypeSelectionEntries();
      for (int x = 0; x < entries.length; ++x)
      {
        BOnboardIOControlPointType ctrlPointType = entries[x].getControlPointType();
        if (pointList.get(SlotPath.escape(ctrlPointType.getTag())) == null)
        {
          pointList.add(SlotPath.escape(ctrlPointType.getTag()), ctrlPointType);
          BOnboardIOCharacteristicEnum[] pointCharacteristics = entries[x].getCharacteristicEnums();
          // The first listed characteristic becomes the default, or null when the entry lists
          // none.
          mti = new OnboardIOMgrTypeInfo(hwIOConfig.getIoType(), ctrlPointType, pointCharacteristics, pointCharacteristics.length > 0 ? pointCharacteristics[0] : null);
          list.add(mti);
        }
      }
      
      return (MgrTypeInfo[])list.toArray(new MgrTypeInfo[list.size()]);
    }
    
    private BOnboardIOPointConfig getConfig(BOnboardIOLearnPointEntry entry, BOnboardIOControlPointType controlPointType)
    {
      // Repeats the toTypes lookup, but builds a fresh config from the first selection entry whose
      // control point type equals the given one; it logs an error and returns null if none
      // matches.
      BHwIOConfigFileEntry hwIOConfig = _device.getHwIOConfigFileEntry(BString.make(BHwIOConfigFileEntry.makeIdentifier(entry.getIoType(), entry.getAddress())));
      
      BControlPointTypeSelectionEntry[] entries = hwIOConfig.getControlPointTypeSelectionEntries();
      for (int x = 0; x < entries.length; ++x)
      {
        BOnboardIOControlPointType ctrlPointType = entries[x].getControlPointType();
        
        if (ctrlPointType.equals(controlPointType))
        {
          BOnboardIOCharacteristicEnum[] pointCharacteristics = entries[x].getCharacteristicEnums();
          return new BOnboardIOPointConfig(ctrlPointType, pointCharacteristics, pointCharacteristics.length > 0 ? pointCharacteristics[0] : null);
        }
      }
      
      //If here, failed to find entry
      DriverLog.error("Error in BOnboardIOPointManager! No config found!");
      return null;
    }

    public void toRow(Object dis, MgrEditRow row) throws Exception
    {
      BOnboardIOLearnPointEntry       entry  = (BOnboardIOLearnPointEntry)dis;
      OnboardIOMgrTypeInfo mti = (OnboardIOMgrTypeInfo)row.getType();
      BOnboardIOPointConfig config = mti.getConfig();
      
      // A desired name is used for one row only and then cleared, so in a multi-entry add the
      // later rows get generated names.
      if (_desiredPointName != null && _desiredPointName.length() > 0)
      {
        row.setDefaultName(_desiredPointName);
        _desiredPointName = "";
      }
      else if (config.getControlPointType().equals(BOnboardIOControlPointType.analogInput))
      {
        // Generated names join the lexicon text for the point type with the address; an analog
        // input at address 4 gets the analog input text followed by _4.
        row.setDefaultName(lexOnboardIO.getText("default.analogInputName") + '_' + Integer.toString(entry.getAddress()));
      }
      else if (config.getControlPointType().equals(BOnboardIOControlPointType.analogOutput))
      {
        row.setDefaultName(lexOnboardIO.getText("default.analogOutputName") + '_' + Integer.toString(entry.getAddress()));
      }
      else if (config.getControlPointType().equals(BOnboardIOControlPointType.binaryInput))
      {
        row.setDefaultName(lexOnboardIO.getText("default.binaryInputName") + '_' + Integer.toString(entry.getAddress()));
      }
      else if (config.getControlPointType().equals(BOnboardIOControlPointType.binaryOutput))
      {
        row.setDefaultName(lexOnboardIO.getText("default.binaryOutputName") + '_' + Integer.toString(entry.getAddress()));
      }
      else if (config.getControlPointType().equals(BOnboardIOControlPointType.counterInput))
      {
        row.setDefaultName(lexOnboardIO.getText("default.counterInputName") + '_' + Integer.toString(entry.getAddress()));
      }
      else
      {
        row.setDefaultName("somethingWrong");
      }
      
      // The hardware type is rebuilt from the learned IO type's ordinal, and the address is stored
      // as an integer.
      row.setCell(colHwPointType, BOnboardIOHwIOType.make(entry.getIoType().getOrdinal()));
      row.setCell(colAddress, BInteger.make(entry.getAddress()));

      // The type's config is compared with a fresh one from the hardware config; the row's config
      // is replaced only when the characteristic ordinal or the size of its range differs.
      BOnboardIOPointConfig configNew = getConfig(entry, config.getControlPointType());
      BDynamicEnum characEnum = config.getCharacteristic();
      BDynamicEnum characEnumNew = configNew.getCharacteristic();
      if (characEnum.getOrdinal() != characEnumNew.getOrdinal() || 
          characEnum.getRange().getOrdinals().length != characEnumNew.getRange().getOrdinals().length)
      {
        //Need to copy across old characteristic and dynamic properties
        int ordinal = characEnum.getOrdinal();
        // If the old ordinal is not in the new range, 1 and 3 are tried in place of each other,
        // otherwise the new range's first ordinal is taken. Old 1 against range {0,3} becomes 3;
        // old 2 against {0,1} becomes 0; old 1 against {0,2} becomes 3, which fails the check
        // below and leaves the default.
        BEnumRange enumRangeNew = characEnumNew.getRange();
        
        //Check that the new enum supports current configuration
        if (!enumRangeNew.isOrdinal(ordinal))
        {
          //See if an alternative equivalent to the format exists
          if (ordinal == 1)
          {
            ordinal = 3;
          }
          else if (ordinal == 3)
          {
            ordinal = 1;
          }
          else if (enumRangeNew.getOrdinals().length > 0)
          {
            ordinal = enumRangeNew.getOrdinals()[0];
          }
        }
        
        if (enumRangeNew.isOrdinal(ordinal))
        {
          //If the new enum doesn't support the format of configured characteristic
          //then leave it as the default value.
          configNew.setCharacteristic(BDynamicEnum.make(ordinal, enumRangeNew));
        }
        // Dynamic properties are created for the learned IO type before old values are copied onto
        // them.
        configNew.createDynamicProperties(entry.getIoType());

        config.copyExistingDynamicProperties(configNew);
        configNew.createOrRemoveSensorFailProperty();
        configNew.createOrRemoveInvalidValueProperty();
        // Repeated after the sensor-fail and invalid-value properties are created or removed, so
        // old values also reach properties those two calls have just added.
        config.copyExistingDynamicProperties(configNew);
        row.setCell(colConfig, configNew);
      }
    }

  }  // Learn

  class Model extends MgrModel
  {
    Model(BAbstractManager manager) { super(manager); }

    protected MgrColumn[] makeColumns()
    {
      // Every table column comes from the shared cols array.
      return cols;
    }

    public BComponent newInstance(MgrTypeInfo type) throws Exception
    {
      OnboardIOMgrTypeInfo typeInfo = (OnboardIOMgrTypeInfo)type;
      BControlPoint point = (BControlPoint)typeInfo.newInstance();

      // Only addPoint sets _defaults, so points created through addPoints get no default safety
      // position.
      if (_defaults != null)
      {
        try
        {
          String prop_safety_position = "prop_safety_position";
          BOnboardIOPointConfig pointConfig = ((BOnboardIOProxyExt)point.getProxyExt()).getConfig();
          if (pointConfig != null)
          {
            if (pointConfig.getControlPointType().equals(BOnboardIOControlPointType.binaryOutput))
            {
              // The safety position is written only when the output config already has that
              // dynamic slot, looked up under its escaped name.
              BValue safetyPositionProp = pointConfig.get(SlotPath.escape(prop_safety_position));
              if (safetyPositionProp != null)
              {
                pointConfig.set(SlotPath.escape(prop_safety_position), _defaults.getBinaryOutputsDefaultSafetyPosition());
              }
              
            }
            else if (pointConfig.getControlPointType().equals(BOnboardIOControlPointType.analogOutput))
            {
              BValue pp = pointConfig.get(SlotPath.escape(prop_safety_position));
              if (pp != null)
              {
                pointConfig.set(SlotPath.escape(prop_safety_position), _defaults.getAnalogOutputsDefaultSafetyPosition());
              }
            }
          }
        }
        catch (Exception e)
        {
          // A failure here is logged, and the point is still returned without the defaults.
          ModuleLog.error("Error setting default properties! " + e.getMessage());
        }
      }
      
      return point;
    }

    public MgrTypeInfo toType(BComponent c)
    {
      return new OnboardIOMgrTypeInfo(c);
    }

    @Override
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
    {
      String[] names = new String[rows.length];
      BComponent[] values = new BComponent[rows.length];
      for (int i = 0; i < rows.length; i++)
      {
        names[i] = rows[i].getName();
        values[i] = rows[i].getTarget();
      }
      
      // All targets are moved in one Mark into the add container of the first row's edit, so every
      // row lands in that one container.
      Mark mark = new Mark(values, names);
      BComponent container = rows[0].getEdit().getAddContainer();
      mark.moveTo(container, null);
      
      for (int i = 0; i < rows.length; i++)
      {
        // Each added point is read back from the container by its row's name and recorded for
        // addPoint and addPoints to return.
        _addedPoints.add((BControlPoint)container.get(names[i]));
      }

      // No undo artifact is returned for the add.
      return null;
    }
  }

  class Controller extends MgrController
  {
    Controller(BAbstractManager manager) { super(manager); }

    protected IMgrCommand[] makeCommands()
    {
      // Only the add command is offered.
      return new IMgrCommand[]
      {
        add
      };
    }

    /**
     * The no-argument add does nothing; points are added only through add(lastLearn) with given
     * learn entries.
     */
    public CommandArtifact doAdd(Context cx) throws Exception
    {
      return null;
    }
    
    public void add(BOnboardIOLearnPointEntry[] lastLearn) throws Exception
    {
      doAdd(lastLearn, this.getManager().getCurrentContext());
    }
    
    public MgrEdit makeEdit(String label)
    {
      // Every edit uses MyMgrEdit, so rows go through the custom dialog owned by _ownerWidget.
      MyMgrEdit mye = new MyMgrEdit(getManager(), label);
      return mye;
    }
 
    protected CommandArtifact doAdd(Object[] selected, Context cx) throws Exception
    {
      // Rows come from learn: an entry whose types are null or empty gets no row; otherwise the
      // row offers those types and toRow fills its name and cells.
      MgrEdit edit = makeEdit(add.getLabel());
      for(int i = 0; i < selected.length; ++i)
      {
        Object dis = selected[i];
        MgrTypeInfo[] types = getManager().getLearn().toTypes(dis);
        if (types != null && types.length != 0)
        {
          MgrEditRow row = edit.addRow(dis, types);
          getManager().getLearn().toRow(dis, row);
        }
      }
      return edit.invoke(cx);
    }

    public void edit() throws Exception
    {
      // Edits the table's current selection, which editPoints sets just before this call.
      doEdit(this.getManager().getCurrentContext());
    }
  }

  public class MyMgrEdit extends MgrEdit
  {
    public MyMgrEdit(BAbstractManager mgr, String title)
    {
      super(mgr, title);
    }

    public boolean prompt() throws Exception
    {
      BMyMgrEditDialog dlg = new BMyMgrEditDialog(_ownerWidget, this, this.getSelectAll());
      dlg.setScreenSizeToPreferredSize();
      dlg.setBoundsCenteredOnOwner();
      dlg.open();
      // The result is kept on the manager so addPoint, addPoints and editPoints can read it once
      // the controller call returns.
      _lastResult = dlg.getResult();
      //1 = dialog confirmed
      return _lastResult == 1;
    }
  }
  
//////////////////////////////////////////////////////////////////////////
///// Navigator API                                                    //
/////////////////////////////////////////////////////////////////////////

  /**
   * Add a single point using the most appropriate characteristic.
   * you can override by providing a point name (optional).
   * returns null if point not added
   */
  public BControlPoint addPoint(BOnboardIOHwIOType ioType, int address, String desiredPointName, BOnboardIOConfig defaults)
  {
    // Stored for toRow and Model.newInstance, which read them during the add below.
    _desiredPointName = desiredPointName;
    _defaults = defaults;
    BControlPoint point = null;
    BOnboardIOLearnPointEntry[] lastLearn = new BOnboardIOLearnPointEntry[1];
    // One learn entry with empty terminal info is enough, since toTypes, getConfig and toRow read
    // only its IO type and address.
    lastLearn[0] = new BOnboardIOLearnPointEntry(ioType, address, "");
    
    try
    {
      // Both are reset first so that a list or result left by an earlier call is not read; any
      // value other than 1 counts as not confirmed until prompt stores the dialog result.
      _addedPoints.clear();
      _lastResult = 2;
      ((Controller)getController()).add(lastLearn);

      if (_lastResult == 1)
      {
        // One learn entry yields at most one row, so the first recorded point is the added one.
        point = _addedPoints.get(0);
      }
    }
    catch (Exception e)
    {
      // Any exception is logged and null is returned.
      ModuleLog.error("addPoint: Error adding lastLearn!");
    }
    
    return point;
  }
  
  /**
   * Allow the user to add point(s) (optional desiredPointName override)
   * 
   * returns null if no points added.
   * returns array of added points on success.
   */
  public BControlPoint[] addPoints(BOnboardIOLearnPointEntry[] lastLearn, String desiredPointName)
  {
    _desiredPointName = desiredPointName;
    // Defaults are cleared so that those from an earlier addPoint call don't set safety positions
    // here.
    _defaults = null;
    BControlPoint[] points;
    
    try
    {
      _addedPoints.clear();
      _lastResult = 2;
      ((Controller)getController()).add(lastLearn);

      // Null both when the dialog is not confirmed and, through the catch, on any exception.
      if (_lastResult != 1)
      {
        return null;
      }
      
      // Holds every point recorded by Model.addInstances during this add, in row order.
      points= _addedPoints.toArray(new BControlPoint[_addedPoints.size()]);
    }
    catch (Exception e)
    {
      ModuleLog.error("addPoints: Error adding lastLearn!");
      return null;
    }
    
    return points;
  }
  
  /**
   * Allow user to edit point(s). 
   * returns true on success
   * returns false on error/user cancel
   */
  public boolean editPoints(ArrayList<BControlPoint> pointsToEdit)
  {
    try
    {
      //Make the table show the newly added points
      BMgrTable table = getModel().getTable();
      // Reloaded so that points added just before are in the table and can be selected by name.
      table.reload();
    
      //Select the points to edit
      String[] selection = new String[pointsToEdit.size()];
      for (int p = 0; p < pointsToEdit.size(); ++p)
      {
        selection[p] = pointsToEdit.get(p).getName();
      }
      // The selection is by point name, and it decides which rows the edit below opens.
      table.selectByName(selection);

      //Perform the edit
      _lastResult = 2;
      ((Controller)getController()).edit();
      
      // False both on cancel and, through the catch, on any exception.
      if (_lastResult != 1)
      {
        return false;
      }      
    }
    catch (Exception e)
    {
      ModuleLog.error("editPoint: Error editing points!");
      return false;
    }
    
    return true;
  }

//////////////////////////////////////////////////////////////////////////
///// Fields                                                           //
/////////////////////////////////////////////////////////////////////////

  private int _lastResult = 2;
  /**
   * Empty means no name override; addPoint and addPoints overwrite it on every call.
   */
  private String _desiredPointName = "";
  private ArrayList<BControlPoint> _addedPoints = new ArrayList<BControlPoint>();
  private BOnboardIOConfig _defaults = null;
  /**
   * Lexicon resolved from the proxy extension's class; source of the default point names and the
   * hardware point type header.
   */
  private static Lexicon lexOnboardIO = Lexicon.make(BOnboardIOProxyExt.class);
  private MgrColumn colPath         = new MgrColumn.Path(2);
  private MgrColumn colName         = new MgrColumn.Name();
  private MgrColumn colType         = new PointType();
  private MgrColumn colToString     = new MgrColumn.ToString("Out", 0);
  private MgrColumn colEnabled      = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.enabled }, 3);
  /**
   * Typed as FacetsProp rather than MgrColumn because ConfigProp needs its current editor to
   * redraw it.
   */
  private FacetsProp colFacets        = new FacetsProp(new Property[] { BControlPoint.facets }, 3);
  private MgrColumn colTuning       = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.tuningPolicyName }, 1);

  private MgrColumn colDeviceFacets = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.deviceFacets }, 3);
  private MgrColumn colConversion   = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.conversion }, 2);
  private MgrColumn colFaultCause   = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.faultCause }, 4);
  private MgrColumn colReadValue    = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.readValue }, 2);
  private MgrColumn colWriteValue   = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.writeValue }, 2);
  private MgrColumn colHwPointType = new MgrColumn.PropPath(lexOnboardIO.getText("pointmanager.hwPointType"), new Property[] { BControlPoint.proxyExt, BOnboardIOProxyExt.ioType }, 5);
  private MgrColumn colAddress  = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BOnboardIOProxyExt.address }, 5);
  /**
   * Instance fields initialize in declaration order, so colFacets must be declared above this line
   * or null would be passed in.
   */
  private MgrColumn colConfig = new ConfigProp(new Property[] { BControlPoint.proxyExt, BOnboardIOProxyExt.config }, 3, colFacets);
  private MgrColumn colPollFrequency = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BOnboardIOProxyExt.pollFrequency }, 3);
  private MgrColumn colDescription      = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BOnboardIOProxyExt.description }, 1);


  /**
   * The order here is the table's column order; the array comes after every column field so that
   * none of its entries is still null.
   */
  private MgrColumn[] cols =
  {
    colPath,
    colName,
    colType,
    colHwPointType,
    colAddress,
    colEnabled,
    colFacets,
    colDescription,
    colConfig,
    colToString,
    colTuning,
    colPollFrequency,
    colDeviceFacets,
    colConversion,
    colFaultCause,
    colReadValue,
    colWriteValue
  };
}
