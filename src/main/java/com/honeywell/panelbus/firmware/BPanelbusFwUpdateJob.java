/*
 * Runs a Niagara job that updates firmware on the network's legacy devices and then its snap-on
 * devices, with both passes delegated to the network. Device re-enabling and the end log message
 * run whether or not an update pass throws.
 */
package com.honeywell.panelbus.firmware;

import com.honeywell.panelbus.BPanelbusNetwork;

import java.text.MessageFormat;
import java.util.List;

import javax.baja.job.BSimpleJob;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusFwUpdateJob
  extends BSimpleJob
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BPanelbusFwUpdateJob.class);

  //region Configuration with constructor parameters
  private BPanelbusNetwork network;
  //endregion Configuration with ctor parameters

  public BPanelbusFwUpdateJob()
  {
  }

  /**
   * The network must be set through this constructor; the no-argument form leaves it null, and run
   * then fails on its first call to the network.
   */
  public BPanelbusFwUpdateJob(BPanelbusNetwork network)
  {
    this.network = network;
  }

  @Override
  public void run(Context context)
    throws Exception
  {
    // The prefix names the job type for internal log text, while LOG_USER_MSG_PREFIX appears in
    // user-facing messages.
    final String LOG_MSG_PREFIX = this.getType().getTypeName() + ".run";
    final String LOG_USER_MSG_PREFIX = "Firmware Update Job:";
    Log log = network.getLog();
    log.message(MessageFormat.format("{0} start", LOG_USER_MSG_PREFIX));

    // The device list is taken before either update pass, so the finally block re-enables the
    // devices that existed when the job started.
    List<BOrd> listOfDevice = network.getListOfDevices();
    // The downgrade setting is read once, so both passes use the same value even if the network
    // property changes during the job.
    boolean allowFwDowngrade = network.getAllowFwDowngrade();

    // The legacy pass runs first. If it throws, the snap-on pass is skipped, and the exception
    // leaves run only after the finally block has re-enabled the devices.
    try
    {
      //Firmware update for legacy devices
      network.runUpdateFirmwareLegacy(LOG_MSG_PREFIX, this, LOG_USER_MSG_PREFIX, allowFwDowngrade);
      // Firmware update for Snapon devices
      network.runUpdateFirmwareSnapon(LOG_MSG_PREFIX, this, LOG_USER_MSG_PREFIX, allowFwDowngrade);
    } finally
    {
      //re-enable all devices
      network.reenableDevices(LOG_MSG_PREFIX, listOfDevice);

      // This is logged inside finally, so "end" appears for both completed and failed runs.
      log.message(MessageFormat.format("{0} end", LOG_USER_MSG_PREFIX));
    }
  } // run
}
