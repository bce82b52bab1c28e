package com.honeywell.panelbus.util;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.config.BPBSnaponIOOutputConfig;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.learn.BPanelbusPointEntry;
import com.honeywell.panelbus.point.BPBSnaponIOBinaryOutputProxyExt;
import com.honeywell.panelbus.point.BPanelbusPointDeviceExt;
import com.honeywell.panelbus.point.BPanelbusPointInfo;
import com.honeywell.panelbus.point.BSnaponIOPanelbusBooleanWritable;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * Panelbus toolkit class provides helper methods used across modules
 *
 */
public final class PanelbusToolkit
{
  private PanelbusToolkit()
  {
  }


  private static Log log;

  /**
   * Set a log reference.  Only the first non-null reference is kept.
   */
  public static void setLog(Log newLog)
  {
    if (log != null) {
      return;
    }
    log = newLog;
  }

  /**
   * Is log's trace level set to "on".  Always returns false if
   * the log reference hasn't been set.
   */
  public static boolean isTraceOn()
  {
    if (log != null) {
      return log.isTraceOn();
    } else {
      return false;
    }
  }

  /**
   * Log a trace message.
   */
  public static void trace(String message)
  {
    // With no log set, only a fixed notice goes to stdout and the message itself is dropped. The
    // warn and error methods below do the same.
    if (log != null) {
      log.trace(message);
    } else {
      System.out.println("Log reference is null!");
    }
  }

  /**
   * Log a warn message.
   */
  public static void warn(String message)
  {
    if (log != null) {
      log.warning(message);
    } else {
      System.out.println("Log reference is null!");
    }
  }

  /**
   * Log an error message.
   */
  public static void error(String message)
  {
    if (log != null) {
      log.error(message);
    } else {
      System.out.println("Log reference is null!");
    }
  }

  /**
   * Log an error message.
   */
  public static void error(String message, Throwable t)
  {
    if (log != null) {
      log.error(message, t);
    } else {
      System.out.println("Log reference is null!");
    }
  }

  /**
   * Convenience for getting localized message from the lexicon
   * file for a given key.
   */
  public static String getText(String key)
  { return lex.getText(key); }

  /**
   * Convenience for getting localized message from the lexicon
   * file for a given key with the specified parameters.
   */
  public static String getText(String key, Object... args)
  { return lex.getText(key, args); }
  
  public static String getText(String key, String def)
  { return lex.get(key, def); }
  
  /**
   * Convenience for getting the name of this module.
   */
  public static String getModuleName()
  {
    return Sys.getModuleForClass(PanelbusToolkit.class).getModuleName();
  }
  
  /**
   * Declared after the getText methods but still initialised when the class loads, before any
   * static call can reach it.
   */
  public static final Lexicon lex = Lexicon.make(PanelbusToolkit.class);

  /**
   * 16 is the highest device address number used by callers of this toolkit.
   */
  public static final int MAX_DEVICE_ADDRESS_NUM = 16;

  /**
   * Get pollRate time using BPollFrequency enum
   * @param scheduler pollScheduler
   * @param pollFrequency Fast|Normal|Slow
   * @return the poll rate of the scheduler for the given frequency
   */
  public static BRelTime getPollRate(BPollScheduler scheduler, BPollFrequency pollFrequency)
  {
    // An ordinal that matches no case falls back to the normal rate, the same as NORMAL.
    switch (pollFrequency.getOrdinal())
    {
      case BPollFrequency.FAST:
        return scheduler.getFastRate();
      case BPollFrequency.SLOW:
        return scheduler.getSlowRate();
      case BPollFrequency.NORMAL:
        return scheduler.getNormalRate();
      default:
        return scheduler.getNormalRate();
    }
  }
  
  /**
   * Return if panelbus device use display
   * @param deviceModel the device model
   * @return true if use display
   */
  public static boolean isDeviceWithDisplay(BPanelbusDeviceModel deviceModel)
  {
    if(deviceModel == null)
    {
      return false;
    }
    // Only model ordinals 16 and 20 count as having a display.
    return deviceModel.getOrdinal() == 16 ||
            deviceModel.getOrdinal() == 20;
  }

  /**
   * Mark or unmark a slot as skipped during config.
   */
  public static void skipConfigFacets( BComponent component, Slot slot, boolean skip)
  {
    if (component == null || slot == null)
    {
      return;
    }
    if (skip)
    {
      // Merges the skipConfig flag into the slot's current facets so its other facets are kept.
      javax.baja.sys.BFacets skipConfigFacets = BFacets.make( "skipConfig", true );
      component.setFacets( slot, javax.baja.sys.BFacets.make( component.getSlotFacets(slot), skipConfigFacets ) );
    }
    else
    {
      // Removal starts from slot.getFacets() rather than component.getSlotFacets(slot), which is
      // what the skip branch merges into.
      component.setFacets( slot, BFacets.makeRemove( slot.getFacets(), "skipConfig" ) );
    }
  }

  /**
   * Add new universal digital terminal point
   * @param device - the panelbus device
   * @param config - BPBSnaponIOOutputConfig
   * @param pointType - snapOnIOUniversalInput or snapOnIORelayOutput
   * @param terminalAddress - the terminal address.
   */
  public static void addDigitalTerminal(BPanelbusDevice device, BPBSnaponIOOutputConfig config, BPanelbusPointType pointType,
                                        int terminalAddress)
  {
    // The entry is built from the passed config's close terminal ordinal and is only used to
    // supply the IO type below.
    BPanelbusPointEntry entry = new BPanelbusPointEntry(pointType,
        config.getCloseTerminal().getOrdinal());
    device.getModel();
    BControlPoint terminalPoint = new BSnaponIOPanelbusBooleanWritable();
    BPBSnaponIOBinaryOutputProxyExt binaryOutputProxyExt = new BPBSnaponIOBinaryOutputProxyExt();

    // This new config, not the proxy's original one, is installed by setConfig further down.
    // Facets are taken from the original config first.
    BPBSnaponIOOutputConfig outputConfig = new BPBSnaponIOOutputConfig(
        BPBSnaponIOOutputConfig.makeBooleanTypes(), true);
    BPanelbusPointInfo pointInfo = binaryOutputProxyExt.getPointInfo();
    pointInfo.setAddress(BPanelbusPointAddress.make(pointType, terminalAddress));
    pointInfo.setPointType(entry.getIoType());
    binaryOutputProxyExt.getConfig().updateDynamicProperties(true);
    binaryOutputProxyExt.setConversion(BDefaultProxyConversion.DEFAULT);
    BFacets facets = binaryOutputProxyExt.getConfig().makeDefaultFacets();
    if (!facets.isNull())
    {
      terminalPoint.setFacets(facets);
    }

    // Output type 10 is picked from the range of the modulating close types. The shown properties
    // are then made read-only and set up for the device model.
    BDynamicEnum outputType = BDynamicEnum.make(10, BPBSnaponIOOutputConfig.makeModulatingCloseTypes().getRange());
    outputConfig.setOutputType(outputType);
    outputConfig.setShownPropertyToReadOnly(true);
    outputConfig.updatePropertiesForFloatingDigitalOutput(device.getModel());

    String controlPointName = PanelbusToolkit.getText("default.universalIOName") + '_' + terminalAddress;
    // Relay outputs get the relay name prefix. Every other point type keeps the universal IO name.
    // Either way the terminal address is appended, as in name_3.
    if (pointType.equals(BPanelbusPointType.snapOnIORelayOutput))
    {
      controlPointName = PanelbusToolkit.getText("default.relayOutputName") + '_' + terminalAddress;
    }

    binaryOutputProxyExt.setConfig(outputConfig);
    terminalPoint.setProxyExt(binaryOutputProxyExt);


    try
    {
      // If a point with this name already exists, nothing is added and nothing is reported, so
      // calling this twice for the same terminal is harmless.
      if (device.getPoints().getProperty(controlPointName) == null)
      {
        Slot addedTerminal = device.getPoints().add(controlPointName, terminalPoint);
        // Adds the hidden flag to the new slot and keeps the flags it already had.
        device.getPoints().setFlags(addedTerminal, device.getPoints().getFlags(addedTerminal) | Flags.HIDDEN);
      }
    } catch (Exception e) {
      error("Error on add digital terminal: "+controlPointName, e);
    }

    
    
  }

  /**
   * Remove digital terminal for give terminalAddress
   * @param device the panelbus device
   * @param terminalAddress the terminal address
   * @return delete success
   */
  public static boolean removeDigitalTerminal(BPanelbusDevice device, int terminalAddress)
  {
    boolean deleted = false;
    // Returns false both when no point matches and when removal throws. The throw case is also
    // logged.
    BControlPoint point = findTerminalByAddress(device, terminalAddress);
    if(point != null)
    {
      try {
        BPanelbusPointDeviceExt pointDeviceExt =  device.getPoints();
        pointDeviceExt.remove(point);
        deleted = true;
      } catch (Exception e) {
        error("Error on remove digital terminal: "+point.getName(), e);
      }
    }
    return deleted;
  }


  /**
   * Find a BControlPoint which terminalAddress match tha given address
   * @param device the panelbus device
   * @param terminalAddress the address to find
   * @return The point if exists.
   */
  public static BControlPoint findTerminalByAddress(BPanelbusDevice device, int terminalAddress)
  {
    BControlPoint point = null;
    BPanelbusPointDeviceExt pointDeviceExt = device.getPoints();
    BControlPoint[] points = pointDeviceExt.getPoints();
    for(BControlPoint pt : points)
    {
      // Every BSnaponIOPanelbusBooleanWritable is assumed to carry a
      // BPBSnaponIOBinaryOutputProxyExt. Any other proxy type throws ClassCastException.
      if(pt instanceof BSnaponIOPanelbusBooleanWritable)
      {
        BPBSnaponIOBinaryOutputProxyExt proxyExt = (BPBSnaponIOBinaryOutputProxyExt)pt
                .getProxyExt();
        // Compares the address ordinal to terminalAddress and returns the first match only.
        if(proxyExt.getPointInfo().getAddress().getOrdinal() == terminalAddress)
        {
          point = pt;
          break;
        }
      }
    }
    return point;
  }

}
