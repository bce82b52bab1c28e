package com.honeywell.onboardio.ui;

import com.honeywell.onboardio.config.BOnboardIOPointConfig;
import com.honeywell.onboardio.enums.BOnboardIOCharacteristicEnum;
import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.point.BOnboardIONumericPoint;
import com.honeywell.onboardio.point.BOnboardIOProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.gx.BImage;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * The onboard IO point manager's parts that point managers of onboard IO points build on: the
 * facets column, the point type column and the kinds of points (OnboardIOMgrTypeInfo).
 */
public abstract class BOnboardIOPointManager extends BPointManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIOPointManager.class);

  /**
   * Column for the point's facets; it keeps the editor it made, so that a changed config can show
   * its default facets in it.
   */
  public static class FacetsProp extends MgrColumn.PropPath
  {
    public FacetsProp(Property[] props, int flags)
    {
      super(props, flags);
    }

    /**
     * Keeps the editor last made, so the column always refers to the editor of the current dialog.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor editor)
    {
      currentEditor = super.toEditor(rows, index, editor);
      return currentEditor;
    }

    /**
     * Null until toEditor has run once.
     */
    public BWbEditor getCurrentEditor()
    {
      return currentEditor;
    }

    private BWbEditor currentEditor;
  }

  /**
   * Column for the point type: a choice of the kinds all the edited rows can take.
   */
  public static class PointType extends MgrColumn.Type
  {
    public String getDisplayName()
    {
      return lex.getText("pointmanager.type");
    }

    /**
     * A choice of the common kinds, the first row's kind chosen; none where there is only one.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor editor)
    {
      // Only kinds that every edited row can take are offered.
      MgrTypeInfo[] types = MgrEdit.getTypeIntersection(rows);
      // With one kind or none, no editor is shown, so the type cannot be changed.
      if (types.length <= 1)
      {
        return null;
      }

      int curIndex = 0;
      String[] tags = new String[types.length];
      for (int i = 0; i < types.length; i++)
      {
        // Display names are escaped so that names with spaces or symbols are valid enum tags.
        tags[i] = SlotPath.escape(types[i].getDisplayName());
        // The first row's kind is selected. If it matches none of the kinds, the first choice is
        // selected.
        if (types[i].toString().equals(rows[0].getType().toString()))
        {
          curIndex = i;
        }
      }
      BDynamicEnum choices = BDynamicEnum.make(curIndex, BEnumRange.make(tags));

      // An editor that is handed in is reused and must be a field editor. Otherwise a new one is
      // made for the choices.
      BWbFieldEditor fe = (editor == null) ? BWbFieldEditor.makeFor(choices) : (BWbFieldEditor)editor;
      fe.loadValue(choices);
      return fe;
    }
  }

  /**
   * A kind of onboard IO point: the control point type for a hardware IO type with its
   * characteristics, or the kind of an existing point.
   */
  public static class OnboardIOMgrTypeInfo extends MgrTypeInfo
  {
    public OnboardIOMgrTypeInfo(BOnboardIOHwIOType ioType, BOnboardIOControlPointType ctrlPointType, BOnboardIOCharacteristicEnum[] characteristics, BOnboardIOCharacteristicEnum selectedCharacteristic)
    {
      this.ioType = ioType;
      this.config = new BOnboardIOPointConfig(ctrlPointType, characteristics, selectedCharacteristic);
      this.pointType = ctrlPointType.toOnboardIOPointTypeInfo();
    }

    /**
     * The component must be a control point whose proxy extension is an onboard IO one. Anything
     * else throws ClassCastException. The config is held as it is, not copied.
     */
    public OnboardIOMgrTypeInfo(BComponent comp)
    {
      BControlPoint point = (BControlPoint)comp;
      BOnboardIOProxyExt ext = (BOnboardIOProxyExt)point.getProxyExt();
      this.ioType = ext.getIoType();
      this.config = ext.getConfig();
      this.pointType = point.getType().getTypeInfo();
    }

    public BOnboardIOPointConfig getConfig()
    {
      return config;
    }

    public String getDisplayName()
    {
      return config.getControlPointType().getDisplayTag(null);
    }

    /**
     * Each call makes a new instance of the point type to take its icon.
     */
    public BImage getIcon()
    {
      return BImage.make(pointType.getInstance().getIcon());
    }

    /**
     * A new point of this kind: its proxy extension on the hardware IO type, with a copy of the
     * config and the config's dynamic properties, and the config's default facets.
     */
    public BComponent newInstance()
    {
      BControlPoint point = (BControlPoint)pointType.getInstance();
      BOnboardIOProxyExt ext = new BOnboardIOProxyExt();
      ext.setIoType(ioType);

      // A copy is taken so that the points made from one kind do not share, or change, its config.
      BOnboardIOPointConfig cfg = (BOnboardIOPointConfig)config.newCopy(true);
      // The dynamic properties are made for the IO type before the sensor-fail and invalid-value
      // properties are added or removed.
      cfg.createDynamicProperties(ioType);
      cfg.createOrRemoveSensorFailProperty();
      cfg.createOrRemoveInvalidValueProperty();
      // The config is set on the extension before the extension goes on the point. The facets are
      // then taken from that same copy.
      ext.setConfig(cfg);
      point.setProxyExt(ext);
      point.setFacets(cfg.makeDefaultFacets());

      if (point instanceof BOnboardIONumericPoint)
      {
        ((BOnboardIONumericPoint)point).unhideSetActionForCounterInput();
      }
      return point;
    }

    /**
     * Existing components are never matched to a kind of this manager.
     */
    public boolean isMatchable(BComponent comp)
    {
      return false;
    }

    private final BOnboardIOHwIOType ioType;
    private final BOnboardIOPointConfig config;
    private final TypeInfo pointType;
  }

  /**
   * Holds the texts of the manager's columns.
   */
  private static Lexicon lex = Lexicon.make(BOnboardIOPointManager.class);
}
