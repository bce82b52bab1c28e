package com.honeywell.honplantcontroller.hmi.utils;

import com.honeywell.honbacnethelper.export.BHonBacnetEventLogDescriptor;
import com.honeywell.honbacnethelper.export.BHonDeviceExtDescriptor;
import com.honeywell.honplantcontroller.hmi.alarm.BHMIAlarmConsoleRecipient;
import com.honeywell.honplantcontroller.hmi.comm.BHMIBacnetMstpLinkLayer;
import com.honeywell.honplantcontroller.hmi.comm.BHonPlantControllerBacnetProperties;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.link.BBacnetLinkLayer;
import com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.bacnet.stack.server.BBacnetExportTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.alarm.BAlarmService;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.driver.BDriverContainer;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.util.BFormat;

/**
 * HonPlantControllerBacnetUtils is a utility class to simplify adding and configuring the
 * Station's BacnetNetwork settings.
 */
public class HonPlantControllerBacnetUtils {
    private HonPlantControllerBacnetUtils() {
    }

    /**
     * Helper method to find the Station's BBacnetNetwork.
     *
     * @param station plant controller station
     * @return BBacnetNetwork for this station
     */
    public static BBacnetNetwork findBacnetNetwork(BStation station) {
        if (station == null) {
            return null;
        }

        // Only the first driver container is searched; a BacnetNetwork under any later container
        // is never found.
        BDriverContainer[] driverContainer = station.getChildren(BDriverContainer.class);
        if (null != driverContainer && driverContainer.length > 0) {
            // Returns the first BBacnetNetwork in child order, or null when the container holds
            // none.
            return Arrays.stream(driverContainer[0].getChildComponents())
                    .filter(BBacnetNetwork.class::isInstance)
                    .map(BBacnetNetwork.class::cast)
                    .findFirst()
                    .orElse(null);
        }

        return null;
    }

    /**
     * Helper method to find all of the Station's BBacnetNetworks.
     *
     * @param station plant controller station
     * @return set of BBacnetNetworks for this station
     */
    public static Set<BBacnetNetwork> findBacnetNetworks(BStation station) {
        // Null for a null station or a station without a driver container; an empty set means a
        // container exists but holds no BacnetNetwork.
        if (station == null) {
            return null;
        }

        BDriverContainer[] driverContainer = station.getChildren(BDriverContainer.class);

        //Finding all the BacnetNetworks present in Drivers
        if (null != driverContainer && driverContainer.length > 0) {
            // Only the first driver container's direct children are collected; the result is a
            // set, so iteration order is not child order.
            return Arrays.stream(driverContainer[0].getChildComponents())
                    .filter(BBacnetNetwork.class::isInstance)
                    .map(BBacnetNetwork.class::cast)
                    .collect(Collectors.toSet());
        }

        return null;
    }

    /**
     * Helper method to compare two MSTP link layers
     *
     * @param mstpLinkLayer1 1-st MSTP link layer
     * @param mstpLinkLayer2 2-nd MSTP link layer
     * @return true if link layers are similar (port name), false otherwise
     */
    public static boolean compareMstpLinkLayers(BHMIBacnetMstpLinkLayer mstpLinkLayer1,
                                                BHMIBacnetMstpLinkLayer mstpLinkLayer2) {
        // A null on either side yields false, never an exception; port names are compared with
        // equals, so case matters.
        if (mstpLinkLayer1 != null && mstpLinkLayer2 != null) {
            return mstpLinkLayer1.getPortName().equals(mstpLinkLayer2.getPortName());
        }
        return false;
    }

    /**
     * Helper method to compare two Network Ports
     *
     * @param mstpPort1 1-st MSTP port
     * @param mstpPort2 2-nd MSTP port
     * @return true if ports are similar (port name), false otherwise
     */
    public static boolean compareMstpPorts(BNetworkPort mstpPort1,
                                           BNetworkPort mstpPort2) {
        if (mstpPort1 != null && mstpPort2 != null) {
            BBacnetLinkLayer bacnetLinkLayer = mstpPort1.getLink();
            // Only the first port's link type is checked; a second port with a different link type
            // makes the cast below throw ClassCastException.
            if (bacnetLinkLayer instanceof BHMIBacnetMstpLinkLayer) {
                BHMIBacnetMstpLinkLayer mstpLinkLayer1 = (BHMIBacnetMstpLinkLayer) bacnetLinkLayer;
                BHMIBacnetMstpLinkLayer mstpLinkLayer2 = (BHMIBacnetMstpLinkLayer) mstpPort2.getLink();
                return compareMstpLinkLayers(mstpLinkLayer1, mstpLinkLayer2);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Helper method that compares two Network Ports and, if they match, configures
     * the first port's MSTP link layer and marks its settings readonly.
     *
     * @param mstpPort1 1-st MSTP port
     * @param mstpPort2 2-nd MSTP port
     * @return the first port if ports are similar (port name), null otherwise
     */
    public static BNetworkPort getMstpPorts(BNetworkPort mstpPort1,
                                            BNetworkPort mstpPort2) {
        // Same type rule as compareMstpPorts: a non-HMI link on the second port throws on the cast
        // below.
        if (mstpPort1 != null && mstpPort2 != null) {
            BBacnetLinkLayer bacnetLinkLayer = mstpPort1.getLink();
            if (bacnetLinkLayer instanceof BHMIBacnetMstpLinkLayer) {
                BHMIBacnetMstpLinkLayer mstpLinkLayer1 = (BHMIBacnetMstpLinkLayer) bacnetLinkLayer;
                BHMIBacnetMstpLinkLayer mstpLinkLayer2 = (BHMIBacnetMstpLinkLayer) mstpPort2.getLink();
                if (compareMstpLinkLayers(mstpLinkLayer1, mstpLinkLayer2)) {
                    // On a match the first port's link is rewritten to MSTP address 0 and max
                    // master 1 before its settings are locked.
                    mstpLinkLayer1.setMstpAddress(0);
                    mstpLinkLayer1.setMaxMaster(1);

                    // Flags are only added, so calling this again on the same port changes nothing
                    // further.
                    markPropertyReadonly(mstpLinkLayer1, BHMIBacnetMstpLinkLayer.portName);
                    markPropertyReadonly(mstpLinkLayer1, BHMIBacnetMstpLinkLayer.baudRate);
                    markPropertyReadonly(mstpLinkLayer1, BHMIBacnetMstpLinkLayer.mstpAddress);
                    markPropertyReadonly(mstpLinkLayer1, BHMIBacnetMstpLinkLayer.maxMaster);
                    return mstpPort1;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Helper method that verifies if the Bacnet network is the HMI Bacnet network
     *
     * @param bacnetNetwork the Station's BacnetNetwork
     * @return true if the local device object id matches and bacnetNetwork contains HMIPort
     */
    public static boolean isHMIBacnetNetwork(BBacnetNetwork bacnetNetwork, BHonPlantControllerBacnetProperties bacnetProperties) {
        if (bacnetNetwork != null && bacnetProperties != null) {
            // Object ids must match before the port scan runs; a local device with another id
            // returns false without looking at ports.
            if (!bacnetNetwork.getLocalDevice().getObjectId().equals(bacnetProperties.getObjectId())) {
                return false;
            }
            return containsHMIPort(bacnetNetwork, bacnetProperties);
        } else {
            return false;
        }
    }

    /**
     * Helper method that checks if Bacnet network has an HMI Port.
     *
     * @param bacnetNetwork the Station's BacnetNetwork
     * @return true if bacnetNetwork contains an HMIPort
     */
    public static boolean containsHMIPort(BBacnetNetwork bacnetNetwork, BHonPlantControllerBacnetProperties bacnetProperties) {
        //If there is no Bacnet Network, then there is no HMIPort Network Port
        if (null == bacnetNetwork) {
            return false;
        }

        // Assumes the network's comm is a BBacnetStack; any other comm type throws
        // ClassCastException here.
        BBacnetNetworkLayer bacnetNetworkLayer = ((BBacnetStack) bacnetNetwork.getBacnetComm()).getNetwork();
        BNetworkPort[] ports = (BNetworkPort[]) bacnetNetworkLayer.getChildren(BNetworkPort.class);
        for (BNetworkPort port : ports) {
            // A fresh reference port is created from the properties for each port tested; the
            // first port matching by name ends the loop.
            boolean portFound = compareMstpPorts(port, bacnetProperties.createMstpPort());
            if (portFound) {
                return portFound;
            }
        }
        return false;
    }

    /**
     * Helper method that removes non-HMI MSTP ports using the HMI port name and
     * removes duplicated HMI ports, keeping one of them.
     *
     * @param bacnetNetwork BBacnetNetwork object
     */
    public static void removeDuplicatedNetworkPort(BBacnetNetwork bacnetNetwork, BHonPlantControllerBacnetProperties bacnetProperties) {
        //If there is no Bacnet Network, then there are no duplicate Network Ports
        if (null == bacnetNetwork) {
            return;
        }

        // Ports are read once into an array, so removing ports inside the loop does not disturb
        // the iteration.
        BBacnetNetworkLayer bacnetNetworkLayer = ((BBacnetStack) bacnetNetwork.getBacnetComm()).getNetwork();
        BNetworkPort[] ports = (BNetworkPort[]) bacnetNetworkLayer.getChildren(BNetworkPort.class);
        ArrayList<BNetworkPort> duplicatedHmiPortList = new ArrayList<>();

        for (BNetworkPort port : ports) {
            BBacnetLinkLayer bacnetLinkLayer = port.getLink();
            if (bacnetLinkLayer instanceof BBacnetMstpLinkLayer) {
                BBacnetMstpLinkLayer mstpLinkLayer = (BBacnetMstpLinkLayer) bacnetLinkLayer;
                // A non-HMI MSTP port with the HMI port name is removed at once; HMI ports with
                // that name are only collected.
                if (mstpLinkLayer.getPortName().equals(bacnetProperties.getPortName())) {
                    // Each port is tested against the HMI subclass; other MSTP link types take the
                    // removal branch.
                    if (bacnetLinkLayer instanceof BHMIBacnetMstpLinkLayer) {
                        duplicatedHmiPortList.add(port);
                    } else {
                        bacnetNetworkLayer.remove(port);
                    }
                }
            }
        }

        // With one HMI port or none, nothing more is removed.
        if (duplicatedHmiPortList.size() > 1) {
            duplicatedHmiPortList.sort(Comparator.comparing(BNetworkPort::getEnabled, Comparator.reverseOrder()));

            //Keep the port at index 0 and remove all the others
            duplicatedHmiPortList.remove(0);

            for (BNetworkPort duplicatedHMIPort : duplicatedHmiPortList) {
                bacnetNetworkLayer.remove(duplicatedHMIPort);
            }
        }
    }

    /**
     * This routine checks if the plant controller is running on a real controller
     * or not.  This can be used to enable extra features that only should run on the controller
     *
     * @return boolean true on controller (QNX or Linux), false otherwise
     */
    public static boolean isRunningOnController() {
        // Check the OS type
        String os = System.getProperty("os.name").toUpperCase().trim();
        boolean ret = false;

        // The OS name is upper-cased and trimmed, so "Linux" and "QNX" both match; any other OS,
        // such as Windows, returns false.
        if (os.equals("QNX") || os.equals("LINUX")) {
            ret = true;
        }
        return ret;
    }

    /**
     * Helper method to return HMI mstpPort from Station Bacnet Network.
     *
     * @param bacnetNetwork the Station's BacnetNetwork
     * @return Network Port object.
     */
    public static BNetworkPort getHMIPort(BBacnetNetwork bacnetNetwork, BHonPlantControllerBacnetProperties bacnetProperties) {
        // No null check: a null network or properties throws here. Unlike containsHMIPort, a
        // matching port is also reconfigured and locked by getMstpPorts.
        BBacnetNetworkLayer bacnetNetworkLayer = ((BBacnetStack) bacnetNetwork.getBacnetComm()).getNetwork();
        BNetworkPort[] ports = (BNetworkPort[]) bacnetNetworkLayer.getChildren(BNetworkPort.class);
        for (BNetworkPort port : ports) {
            BNetworkPort hmiMstpPort = getMstpPorts(port, bacnetProperties.createMstpPort());
            if (null != hmiMstpPort) {
                return hmiMstpPort;
            }
        }
        return null;
    }

    /**
     * Helper method that creates a new Station BacnetNetwork with HMI port
     *
     * @param station the plant controller station
     * @return Station's new BacnetNetwork Object
     */
    public static BBacnetNetwork createHMIBacnetNetwork(BStation station, BHonPlantControllerBacnetProperties bacnetProperties) {
        if (station != null && bacnetProperties != null) {
            BBacnetNetwork bacnetNetwork = new BBacnetNetwork();
            BNetworkPort networkPort;
            // The HMI port and BACnet settings are applied before the network is attached to the
            // station.
            bacnetProperties.createHMIPort(bacnetNetwork);
            bacnetProperties.setBacnetSettings(bacnetNetwork);
            addBacnetNetworkToStation(bacnetNetwork, station);

            try {
                // The lookup of the child named "mstPort" only guards the return: if it throws,
                // null is returned while the network stays added to the station.
                networkPort = (BNetworkPort) ((BBacnetStack) bacnetNetwork.getBacnetComm()).getNetwork().get("mstPort");
            } catch (Exception e) {
                LOG.warning("Exception enabling BACnet network port: " + e.getMessage());
                return null;
            }

            return bacnetNetwork;
        } else {
            return null;
        }
    }

    /**
     * Helper method to add BacnetNetwork to Drivers child of the Station.
     *
     * @param bacnetNetwork the Station's BacnetNetwork
     * @param station       plant controller station
     */
    public static void addBacnetNetworkToStation(BBacnetNetwork bacnetNetwork, BStation station) {
        if (bacnetNetwork != null && station != null) {
            BDriverContainer[] driverContainer = station.getChildren(BDriverContainer.class);
            if (null != driverContainer && driverContainer.length > 0) {
                // The trailing "?" on the name asks for a unique slot name, so an existing
                // BacnetNetwork slot is not overwritten; the display name comes from the lexicon.
                Property bacnetNetworkProperty = driverContainer[0].add("BacnetNetwork?", bacnetNetwork);
                driverContainer[0].setDisplayName(bacnetNetworkProperty, BFormat.make("%lexicon(honPlantController:BacnetNetwork)%"), Context.NULL);
            }
        }
    }

    /**
     * Helper method that creates a new MSTP Port
     *
     * @param bacnetNetwork the Station's BacnetNetwork
     * @return boolean result
     */
    public static boolean addHMIPort(BBacnetNetwork bacnetNetwork, BHonPlantControllerBacnetProperties bacnetProperties) {
        return bacnetProperties.createHMIPort(bacnetNetwork);
    }

    /**
     * Helper method that gets HMI Alarm Console recipient.
     *
     * @param station the plant controller station
     * @return HMI Alarm Console recipient of the first alarm service
     */
    public static BHMIAlarmConsoleRecipient getHMIAlarmConsoleRecipient(BStation station) {

        // Assumes at least one alarm service holding at least one HMI console recipient; otherwise
        // the [0] index throws ArrayIndexOutOfBoundsException.
        BAlarmService alarmService = station.getServices().getChildren(BAlarmService.class)[0];
        BHMIAlarmConsoleRecipient alarmConsoleRecipient = alarmService.getChildren(BHMIAlarmConsoleRecipient.class)[0];
        return alarmConsoleRecipient;
    }

    /**
     * Helper method to mark Property as Hidden
     *
     * @param property property
     * @param comp     Component
     */
    public static void markPropertyHidden(BComponent comp, Property property) {
        // Returns quietly on a null component or property, or when the property has no value on
        // the component.
        if (null == comp || null == property || null == comp.get(property)) {
            return;
        }
        int flags = comp.getFlags(property);
        // OR keeps every flag already set; only HIDDEN is added.
        flags |= Flags.HIDDEN;
        comp.setFlags(property, flags);
    }

    /**
     * Helper method to mark Honeywell Property as readonly
     *
     * @param mstpProperty property
     * @param comp         Component
     */
    public static void markPropertyReadonly(BComponent comp, Property mstpProperty) {
        if (null == comp || null == mstpProperty || null == comp.get(mstpProperty)) {
            return;
        }
        int flags = comp.getFlags(mstpProperty);
        // OR keeps every flag already set; only READONLY is added.
        flags |= Flags.READONLY;
        comp.setFlags(mstpProperty, flags);
    }

    /**
     * Helper method to mark Honeywell Property as Readonly and hidden
     *
     * @param mstpProperty property
     * @param comp         Component
     */
    public static void markPropertyReadonlyAndHidden(BComponent comp, Property mstpProperty) {
        if (null == comp || null == mstpProperty || null == comp.get(mstpProperty)) {
            return;
        }
        // Each helper repeats the null checks and sets one flag, so the order of these two calls
        // does not matter.
        markPropertyHidden(comp, mstpProperty);
        markPropertyReadonly(comp, mstpProperty);
    }

    /**
     * Helper method to set Honeywell Brand Information.
     *
     * @param bacnetNetwork
     */
    public static void setBrandInformation(BBacnetNetwork bacnetNetwork) {
        //If there is no Bacnet Network, then simply return
        if (null == bacnetNetwork) {
            return;
        }

        // Overwrites any existing vendor name and id on the local device with the class constants.
        BLocalBacnetDevice localBacnetDevice = bacnetNetwork.getLocalDevice();
        localBacnetDevice.setVendorName(HONEYWELL_BACNET_VENDOR_NAME);
        localBacnetDevice.setVendorId(HONEYWELL_BACNET_VENDOR_ID);
    }

    /**
     * Helper method to export the Honeywell Device Extension object and initialize it.
     *
     * @param bacnetNetwork object of type BBacnetNetwork contains local bacnet device.
     */
    public static void exportDeviceExtObject(BBacnetNetwork bacnetNetwork) {
        //If there is no Bacnet Network, then simply return
        if (null == bacnetNetwork) {
            return;
        }

        BBacnetExportTable exportTable = (BBacnetExportTable) (bacnetNetwork.getLocalDevice().getExportTable());

        //Try to look up the Device Extension Object (type 160, instance 0) in the Export Table
        //If the object doesn't exist, then export a new one
        //If the object already exists, then use the existing one
        BIBacnetExportObject foundExportObject = exportTable.byObjectId(BBacnetObjectIdentifier.make(160, 0));
        BHonDeviceExtDescriptor deviceExtDescriptor;
        //Device Ext Object not present in export table
        if (null == foundExportObject) {
            //Export Custom Device Extension Object and its descriptor to the station's bacnet network
            deviceExtDescriptor = new BHonDeviceExtDescriptor();
            // The next free instance is read before exporting and is used only in the slot name,
            // such as honDeviceExtDescriptor_0.
            int instanceNumer = exportTable.getNextInstance(160);
            String result = exportTable.export(deviceExtDescriptor);
            // A null result from export means success; on failure the descriptor is not added, but
            // it is still initialized below.
            if (result == null) {
                exportTable.add(HON_DEVICE_EXT_NAME + "_" + instanceNumer, deviceExtDescriptor, Flags.HIDDEN);
            }
        } else {
            //Get the Device Extension Object
            deviceExtDescriptor = (BHonDeviceExtDescriptor) foundExportObject;
        }
        // Runs for both new and existing descriptors, so user data is refreshed on every call.
        initializeDeviceExtObject(deviceExtDescriptor);
    }

    /**
     * Helper method to export the Event Log Descriptor object with instance 500.
     *
     * @param bacnetNetwork
     */
    public static void exportEventLogObject(BBacnetNetwork bacnetNetwork) {
        //If there is no Bacnet Network, then simply return
        if (null == bacnetNetwork) {
            return;
        }
        BBacnetExportTable exportTable = (BBacnetExportTable) (bacnetNetwork.getLocalDevice().getExportTable());

        //Try to look up the Event Log Object (type 25, instance 500) in the Export Table
        //If the object doesn't exist, then export it
        //If the object already exists or the export fails, then print a warning message
        BIBacnetExportObject foundExportObject = exportTable.byObjectId(BBacnetObjectIdentifier.make(25, 500));
        if (null == foundExportObject) {
            //Export Custom Event Log Object and its descriptor to the station's bacnet network
            BHonBacnetEventLogDescriptor eventLogDescriptor = new BHonBacnetEventLogDescriptor();
            String result = exportTable.export(eventLogDescriptor);
            // On success the method returns early; the warning below also logs when export fails,
            // despite its wording.
            if (result == null) {
                exportTable.add("eventLog_500", eventLogDescriptor, Flags.HIDDEN);
                return;
            }
        }
        LOG.warning("HonBacnetEventLogDescriptor already present in export table");
    }

    /**
     * Helper method to initialize HMI bacnet export object
     *
     * @param deviceExtDescriptor
     */
    public static void initializeDeviceExtObject(BHonDeviceExtDescriptor deviceExtDescriptor) {
        long userNumber = HonPlantControllerUserUtils.getNiagaraUserCount();
        int userStatus = HonPlantControllerUserUtils.getUserStatusAsInt(HonPlantControllerUserUtils.getNiagaraUserStatus());
        // The long user count is narrowed to int; counts above Integer.MAX_VALUE would wrap.
        deviceExtDescriptor.setUserNumber((int) userNumber);
        deviceExtDescriptor.setUserStatus(userStatus);
    }

    public static void handleRemoveFastAccessListEntry() {
    }

    /**
     * Logger named by the simple class name, separate from HonPlantControllerHMILogger.
     */
    public static final Logger LOG = Logger.getLogger(HonPlantControllerBacnetUtils.class.getSimpleName());
    private static final String BACNET_NETWORK = "BacnetNetwork";
    public static final int HONEYWELL_BACNET_VENDOR_ID = 17;
    public static final String HONEYWELL_BACNET_VENDOR_NAME = "Honeywell";
    public static final String BACNET_SKU_NAME = "HON-CLBESER";

    public static final String HON_DEVICE_EXT_NAME = "honDeviceExtDescriptor";
    public static final String DRIVERS = "Drivers";
}
