/*
 * Creates Panelbus control points under one device through a confirmation dialog, and reopens that
 * dialog to edit existing points. addPoint and addPoints wrap each io type and address in a learn
 * entry and pass it to Controller.doAdd. doAdd asks Learn for candidate point types and a
 * prefilled row for each entry, then MyMgrEdit shows BMyMgrEditDialog. Model.newInstance builds
 * each point, applying BPanelbusConfig defaults when set, and Model.addInstances moves the
 * confirmed points into the add container and records them. The steps share state through fields
 * (the one-shot name, the defaults, addedPoints and lastResult), which each public call resets
 * before the dialog runs.
 */
package com.honeywell.iocreation.ui;

import com.honeywell.iocreation.config.BPanelbusConfig;
import com.honeywell.iocreation.util.ModuleLog;
import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.config.BPanelbusDigitalInputConfig;
import com.honeywell.panelbus.config.BPanelbusOutputConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.learn.BPanelbusPointEntry;
import com.honeywell.panelbus.point.BPanelbusNumericWritable;
import com.honeywell.panelbus.point.BPanelbusPointInfo;
import com.honeywell.panelbus.point.BPanelbusProxyExt;
import com.honeywell.panelbus.ui.manager.AddressProp;
import com.honeywell.panelbus.ui.manager.ConfigProp;
import com.honeywell.panelbus.ui.manager.FacetsProp;
import com.honeywell.panelbus.ui.manager.PanelbusMgrTypeInfo;
import com.honeywell.panelbus.ui.manager.PointType;
import com.honeywell.panelbus.util.PanelbusToolkit;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

@NiagaraType
public class BPanelbusPointManager extends BAbstractManager
{
  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusPointManager.class);

  //endregion Type

  public BPanelbusPointManager()
  {
  }

  /**
   * Learn reads the stored device for its model, and MyMgrEdit uses the widget as the dialog
   * owner; loadValue then loads def into the manager.
   */
  public BPanelbusPointManager(BPanelbusDevice dev, BWidget widget, BObject def)
  {
    device = dev;
    ownerWidget = widget;
    loadValue(def);
  }
  
  /**
   * The nested Model, Learn and Controller returned here read and write this manager's fields,
   * which is how a public call's name, defaults and result reach them.
   */
  protected MgrModel makeModel() {return new Model(this); }
  protected MgrController makeController() { return new Controller(this); }
  protected MgrLearn makeLearn() { return new Learn(this); }
  

  class Model
    extends MgrModel
  {
    Model(BAbstractManager m) { super(m); }
    protected MgrColumn[] makeColumns() { return cols; }
    /**
     * Creates the point from the chosen PanelbusMgrTypeInfo and, only when addPoint supplied
     * defaults, seeds its proxy config from them; addPoints clears defaults, so its points keep
     * the type's own config.
     */
    public         BComponent newInstance(MgrTypeInfo type) throws Exception
    {
      PanelbusMgrTypeInfo typeInput = (PanelbusMgrTypeInfo)type;
      BControlPoint point = (BControlPoint)typeInput.newInstance();
      
      if(defaults != null)
      {
        try
        {
          BPanelbusPointConfig config = ((BPanelbusProxyExt)point.getProxyExt()).getConfig();
          
          // Order matters: a numeric writable's output config also satisfies the third test, so
          // the analog safety position must be checked first, and any other output config gets the
          // binary safety position.
          if(config instanceof BPanelbusOutputConfig && point instanceof BPanelbusNumericWritable)
          {
            ((BPanelbusOutputConfig)config).setSafetyPosition(defaults.getAnalogOutputsDefaultSafetyPosition());
          }
          else if(config instanceof BPanelbusDigitalInputConfig)
          {
            ((BPanelbusDigitalInputConfig)config).setLedBehavior(defaults.getBinaryInputsDefaultLedBehavior());
          }
          else if(config instanceof BPanelbusOutputConfig)
          {
            ((BPanelbusOutputConfig)config).setSafetyPosition(defaults.getBinaryOutputsDefaultSafetyPosition());
          }
        }
        catch(Exception ex)
        {
          // A failure here is only logged, and the point is still returned without the defaults.
          ModuleLog.error("Error setting default properties! " + ex.getMessage());
        }
      }
      
      return point;
    }
    public         MgrTypeInfo toType(BComponent instance) { return PanelbusMgrTypeInfo.make(instance); }
    /**
     * Moves all confirmed targets in one Mark under their row names, then reads each point back by
     * name from the destination, so addPoint and addPoints can return them.
     */
    public         CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
      throws Exception
    {
      String[]             names   = new String[rows.length];
      BComponent[] values  = new BComponent[rows.length];
      for(int i=0; i<rows.length; i++)
      {
        MgrEditRow row = rows[i];
        names[i] = row.getName();
        values[i] = row.getTarget();
      }

      Mark m = new Mark(values, names);
      
      // Every row belongs to the same edit, so the first row's add container serves for all; this
      // assumes at least one row.
      BComponent dest = rows[0].getEdit().getAddContainer();
      m.moveTo(dest, null);
      
      for(int i=0; i<rows.length; i++)
      {
        addedPoints.add((BControlPoint)dest.get(names[i]));
      }
      
      // No command artifact is returned; callers learn the outcome from lastResult and
      // addedPoints.
      return null;
    }
  }
  
  class Learn
    extends MgrLearn
  {
     Learn(BAbstractManager mgr) { super(mgr); }
    protected MgrColumn[] makeColumns()
    {
      MgrColumn ioType = new MgrColumn.Prop(BPanelbusPointEntry.ioType);
      MgrColumn address = new MgrColumn.Prop(BPanelbusPointEntry.address)
      {
        @Override
        public String toDisplayString(Object row, Object v, Context cx)
        {
          BComplex complex = (BComplex)row;
          BFacets facets = complex.getSlotFacets(prop);
          
          // Flags xf830 (mixed) devices for the address display
          facets = BFacets.make(facets, "mixedDevice", BBoolean.make(device.getModel().equals(BPanelbusDeviceModel.xf830)));
          
          // Only non-null facets replace the context, so the address value formats itself with the
          // mixedDevice flag when one is present.
          if(!facets.isNull()) cx = new BasicContext(cx, facets);
          return ((BObject) v).toString(cx);
        }
      };
      
      MgrColumn[] cols = new MgrColumn[]
      {
        ioType, address
      };
      return cols;
    }
    /**
     * A learn row matches a component exactly when isExisting reports it as already present.
     */
    public boolean isMatchable(Object learnRow, BComponent target) { return isExisting(learnRow, target); }
    /**
     * Analog and universal io entries show the mixed icon, digital inputs and relay outputs the
     * boolean icon, and every other type, including the snap-on types, the numeric icon.
     */
    public BImage getIcon(Object learnRow)
    {
      if(((BPanelbusPointEntry)learnRow).getIoType().equals(BPanelbusPointType.analogInput) || 
         ((BPanelbusPointEntry)learnRow).getIoType().equals(BPanelbusPointType.universalInputOutput))
      {
        return mixedIcon;
      }
      else if(((BPanelbusPointEntry)learnRow).getIoType().equals(BPanelbusPointType.digitalInput) ||
              ((BPanelbusPointEntry)learnRow).getIoType().equals(BPanelbusPointType.relayOutput) )
      {
        return booleanIcon;
      }
      else 
        return numericIcon;
    }
    /**
     * Maps the entry's io type, and for analog io the device model, to the point types the dialog
     * may offer. For example, universalInputOutput yields six types, while analogOutput yields two
     * on xf830 and three on other models.
     */
    @Override
    public MgrTypeInfo[] toTypes(Object learnRow)
    {
      ArrayList<MgrTypeInfo> types = new ArrayList<MgrTypeInfo>();
      
      BPanelbusPointEntry point = (BPanelbusPointEntry)learnRow;
      
      BPanelbusDeviceModel deviceModel = device.getModel();
      BPanelbusPointType   ioType      = point.getIoType();
      
      if(ioType.equals(BPanelbusPointType.analogInput))
      {
        toAnalogInputTypes(types, deviceModel, ioType);
      }
      else if(ioType.equals(BPanelbusPointType.digitalInput) || ioType.equals(BPanelbusPointType.snapOnIODigitalInput))
      {
        types.add(PanelbusMgrTypeInfo.makeDigitalType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeDigitalCounterType(deviceModel, ioType));
      }
      else if(ioType.equals(BPanelbusPointType.floatingOutput))
      {
        types.add(PanelbusMgrTypeInfo.makeModulatingType(deviceModel, ioType));
      }
      else if(ioType.equals(BPanelbusPointType.analogOutput))
      {
        toAnalogOutputTypes(types, deviceModel, ioType);
      }
      else if(ioType.equals(BPanelbusPointType.relayOutput))
      {
        types.add(PanelbusMgrTypeInfo.makeDigitalOutputType(deviceModel, ioType));
      }
      else if(ioType.equals(BPanelbusPointType.snapOnIORelayOutput))
      {
        types.add(PanelbusMgrTypeInfo.makeDigitalOutputType(deviceModel, ioType));
      }
      else if(ioType.equals(BPanelbusPointType.universalInputOutput))
      {
        types.add(PanelbusMgrTypeInfo.makeAnalogInputType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeVoltageOutputType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeModulatingType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeDigitalType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeDigitalCounterType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeDigitalOutputType(deviceModel, ioType));
      }
      else if(ioType.equals(BPanelbusPointType.universalInput))
      {
        types.add(PanelbusMgrTypeInfo.makeAnalogInputType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeDigitalType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeDigitalCounterType(deviceModel, ioType));
      }
      else
      {
        // An unrecognised type yields an empty array; doAdd then skips the entry, so it gets no
        // dialog row.
        PanelbusToolkit.error("Didn't find a valid point type: " + point.getIoType());
        return new MgrTypeInfo[0];
      }
      return types.toArray(new MgrTypeInfo[types.size()]);
    }

    /**
     * xf830 devices get no modulating type for analog outputs; other models get voltage,
     * modulating and universal digital output types.
     */
    private void toAnalogOutputTypes(ArrayList<MgrTypeInfo> types, BPanelbusDeviceModel deviceModel, BPanelbusPointType ioType)
    {
      if(deviceModel.equals(BPanelbusDeviceModel.xf830))
      {
        types.add(PanelbusMgrTypeInfo.makeVoltageOutputType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeUniversalDigitalOutputType(deviceModel, ioType));
      }
      else
      {
        types.add(PanelbusMgrTypeInfo.makeVoltageOutputType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeModulatingType(deviceModel, ioType));
        types.add(PanelbusMgrTypeInfo.makeUniversalDigitalOutputType(deviceModel, ioType));
      }
    }

    /**
     * On xf830 the analog mix type stands in for the plain analog input type; the analog digital
     * type is added in both cases.
     */
    private void toAnalogInputTypes(ArrayList<MgrTypeInfo> types, BPanelbusDeviceModel deviceModel,
        BPanelbusPointType ioType)
    {
      if(deviceModel.equals(BPanelbusDeviceModel.xf830))
      {
        types.add(PanelbusMgrTypeInfo.makeAnalogMixType(deviceModel, ioType));
      }
      else
      {
        types.add(PanelbusMgrTypeInfo.makeAnalogInputType(deviceModel, ioType));
      }
      types.add(PanelbusMgrTypeInfo.makeAnalogDigitalType(deviceModel, ioType));
    }
    /**
     * Prefills the dialog row with a name, the point type and the address, all derived from the
     * learn entry.
     */
    @Override
    public void toRow(Object learnRow, MgrEditRow row) throws Exception
    {
      BPanelbusPointEntry learn = (BPanelbusPointEntry)learnRow;

      String name = "";
      
      // The address ordinal becomes the default name's suffix: an analog input at ordinal 5 is
      // named with the lexicon's analog input name followed by "_5".
      int shortAdd = learn.getAddress().getOrdinal();
      String address = Integer.toString(shortAdd);

      BPanelbusPointType type = learn.getIoType();
      
      // The caller's name is used once and then cleared, so in a batch from addPoints only the
      // first row gets it. For example, with three entries and name "X", the first row is "X" and
      // the other two get default names.
      if(desiredPointName != null && desiredPointName.length() > 0)
      {
        name = desiredPointName;
        desiredPointName = "";
      }
      else if(type.equals(BPanelbusPointType.analogInput) )
      {
        name = lexPanelbus.getText("default.analogInputName") + '_' + address;
      }
      else if(type.equals(BPanelbusPointType.analogOutput))
      {
        name = lexPanelbus.getText("default.analogOutputName") + '_' + address;
      }
      else if(type.equals(BPanelbusPointType.digitalInput) )
      {
        name = lexPanelbus.getText("default.digitalInputName") + '_' + address;
      }
      else if(type.equals(BPanelbusPointType.relayOutput))
      {
        name = lexPanelbus.getText("default.relayOutputName") + '_' + address;
      }
      else if(type.equals(BPanelbusPointType.floatingOutput))
      {
        name = lexPanelbus.getText("default.floatingOutputName") + '_' + address;
      }
      else if(type.equals(BPanelbusPointType.snapOnIODigitalInput))
      {
        name = lexPanelbus.getText("default.digitalInputName") + '_' + address;
      }
      else if(type.equals(BPanelbusPointType.snapOnIORelayOutput))
      {
        name = lexPanelbus.getText("default.relayOutputName") + '_' + address;
      }
      else if(type.equals(BPanelbusPointType.universalInput))
      {
        name = lexPanelbus.getText("default.universalIName") + '_' + address;
      }
      else if(type.equals(BPanelbusPointType.universalInputOutput))
      {
        name = lexPanelbus.getText("default.universalIOName") + '_' + address;
      }
      else 
      {
        name = lexPanelbus.getText("PanelbusPointManager.somethingWrong");
      }
      
      row.setDefaultName(name);
      // The point type is rebuilt from the entry's ordinal and written into the row through the
      // point type column, and the address cell pairs the io type with the address ordinal.
      colPointType.save(row, BPanelbusPointType.make(learn.getIoType().getOrdinal()), null);
      row.setCell(colAddress, BPanelbusPointAddress.make(learn.getIoType(), learn.getAddress().getOrdinal()));
    }
  }


  class Controller
    extends MgrController
  {
     Controller(BAbstractManager m) { super(m); }

    /**
     * Only edit and add are offered as commands.
     */
    protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { edit, add }; }
    
    public        void addEntry(BPanelbusPointEntry[] row) throws Exception
    { 
      doAdd(row, getManager().getCurrentContext());
    }
    /**
     * The context-only overload creates nothing; points are added only through the overload that
     * takes discovery entries.
     */
    public CommandArtifact doAdd(Context cx) throws Exception { return null; }

    public MgrEdit makeEdit(String command) { return new MyMgrEdit(getManager(), command); }
    
    /**
     * Builds one dialog row for each entry that has at least one candidate type, with Learn
     * filling the row, then runs the edit, which shows the dialog through MyMgrEdit.prompt.
     */
    protected CommandArtifact doAdd(Object[] discovery, Context cx)
      throws Exception
    {
      MgrEdit edit = makeEdit(add.getLabel());
      
      for(int i=0; i<discovery.length; i++)
      {
        Object o = discovery[i];
        // skip rows that have no types
        MgrTypeInfo[] types = getManager().getLearn().toTypes(o);
        if (types == null || types.length == 0)
        {
          continue;
        }
        MgrEditRow row = edit.addRow(o, types);
        getManager().getLearn().toRow(o, row);
      }
      return edit.invoke(cx); // invokes MyMgrEdit prompt dialog
    }

    public void editEntry() throws Exception { doEdit(getManager().getCurrentContext()); }
    
    public class MyMgrEdit extends MgrEdit
    {
      public MyMgrEdit(BAbstractManager m, String title) { super(m, title); }
      /**
       * Shows the dialog centred on the owner widget and copies its result into lastResult. The
       * edit proceeds only when that result is 1.
       */
      public boolean prompt() throws Exception
      {
        BMyMgrEditDialog dlg = new BMyMgrEditDialog(ownerWidget, this, getSelectAll());
        dlg.setScreenSizeToPreferredSize();
        dlg.setBoundsCenteredOnOwner();
        dlg.open();
        lastResult = dlg.getResult();
        return (lastResult == 1);
      }
    }
    
  }

  /**
   * Adds one point at the given io type and address with the caller's name and defaults. Returns
   * the first recorded point only when the dialog was confirmed, and null on cancel or error.
   */
  public BControlPoint addPoint(BPanelbusPointType ioType, int address, String name, BPanelbusConfig defaults)
  {
    desiredPointName = name;
    this.defaults = defaults;
    
    BControlPoint out = null;
    
    BPanelbusPointEntry[] entry = new BPanelbusPointEntry[1];
    entry[0] = new BPanelbusPointEntry(ioType, address);
    
    try
    {
      addedPoints.clear();
      // Resetting to 2 first means that if no dialog runs (for example, toTypes returned no
      // types), lastResult still reads as not confirmed and null is returned.
      lastResult = 2;
      ((Controller)getController()).addEntry(entry);
      if(lastResult == 1)
      {
        out = addedPoints.get(0);
      }
    }
    catch(Exception ex)
    {
      ModuleLog.error("addPoint: Error adding lastLearn!");
    }
    
    return out;
  }
  
  /**
   * Adds one point per entry without defaults, naming only the first with the given name. Returns
   * all recorded points after confirmation, otherwise an empty array.
   */
  public BControlPoint[] addPoints(BPanelbusPointEntry[] entry, String name)
  {
    desiredPointName = name;
    defaults = null;
    
    try
    {
      addedPoints.clear();
      lastResult = 2;
      ((Controller)getController()).addEntry(entry);
      if(lastResult == 1)
      {
        return addedPoints.toArray(new BControlPoint[addedPoints.size()]);
      }
    }
    catch(Exception ex)
    {
      ModuleLog.error("addPoints: Error adding lastLearn!");
    }
    
    return new BControlPoint[0];
  }

  /**
   * Reloads the table so the given points are present, selects them by name, and opens the same
   * dialog for editing. Returns true only when the user confirmed.
   */
  public boolean editPoints(List<BControlPoint> editPoints)
  {
    try
    {
      BMgrTable table = getModel().getTable();
      table.reload();
      String[] names = new String[editPoints.size()];
      for(int p = 0; p < editPoints.size(); ++p)
      {
        names[p] = editPoints.get(p).getName();
      }
      
      table.selectByName(names);
      
      lastResult = 2;
      ((Controller)getController()).editEntry();
      return lastResult == 1;
    }
    catch(Exception ex)
    {
      ModuleLog.error("editPoint: Error editing points!");
      return false;
    }
  }

  // dialog result: 1 when confirmed, 2 otherwise
  private int lastResult = 2;
  /**
   * One-shot name for the next dialog row; toRow consumes it and resets it to empty.
   */
  private String desiredPointName = "";
  /**
   * Filled by Model.addInstances and cleared at the start of each add call.
   */
  private ArrayList<BControlPoint> addedPoints = new ArrayList<BControlPoint>();
  /**
   * Set by addPoint and cleared by addPoints; read only by Model.newInstance.
   */
  private BPanelbusConfig defaults = null;
  private BPanelbusDevice device;
  private BWidget ownerWidget;
  
  /**
   * Shared lexicon supplying the default point names and column labels.
   */
  private static Lexicon lexPanelbus = Lexicon.make(BPanelbusProxyExt.class);
  
  private MgrColumn colPath     = new MgrColumn.Path(2);
  private MgrColumn colName     = new MgrColumn.Name();
  private MgrColumn colType     = new PointType();
  private MgrColumn colToString = new MgrColumn.ToString("Out", 0);
  private MgrColumn colEnabled   = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.enabled }, 3);
  private FacetsProp colFacets   = FacetsProp.make(new Property[]{ BControlPoint.facets }, 3); 
  private MgrColumn colTuning    = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.tuningPolicyName }, 1);
  private MgrColumn colDeviceFacets    = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.deviceFacets }, 6);
  private MgrColumn colConversion    = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.conversion }, 2);
  private MgrColumn colFaultCause= new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.faultCause }, 2);
  private MgrColumn colReadValue    = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.readValue }, 2);
  private MgrColumn colWriteValue    = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BProxyExt.writeValue }, 2);
  private MgrColumn colPointType = new MgrColumn.PropPath(lexPanelbus.getText("pointmanager.pointType"), new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.pointInfo, BPanelbusPointInfo.pointType}, 4); 
  private MgrColumn colAddress = new AddressProp(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.pointInfo, BPanelbusPointInfo.address}, 3);
  /**
   * The config column is built with the facets column passed in.
   */
  private MgrColumn colConfig = new ConfigProp(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.config}, 1, colFacets);
  private MgrColumn colPollFrequency = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.pollFrequency}, 3);
  private MgrColumn colPointInfo = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.pointInfo}, 4);
  private MgrColumn colDescription = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.description}, 1);
  
  /**
   * The order of this array is the order of the model's columns.
   */
  private MgrColumn[] cols      = 
    new MgrColumn[] { 
      colPath, colName, colType, colPointType, colAddress, colEnabled, colFacets, colPointInfo, colDescription, 
      colConfig, colToString, colTuning, colPollFrequency, colDeviceFacets, colConversion, colFaultCause, colReadValue,
      colWriteValue,
      };

  /**
   * Status icons that Learn.getIcon picks between.
   */
  private BImage numericIcon = BImage.make("module://icons/x16/statusNumeric.png");
  private BImage booleanIcon = BImage.make("module://icons/x16/statusBoolean.png");
  private BImage mixedIcon = BImage.make("module://icons/x16/statusMixed.png");
}
