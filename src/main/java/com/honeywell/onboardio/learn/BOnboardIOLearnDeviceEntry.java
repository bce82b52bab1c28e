package com.honeywell.onboardio.learn;

import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.enums.BOnboardIODeviceModel;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One discovered device model shown in the device learn list. The no-argument constructor is used
 * when the component is created by type and leaves the model at its slot default.
 */
public class BOnboardIOLearnDeviceEntry extends BComponent {

    public BOnboardIOLearnDeviceEntry() {}

    public BOnboardIOLearnDeviceEntry(BOnboardIODeviceModel model) {
        setModel(model);
    }

    /**
     * Any BOnboardIODevice counts as existing, whatever its model. So one on-board IO device in
     * the station marks every learn entry as already present.
     */
    public boolean isExisting(BComponent device) {
        if (device instanceof BOnboardIODevice) {
            return true;
        }
        return false;
    }

    /**
     * Always false, so no learned entry is ever paired with an existing component.
     */
    public boolean isMatchable(BComponent comp) {
        return false;
    }


    /*+ ------------------------------------------------------------ BEGIN WBEANS ------------------------------------------------------------ +*/

  //region Property "model"

  /**
   * Slot for the {@code model} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnDeviceEntry#getModel
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnDeviceEntry#setModel
   */
  public static final Property model = newProperty(1, BOnboardIODeviceModel.claxehseries14, null);

  /**
   * Get the {@code model} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnDeviceEntry#model
   */
  public BOnboardIODeviceModel getModel() { return (BOnboardIODeviceModel)get(model); }

  /**
   * Set the {@code model} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnDeviceEntry#model
   */
  public void setModel(BOnboardIODeviceModel v) { set(model, v, null); }

  //endregion Property "model"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIOLearnDeviceEntry.class);

  //endregion Type

/*+ ------------------------------------------------------------ END WBEANS ------------------------------------------------------------ +*/

}
