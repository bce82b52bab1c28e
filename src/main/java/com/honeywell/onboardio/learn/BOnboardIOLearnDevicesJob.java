package com.honeywell.onboardio.learn;

import com.honeywell.onboardio.BOnboardIONetwork;
import com.honeywell.onboardio.enums.BOnboardIODeviceModel;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Device discovery job. It fills learnedDevices with one entry per device model in the enum range,
 * keyed by the escaped display tag.
 */
public class BOnboardIOLearnDevicesJob extends BSimpleJob {

    public BOnboardIOLearnDevicesJob() {
        this.network = null;
    }

    public BOnboardIOLearnDevicesJob(BOnboardIONetwork net) {
        this.network = net;
    }

    /**
     * Add a device model to the collection of discovered devices.
     *
     * @param deviceModel
     */
    void addLearnedDevice(BOnboardIODeviceModel deviceModel) {
        // The display tag is taken with a null context. SlotPath.escape makes it a legal slot
        // name, so tags with spaces or symbols still work as keys.
        String learnName = deviceModel.getDisplayTag(null);
        // Skips a model whose escaped name is already present, so a repeated add leaves exactly
        // one entry per name.
        if (getLearnedDevices().get(SlotPath.escape(learnName)) == null) {
            getLearnedDevices().add(SlotPath.escape(learnName), new BOnboardIOLearnDeviceEntry(deviceModel));
            log().message("found device " + learnName);
        }
    }

    /**
     * Remove a device model from collection of discovered devices.
     *
     * @param deviceModel
     */
    void removeLearnedDevice(BOnboardIODeviceModel deviceModel) {
        String learnName = deviceModel.getDisplayTag(null);
        // Checks for the slot first so that removing a model that was never added does nothing.
        if (getLearnedDevices().get(SlotPath.escape(learnName)) != null) {
            getLearnedDevices().remove(SlotPath.escape(learnName));
        }
    }

    @Override
    public void run(Context cx) throws Exception {
        try {
            progress(0);
            log().start("Device discovery");

            // online devices are not detected
            boolean online = false;

            // if not online devices available, add all available device models from the on-board IO device model range
            if (!online) {
                // Every ordinal in the device model range is taken, so each defined model is
                // listed once in range order.
                int[] deviceModelOrdinals = BOnboardIODeviceModel.claxehseries14.getRange().getOrdinals();
                // Gives each model an equal share of the progress bar. With 4 models the step is
                // 25, and progress reports 25, 50, 75 and 100. With an empty range the loop does
                // not run and progress jumps to 100.
                double step = 100.0 / deviceModelOrdinals.length;
                for (int i = 0; i < deviceModelOrdinals.length; ++i) {
                    BOnboardIODeviceModel deviceModel = BOnboardIODeviceModel.make(deviceModelOrdinals[i]);
                    addLearnedDevice(deviceModel);
                    progress((int)(step * (i + 1)));
                }
            }

            progress(100);
            log().success("Discovery done");
        } catch (Exception ex) {
            log().failed("Error during device discovering!", ex);
            throw ex;
        }
    }


    /*+ ------------------------------------------------------------ BEGIN NON-WBEANS ------------------------------------------------------------ +*/

    private BOnboardIONetwork network;

    /*+ ------------------------------------------------------------ END NON-WBEANS ------------------------------------------------------------ +*/


    /*+ ------------------------------------------------------------ BEGIN WBEANS ------------------------------------------------------------ +*/

  //region Property "learnedDevices"

  /**
   * Slot for the {@code learnedDevices} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnDevicesJob#getLearnedDevices
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnDevicesJob#setLearnedDevices
   */
  public static final Property learnedDevices = newProperty(7, new BFolder(), null);

  /**
   * Get the {@code learnedDevices} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnDevicesJob#learnedDevices
   */
  public BFolder getLearnedDevices() { return (BFolder)get(learnedDevices); }

  /**
   * Set the {@code learnedDevices} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnDevicesJob#learnedDevices
   */
  public void setLearnedDevices(BFolder v) { set(learnedDevices, v, null); }

  //endregion Property "learnedDevices"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIOLearnDevicesJob.class);

  //endregion Type

/*+ ------------------------------------------------------------ END WBEANS ------------------------------------------------------------ +*/

}
