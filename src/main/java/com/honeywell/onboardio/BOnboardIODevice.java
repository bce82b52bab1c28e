/*
 * Represents one onboard IO device under its network. At startup it checks the platform's SKU
 * against the known device models. It then loads the XML terminal description for the current
 * model into a map of config entries, and the lookup action, the terminal validity check and the
 * sorted listing all read that map. Fault causes go through ioConfigFail, which marks the device
 * and then each proxied point. License state is rechecked on ping and when the device is
 * re-enabled, adding or stripping a license message inside the fault cause.
 */
package com.honeywell.onboardio;

import com.honeywell.onboardio.config.BControlPointTypeSelectionEntry;
import com.honeywell.onboardio.config.BHwIOConfigFileEntry;
import com.honeywell.onboardio.enums.BOnboardIOCharacteristicEnum;
import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.enums.BOnboardIODeviceModel;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.learn.BOnboardIOLearnPointsJob;
import com.honeywell.onboardio.point.BOnboardIOPointDeviceExt;
import com.honeywell.onboardio.point.BOnboardIOProxyExt;
import com.honeywell.onboardio.util.DriverLog;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.util.SfUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.file.BIFile;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Onboard IO device. Loads the hardware IO terminal configuration
 * for the controller model from the module's config files.
 */
public class BOnboardIODevice
        extends BNDevice {
    // /////////////////////////////////////////////////////////////
    // Properties
    // /////////////////////////////////////////////////////////////

    /*
     * This property is overriden to make it non-modifyable.
     */
    public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

    /**
     * Holds the control points proxied by this device; its getPoints() list drives fault
     * propagation, IO configuration and the license scan below.
     */
    public static final Property points = newProperty(0,
            new BOnboardIOPointDeviceExt(),
            null);

    public BOnboardIOPointDeviceExt getPoints() {
        return (BOnboardIOPointDeviceExt) get(points);
    }

    public void setPoints(BOnboardIOPointDeviceExt v) {
        set(points, v, null);
    }

    /**
     * Selects which XML terminal file is loaded; started() overwrites it from the platform SKU
     * when they differ, and changing it while running reloads the terminals.
     */
    public static final Property model = newProperty(0,
            BOnboardIODeviceModel.claxehseries14,
            null);

    public BOnboardIODeviceModel getModel() {
        return (BOnboardIODeviceModel) get(model);
    }

    public void setModel(BOnboardIODeviceModel v) {
        set(model, v, null);
    }

    // /////////////////////////////////////////////////////////////
    // Actions
    // /////////////////////////////////////////////////////////////

    public static final Action submitPointDiscoveryJob = newAction(4, null);

    /**
     * Returns the ord of the learn job that doSubmitPointDiscoveryJob starts for this device.
     */
    public BOrd submitPointDiscoveryJob() {
        return (BOrd) invoke(submitPointDiscoveryJob, null, null);
    }

    /**
     * Action form of the terminal lookup; the argument is an identifier key as produced by
     * BHwIOConfigFileEntry.getIdentifier(), and the result is null when no loaded terminal has it.
     */
    public static final Action getHwIOConfigFileEntry = newAction(4, BString.make(""), null);

    public BHwIOConfigFileEntry getHwIOConfigFileEntry(BString hwIOIdentifier) {
        return (BHwIOConfigFileEntry) invoke(getHwIOConfigFileEntry, hwIOIdentifier, null);
    }

    // /////////////////////////////////////////////////////////////
    // Fields
    // /////////////////////////////////////////////////////////////

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BOnboardIODevice.class);

    /**
     * Return type of parent network/driver that this device is compatible with
     */
    public Type getNetworkType() {
        return BOnboardIONetwork.TYPE;
    }

    /**
     * This method returns true if parent is a legal slot for this device.
     */
    public boolean isParentLegal(BComponent parent) {
        return parent instanceof BOnboardIONetwork;  // Check the parent
    }

    /**
     * Puts the device in config fault through the base class first, then copies the same cause
     * onto every point whose proxy ext is set; each such ext is cast to BOnboardIOProxyExt.
     */
    private void ioConfigFail(String cause) {
        super.configFail(cause);

        // fault the proxied points after the device itself
        for (BControlPoint point : getPoints().getPoints()) {
            if (point.getProxyExt() != null)
                ((BOnboardIOProxyExt) point.getProxyExt()).setFaultCause(cause);
        }
    }


    @Override
    public void started()
            throws Exception {
        super.started();

        // Platform checks run only for an enabled device, while the terminal file is loaded
        // afterwards in every case, even if the model could not be confirmed.
        if (getEnabled()) {
            if (getOnboardIONetwork().getPlatform().isInitialized()) {
                String sku = getOnboardIONetwork().getPlatform().getSKU();
                BOnboardIODeviceModel model = BOnboardIODeviceModel.getModel(sku);

                // A SKU that maps to a known model overrides the stored model; an unknown SKU
                // leaves the stored model as it was, so the config file still follows that stored
                // value.
                if (model != null && !getModel().equals(model)) {
                    setModel(model);
                }

                if (model == null) {
                    String faultCause = lex.get("invalidCtrlType", "Invalid Controller Type " + sku + " (Offline Mode)");
                    ioConfigFail(faultCause);
                } else {
                    configOk();
                    pingOk();
                }
            } else {
                // The two uninitialized cases share the fault path but carry different causes: an
                // invalid platform versus a valid one that failed to initialize.
                if (!getOnboardIONetwork().getPlatform().isValidPlatform()) {
                    String faultCause = lex.get("platformNotValid", "Invalid Platform (Offline Mode)");
                    ioConfigFail(faultCause);
                } else {
                    String faultCause = lex.get("errorInitializingPlatform", "Failed to initialize platform!");
                    ioConfigFail(faultCause);
                }
            }
        }

        // TODO: should we load the config if the controller type was not set?
        loadConfigFile();
    }


    @Override
    public void descendantsStarted()
            throws Exception {
        super.descendantsStarted();

        // Configure the IO of all boolean and numeric writables proxied by this driver.
        BControlPoint[] points = getPoints().getPoints();

        for (int p = 0; p < points.length; p++) {
            if (points[p] == null)
                continue;

            // Only boolean and numeric writables get configureIO, and only when their proxy ext is
            // this driver's type; other points and null slots are skipped.
            if ((points[p] instanceof BBooleanWritable) ||
                    (points[p] instanceof BNumericWritable)) {
                BAbstractProxyExt proxyExt = points[p].getProxyExt();

                if (proxyExt == null)
                    continue;

                if (proxyExt instanceof BOnboardIOProxyExt) {
                    ((BOnboardIOProxyExt) proxyExt).configureIO();
                }
            }
        }

        // If license is invalid we need set the device in fault state and disable it
        if (!isLicenseValid()) {
            // The license check follows IO configuration, so a failing check faults and disables a
            // device whose points were already configured.
            setAsInvalidHITlicense();
        }
    }

    @Override
    public void stopped()
            throws Exception {
        super.stopped();
    }

    /**
     * Sets the device in fault state as a duplicate and disables it.
     */
    public void setAsDuplicateDevice() {

        // Records the duplicate cause through the shared fault path, then disables the device.
        String faultCause = lex.get("duplicateDevice", "Duplicate Onboard-IO device");
        ioConfigFail(faultCause);

        // this onboard io device is set to be not enabled.
        setEnabled(false);
    }

    /**
     * Prefixes the license message to the current fault cause unless it is already there, so
     * repeated pings keep one copy; a cause "X" becomes the message followed by " X" once and then
     * stays that way.
     */
    public void setAsInvalidHITlicense() {
        String fc = getFaultCause();
        String li = lex.get("invalidHITlicense", "HIT License expired or not valid!");
        if (!fc.contains(li)) {
            fc = li + " " + fc;
        }

        ioConfigFail(fc);

        // this onboard io device is set to be not enabled.
        setEnabled(false);
    }

    /**
     * Reverses setAsInvalidHITlicense by removing the license message and trimming, so the message
     * plus " X" becomes "X". Only when nothing remains is configOk() called before the now empty
     * cause is stored; a remaining "X" stays as the fault cause without configOk.
     */
    private void removeLicenseIssueFromFaultCause() {
        String fc = getFaultCause();
        String li = lex.get("invalidHITlicense", "HIT License expired or not valid!");

        if (fc.contains(li)) {
            fc = fc.replace(li, "");
        }

        fc = fc.trim();

        if (fc.isEmpty()) {
            configOk();
        }

        setFaultCause(fc);
    }

    /**
     * Property changes are ignored unless the device is running.
     */
    public void changed(Property property, Context context) {
        if (!isRunning()) return;

        // A new model means a different terminal file, so the map is rebuilt before the points ext
        // is notified.
        if (property.equals(model)) {
            loadConfigFile();
            getPoints().onDeviceModelChanged();
        }

        // Only enabling triggers the license check; disabling leaves the fault cause untouched.
        if (property.equals(enabled)) {
            if (getEnabled()) {
                if (!isLicenseValid()) {
                    setAsInvalidHITlicense();
                } else {
                    removeLicenseIssueFromFaultCause();
                }
            }
        }
    }

    /**
     * Ping: checks the HIT license and reports the device as reachable.
     */
    public void doPing() {
        // Refreshes the license part of the fault cause on every ping, then reports the ping as
        // successful whatever the license result.
        if (!isLicenseValid()) {
            setAsInvalidHITlicense();
        } else {
            removeLicenseIssueFromFaultCause();
        }

        pingOk();
    }

    public final BOnboardIONetwork getOnboardIONetwork() {
        return (BOnboardIONetwork) getNetwork();
    }

    public BOrd doSubmitPointDiscoveryJob(Context cx) {
        return new BOnboardIOLearnPointsJob(this).submit(cx);
    }

    // Build point terminal list
    private void loadConfigFile() {
        // The whole rebuild holds the map's lock, so getHwIOConfig never sees a half-filled map.
        // Any exception, including a missing file or element or a bad number, ends in the catch,
        // which empties the map and marks the config fatal.
        try {
            synchronized (_terminals) {
                _terminals.clear();

                String model = getModel().getTag();

                // The file name is the model's tag, so each model needs a matching XML resource in
                // the module.
                BOrd fileOrd = BOrd.make("module://clOnboardIO/configFiles/" + model + ".xml");

                BIFile file = (BIFile) fileOrd.resolve(this).get();

                XParser parser = XParser.make(file.getInputStream());

                XElem config = parser.parse(true);

                XElem boardconfig = config.elem("boardconfiguration");

                // Pass 1 reads the inputs element and pass 2 the outputs element; each child of
                // those is an IO type whose own children are terminals.
                for (int loop = 1; loop <= 2; loop++) {
                    boolean isInput = true;

                    if (loop == 2)
                        isInput = false;

                    XElem ios;
                    if (isInput)
                        ios = boardconfig.elem("inputs");
                    else
                        ios = boardconfig.elem("outputs");


                    XElem[] ioTypes = ios.elems();

                    for (int iot = 0; iot < ioTypes.length; iot++) {
                        String ioType = ioTypes[iot].name();

                        XElem[] terminals = ioTypes[iot].elems();

                        for (int t = 0; t < terminals.length; t++) {
                            XElem terminal = terminals[t];

                            String tname = terminal.name();

                            // Only elements whose name contains an underscore are terminals; the
                            // text after the first underscore must be numeric, so "X_4" gives
                            // index 4, while a non-numeric suffix throws and aborts the load.
                            int pos = tname.indexOf('_');

                            if (pos >= 0) {
                                BOnboardIOHwIOType hwIOType = BOnboardIOHwIOType.fromHwConfig(ioType, isInput);

                                if (hwIOType == null)
                                    throw new Exception("Unknown point type from HwConfig!");

                                int index = Integer.valueOf(tname.substring(pos + 1));

                                // A missing enabled attribute defaults to "0", so a terminal must
                                // opt in; disabled terminals are left out of the map.
                                boolean enabled = (Integer.valueOf(terminal.get("enabled", "0")) != 0);

                                if (enabled) {
                                    String terminalInfo = terminal.get("terminalinfo", "-");

                                    BVector ctrlPointTypeSelection = new BVector();

                                    XElem[] characteristics = terminal.elems("characteristic");

                                    // With no characteristic elements, the terminal gets a single
                                    // selection entry for its IO type's default control point type
                                    // with characteristic ordinal 1, and this case is accepted
                                    // only for binary outputs.
                                    if (characteristics.length == 0) {
                                        BOnboardIOControlPointType ctrlPointType = BOnboardIOControlPointType.fromHwConfigIOType(hwIOType);

                                        if (ctrlPointType == null)
                                            throw new Exception("Unknown point type from HwConfig!");

                                        BControlPointTypeSelectionEntry selectionEntry = new BControlPointTypeSelectionEntry();

                                        selectionEntry.setControlPointType(ctrlPointType);

                                        ctrlPointTypeSelection.add(SlotPath.escape(ctrlPointType.getTag()), selectionEntry);

                                        if (!hwIOType.equals(BOnboardIOHwIOType.binaryOutput)) {
                                            throw new Exception("Unexpected hardware IO type!");
                                        }

                                        BOnboardIOCharacteristicEnum characteristic = BOnboardIOCharacteristicEnum.make(1);
                                        selectionEntry.getCharacteristics().add(SlotPath.escape(characteristic.getTag()), characteristic);
                                    } else {
                                        // Starts at "0", is set from the first attribute named
                                        // pullup, and carries over to later characteristic
                                        // elements that lack one.
                                        String pullup = "0";

                                        for (int c = 0; c < characteristics.length; c++) {
                                            XElem charac = characteristics[c];

                                            for (int attr = 0; attr < charac.attrSize(); attr++) {
                                                if (charac.attrName(attr).compareTo("pullup") == 0) {
                                                    pullup = charac.attrValue(attr);
                                                    break;
                                                }
                                            }

                                            String characName = charac.text().toString();
                                            // A characteristic name that maps to no control point
                                            // type falls back to the IO type's default; the load
                                            // aborts only if both fail.
                                            BOnboardIOControlPointType ctrlPointType = BOnboardIOControlPointType.fromHwConfigCharacteristic(characName, isInput);

                                            if (ctrlPointType == null) {
                                                ctrlPointType = BOnboardIOControlPointType.fromHwConfigIOType(hwIOType);
                                            }

                                            if (ctrlPointType == null)
                                                throw new Exception("Unknown point type from HwConfig!");

                                            // Selection entries are keyed by the escaped control
                                            // point type tag, so characteristics that map to the
                                            // same type share one entry.
                                            BControlPointTypeSelectionEntry selectionEntry = (BControlPointTypeSelectionEntry)
                                                    ctrlPointTypeSelection.get(SlotPath.escape(ctrlPointType.getTag()));

                                            if (selectionEntry == null) {
                                                selectionEntry = new BControlPointTypeSelectionEntry();
                                                selectionEntry.setControlPointType(ctrlPointType);

                                                ctrlPointTypeSelection.add(SlotPath.escape(ctrlPointType.getTag()), selectionEntry);
                                            }

                                            // The characteristic enum depends on both the name and
                                            // whether pullup is nonzero.
                                            BOnboardIOCharacteristicEnum characteristic = BOnboardIOCharacteristicEnum.fromHwConfigIO(characName, (Integer.valueOf(pullup) != 0));

                                            if (characteristic == null)
                                                throw new Exception("No characteristic for hw IO!");

                                            // Skips a characteristic already present in this
                                            // entry, so duplicates in the file add no second slot.
                                            if (selectionEntry.getCharacteristics().get(SlotPath.escape(characteristic.getTag())) == null)
                                                selectionEntry.getCharacteristics().add(SlotPath.escape(characteristic.getTag()), characteristic);
                                        }
                                    }

                                    // The stored address is one above the parsed index, so "X_4"
                                    // gets address 5. The entry's identifier becomes the map key,
                                    // so a later terminal with the same identifier replaces an
                                    // earlier one.
                                    BHwIOConfigFileEntry entry = new BHwIOConfigFileEntry(hwIOType, index + 1, terminalInfo, ctrlPointTypeSelection);

                                    _terminals.put(entry.getIdentifier(), entry);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            _terminals.clear();

            DriverLog.error("Error loading config file! " + ex.getMessage());

            configFatal(lex.get("errorLoadingConfigFile", "Error loading config file!"));
        }
    }

    /**
     * Returns a snapshot array, sorted by IO type tag and then address, taken under the map's
     * lock.
     */
    public BHwIOConfigFileEntry[] getHwIOConfig() {
        synchronized (_terminals) {
            ArrayList list = new ArrayList(_terminals.values());

            Comparator comparator = new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    String key1 = ((BHwIOConfigFileEntry) obj1).getIoType().getTag();

                    int addr = ((BHwIOConfigFileEntry) obj1).getAddress();

                    // Single-digit addresses get a leading zero so string order follows numeric
                    // order: address 3 yields tag plus "03", which sorts before tag plus "12".
                    // Only values below 10 are padded.
                    if (addr < 10)
                        key1 = key1 + "0";

                    key1 = key1 + addr;

                    String key2 = ((BHwIOConfigFileEntry) obj2).getIoType().getTag();
                    addr = ((BHwIOConfigFileEntry) obj2).getAddress();

                    if (addr < 10)
                        key2 = key2 + "0";

                    key2 = key2 + addr;

                    return key1.compareTo(key2);
                }
            };

            Collections.sort(list, comparator);

            BHwIOConfigFileEntry[] ios = new BHwIOConfigFileEntry[_terminals.size()];

            int i = 0;

            for (Iterator it = list.iterator(); it.hasNext(); ) {
                ios[i++] = (BHwIOConfigFileEntry) it.next();
            }

            return ios;
        }
    }

    /**
     * Plain map lookup by identifier string; returns null when that terminal is absent or
     * disabled, or when the last load failed.
     */
    public BHwIOConfigFileEntry doGetHwIOConfigFileEntry(BString hwIOIdentifier) {
        Object obj = _terminals.get(hwIOIdentifier.getString());

        if (obj == null) return null;

        return (BHwIOConfigFileEntry) obj;
    }

    /**
     * Decides whether a point's proxy config fits a terminal. First the IO types must match or
     * form one of four allowed swaps; then the terminal must offer the point's control point type
     * with a matching characteristic.
     */
    public boolean isPointConfigValidOnTerminal(BOnboardIOProxyExt ext, String terminalHwIOIdentifier) {
        // Returns false if the identifier is not in the loaded configuration.
        BHwIOConfigFileEntry targetEntry = getHwIOConfigFileEntry(BString.make(terminalHwIOIdentifier));

        if (targetEntry == null) return false;

        if (targetEntry.getIoType() != ext.getIoType()) {
            boolean isHwIoTypeSwitchPossible = false;

            // Allowed swaps: a universal-input point onto a binary-input terminal with ordinal 3,
            // a binary-input point onto a universal-input terminal with ordinal 1, and binary and
            // analog outputs in either direction with ordinal 1.
            if (targetEntry.getIoType().equals(BOnboardIOHwIOType.binaryInput)
                    && ext.getIoType().equals(BOnboardIOHwIOType.universalInput)) {
                if (ext.getConfig().getCharacteristic().getOrdinal() == 3) {
                    isHwIoTypeSwitchPossible = true;
                }
            } else if (targetEntry.getIoType().equals(BOnboardIOHwIOType.universalInput)
                    && ext.getIoType().equals(BOnboardIOHwIOType.binaryInput)) {
                if (ext.getConfig().getCharacteristic().getOrdinal() == 1) {
                    isHwIoTypeSwitchPossible = true;
                }
            } else if (targetEntry.getIoType().equals(BOnboardIOHwIOType.binaryOutput)
                    && ext.getIoType().equals(BOnboardIOHwIOType.analogOutput)) {
                if (ext.getConfig().getCharacteristic().getOrdinal() == 1) {
                    isHwIoTypeSwitchPossible = true;
                }
            } else if (targetEntry.getIoType().equals(BOnboardIOHwIOType.analogOutput)
                    && ext.getIoType().equals(BOnboardIOHwIOType.binaryOutput)) {
                if (ext.getConfig().getCharacteristic().getOrdinal() == 1) {
                    isHwIoTypeSwitchPossible = true;
                }
            }

            if (!isHwIoTypeSwitchPossible) return false;
        }

        BOnboardIOControlPointType cpType = ext.getConfig().getControlPointType();
        int charact = ext.getConfig().getCharacteristic().getOrdinal();

        BControlPointTypeSelectionEntry[] entries = targetEntry.getControlPointTypeSelectionEntries();

        // Scans every selection entry of the point's type. Besides an exact ordinal match,
        // ordinals 1 and 3 are accepted for each other, so a point with ordinal 3 passes on a
        // terminal listing only ordinal 1.
        for (int x = 0; x < entries.length; x++)
            if (entries[x].getControlPointType().equals(cpType)) {
                BOnboardIOCharacteristicEnum[] enums = entries[x].getCharacteristicEnums();

                for (int y = 0; y < enums.length; y++) {
                    if (enums[y].getOrdinal() == charact) return true;
                    if (charact == 3 && enums[y].getOrdinal() == 1) return true;    // universal input is compatible with binary input even if characteristic is not equal
                    if (charact == 1 && enums[y].getOrdinal() == 3) return true;    // binary input is compatible with universal input even if characteristic is not equal
                }
            }

        return false;
    }

    /**
     * Check if HIT license is valid.
     */
    public final boolean isLicenseValid() {
        // A license is required only when some proxied point has a slot named "uid"; when none
        // does, or the scan throws, the method returns true without a license lookup.
        boolean hitTool = false;

        try {
            BControlPoint[] points = getPoints().getPoints();

            for (int p = 0; p < points.length; p++) {
                if (hitTool) {
                    break;
                }

                if (points[p].get("uid") != null) {
                    hitTool = true;
                    break;
                }
            }
        } catch (Exception ex) {
        }

        if (!hitTool) {
            return true;
        }

        // Three license features are tried in order, and the first whose check() does not throw
        // makes the result true; the result is false only when all three throw.
        try {
            Feature f = Sys.getLicenseManager().getFeature("HoneywellCentraLine", "honHit");
            f.check();
            return true;
        } catch (Exception ex1) {
            try {
                Feature f = Sys.getLicenseManager().getFeature("Honeywell", "honHit");
                f.check();
                return true;
            } catch (Exception ex2) {
                try {
                    Feature f = Sys.getLicenseManager().getFeature("HBS_CP", "honHit");
                    f.check();
                    return true;
                } catch (Exception ex3) {
                }
            }
        }

        return false;
    }


    /**
     * Terminal config entries keyed by identifier string; loadConfigFile rebuilds them, and the
     * map is the lock for both that rebuild and getHwIOConfig.
     */
    private HashMap _terminals = new HashMap();

    /**
     * Lexicon for localized fault causes; each lookup passes an English default that is used when
     * the key is absent.
     */
    private static Lexicon lex = Lexicon.make(BOnboardIODevice.class);

}
