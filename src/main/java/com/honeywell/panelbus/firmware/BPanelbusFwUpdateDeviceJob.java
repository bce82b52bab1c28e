package com.honeywell.panelbus.firmware;

import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.job.BSimpleJob;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Updates the listed device types one after another from one firmware image; the no-argument
 * constructor leaves every field null, so run needs the four-argument one.
 */
@NiagaraType
public class BPanelbusFwUpdateDeviceJob extends BSimpleJob
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BPanelbusFwUpdateDeviceJob.class);

  //region Configuration with constructor parameters
  private BPanelbusNetwork network;
  private List<PanelbusFwDeviceType> deviceTypesToUpdate;
  private String fwImageName;
  private int fwIndex;
  //endregion Configuration with ctor parameters

  private final static String NAME_OF_MODULE = TYPE.getModule().getModuleName();
  private final static Lexicon LEXICON = Lexicon.make(TYPE.getTypeClass());
  private final static String LOG_USER_MSG_PREFIX = "Firmware Update Device Job:";

  public BPanelbusFwUpdateDeviceJob()
  {
  }

  public BPanelbusFwUpdateDeviceJob(BPanelbusNetwork network, List<PanelbusFwDeviceType> deviceTypesToUpdate, String fwImageName, int fwIndex)
  {
    this.network = network;
    this.deviceTypesToUpdate = deviceTypesToUpdate;
    this.fwImageName = fwImageName;
    this.fwIndex = fwIndex;
  }

  @Override
  public void run(Context context)
    throws Exception
  {
    String LOG_MSG_PREFIX = TYPE.getTypeName() + ".run";
    Log log = network.getLog();
    // The device list is taken before any update so the finally block re-enables the same devices
    // even when the update throws.
    List<BOrd> listOfDevices = network.getListOfDevices();

    int errorStatus = -1;
    try
    {
      network.updateProgress(this);

      for (PanelbusFwDeviceType fwDeviceType : deviceTypesToUpdate)
      {
        logMessage(log, MessageFormat.format("{0}     device type to update {1}", LOG_MSG_PREFIX, fwDeviceType.getDeviceType()));

        // A new image per device type, so no read state carries over from the previous type.
        PanelbusFwImage fwImage = new PanelbusFwImage(fwImageName); // fresh firmware image for each device type

        // Collects every module address across all entries of the device type; an address of -1
        // marks an unused slot and is left out.
        List<Integer> addresses = fwDeviceType.getModuleProperties().values().stream()
          .flatMap(Arrays::stream)
          .filter(prop -> prop.getAddress() != -1)
          .map(PanelbusFwModuleProps::getAddress)
          .map(Byte::intValue)
          .collect(Collectors.toList());

        // device type 254 is the snapon I/O model
        boolean snaponIOModel = fwDeviceType.getDeviceType() == 254;

        // The update's status decides whether the loop continues; 0 and 64 are accepted, any other
        // value stops the whole job.
        errorStatus = fwDeviceType.fwUpdate(fwImage, fwIndex, addresses, snaponIOModel, this, false, LOG_USER_MSG_PREFIX);

        logMessage(log, MessageFormat.format("{0}     fwUpdate: errorStatus[0x{1}:{2}]", LOG_MSG_PREFIX,
          Integer.toString(errorStatus, 16).toUpperCase(), fwDeviceType.fwUpdateErrorToString(errorStatus)));
        // Status 64 counts as success here, same as 0; types later in the list are not updated
        // once a fatal status is thrown.
        if (errorStatus != 0 && errorStatus != 64)
        { // any other status is fatal -> abort
          logMessage(log, MessageFormat.format("{0} firmware update finished with error, status: 0x{1}:{2}",
            LOG_MSG_PREFIX, Integer.toString(errorStatus, 16).toUpperCase(), fwDeviceType.fwUpdateErrorToString(errorStatus)));
          throw new LocalizableException(NAME_OF_MODULE, "PanelbusFwUpdate.error.update",
            new Object[]{Integer.toString(errorStatus, 16).toUpperCase(), fwDeviceType.fwUpdateErrorToString(errorStatus)});
        }
        // Runs only after an accepted status, and throws if any module did not end in mode 7,
        // which also stops later types.
        checkFwUpdateSuccessfull(snaponIOModel, addresses, fwDeviceType);
      }
    }
    catch (Exception exc)
    {
      log.error(MessageFormat.format("{0} something went wrong:", LOG_MSG_PREFIX), exc);
      // Rethrown after logging so the job still ends as failed.
      throw exc;
    }
    finally
    {
      //re-enable all devices
      network.reenableDevices(LOG_MSG_PREFIX, listOfDevices);
    }
  } // run

  /**
   * Checks that every updated module is back in normal run mode (mode 7);
   * throws a LocalizableException listing the modules that are not.
   */
  private void checkFwUpdateSuccessfull(boolean snaponIOModel, List<Integer> addresses, PanelbusFwDeviceType fwDeviceType)
    throws LocalizableException
  {
    StringBuilder buffer = new StringBuilder();
    String expectedMode = PanelbusFwModuleProps.getModeTag(7);
    // Snap-on types are checked across every entry of the module-property map; other types only at
    // the collected addresses, under their own device type.
    if (snaponIOModel) // snapIO device batch update
    {
      //Get the tag from lexicon for Snapon Verification error
      String lexiconKeySnapon = LEXICON.get("PanelbusFwUpdate.error.snaponModule.verification");
      // collect failed FW update:
      List<Map.Entry<Integer, PanelbusFwModuleProps[]>> failedFwUpdates = fwDeviceType.getModuleProperties().entrySet().stream()
        .filter(entry -> Arrays.stream(entry.getValue()).filter(prop -> prop.getAddress() != -1)
          .anyMatch(prop -> prop.getMode() != 7))
        .collect(Collectors.toList());

      // format appropriate failure message:
      for (Map.Entry<Integer, PanelbusFwModuleProps[]> failedFwUpdate : failedFwUpdates)
        for (PanelbusFwModuleProps fwProp : failedFwUpdate.getValue())
          formatPanelbusFwModulePropsExceptionString(buffer, expectedMode, failedFwUpdate.getKey(), fwProp, lexiconKeySnapon);

    }
    else // non-snapIO device update
    {
      //Get the tag from lexicon for Legacy Module Verification error
      String lexiconKeyLegacy = LEXICON.get("PanelbusFwUpdate.error.legacyModule.verification");
      for (Integer addr : addresses)
      { // lookup firmware module properties used during update:
        PanelbusFwModuleProps fwProp = fwDeviceType.getModuleProperties(fwDeviceType.getDeviceType(), addr.byteValue());
        if (fwProp.getMode() != 7)
        {
          formatPanelbusFwModulePropsExceptionString(buffer, expectedMode, fwDeviceType.getDeviceType(), fwProp, lexiconKeyLegacy);
        }
      }
    }

    // An empty buffer means every module reached mode 7 and nothing is thrown.
    if (!buffer.toString().isEmpty())
      throw new LocalizableException(NAME_OF_MODULE, "PanelbusFwUpdate.error.firmwareVerification", new Object[] {buffer.toString()});

  }

  /**
   * Based on the "lexiconKey", prepare the Exception string buffer
   * @param buffer - String buffer for the Exception
   * @param expectedMode - Mode
   * @param deviceType - Device Type No
   * @param fwProp - Firmware module properties
   * @param lexiconKey - Key for the message text
   */
  private void formatPanelbusFwModulePropsExceptionString(StringBuilder buffer, String expectedMode, int deviceType, PanelbusFwModuleProps fwProp, String lexiconKey)
  {
    String model = BPanelbusDeviceModel.make(deviceType).getDisplayModel(null);
    if (fwProp.getAddress() != -1)
    {
      // The & 0xFF shows the byte address as 0..255 instead of a negative number, for example byte
      // -2 shows as 254.
      buffer.append(MessageFormat.format(lexiconKey, model, fwProp.getAddress() & 0xFF, fwProp.modeString(), expectedMode));
    }
  }


  //region Helper methods
  private void logMessage(Log log, String message)
  {
    log.trace(message);
  }
  //endregion Helper methods
}
