/*
 * Builds the point list for one Panelbus device from its configured point counts, without sending
 * anything on the bus. run adds one BPanelbusPointEntry child per point, numbered from 1, in this
 * fixed order: analog inputs, floating outputs, analog outputs, digital inputs, relay outputs,
 * universal input/outputs, then universal inputs. After each category, progress moves to a fixed
 * checkpoint 15 apart, ending at 100, whatever each count is. The device must be passed through
 * the one-argument constructor before run starts.
 */
package com.honeywell.panelbus.learn;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.util.PanelbusToolkit;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanelbusPointDiscoveryJob is used to discover Electra Panelbus points residing on a specific
 * Panelbus device.
 *
 * NOTE: The points are discovered simply by listing all the points the device can contain,
 *       based on the device's point counts.
 *
 */
@SuppressWarnings("serial")
@NiagaraType
public class BPanelbusPointDiscoveryJob extends BSimpleJob
{
  public BPanelbusPointDiscoveryJob()
  {
    super();
  }

  /**
   * This is the only way to set device; run refuses to start without it.
   */
  public BPanelbusPointDiscoveryJob(BPanelbusDevice device)
  {
    super();

    this.device = device;
  }

  @Override
  public void run(Context cx) throws Exception
  {
    // A job built with the no-argument constructor has a null device and stops here with
    // IllegalStateException.
    if (device == null)
    {
      throw new IllegalStateException("Must submit through PanelbusDevice.submitDiscoveryJob()");
    }

    log().start(PanelbusToolkit.getText("PanelbusPointDiscoveryJob.pointDiscovery"));

    // Entries from an earlier run are removed first, so a rerun does not add slots whose names are
    // already taken.
    this.removeAll();

    progress(0);

    //BPanelbusPointEntry objects hold the info for the learn dialog.
    for (int i = 0; i < device.getAiCount(); i++)
    {
      // Addresses and slot names are one-based; an analog input count of 3 gives analogInput1 to
      // analogInput3 with addresses 1 to 3.
      BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.analogInput, i + 1);
      this.add("analogInput" + (i + 1), entry);
      log().message(PanelbusToolkit.getText("PanelbusPointDiscoveryJob.identifiedAnalogInput") + " @ " + (i + 1));
    }

    // The checkpoints do not depend on the counts, so a device with no floating outputs still
    // steps from 15 straight to 30.
    progress(15);

    for (int i = 0; i < device.getFlCount(); i++)
    {
      BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.floatingOutput, i + 1);
      this.add("floatingOutput" + (i + 1), entry);
      log().message(PanelbusToolkit.getText("PanelbusPointDiscoveryJob.identifiedFloatingOutput") + " @ " + (i + 1));
    }

    progress(30);

    for (int i = 0; i < device.getAoCount(); i++)
    {
      BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.analogOutput, i + 1);
      this.add("analogOutput" + (i + 1), entry);
      log().message(PanelbusToolkit.getText("PanelbusPointDiscoveryJob.identifiedAnalogOutput") + " @ " + (i + 1));
    }

    progress(45);

    for (int i = 0; i < device.getDiCount(); i++)
    {
      // For io16dis the entry type becomes snapOnIODigitalInput while the slot name stays
      // digitalInput, so the name does not tell the two types apart.
      if (device.getModel().equals(BPanelbusDeviceModel.io16dis))
      {
        BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.snapOnIODigitalInput, i + 1);
        this.add("digitalInput" + (i + 1), entry);
      }
      else
      {
        BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.digitalInput, i + 1);
        this.add("digitalInput" + (i + 1), entry);
      }
      log().message(PanelbusToolkit.getText("PanelbusPointDiscoveryJob.identifiedDigitalInput") + " @ " + (i + 1));
    }

    progress(60);

    for (int i = 0; i < device.getDoCount(); i++)
    {
      // io8dors and iod8dors both map to snapOnIORelayOutput; every other model gets the plain
      // relayOutput type under the same relayOutput slot names.
      if ((device.getModel().equals(BPanelbusDeviceModel.io8dors) ||
              (device.getModel().equals(BPanelbusDeviceModel.iod8dors))))
      {
        BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.snapOnIORelayOutput, i + 1);
        this.add("relayOutput" + (i + 1), entry);
      }
      else
      {
        BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.relayOutput, i + 1);
        this.add("relayOutput" + (i + 1), entry);

      }
      log().message(PanelbusToolkit.getText("PanelbusPointDiscoveryJob.identifiedRelayOutput") + " @ " + (i + 1));
    }

    progress(75);

    // Universal input/outputs come before universal inputs, so the 90 checkpoint is reached before
    // any universal input is added.
    for (int i = 0; i < device.getUioCount(); i++)
    {
      BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.universalInputOutput, i + 1);
      this.add("universalInputOutput" + (i + 1), entry);
      log().message(PanelbusToolkit.getText("PanelbusPointDiscoveryJob.identifiedUniversalInputOutput") + " @ " + (i + 1));
    }

    progress(90);

    for (int i = 0; i < device.getUiCount(); i++)
    {
      BPanelbusPointEntry entry = new BPanelbusPointEntry(BPanelbusPointType.universalInput, i + 1);
      this.add("universalInput" + (i + 1), entry);
      // This message is a fixed English string, while the other categories look up their text
      // through PanelbusToolkit.
      log().message("Identified universal input" + " @ " + (i + 1));
    }

    progress(100);

    // Success is logged only when every category was added without an exception, because no step
    // catches exceptions and there is no cancel check.
    log().success(PanelbusToolkit.getText("PanelbusPointDiscoveryJob.discoveryDone"));
  }

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BPanelbusPointDiscoveryJob.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  private BPanelbusDevice device = null;
}
