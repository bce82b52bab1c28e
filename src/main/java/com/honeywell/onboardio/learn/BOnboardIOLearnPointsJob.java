/*
 * Runs point discovery for one on-board IO device as a job. It first clears the learnedPoints
 * folder, then builds one learn entry for each record in the device's hardware IO configuration
 * and files it under that entry's identifier. The device must be passed to the constructor,
 * because run refuses to start without it. addLearnedPoint and removeLearnedPoint both key the
 * folder by the escaped identifier, so entries with the same IO type and address share one slot.
 */
package com.honeywell.onboardio.learn;

import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.config.BHwIOConfigFileEntry;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BOnboardIOLearnPointsJob extends BSimpleJob {

    /**
     * Leaves device null, so a job built this way fails in run with IllegalStateException.
     */
    public BOnboardIOLearnPointsJob() {
        this.device = null;
    }

    public BOnboardIOLearnPointsJob(BOnboardIODevice device) {
        this.device = device;
    }

    /**
     * Add a point to the collection of discovered points.
     *
     * @param learnPointEntry
     */
    void addLearnedPoint(BOnboardIOLearnPointEntry learnPointEntry) {
        String learnName = learnPointEntry.getIdentifier();
        // The identifier is escaped to make it a legal slot name. If a slot with that name already
        // exists, the new entry is dropped and the first one is kept, so two config records with
        // the same type and address give only one entry.
        if (getLearnedPoints().get(SlotPath.escape(learnName)) == null) {
            getLearnedPoints().add(SlotPath.escape(learnName), learnPointEntry);
            log().message("found point " + learnName);
        }

    }

    /**
     * Remove a point from collection of discovered points.
     *
     * @param learnPointEntry
     */
    void removeLearnedPoint(BOnboardIOLearnPointEntry learnPointEntry) {
        String learnName = learnPointEntry.getIdentifier();
        // Does nothing when no slot has that name.
        if (getLearnedPoints().get(SlotPath.escape(learnName)) != null) {
            getLearnedPoints().remove(SlotPath.escape(learnName));
        }
    }

    @Override
    public void run(Context cx) throws Exception {
        if (this.device == null) {
            throw new IllegalStateException("Must submit through OnboardIODevice.submitDiscoveryJob()");
        }

        try {
            progress(0);
            log().start("Point discovery");

            // Empties the folder first, so a second run lists only the current configuration and
            // keeps no entries from an earlier run.
            getLearnedPoints().removeAll();

            // An empty configuration array leaves the folder empty, and the job still succeeds.
            BHwIOConfigFileEntry[] hwIOConfig = device.getHwIOConfig();
            for (int i = 0; i < hwIOConfig.length; i++) {
                BHwIOConfigFileEntry ioConfig = hwIOConfig[i];
                addLearnedPoint(new BOnboardIOLearnPointEntry(ioConfig.getIoType(), ioConfig.getAddress(), ioConfig.getTerminalInfo()));
            }

            // No intermediate progress is reported, so progress jumps straight from 0 to 100.
            progress(100);
            log().success("Discovery done");
        } catch (Exception ex) {
            // The failure is logged on the job and then rethrown, so the caller of run still gets
            // the exception.
            log().failed("Error during point discovering!", ex);
            throw ex;
        }
    }


    /*+ ------------------------------------------------------------ BEGIN NON-WBEANS ------------------------------------------------------------ +*/

    private BOnboardIODevice device;

    /*+ ------------------------------------------------------------ END NON-WBEANS ------------------------------------------------------------ +*/


    /*+ ------------------------------------------------------------ BEGIN WBEANS ------------------------------------------------------------ +*/

  //region Property "learnedPoints"

  /**
   * Slot for the {@code learnedPoints} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointsJob#getLearnedPoints
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointsJob#setLearnedPoints
   */
  public static final Property learnedPoints = newProperty(7, new BFolder(), null);

  /**
   * Get the {@code learnedPoints} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointsJob#learnedPoints
   */
  public BFolder getLearnedPoints() { return (BFolder)get(learnedPoints); }

  /**
   * Set the {@code learnedPoints} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointsJob#learnedPoints
   */
  public void setLearnedPoints(BFolder v) { set(learnedPoints, v, null); }

  //endregion Property "learnedPoints"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIOLearnPointsJob.class);

  //endregion Type

/*+ ------------------------------------------------------------ END WBEANS ------------------------------------------------------------ +*/

}
