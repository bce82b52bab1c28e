package com.honeywell.honplantcontroller.hmi.view;

import com.honeywell.honplantcontroller.hmi.enums.BHMISyncStatus;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties
({
   // Hidden marker recording that first-start cleanup has already run.
   @NiagaraProperty
     (
       name = "childrenCreated",
       type = "boolean",
       defaultValue = "false",
       flags = Flags.HIDDEN
     ),
   @NiagaraProperty
     (
       name = "fastAccessLists",
       type = "BHonPlantControllerFALHome",
       defaultValue = "new BHonPlantControllerFALHome()"
     )
})
public class BHonPlantControllerHome extends BHMIView
{
  //region Properties

  //region boolean childrenCreated

  /**
   * Get the <code>childrenCreated</code> property.
   * @see #setChildrenCreated
   */
  public boolean getChildrenCreated()
  {
    return getBoolean(childrenCreated);
  }

  /**
   * Set the <code>childrenCreated</code> property.
   * @see #getChildrenCreated 
   */
  public void setChildrenCreated(boolean v)
  {
    setBoolean(childrenCreated, v, null);
  }

  /** Slot for the <code>childrenCreated</code> property. */
  public static final Property childrenCreated = newProperty(Flags.HIDDEN, false, null);
  //endregion

  //region BHonPlantControllerFALHome fastAccessLists
  /**
   * Get the <code>fastAccessLists</code> property.
   * @see #setFastAccessLists
   */
  public BHonPlantControllerFALHome getFastAccessLists()
  {
    return (BHonPlantControllerFALHome) get(fastAccessLists);
  }

  /**
   * Set the <code>fastAccessLists</code> property.
   * @see #getFastAccessLists
   */
  public void setFastAccessLists(BHonPlantControllerFALHome v)
  {
    set(fastAccessLists, v, null);
  }

  /** Slot for the <code>fastAccessLists</code> property. */
  public static final Property fastAccessLists = newProperty(0, new BHonPlantControllerFALHome(), null);
  //endregion

  //endregion

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonPlantControllerHome.class);
  //endregion

  //region Lifecycle

  @Override
  public void started() throws Exception
  {
    super.started();
    // The flag persists with the station, so the default children are cleared only on the very
    // first start; later restarts keep user-made children.
    if (!getChildrenCreated())
    {
      // removeAll drops dynamic slots only; the frozen fastAccessLists property stays.
      removeAll();
      // This is set after clearing, so a failure during removeAll retries on the next start.
      setChildrenCreated(true);
    }
  }
  //endregion

  //region Impl
  public BIcon getIcon() {
    return icon;
  }

  public BHMISyncStatus getFALSyncStatus()
  {
    // The frozen slot is always present, so this is never null unless it is replaced through
    // setFastAccessLists.
    BHonPlantControllerFALHome falHome = getFastAccessLists();
    return falHome.getFALSyncStatus();
  }

  public void resetFALSyncStatus()
  {
    // Delegates so that the home and its list children are reset together.
    getFastAccessLists().resetFALSyncStatus();
  }
  //endregion

  //region Fields
  private static final BIcon icon = BIcon.make("module://icons/x16/home.png");

  // Kept for localized text lookups on this type.
  private static final Lexicon LEX = Lexicon.make(BHonPlantControllerHome.class);
  //endregion
}
