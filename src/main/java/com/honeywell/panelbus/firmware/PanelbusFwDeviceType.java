/*
 * Discovers the modules of one device type on a panel bus trunk and updates their firmware,
 * sending each request through a PanelbusFwMessage. Per-module state lives in a map from device
 * type to a 16-slot array indexed by bus address. A caller runs discover first to fill that map,
 * then needFwUpdate to compare an image's version with each module's and mark candidates, then
 * fwUpdate. fwUpdate moves marked modules through bootloader, download initialization, block
 * writes, status read-back and a final version check. Stages advance a module's mode byte (0 no
 * valid answer, 1 firmware, 2 no update needed, 3 update wanted, 4 bootloader, 5 download
 * initialized, 6 loaded, 7 verified), and each later stage acts only on modules in the mode an
 * earlier stage left; device type 254 fans out over the snap-on model keys held in the map, and
 * failures are gathered as bits returned by fwUpdate and rendered by fwUpdateErrorToString.
 */
package com.honeywell.panelbus.firmware;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusDeviceAddress;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BSnapOnIODeviceAddress;
import com.honeywell.panelbus.enums.BSnaponIODeviceModeEnum;
import com.honeywell.panelbus.messages.PanelbusReadDownloadStatusResponse;
import com.honeywell.panelbus.messages.PanelbusReadFirmwarePropertiesResponse;
import com.honeywell.panelbus.messages.PanelbusResponse;
import com.honeywell.panelbus.messages.PanelbusStartFirmwareDownloadResponse;
import com.tridium.nre.util.Version;

import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.job.BJob;
import javax.baja.job.BSimpleJob;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BEnum;
import javax.baja.util.Lexicon;

/**
 * Instances hold mutable state, the module map and the error bits, which discover and fwUpdate
 * rewrite, so overlapping calls on one instance would share and overwrite that state.
 */
public class PanelbusFwDeviceType
{
   // No more than 16 devices (addresses) per device type
   public static final int PB_ADDRESS_RANGE = 16;
   /**
    * Upper bound on bytes per firmware write; writeFirmware lowers it to the image header's
    * maximum message block length when that is smaller, and the chosen length sets how far the
    * write offset advances per block.
    */
   public static final int PB_FW_BLOCK_LEN = 128;

   // Error codes for discover
   public static final int DISCOVER_OK = 0;
   /**
    * Codes 1 to 3 are plain values, not bits: discover keeps whichever non-OK code it met last, so
    * an earlier unexpected-response code can be replaced by a later unsuccessful-response code.
    */
   public static final int DISCOVER_UNSUCCESSFUL_RESPONSE = 1;
   public static final int DISCOVER_UNEXPECTED_RESPONSE = 2;
   public static final int DISCOVER_INVALID_ADDRESS = 3;

   // Error codes for firmware update
   public static final int PB_FWD_STEP1_ERROR = 0x0001;
   /**
    * These are bits ORed into fwUpdateErrorStatus during one fwUpdate run, so several failures can
    * be reported together in one returned int.
    */
   public static final int PB_FWD_STEP2_ERROR = 0x0002;
   public static final int PB_FWD_STEP3_ERROR = 0x0004;
   public static final int PB_FWD_STEP4_ERROR = 0x0008;
   public static final int PB_FWD_STEP5_ERROR = 0x0010;
   public static final int PB_FWD_STEP6_ERROR = 0x0020;
   public static final int PB_FWD_STEP7_ERROR = 0x0040;
   /**
    * FILE1 is set when the image cannot be positioned at the requested firmware index, before any
    * block is written, and FILE2 when reading a block fails mid-write; either one cancels the
    * finish, read-back and verify stages.
    */
   public static final int PB_FWD_FILE1_ERROR = 0x8000;
   public static final int PB_FWD_FILE2_ERROR = 0x4000;
   /**
    * Returned alone by the single-address fwUpdate when AddressRange rejects the address; in that
    * case no request is sent and the module map is not touched.
    */
   public static final int PB_FWD_ADDR1_ERROR = 0x0100;

   // Wait times for snapon IO devices
   private static final int WAIT_SNAPON_RUN_BOOTLOADER_MS = 30000;
   /**
    * The run-bootloader wait follows the run-bootloader requests, the header wait follows the
    * fourth written block, the inter-package waits follow the other blocks, and the validation
    * waits come before and between the verification reads in startSnaponIoFirmware.
    */
   private static final int WAIT_SNAPON_VALIDATION_HEADER_MS = 10000;
   private static final int WAIT_SNAPON_INTER_PACKAGE_BEATS_MS = 100;
   /**
    * Which inter-package wait applies depends on pbNetwork.isOnBeatsAdvController(): true picks
    * the 100 ms value, false the 110 ms value.
    */
   private static final int WAIT_SNAPON_INTER_PACKAGE_EAGLEHAWK_MS = 110;
   private static final int WAIT_SNAPON_VALIDATION_FIRMWARE_MS = 10000;
   private static final int WAIT_SNAPON_VALIDATION_FIRMWARE_RETRY_MS = 5000;

   // identifies the device-type FwProperties apply to
   private final int deviceType;

   /**
    * Sends every bus request and performs the waits; pbNetwork is the network pbMsg reports, read
    * once in the constructor.
    */
   private final PanelbusFwMessage pbMsg;
   private final BPanelbusNetwork pbNetwork;

   // per deviceType, 16 entries for properties of the modules of that type on the trunk
   // use method 'getModuleProperties' to obtain module props for a device
   // use method 'getModuleProperties' to obtain all module props for a deviceType
   private final Map<Integer, PanelbusFwModuleProps[]> devModuleProps = new HashMap<>();

   /**
    * Bit set of PB_FWD_* flags for the current fwUpdate run; zeroed when fwUpdate starts, then
    * ORed into by the helper steps rather than passed back through their return values.
    */
   private int fwUpdateErrorStatus;

   private static final Logger LOG = Logger.getLogger("PanelbusFw");
   private final static Level logLevel = Level.FINE;

   /**
    * Message catalog for the user-facing job log texts keyed PanelbusFwUpdate.message.*; getText
    * fills the device name into the message pattern.
    */
   public final static Lexicon lex = Lexicon.make(PanelbusFwDeviceType.class);

   ///////////////////////////////////////////////////////////////////////////
   // Constructor
   ///////////////////////////////////////////////////////////////////////////

   public PanelbusFwDeviceType(byte deviceType, PanelbusFwMessage pbMsg)
   {
      // Masks to 0..255 so a byte such as (byte) 0xFE is stored as 254, the value the snap-on
      // branches compare against; unmasked it would be -2 and those checks would not match.
      this.deviceType = deviceType & 0x000000FF;
      this.pbMsg = pbMsg;
      this.pbNetwork = pbMsg.getNetwork();
   }

   ///////////////////////////////////////////////////////////////////////////
   // Discover to build the map named 'devModuleProps'
   ///////////////////////////////////////////////////////////////////////////
   public int discover(BSimpleJob job)
   {
      return discover((byte) -1, job);     // Auto detect (all addresses)
   }

   /**
    * Resolves one address, or -1 for all, into a list and delegates. An address whose successor
    * exceeds 16 is rejected with DISCOVER_INVALID_ADDRESS before any request, and the module map
    * keeps its old contents because the list overload, which clears it, is not called.
    */
   public int discover(byte address, BSimpleJob job)
   {
      int errorStatus = DISCOVER_OK;

      // Determine address range to check
      AddressRange addressRange = new AddressRange(address);

      if (addressRange.isOK)
      {
         // Convert address range into a list of addresses
         List<Integer> addresses = addressRange.getAsList();
         errorStatus = discover(addresses, job);
      }
      else
      {
         errorStatus = DISCOVER_INVALID_ADDRESS;
      }

      return errorStatus;
   }

   /**
    * Queries firmware properties at each address and records the answers in devModuleProps, which
    * is cleared first so results of an earlier discover do not survive. For type 254 one query
    * goes out per snap-on model per address, so 16 addresses and, say, 5 snap-on models cost 80
    * requests and 80 progress updates. The result is the last non-OK code any query produced, or
    * DISCOVER_OK.
    */
   public int discover(List<Integer> addresses, BSimpleJob job)
   {
      int errorStatus = DISCOVER_OK;
      PanelbusResponse resp;

      devModuleProps.clear();

      for (Integer address : addresses)
      {
         byte addr = address.byteValue();
         // 254: snapon IO device type
         if (deviceType == 254)
         {
            // All ordinals of the device-model enum are tried and non-snap-on models are skipped,
            // so the snap-on set comes from isSnaponIOModel rather than from a fixed list here.
            int[] snaponIoKeyList = BPanelbusDeviceModel.DEFAULT.getRange().getOrdinals();
            for (int devType : snaponIoKeyList)
            {
               BPanelbusDeviceModel devModel = BPanelbusDeviceModel.make(devType);
               if (!devModel.isSnaponIOModel())
               {
                  continue;
               }
               // The model ordinal is sent as the device type byte, and the same ordinal becomes
               // the map key in setModulePropsFromDiscover.
               resp = pbMsg.readFwProps((byte) devType, addr);
               int errCode = setModulePropsFromDiscover(devType, addr, resp);
               if (errCode != DISCOVER_OK)
               {
                  errorStatus = errCode;
               }

               if (job != null)
               {
                  pbNetwork.updateProgress(job);
               }
            }
         }
         else
         {
            resp = pbMsg.readFwProps(deviceType, addr);
            int errCode = setModulePropsFromDiscover(deviceType, addr, resp);
            if (errCode != DISCOVER_OK)
            {
               errorStatus = errCode;
            }

            if (job != null)
            {
               pbNetwork.updateProgress(job);
            }
         }
      }

      return errorStatus;
   }

   /**
    * Stores one discover answer. A null response or a receive timeout (error 16) counts as an
    * absent module: nothing is written and no slot array is created, so a type key appears in the
    * map only after some address gave a non-timeout answer. Otherwise the slot is first reset to
    * address -1 and mode 0, then filled only for a successful firmware-properties response.
    */
   private int setModulePropsFromDiscover(int devType, byte addr, PanelbusResponse resp)
   {
      // 16: receive timeout
      if (resp == null || (!resp.getSuccessfulResponse() & (resp.getErrorCode() == 16)))
      {
         return DISCOVER_OK;                 // No response, just continue discovering
      }

      PanelbusFwModuleProps[] moduleProps;

      if (devModuleProps.containsKey(devType))
      {
         moduleProps = devModuleProps.get(devType);
      }
      else
      {
         // All 16 slots are pre-filled so later steps can index moduleProps[addr] for any address
         // 0..15 without null checks; a real module is told from an empty slot by comparing the
         // stored address with the index.
         moduleProps = new PanelbusFwModuleProps[PB_ADDRESS_RANGE];

         // Initialize the module properties array
         for (int index = 0; index < PB_ADDRESS_RANGE; index++)
         {
            moduleProps[index] = new PanelbusFwModuleProps();
         }
         devModuleProps.put(devType, moduleProps);
      }

      // Initialize: no address, uninitialized mode
      moduleProps[addr].setAddress ((byte) -1);
      moduleProps[addr].setMode ((byte) 0);

      if (resp.getSuccessfulResponse())
      {
         if (resp instanceof PanelbusReadFirmwarePropertiesResponse msg)
         {
            // The stored address equals the slot index only after a successful properties read,
            // which checkNeedFwUpdate and the type-254 address filters rely on to find present
            // modules.
            moduleProps[addr].setAddress(addr);
            // firmware mode
            moduleProps[addr].setMode((byte) 1);
            moduleProps[addr].setFwVersionHi(msg.getFwVersHi());
            moduleProps[addr].setFwVersionMe(msg.getFwVersMe());
            moduleProps[addr].setFwVersionLo(msg.getFwVersLo());
            moduleProps[addr].setFwVersionEx(msg.getFwVersEx());

            // Status bit 0x80 moves the slot from mode 1 to mode 4, so a module already in
            // bootloader skips the version comparison and the run-bootloader request and goes
            // straight to download initialization.
            if ((msg.getStatus() & 0x80) != 0)
            {
               // If not firmware, then it must be bootloader
               moduleProps[addr].setMode((byte) 4);
            }

            return DISCOVER_OK;
         }
         else
         {
            // A successful reply of another message type leaves the slot reset to address -1 and
            // mode 0, so the update stages skip that module.
            return DISCOVER_UNEXPECTED_RESPONSE;
         }
      }

      return DISCOVER_UNSUCCESSFUL_RESPONSE;
   }

   ///////////////////////////////////////////////////////////////////////////
   // Check if device(s) needs firmware update
   ///////////////////////////////////////////////////////////////////////////
   public boolean needFwUpdate(PanelbusFwImage fwImg, int fwIdx, boolean allowFwDowngrade)
   {
      return needFwUpdate(fwImg, fwIdx, (byte) -1, allowFwDowngrade);
   }

   /**
    * Returns false without any check when AddressRange rejects the address; otherwise checks that
    * address, or 0..15 for -1.
    */
   public boolean needFwUpdate(PanelbusFwImage fwImg, int fwIdx, byte address, boolean allowFwDowngrade)
   {
      boolean needFwUpdate = false;

      // Determine address range to check
      AddressRange addressRange = new AddressRange(address);

      if (addressRange.isOK)
      {
         // Convert address range into a list of addresses
         List<Integer> addresses = addressRange.getAsList();

         needFwUpdate = needFwUpdate(fwImg, fwIdx, addresses, allowFwDowngrade);
      }

      return needFwUpdate;
   }

   /**
    * Returns true if any listed module needs an update; checkAndDisableDevice carries the flag
    * through the loop so a later false cannot clear an earlier true. Side effects: qualifying
    * modules get mode 3 in devModuleProps and their network device is disabled, and modules in
    * mode 1 that need nothing get mode 2. If the header for fwIdx is unreadable nothing is marked.
    */
   public boolean needFwUpdate(PanelbusFwImage fwImg, int fwIdx, List<Integer> addresses, boolean allowFwDowngrade)
   {
      final String PREFIX = this.getClass().getSimpleName() + ".needFwUpdate";

      PanelbusFwHead fwHead;
      boolean needFwUpdate = false;

      fwHead = fwImg.getFirmwareInfo(fwIdx);
      if (fwHead == null)
      {
         LOG.warning(() -> MessageFormat.format("{0} Firmware update: firmware image not readable", PREFIX));
         return needFwUpdate;
      }

      for (Integer address : addresses)
      {
         var addr = address.byteValue();

         LOG.finest(() -> MessageFormat.format("{0} Firmware update on deviceType {1} addr {2}", PREFIX, deviceType, addr));
         // For 254 all model keys from discover are checked at this address, so one address can
         // yield several snap-on modules that need an update.
         if (deviceType == 254)
         {
            LOG.finest(() -> MessageFormat.format("{0} Firmware update on snapon", PREFIX));
            for (int devType : devModuleProps.keySet())
            {
               needFwUpdate = checkAndDisableDevice(allowFwDowngrade, fwHead, needFwUpdate, addr, devType);
            }
         }
         else if (pbNetwork.isOnBeatsAdvController())
         {
            // Legacy
            // Update via beats not supported
            LOG.finest(() -> MessageFormat.format("{0} Firmware update on legacy is not supported on this version.", PREFIX));
         }
         else
         {
            // Legacy
            LOG.finest(() -> MessageFormat.format("{0} Firmware update on legacy", PREFIX));
            // Non-snap-on types are checked only off the advanced controller; on it the branch
            // above just logs, so those modules add nothing to the result.
            needFwUpdate = checkAndDisableDevice(allowFwDowngrade, fwHead, needFwUpdate, addr, deviceType);
         }
      }

      return needFwUpdate;
   }

   /**
    * Folds one module into the running result: returns true if the incoming flag was already true
    * or this module needs an update, and in the latter case disables the matching network device,
    * when one exists, before the download begins.
    */
   private boolean checkAndDisableDevice(boolean allowFwDowngrade, PanelbusFwHead fwHead, boolean needFwUpdate, byte addr,
                                         int devType)
   {
      if (checkNeedFwUpdate(devType, addr, fwHead, allowFwDowngrade))
      {
         BPanelbusDevice device = pbNetwork.getDeviceForFirmware(devType, addr);
         if (device != null)
         {
            device.setEnabled(false);
         }
         needFwUpdate = true;
      }

      return needFwUpdate;
   }

   /**
    * Decides per module in this order: a device in overridden mode gives false; a type missing
    * from the map or a slot whose stored address differs from addr gives false; mode 1 compares
    * versions and sets mode 2 or 3; mode 4 gives true without comparing; any other mode, including
    * 3 left by an earlier call, gives false.
    */
   private boolean checkNeedFwUpdate(int devType, byte addr, PanelbusFwHead fwHead, boolean allowFwDowngrade)
   {
      final String PREFIX = this.getClass().getSimpleName() + ".checkNeedFwUpdate";
      BPanelbusDevice device = pbNetwork.getDeviceForFirmware(devType, addr);

      if (null != device)
      {
         if (device.isOverridenMode())
         {
            return false;
         }
      }

      PanelbusFwModuleProps p;

      if (!devModuleProps.containsKey(devType))
      {
         LOG.finest(() -> MessageFormat.format("{0} devModuleProps {1} contain {2}",
            PREFIX, devModuleProps.keySet(), devType));
         return false;
      }
      PanelbusFwModuleProps[] moduleProps = devModuleProps.get(devType);

      if (LOG.isLoggable(Level.FINEST))
      {
         for (PanelbusFwModuleProps panelbusFwModuleProps : moduleProps)
         {
            LOG.finest(() -> MessageFormat.format("{0} props {1} devType {2}",
               PREFIX, panelbusFwModuleProps, devType));
         }
      }

      // Check on properties for the module on this trunk
      p = moduleProps[addr];
      // A stored address different from the index marks a slot discover did not fill with a valid
      // answer, such as the -1 written after a failed or unexpected reply.
      if (p.getAddress() != addr)
      {
         LOG.finest(() -> MessageFormat.format("{0} props {1} not contain {2}",
            PREFIX, p, addr));
         return false;
      }

      final byte mode = p.getMode();
      LOG.finest(() -> MessageFormat.format("{0} props {1} devType {2}", PREFIX, p, devType));

      // firmware mode
      if (mode == 1)
      {
         // Compare the image firmware version against the module firmware version
         final Version fwHeadVersion = createVersion(fwHead.getFwVersionHi(), fwHead.getFwVersionMe(), fwHead.getFwVersionLo(), fwHead.getFwVersionEx());
         final Version ioModVersion = createVersion(p.getFwVersionHi(), p.getFwVersionMe(), p.getFwVersionLo(), p.getFwVersionEx());

         // With downgrade off, an image version that compares greater than the module's makes the
         // condition below false and the module gets mode 3, while an equal or lower one gives
         // mode 2; with downgrade on, only an equal version gives mode 2.
         LOG.finest(() -> MessageFormat.format("{0} module-fw-Version: {1} io-Fw-Version: {2}", PREFIX, fwHeadVersion, ioModVersion));

         // If allowFwDowngrade = false, an update is needed only if the image version is higher
         // If allowFwDowngrade = true, an update is needed if the image version is higher or lower
         if ((!allowFwDowngrade && fwHeadVersion.compareTo(ioModVersion) <= 0) || (allowFwDowngrade && (fwHeadVersion.compareTo(ioModVersion) == 0)))
         {
            // For update or downgrade
            LOG.finest(() -> MessageFormat.format("{0} for update or downgrade = {1} ", PREFIX, false));

            // Mark device as not qualifying for firmware download
            p.setMode((byte) 2);
            return false;
         }

         // Mark device as requesting a firmware update
         p.setMode((byte) 3);
         LOG.finest(() -> MessageFormat.format("{0} needs update = {1} props {2} devType {3}",
            PREFIX, true, p, devType));

         return true;
      }
      else
      {
         // 4: bootloader mode
         LOG.finest(() -> MessageFormat.format("{0} mode == PanelbusFwModuleProps.PB_MODE_BOOTLOADER = {1}, mode = {2} ", PREFIX, mode == 4, mode));
         return mode == 4;
      }
   }

   private Version createVersion(byte versHi, byte versMe, byte versLo, byte versEx)
   {
      // Byte parts are written unsigned, so a part of 128 or more stays positive. The extra part
      // is left out when it is -1 (0xFF).
      String vers = "" + (versHi & 0xFF) + "." + (versMe & 0xFF) + "." + (versLo & 0xFF);
      if (versEx != -1)
      {
         vers += "." + (versEx & 0xFF);
      }

      return new Version(vers);
   }


   ///////////////////////////////////////////////////////////////////////////
   // Change to bootloader
   ///////////////////////////////////////////////////////////////////////////
   public void changeToBootloader(List<Integer> addresses, boolean snaponIODevice, BJob job)
   {
      // Sends run-bootloader to modules marked 3 and then waits once for all of them, 30 s for
      // snap-on and 200 ms otherwise, even when no module was switched. For type 254 the targets
      // are (model, address) pairs from devModuleProps whose stored address is in the list, so
      // empty slots holding -1 drop out when the list holds non-negative addresses, as
      // AddressRange produces.
      byte addr;

      if (deviceType == 254)
      {
         List<Map.Entry<Integer, Byte>> devTypeAddr = devModuleProps
            .entrySet().stream()
            .map(entry -> Arrays.stream(entry.getValue())
               .filter(prop -> addresses.stream()
                  .anyMatch(addr1 -> addr1 == prop.getAddress()))
               .map(prop -> new AbstractMap.SimpleEntry<>(entry.getKey(), prop.getAddress()))
               .collect(Collectors.toList()))
            .flatMap(List::stream)
            .collect(Collectors.toList());
         devTypeAddr.stream()
            .forEach(entry -> {
               int devType = entry.getKey();
               byte addr1 = entry.getValue();
               runBootloader(devType, addr1, job);
            });
      }
      else
      {
         for (Integer address : addresses)
         {
            addr = address.byteValue();

            runBootloader(deviceType, addr, job);
         }
      }

      if (snaponIODevice)
      {
         pbMsg.sleepMilliSeconds(WAIT_SNAPON_RUN_BOOTLOADER_MS);
      }
      else
      {
         pbMsg.sleepMilliSeconds(200);
      }
   }

   /**
    * Switches one module to the bootloader if its slot is in mode 3 and sets mode 4 right after
    * the request, without checking any reply. Types discover did not record, devices in overridden
    * mode and slots in other modes are left alone. The job log line is written whenever the
    * network device exists, even if the mode check then skips the request.
    */
   private void runBootloader(int devType, byte addr, BJob job)
   {
      if (!devModuleProps.containsKey(devType))
      {
         LOG.finest(() -> MessageFormat.format("{0}.runBootloader deviceType {1} not included", getClass().getSimpleName(), devType));
         return; // Don't change to bootloader if Discover was not performed on this deviceType
      }

      BPanelbusDevice device = pbNetwork.getDeviceForFirmware(devType, addr);

      if (null != device)
      {
         if (device.isOverridenMode())
         {
            return;
         }
      }

      if (null != device)
      {
         job.log().message(lex.getText("PanelbusFwUpdate.message.runBootLoader", new Object[]{SlotPath.unescape(device.getName())}));
      }

      // Get properties for the module on this trunk
      PanelbusFwModuleProps[] moduleProps = devModuleProps.get(devType);

      if (LOG.isLoggable(Level.FINEST))
      {
         for (PanelbusFwModuleProps panelbusFwModuleProps : moduleProps)
         {
            LOG.finest(() -> MessageFormat.format("{0}.runBootloader {1}",
               getClass().getSimpleName(), panelbusFwModuleProps));
         }
      }

      byte mode = moduleProps[addr].getMode();
      LOG.finest(() -> MessageFormat.format("{0}.runBootloader before runBootloader deviceType {1} " +
         "addr {2} mode {3} props {4}", getClass().getSimpleName(), devType, addr, mode, moduleProps[addr]));
      // If module needs a firmware update (mode 3), then switch to bootloader (mode 4)
      if (mode == 3)
      {
         pbMsg.runBootloader((byte) devType, addr);
         moduleProps[addr].setMode((byte) 4);
      }

      LOG.finest(() -> MessageFormat.format("{0}.runBootloader after runBootloader deviceType {1} mode {2}",
         getClass().getSimpleName(), devType, moduleProps[addr].getMode()));
      if (LOG.isLoggable(Level.FINEST))
      {
         devModuleProps.forEach((indevType, props) ->
            Arrays.stream(props).forEach(prop -> LOG.finest(() -> MessageFormat.format("{0}.runBootloader devModuleProps: devType {1} props {2}",
               getClass().getSimpleName(), indevType, prop))));
      }
   }

   /**
    * Maps a startFirmwareDownload error code to a lexicon message written to both the job log and
    * the logger; codes 2 to 8 have their own text, and any other code, a timeout included, falls
    * back to the no-response text. The device must be non-null because its name is read in every
    * case.
    */
   private void handlePanelbusResponseErrorCode(PanelbusResponse response, BJob job, BPanelbusDevice device)
   {
      switch (response.getErrorCode())
      {
         case 2:
            job.log().message(lex.getText("PanelbusFwUpdate.message.firmwareNotEnable",
               new Object[]{SlotPath.unescape(device.getName())}));
            LOG.warning(lex.get("PanelbusFwUpdate.message.firmwareNotEnable", SlotPath.unescape(device.getName())));
            break;
         case 3:
            job.log().message(lex.getText("PanelbusFwUpdate.message.firmwareDownloadError",
               new Object[]{SlotPath.unescape(device.getName())}));
            LOG.warning(lex.get("PanelbusFwUpdate.message.firmwareDownloadError", SlotPath.unescape(device.getName())));
            break;
         case 4:
            job.log().message(lex.getText("PanelbusFwUpdate.message.firmwareDownloadIncompletePages",
               new Object[]{SlotPath.unescape(device.getName())}));
            LOG.warning(lex.get("PanelbusFwUpdate.message.firmwareDownloadIncompletePages", SlotPath.unescape(device.getName())));
            break;
         case 5:
            job.log().message(lex.getText("PanelbusFwUpdate.message.firmwareDownloadIncompleteBytes",
               new Object[]{SlotPath.unescape(device.getName())}));
            LOG.warning(lex.get("PanelbusFwUpdate.message.firmwareDownloadIncompleteBytes", SlotPath.unescape(device.getName())));
            break;
         case 6:
            job.log().message(lex.getText("PanelbusFwUpdate.message.checksumError",
               new Object[]{SlotPath.unescape(device.getName())}));
            LOG.warning(lex.get("PanelbusFwUpdate.message.checksumError", SlotPath.unescape(device.getName())));
            break;
         case 7:
            job.log().message(lex.getText("PanelbusFwUpdate.message.deviceOutOfBox",
               new Object[]{SlotPath.unescape(device.getName())}));
            LOG.warning(lex.get("PanelbusFwUpdate.message.deviceOutOfBox", SlotPath.unescape(device.getName())));
            break;
         case 8:
            job.log().message(lex.getText("PanelbusFwUpdate.message.deviceOverriddenMode",
               new Object[]{SlotPath.unescape(device.getName())}));
            LOG.warning(lex.get("PanelbusFwUpdate.message.deviceOverriddenMode", SlotPath.unescape(device.getName())));
            break;
         default:
            job.log().message(lex.getText("PanelbusFwUpdate.message.noResponse", new Object[]{SlotPath.unescape(device.getName())}));
            LOG.warning(lex.get("PanelbusFwUpdate.message.noResponse", SlotPath.unescape(device.getName())));
            break;
      }
   }

   ///////////////////////////////////////////////////////////////////////////
   // Change to firmware
   ///////////////////////////////////////////////////////////////////////////
   public void changeToFirmware()
   {
      // Does nothing for 254; otherwise sends one run-firmware request for the whole device type
      // rather than per address, then waits 600 ms before returning, and startLegacyFirmware reads
      // properties right after this.
      if (deviceType == 254)
      {
         return;
      }

      pbMsg.runFirmware((byte) deviceType);
      pbMsg.sleepMilliSeconds (600);
   }

   ///////////////////////////////////////////////////////////////////////////
   // Updates the modules for a particular device on the PanelBus
   ///////////////////////////////////////////////////////////////////////////
   public int fwUpdate(PanelbusFwImage fwImg, int fwIdx, boolean snaponIODevice, BSimpleJob job, boolean onlyHeartbeat, String logUserMsgPrefix)
   {
      // Covers addresses 0..15 through the (byte) -1 sentinel.
      return fwUpdate(fwImg, fwIdx, (byte) -1, snaponIODevice, job, onlyHeartbeat, logUserMsgPrefix);
   }

   /**
    * Returns PB_FWD_ADDR1_ERROR without touching the bus or the module map when AddressRange
    * rejects the address.
    */
   public int fwUpdate(PanelbusFwImage fwImg, int fwIdx, byte address, boolean snaponIODevice, BSimpleJob job, boolean onlyHeartbeat, String logUserMsgPrefix)
   {
      // Determine address range to check
      AddressRange addressRange = new AddressRange(address);

      if (addressRange.isOK)
      {
         // Convert address range into a list of addresses
         List<Integer> addresses = addressRange.getAsList();

         return fwUpdate(fwImg, fwIdx, addresses, snaponIODevice, job, onlyHeartbeat, logUserMsgPrefix);
      }

      return PB_FWD_ADDR1_ERROR;
   }

   /**
    * Runs the stages in a fixed order, each acting on modules the previous one left in its
    * expected mode: bootloader switch (3 to 4), download init (4 to 5), block writes, finish,
    * status read-back (5 to 6) and start with verification (6 to 7). discover and needFwUpdate
    * must run first, since work starts from modes 3 and 4. The job must be non-null because its
    * log is written at once. The returned bits cover this run only; 0 means no step reported a
    * failure.
    */
   public int fwUpdate(PanelbusFwImage fwImg, int fwIdx, List<Integer> addresses, boolean snaponIODevice, BSimpleJob job, boolean onlyHeartbeat, String logUserMsgPrefix)
   {
      final var LOG_MSG_FORMAT_PROGRESS = "{0} {1,number,0} bytes of {2,number,0} written";
      final var LOG_MSG_FORMAT_GET_RESPONSE = "{0}.fwUpdate get response after {1,number,0} tries";
      final var LOG_MSG_FORMAT_NO_RESPONSE = "{0}.fwUpdate get no response after {1,number,0} tries";

      LOG.finest(() -> MessageFormat.format("{0}.fwUpdate entered deviceType {1}",
         getClass().getSimpleName(), deviceType));
      LOG.finest(() -> MessageFormat.format("{0}.fwUpdate addresses {1}",
         getClass().getSimpleName(), addresses));

      job.log().message(lex.getText("PanelbusFwUpdate.message.fwUpdateStarted"));

      fwUpdateErrorStatus = 0;
      Log netLog = pbNetwork.getLog();

      // running on a Beats advanced controller
      boolean isOnBeatsAdvController = pbNetwork.isOnBeatsAdvController();

      PanelbusFwHead fwHead = fwImg.getFirmwareInfo(fwIdx);

      // Switch modules requesting a firmware update to bootloader
      changeToBootloader(addresses, snaponIODevice, job);
      incrementProgress(job, onlyHeartbeat);

      if (LOG.isLoggable(Level.FINEST))
      {
         devModuleProps.forEach((devType, props) ->
            Arrays.stream(props).forEach(prop -> LOG.finest(() -> MessageFormat.format("{0}.fwUpdate devModuleProps: devType {1} props {2}",
               getClass().getSimpleName(), devType, prop))));
      }

      boolean runFwUpdate = false;

      // Starts false so the init step alone decides whether writing happens; if no module reaches
      // mode 5, writeFirmware sends nothing and the finish stages are skipped.
      runFwUpdate = initializeFirmwareDownload(addresses, snaponIODevice, fwHead, runFwUpdate, job);

      // Short pause between the start-download requests and the first firmware block.
      pbMsg.sleepMilliSeconds(200);
      incrementProgress(job, onlyHeartbeat);

      // write firmware download
      job.log().message(lex.getText("PanelbusFwUpdate.message.WriteFW"));

      // Becomes false when the image index cannot be set or a block cannot be read, and that
      // result gates the finish stage below.
      runFwUpdate = writeFirmware(fwImg, fwIdx, snaponIODevice, job, onlyHeartbeat, logUserMsgPrefix,
         LOG_MSG_FORMAT_PROGRESS, netLog, isOnBeatsAdvController, fwHead, runFwUpdate);


      if (runFwUpdate)
      {
         // finish firmware download
         job.log().message(lex.getText("PanelbusFwUpdate.message.finish"));
         // Finish is sent once for the device type, or once for the snap-on family, not per
         // address.
         if (deviceType == 254)
         {
            pbMsg.finishFirmwareDownloadSnapon();
         }
         else
         {
            pbMsg.finishFirmwareDownload((byte) deviceType);
         }

         // Legacy modules get 160 ms after finish before their status is read; snap-on modules get
         // no wait here, and their read-back step sends no request.
         if (!snaponIODevice)
         {
            pbMsg.sleepMilliSeconds (160);
         }
         incrementProgress(job, onlyHeartbeat);

         // read back firmware update status
         readStatusAfterFirmwareUpdate(addresses, snaponIODevice, logUserMsgPrefix, job);
         incrementProgress(job, onlyHeartbeat);

         // start firmware
         if (snaponIODevice)
         {
            startSnaponIoFirmware(addresses, job, onlyHeartbeat, LOG_MSG_FORMAT_GET_RESPONSE, LOG_MSG_FORMAT_NO_RESPONSE, fwHead);
         }
         else
         {
            // Change to firmware
            startLegacyFirmware(addresses, job, onlyHeartbeat, fwHead);
         }
      }

      LOG.finest(() -> MessageFormat.format("{0}.fwUpdate leave error status {1}",
         getClass().getSimpleName(), fwUpdateErrorStatus));

      return fwUpdateErrorStatus;
   }

   /**
    * Sends start-download to modules in mode 4 and returns true if at least one moved to mode 5.
    * For 254 the incoming runFwUpdate is replaced by the reduced result, while the legacy branch
    * can only raise it; callers pass false, so both give the same value.
    */
   private boolean initializeFirmwareDownload(List<Integer> addresses, boolean snaponIODevice, PanelbusFwHead fwHead,
                                              boolean runFwUpdate, BJob job)
   {
      byte addr;LOG.finest(() -> MessageFormat.format("{0}.initializeFirmwareDownload addresses {1}",
         getClass().getSimpleName(), addresses));
      if (deviceType == 254)
      {
         List<Map.Entry<Integer, Byte>> devTypeAddr = devModuleProps
            .entrySet().stream()
            .map(entry -> Arrays.stream(entry.getValue())
               .filter(prop -> addresses.stream()
                  .anyMatch(addr1 -> addr1 == prop.getAddress()))
               .map(prop -> new AbstractMap.SimpleEntry<>(entry.getKey(), prop.getAddress()))
               .collect(Collectors.toList()))
            .flatMap(List::stream)
            .collect(Collectors.toList());
         // reduce consumes the whole stream, so every pair is mapped and initialized even after
         // one has returned true; an empty pair list yields false through orElse.
         runFwUpdate = devTypeAddr.stream()
            .map(entry -> {
               int devType = entry.getKey();
               byte addr1 = entry.getValue();
               return initFirmwareUpdate(devType, addr1, fwHead, snaponIODevice, job);
            })
            .reduce((a, b) -> a || b)
            .orElse(false);
      }
      else
      {
         for (Integer address : addresses)
         {
            addr = address.byteValue();

            if (initFirmwareUpdate(deviceType, addr, fwHead, snaponIODevice, job))
            {
               runFwUpdate = true;
            }
         }
      }

      return runFwUpdate;
   }

   /**
    * Moves modules from download-initialized (5) to firmware-loaded (6). Snap-on slots are marked
    * locally without any bus request, while legacy modules are read back by readBackStatusLegacy,
    * which sets mode 6 only on a confirmed status.
    */
   private void readStatusAfterFirmwareUpdate(List<Integer> addresses, boolean snaponIODevice, String logUserMsgPrefix,
                                              BJob job)
   {
      byte addr;
      if (snaponIODevice)
      {
         for (Integer address : addresses)
         {
            addr = address.byteValue();
            if (deviceType == 254)
            {
               LOG.finest(() -> MessageFormat.format("{0}.readStatusAfterFirmwareUpdate read status for snapon",
                  getClass().getSimpleName()));
               // For 254 all discovered model keys are visited at this address;
               // setModulePropsModeFwLoadedSnapon ignores slots not in mode 5, but the read-back
               // log line is written for any existing device at that model and address.
               for (int devType : devModuleProps.keySet())
               {
                  BPanelbusDevice device = pbNetwork.getDeviceForFirmware(devType, addr);

                  if (null != device)
                  {
                     job.log().message(lex.getText("PanelbusFwUpdate.message.readBackStatus",
                        new Object[]{SlotPath.unescape(device.getName())}));
                  }
                  setModulePropsModeFwLoadedSnapon(devType, addr);
               }
            }
            else
            {
               setModulePropsModeFwLoadedSnapon(deviceType, addr);
            }
         }
      }
      else
      {
         readBackStatusLegacy(addresses, logUserMsgPrefix);
      }
   }

   /**
    * Starts the legacy firmware for the whole type, then reads properties from each module marked
    * 6. A slot becomes 7 only when the status is 0 and all four version bytes equal the image
    * header; a missing, failed or wrong-type reply sets PB_FWD_STEP7_ERROR.
    */
   private void startLegacyFirmware(List<Integer> addresses, BSimpleJob job, boolean onlyHeartbeat, PanelbusFwHead fwHead)
   {
      changeToFirmware();
      incrementProgress(job, onlyHeartbeat);

      PanelbusResponse resp;
      byte addr;

      // For a non-254 type, reaching this point needs a module of that type to have initialized,
      // which in turn needs its map entry.
      PanelbusFwModuleProps[] moduleProps = devModuleProps.get(deviceType);

      // Update changed device mode
      for (Integer address : addresses)
      {
         addr = address.byteValue();
         // 6: firmware loaded
         if (moduleProps[addr].getMode() == 6)
         {
            resp = pbMsg.readFwProps(deviceType, addr);
            if (resp != null && resp.getSuccessfulResponse())
            {
               if (resp instanceof PanelbusReadFirmwarePropertiesResponse msg)
               {
                  moduleProps[addr].setFwVersionHi(msg.getFwVersHi());
                  moduleProps[addr].setFwVersionMe(msg.getFwVersMe());
                  moduleProps[addr].setFwVersionLo(msg.getFwVersLo());
                  moduleProps[addr].setFwVersionEx(msg.getFwVersEx());
                  // If it was successful then update mode
                  if (msg.getStatus() == 0x00 &&
                     fwHead.getFwVersionHi() == moduleProps[addr].getFwVersionHi() &&
                     fwHead.getFwVersionMe() == moduleProps[addr].getFwVersionMe() &&
                     fwHead.getFwVersionLo() == moduleProps[addr].getFwVersionLo() &&
                     fwHead.getFwVersionEx() == moduleProps[addr].getFwVersionEx())
                  {
                     // new firmware is running with the expected version
                     moduleProps[addr].setMode((byte) 7);
                  }
               }
               else
               {
                  // A successful reply of an unexpected type is turned into a failure so the check
                  // below sets the error bit.
                  resp.setSuccessfulResponse(false);
               }
            }
            if (resp == null || !resp.getSuccessfulResponse())
            {
               fwUpdateErrorStatus |= PB_FWD_STEP7_ERROR;
            }
         }
      }
   }

   /**
    * Verifies snap-on modules in mode 6: waits 10 s, then for each such module reads properties up
    * to 10 times, 5 s apart. Any reply with status 0 or 64 ends the polling, and mode 7 is set
    * only when the version also matches the header. If all 10 reads fail, PB_FWD_STEP7_ERROR is
    * set after 10 waits, so one silent module adds about 50 s.
    */
   private void startSnaponIoFirmware(List<Integer> addresses, BSimpleJob job, boolean onlyHeartbeat, String LOG_MSG_FORMAT_GET_RESPONSE,
                                      String LOG_MSG_FORMAT_NO_RESPONSE, PanelbusFwHead fwHead)
   {
      pbMsg.sleepMilliSeconds(WAIT_SNAPON_VALIDATION_FIRMWARE_MS);
      incrementProgress(job, onlyHeartbeat);

      byte addr;

      int MAX_TRIES = 10;

      PanelbusFwModuleProps[] moduleProps;

      for (Integer address : addresses)
      {
         addr = address.byteValue();
         if (deviceType == 254)
         {
            for (Map.Entry<Integer, PanelbusFwModuleProps[]> entry : devModuleProps.entrySet())
            {
               int devType = entry.getKey();
               moduleProps = entry.getValue();
               // Update changed device mode (6: firmware loaded)
               if (moduleProps[addr].getMode() == 6)
               {
                  int tryCount = 1;
                  BPanelbusDevice device = pbNetwork.getDeviceForFirmware(devType, addr);

                  if (null != device)
                  {
                     job.log().message(lex.getText("PanelbusFwUpdate.message.verifyFwVersion",
                        new Object[]{SlotPath.unescape(device.getName())}));
                  }
                  // tryCount starts at 1 and grows only on failure, so after the loop a value
                  // above MAX_TRIES means no read succeeded; on success it holds the attempt
                  // number that worked, which is logged.
                  while (tryCount <= MAX_TRIES)
                  {
                     if (!readFwPropsCheckFwVerified(devType, addr, fwHead, moduleProps))
                     {
                        // Sleep to wait for module to get ready
                        pbMsg.sleepMilliSeconds(WAIT_SNAPON_VALIDATION_FIRMWARE_RETRY_MS);
                        tryCount++;
                        continue;
                     }
                     if (LOG.isLoggable(logLevel))
                     {
                        LOG.info(MessageFormat.format(LOG_MSG_FORMAT_GET_RESPONSE, getClass().getSimpleName(), tryCount));
                     }
                     break;
                  }
                  if (tryCount > MAX_TRIES)
                  {
                     // Error - device did not respond with valid message
                     fwUpdateErrorStatus |= PB_FWD_STEP7_ERROR;
                     if (LOG.isLoggable(Level.WARNING))
                     {
                        LOG.warning(MessageFormat.format(LOG_MSG_FORMAT_NO_RESPONSE, getClass().getSimpleName(), MAX_TRIES));
                     }
                  }
               }
            }
         }
         else
         {
            moduleProps = devModuleProps.get(deviceType);
            // Update changed device mode (6: firmware loaded)
            if (moduleProps[addr].getMode() == 6)
            {
               int tryCount = 1;
               while (tryCount <= MAX_TRIES)
               {
                  if (!readFwPropsCheckFwVerified(deviceType, addr, fwHead, moduleProps))
                  {
                     // Sleep to wait for module to get ready
                     pbMsg.sleepMilliSeconds(WAIT_SNAPON_VALIDATION_FIRMWARE_RETRY_MS);
                     tryCount++;
                     continue;
                  }
                  if (LOG.isLoggable(logLevel))
                  {
                     LOG.info(MessageFormat.format(LOG_MSG_FORMAT_GET_RESPONSE, getClass().getSimpleName(), tryCount));
                  }
                  break;
               }
               if (tryCount > MAX_TRIES)
               {
                  // Error - device did not respond with valid message
                  fwUpdateErrorStatus |= PB_FWD_STEP7_ERROR;
                  if (LOG.isLoggable(Level.WARNING))
                  {
                     LOG.warning(MessageFormat.format(LOG_MSG_FORMAT_NO_RESPONSE, getClass().getSimpleName(), MAX_TRIES));
                  }
               }
            }
         }
      }
   }

   /**
    * Streams the image to the bootloader in fixed-size blocks of min(128, header max message block
    * length), sending whole pages. Example: fwLength 10000, pageSize 512, blockLen 128 gives
    * pageCount (10000 + 511) / 512 = 20 and blockCount 20 * (512 / 128) = 80, so 10240 bytes go
    * out. Returns false with a FILE bit set if the image cannot be indexed or read, otherwise
    * runFwUpdate unchanged.
    */
   private boolean writeFirmware(PanelbusFwImage fwImg, int fwIdx, boolean snaponIODevice, BSimpleJob job,
                                 boolean onlyHeartbeat, String logUserMsgPrefix,
                                 String LOG_MSG_FORMAT_PROGRESS, Log netLog, boolean isOnBeatsAdvController,
                                 PanelbusFwHead fwHead, boolean runFwUpdate)
   {
      // Copy kept for the logging lambda, which needs an effectively final variable, because
      // runFwUpdate itself is reassigned below.
      boolean fwUpdate = runFwUpdate;
      LOG.finest(() -> MessageFormat.format("{0}.writeFirmware runFwUpdate {1}",
         getClass().getSimpleName(), fwUpdate));
      if (runFwUpdate)
      {
         int blockLen = PB_FW_BLOCK_LEN;
         int maxMsgBlockLen = fwHead.getMaxMsgBlockLen();
         if (maxMsgBlockLen < blockLen)
         {
            blockLen = maxMsgBlockLen;
         }

         int offset = 0;
         int pageSize = fwHead.getPageSize();
         int fwLength = fwHead.getFwLength();
         int pageCount = (short) (((fwLength + pageSize - 1) / pageSize));
         int blockCount = (short) (pageCount * (pageSize / blockLen));

         // One buffer is reused for all blocks, and offset advances by its length after each
         // write, giving the byte address of the next block.
         byte[] buf = new byte[blockLen];

         // set the firmware image file index to download
         if (fwImg.setFirmwareIndex(fwIdx))
         {
            // progress job
            int startProgress = (job == null) ? 0 : job.getProgress();

            // progress log
            int lastCurrProgress, currProgress;

            // Progress goes to the network log about every 100000 bytes. Example with 128-byte
            // blocks: after the 782nd block the offset is 100096, which passes the first limit, so
            // a line is logged and the limit becomes 200000.
            int LOG_LIMIT_PERIOD = 100000;
            int logLimit = LOG_LIMIT_PERIOD;

            lastCurrProgress = startProgress;
            netLog.message(MessageFormat.format(LOG_MSG_FORMAT_PROGRESS, logUserMsgPrefix, offset, fwLength));

            int ret;

            for (int i = 0; i < blockCount; i++)
            {
               int blockNumber = i;
               LOG.finest(() -> MessageFormat.format("{0}.writeFirmware write firmware block {1}",
                  getClass().getSimpleName(), blockNumber));
               // A negative return aborts the loop with FILE2 set, and no finish request follows
               // because runFwUpdate is now false.
               ret = fwImg.getNextFwBlock(buf);

               if (ret < 0)
               {
                  runFwUpdate = false;
                  fwUpdateErrorStatus |= PB_FWD_FILE2_ERROR;
                  LOG.finest(() -> MessageFormat.format("{0}.writeFirmware error {1}",
                     getClass().getSimpleName(), PB_FWD_FILE2_ERROR));
                  break;
               }

               if (deviceType == 254)
               {
                  LOG.finest(() -> MessageFormat.format("{0}.writeFirmware write firmware to snapon io",
                     getClass().getSimpleName()));
                  // The snap-on write takes no type or address and the legacy write takes only the
                  // type, so blocks are not sent per module.
                  pbMsg.writeFirmwareSnapon(buf, offset);
               }
               else
               {
                  LOG.finest(() -> MessageFormat.format("{0}.writeFirmware write firmware to legacy",
                     getClass().getSimpleName()));
                  pbMsg.writeFirmware((byte) deviceType, buf, offset);
               }

               offset += buf.length;

               // wait time needed for bootloader to store bytes into Flash
               if (snaponIODevice)
               {
                  // i == 3 is the fourth block; after it the longer header-validation wait
                  // replaces the inter-package wait.
                  if (i == 3)
                  {
                     // add extra delay to allow time for validation of header
                     pbMsg.sleepMilliSeconds(WAIT_SNAPON_VALIDATION_HEADER_MS);
                  }
                  else if (isOnBeatsAdvController)
                  {
                     // going onbeats and we are talking to external snapon modules
                     pbMsg.sleepMilliSeconds(WAIT_SNAPON_INTER_PACKAGE_BEATS_MS);
                  }
                  else
                  {
                     // slightly longer inter-package delay otherwise
                     pbMsg.sleepMilliSeconds(WAIT_SNAPON_INTER_PACKAGE_EAGLEHAWK_MS);
                  }

               }
               else
               {
                  // Legacy modules get a fixed 25 ms after each block.
                  pbMsg.sleepMilliSeconds(25);
               }

               if (offset > logLimit)
               {
                  logLimit += LOG_LIMIT_PERIOD;
                  netLog.message(MessageFormat.format(LOG_MSG_FORMAT_PROGRESS, logUserMsgPrefix, offset, fwLength));
               }

               if (job != null)
               {
                  if (onlyHeartbeat)
                  {
                     /*
                      * Update the heartbeat every 16 blocks
                     */
                     if ((i % 16) == 0)
                     {
                        // With only a heartbeat wanted, progress is refreshed at blocks 0, 16, 32
                        // and so on instead of being computed.
                        pbNetwork.updateProgress(job);
                     }
                  }
                  else
                  {
                     // Spreads the write from startProgress to just under 96, leaving room for the
                     // one-step increments that follow. Example: startProgress 10, blockCount 80,
                     // i 40 gives 10 + 40 * 86 / 80 = 53. job.progress is called only when the
                     // integer value changes.
                     currProgress = startProgress + ((i * (100 - startProgress - 4)) / blockCount);
                     if (currProgress != lastCurrProgress)
                     {
                        lastCurrProgress = currProgress;
                        job.progress(currProgress);
                     }
                  }
               }
            }

            // Final short pause, then a closing log line that reports fwLength of fwLength
            // written, whatever the last offset was.
            pbMsg.sleepMilliSeconds(10);
            netLog.message(MessageFormat.format(LOG_MSG_FORMAT_PROGRESS, logUserMsgPrefix, fwLength, fwLength));
         }
         else
         {
            runFwUpdate = false;
            fwUpdateErrorStatus |= PB_FWD_FILE1_ERROR;
            LOG.finest(() -> MessageFormat.format("{0}.writeFirmware error {1}",
               getClass().getSimpleName(), PB_FWD_FILE1_ERROR));
         }
      }

      return runFwUpdate;
   }

   /**
    * Advances progress by one point, or only refreshes the heartbeat when onlyHeartbeat is set; a
    * null job is ignored.
    */
   private void incrementProgress(BSimpleJob job, boolean onlyHeartbeat)
   {
      if (job == null)
      {
         return;
      }
      if (onlyHeartbeat)
      {
         pbNetwork.updateProgress(job);
      }
      else
      {
         job.progress(job.getProgress() + 1);
      }
   }

   /**
    * Starts the download on one module in mode 4 and reports whether it reached mode 5. The
    * accepted status differs by family: -128 for legacy, 0 or 64 for snap-on. A null, failed or
    * wrong-type reply or a rejected status sets PB_FWD_STEP2_ERROR and returns false, and a
    * rejected status also copies its error code onto the network device. Slots in other modes
    * return false without a request or an error bit.
    */
   private boolean initFirmwareUpdate(int devType, byte addr, PanelbusFwHead fwHead, boolean snaponIODevice, BJob job)
   {
      PanelbusResponse resp;

      if (!devModuleProps.containsKey(devType))
      {
         LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate devType {1} not in module props", getClass().getSimpleName(), devType));
         return false;
      }

      PanelbusFwModuleProps[] moduleProps = devModuleProps.get(devType);

      if (LOG.isLoggable(Level.FINEST))
      {
         devModuleProps.forEach((indevType, props) ->
            Arrays.stream(props).forEach(prop -> LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate devModuleProps: devType {1} props {2}",
               getClass().getSimpleName(), indevType, prop))));
      }

      LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate devType {1} addr {2} props {3}",
         getClass().getSimpleName(), devType, addr, moduleProps[addr]));
      // 4: bootloader mode
      if (moduleProps[addr].getMode() == 4)
      {
         resp = pbMsg.startFirmwareDownload ((byte) devType, addr, fwHead);
         BPanelbusDevice device = pbNetwork.getDeviceForFirmware(devType, addr);

         // The job-log outcome needs the reply, the job and the device; without a device no
         // message is written, but the mode and error handling below still run.
         if (null != resp && null != job && null != device)
         {
            job.log().message(lex.getText("PanelbusFwUpdate.message.initializeFwDownload", new Object[]{SlotPath.unescape(device.getName())}));

            // -1: valid response
            if (resp.getErrorCode() != -1)
            {
               handlePanelbusResponseErrorCode(resp, job, device);
            }
            else
            {
               job.log().message(lex.getText("PanelbusFwUpdate.message.bootloaderSuccess", new Object[]{SlotPath.unescape(device.getName())}));
               LOG.fine(lex.get("PanelbusFwUpdate.message.bootloaderSuccess", SlotPath.unescape(device.getName())));
            }
         }

         LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate firmwareUpdate response {1}",
            getClass().getSimpleName(), resp == null ? null : resp.toDebugString()));
         if (resp != null && resp.getSuccessfulResponse())
         {
            if (resp instanceof PanelbusStartFirmwareDownloadResponse msg)
            {
               LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate firmwareUpdate msg response {1}",
                  getClass().getSimpleName(), msg.getStatus()));
               if ((!snaponIODevice && msg.getStatus() == -128)
                  || (snaponIODevice && msg.getStatus() == 0)
                  || (snaponIODevice && msg.getStatus() == 64))
               {
                  // firmware download initialized
                  moduleProps[addr].setMode((byte) 5);
                  LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate firmwareUpdate init successful",
                     getClass().getSimpleName()));
                  return true;
               }
               else
               {
                  // Something did not work right
                  resp.setSuccessfulResponse(false);
                  setDeviceModeAccordingToErrorCode(devType, addr, resp);
                  LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate module did not react as expected",
                     getClass().getSimpleName()));
               }
            }
            else
            {
               // Wrong data somehow
               resp.setSuccessfulResponse(false);
               LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate message does not contain expected data",
                  getClass().getSimpleName()));
            }
         }
         if (resp == null || !resp.getSuccessfulResponse())
         {
            fwUpdateErrorStatus |= PB_FWD_STEP2_ERROR;
         }
      }
      LOG.finest(() -> MessageFormat.format("{0}.initFirmwareUpdate devType {1} could not init firmware update",
         getClass().getSimpleName(), devType));
      return false;
   }

   /**
    * Mirrors startFirmwareDownload error codes onto the network device found by model and address
    * enum: 7 sets out-of-box, 8 sets overridden and changes the device mode unless its ordinal is
    * already 1, and other codes change nothing.
    */
   private void setDeviceModeAccordingToErrorCode(int devType, byte addr, PanelbusResponse resp)
   {
      BPanelbusDeviceModel deviceModel = BPanelbusDeviceModel.make(devType);
      BEnum value = getDeviceAddressForTheDeviceModels(addr, deviceModel);

      int errorCode = resp.getErrorCode();
      // The device is looked up by model and address enum; nothing is mirrored when no device
      // exists.
      BPanelbusDevice device = pbNetwork.getDevice(deviceModel, value);
      if (device == null)
      {
         return;
      }
      switch (errorCode)
      {
         // 7: device out of box
         case 7 ->
         {
            device.setOutOfBoxMode(true);
            device.setDeviceMode(BSnaponIODeviceModeEnum.outOfBox);
         }
         // 8: device in overridden mode
         case 8 ->
         {
            device.setOverridenMode(true);
            if (device.getDeviceMode().getOrdinal() != 1)
            {
               device.setDeviceMode(BSnaponIODeviceModeEnum.overridden);
            }
         }
         default ->
         {
         }
      }
   }

   /**
    * The same address byte is looked up in the snap-on address enum for snap-on models and in the
    * panel bus address enum for the others, matching the model's family.
    */
   private BEnum getDeviceAddressForTheDeviceModels(byte addr, BPanelbusDeviceModel deviceModel)
   {
      BEnum value;
      if (deviceModel.isSnaponIOModel())
      {
         BSnapOnIODeviceAddress snapOnIODeviceAddress = BSnapOnIODeviceAddress.make(addr);
         value = snapOnIODeviceAddress;
      }
      else
      {
         BPanelbusDeviceAddress panelbusDeviceAddress = BPanelbusDeviceAddress.make(addr);
         value = panelbusDeviceAddress;
      }

      return value;
   }

   /**
    * Marks a snap-on slot as loaded (5 to 6) without asking the module; the real check comes later
    * in startSnaponIoFirmware. Unknown types and slots in other modes are left unchanged.
    */
   private void setModulePropsModeFwLoadedSnapon(int devType, byte addr)
   {
      // Nothing to do if this device type was not discovered
      if (!devModuleProps.containsKey(devType))
      {
         return;
      }

      PanelbusFwModuleProps[] moduleProps = devModuleProps.get(devType);

      // 5: firmware download initialized
      if (moduleProps[addr].getMode() == 5)
      {
         // mark that firmware was loaded
         moduleProps[addr].setMode((byte) 6);
      }
   }

   /**
    * Reads the download status of each legacy module in mode 5. Only a receive timeout (error 16)
    * is retried, up to 3 reads; a null reply, a success or any other error ends the loop at once.
    * Status, flashed pages and download error are stored for any reply of the right type; status
    * -128 sets mode 6, and anything else sets PB_FWD_STEP5_ERROR.
    */
   private void readBackStatusLegacy(List<Integer> addresses, String logUserMsgPrefix)
   {
      PanelbusResponse resp;
      byte addr;

      // Nothing to do if this device type was not discovered
      if (!devModuleProps.containsKey(deviceType))
      {
         return;
      }

      PanelbusFwModuleProps[] moduleProps = devModuleProps.get (deviceType);

      Log netLog = pbNetwork.getLog();

      for (Integer address : addresses)
      {
         addr = address.byteValue ();

         // 5: firmware download initialized
         if (moduleProps[addr].getMode() == 5)
         {
            resp = null;
            // retry readBack 3 times, cause the module needs to finish flash
            int MAX_TRIES = 3;
            // Example: timeouts on the first two reads and a success on the third take two 100 ms
            // waits; three timeouts take three waits and leave a failed reply.
            for (int tryCount = 0; tryCount < MAX_TRIES; tryCount++)
            {
               resp = pbMsg.readDownloadStatus((byte) deviceType, addr);
               // try again on receiving timeout (16)
               if (resp == null || resp.getSuccessfulResponse() || (resp.getErrorCode() != 16))
               {
                  break;
               }
               netLog.message(MessageFormat.format("{0} read download status (legacy) timedout ({1}/{2}), retry", logUserMsgPrefix, tryCount + 1, MAX_TRIES));

               // wait some ms, cause the module needs to finish flash
               pbMsg.sleepMilliSeconds(100);
            }

            if (resp != null && resp.getSuccessfulResponse())
            {
               if (resp instanceof PanelbusReadDownloadStatusResponse msg)
               {
                  moduleProps[addr].setDownloadStatus(msg.getStatus());
                  moduleProps[addr].setFlashedPages(msg.getFlashedPages());
                  moduleProps[addr].setDownloadError(msg.getDownloadErr());

                  if (msg.getStatus() == -128)
                  {
                     // firmware loaded
                     moduleProps[addr].setMode((byte) 6);
                  }
                  else
                  {
                     resp.setSuccessfulResponse(false);
                  }
               }
               else
               {
                  resp.setSuccessfulResponse(false);
               }
            }

            if (resp == null || !resp.getSuccessfulResponse())
            {
               fwUpdateErrorStatus |= PB_FWD_STEP5_ERROR;
            }
         }
      }
   }

   /**
    * Reads properties once and returns true for any successful reply of the right type whose
    * status is 0 or 64, copying its version into the slot. True means the module answered, not
    * that the version matched; mode 7 is set only when all four version bytes equal the header, so
    * callers tell the two apart by the slot's mode.
    */
   private boolean readFwPropsCheckFwVerified(int devType, byte addr, PanelbusFwHead fwHead, PanelbusFwModuleProps[] moduleProps)
   {
      PanelbusResponse resp = pbMsg.readFwProps((byte) devType, addr);

      if (resp != null && resp.getSuccessfulResponse() && (resp.getStatus() == 0 || resp.getStatus() == 64))
      {
         if (resp instanceof PanelbusReadFirmwarePropertiesResponse msg)
         {
            moduleProps[addr].setFwVersionHi(msg.getFwVersHi());
            moduleProps[addr].setFwVersionMe(msg.getFwVersMe());
            moduleProps[addr].setFwVersionLo(msg.getFwVersLo());
            moduleProps[addr].setFwVersionEx(msg.getFwVersEx());

            // If it was successful then update mode
            // SHOULD MATCH expected firmware version
            if (fwHead.getFwVersionHi() == moduleProps[addr].getFwVersionHi() &&
               fwHead.getFwVersionMe() == moduleProps[addr].getFwVersionMe() &&
               fwHead.getFwVersionLo() == moduleProps[addr].getFwVersionLo() &&
               fwHead.getFwVersionEx() == moduleProps[addr].getFwVersionEx())
            {
               // new firmware is running with the expected version
               moduleProps[addr].setMode((byte) 7);
            }

            return true;
         }
      }

      return false;
   }

   ///////////////////////////////////////////////////////////////////////////
   // Returns the module properties for a particular device and address
   // or returns null if no device PanelbusFwModuleProps exist.
   ///////////////////////////////////////////////////////////////////////////
   public PanelbusFwModuleProps getModuleProperties(int devType, byte addr)
   {
      // Returns the live slot object, so changes made through it are seen by later update steps;
      // null for an unknown type or an address outside 0..15.
      if (!devModuleProps.containsKey(devType))
      {
         return null;
      }

      PanelbusFwModuleProps[] moduleProps = devModuleProps.get (devType);

      if (addr < 0 || addr >= moduleProps.length)
      {
         return null;
      }

      return moduleProps [addr];
   }

   ///////////////////////////////////////////////////////////////////////////
   // Returns a Map of PanelbusFwDeviceModuleProps
   ///////////////////////////////////////////////////////////////////////////
   public Map<Integer, PanelbusFwModuleProps[]> getModuleProperties ()
   {
      // Returns the internal map itself, so callers see it cleared by discover and see modes
      // change as the update stages run.
      return devModuleProps;
   }

   ///////////////////////////////////////////////////////////////////////////
   // Getter
   ///////////////////////////////////////////////////////////////////////////
   public int getDeviceType()
   {
      return deviceType;
   }

   /**
    * Renders the error bits as ten colon-separated two-letter fields, with "--" for a clear bit.
    * Example: 0x0042 (STEP2 and STEP7) gives --:SD:--:--:--:--:VV:--:--:--. FILE1 (0x8000) comes
    * before FILE2 (0x4000) and ADDR1 comes last, following the field order below, not the bit
    * order.
    */
   public String fwUpdateErrorToString (int errorStatus)
   {
      String s;

      s  = (errorStatus & PB_FWD_STEP1_ERROR) == 0? "--" : "CB"; s += ":";
      s += (errorStatus & PB_FWD_STEP2_ERROR) == 0? "--" : "SD"; s += ":";
      s += (errorStatus & PB_FWD_STEP3_ERROR) == 0? "--" : "WF"; s += ":";
      s += (errorStatus & PB_FWD_STEP4_ERROR) == 0? "--" : "FD"; s += ":";
      s += (errorStatus & PB_FWD_STEP5_ERROR) == 0? "--" : "RS"; s += ":";
      s += (errorStatus & PB_FWD_STEP6_ERROR) == 0? "--" : "CF"; s += ":";
      s += (errorStatus & PB_FWD_STEP7_ERROR) == 0? "--" : "VV"; s += ":";
      s += (errorStatus & PB_FWD_FILE1_ERROR) == 0? "--" : "OF";s += ":";
      s += (errorStatus & PB_FWD_FILE2_ERROR) == 0? "--" : "RF";s += ":";
      s += (errorStatus & PB_FWD_ADDR1_ERROR) == 0? "--" : "AD";
      return s;
   }

   ///////////////////////////////////////////////////////////////////////////
   // Internal class AddressRange
   ///////////////////////////////////////////////////////////////////////////
   private static class AddressRange
   {
      /**
       * firstAddr and addrRange bound the half-open range [firstAddr, addrRange) that getAsList
       * walks; isOK becomes false when a single address plus one exceeds PB_ADDRESS_RANGE, and
       * callers stop there.
       */
      private boolean isOK = true;
      private final byte firstAddr;
      private byte addrRange;

      /**
       * Example: address 5 gives [5, 6), so the list is [5]; -1 gives [0, 16); 16 gives an upper
       * bound of 17, which is clamped to 16 and marked not OK.
       */
      public AddressRange (byte address)
      {
         // -1: all addresses
         if (address == -1)
         {
            firstAddr = 0;
            addrRange = PB_ADDRESS_RANGE;
         }
         else
         {
            firstAddr = address;
            addrRange = (byte) (address + 1);
            if (addrRange > PB_ADDRESS_RANGE)
            {
               addrRange = PB_ADDRESS_RANGE;
               isOK = false;
            }
         }
      }

      /*
       * Returns a list of addresses that corresponds to AddressRange
      */
      public List<Integer> getAsList ()
      {
         // Masks each byte to 0..255 before boxing, so the list holds non-negative Integers;
         // callers turn them back into bytes with byteValue.
         List<Integer> addresses = new ArrayList<>();

         for (byte addr = firstAddr; addr < addrRange; addr++)
         {
            addresses.add(((int) addr) & 0x000000FF);
         }

         return addresses;
      }
   }
}
