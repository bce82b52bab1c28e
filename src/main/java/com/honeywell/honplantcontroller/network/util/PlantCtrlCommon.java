package com.honeywell.honplantcontroller.network.util;

import com.honeywell.comm.CommManager;

import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Sys;

public class PlantCtrlCommon {

    /**
     * This method determines whether operations can be performed as leading to the JNI method calls
     * JNI is allowed when not running on a controller, or on a controller where the JNI request is available
     * @return true if JNIRequest is available else false
     */
    public static boolean isJNIAvailable() {
        // On a Linux or QNX host the JNI request must have been registered with CommManager; any
        // other OS is treated as a non-controller where JNI calls are allowed.
        if (isOnController()) {
            return (null != CommManager.INSTANCE.getJNIRequest());
        }
        return true;
    }

    public static boolean isOnController() {
        // Only an os.name of exactly "LINUX" or "QNX" after upper-casing and trimming counts;
        // names with extra words do not match.
        return isLINUX() || isQnxOS();
    }

    public static boolean isQnxOS() {
        boolean ret = false;

        String os = getOsName();
        if (null == os) {
            return false;
        }
        if ("QNX".equals(os)) {
            ret = true;
        }
        return ret;
    }

    public static String getOsName() {
        String os = System.getProperty("os.name");
        if (null != os) {
            // Upper-casing and trimming let callers compare against fixed names, so " Linux "
            // becomes "LINUX".
            os = os.toUpperCase().trim();
        }
        return os;
    }

    public static boolean isLINUX() {
        boolean ret = false;

        String os = getOsName();
        if (null == os) {
            return false;
        }
        if ("LINUX".equals(os)) {
            ret = true;
        }
        return ret;
    }

    /**
     * this method returns the value of the environment variable SNAP_DATA
     * @return the SNAP_DATA value, or null if it cannot be read
     */
    public static String getSnapDataVariable() {
        // The lookup is retried on every call while SNAP_DATA is still null, so an unset variable
        // is looked up again and logged each time.
        if (SNAP_DATA == null) {
            // The read runs privileged so a security manager check on the environment is made
            // against this class rather than the caller.
            AccessController.doPrivileged(
                    (PrivilegedAction<Void>) () -> {
                        try {
                            // Writing the static field from the lambda is why SNAP_DATA is a field
                            // rather than a local; the lambda itself returns nothing.
                            SNAP_DATA = System.getenv("SNAP_DATA");
                        } catch (Exception ignored) {
                            // Ignore any exception raised when trying to access system env
                        }
                        return null;
                    });
        }

        if (null == SNAP_DATA) {
            LOG.log(Level.SEVERE, "Unable to access Switch config file from the platform");
        }
        return SNAP_DATA;
    }

    /**
     * this method returns the config file path for the RSTP settings
     * @return : config file path as byte[]
     */
    public static byte[] getRSTPConfigFilePath() {
        String snapDataVariable = getSnapDataVariable();
        // The path is built once from SNAP_DATA and cached; later calls return the cached path
        // even if SNAP_DATA could no longer be read.
        if (RSTP_CONFIG_FILE_PATH == null && snapDataVariable != null) {
            // For SNAP_DATA "/var/snap/x" the path is "/var/snap/x/managed-switch/etc/link.cfg".
            RSTP_CONFIG_FILE_PATH = snapDataVariable + RSTP_CONFIG_FILE_SUFFIX;
        }
        if (RSTP_CONFIG_FILE_PATH != null) {
            // Returned as UTF-8 bytes for the native side; a new array is made on each call.
            return RSTP_CONFIG_FILE_PATH.getBytes(StandardCharsets.UTF_8);
        }
        LOG.log(Level.SEVERE, "Unable to access RSTP config file from the platform");
        return null;
    }

    /**
     * this method returns the config file path for the SwitchPort settings
     * @return : config file path as byte[]
     */
    public static byte[] getSwitchPortConfigFilePath() {
        String SNAP_DATA = getSnapDataVariable();
        // Same caching rule as the RSTP path, but a missing path returns null here without its own
        // log line; getSnapDataVariable has already logged.
        if (CONTROLLER_SWITCHPORT_CONFIG_FILE_PATH == null && SNAP_DATA != null) {
            CONTROLLER_SWITCHPORT_CONFIG_FILE_PATH = SNAP_DATA + SWITCHPORT_CONFIG_FILE_SUFFIX;
        }
        if (CONTROLLER_SWITCHPORT_CONFIG_FILE_PATH != null) {
            return CONTROLLER_SWITCHPORT_CONFIG_FILE_PATH.getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    public static final String SWITCH_PORT_SOCKET_HOST_NAME = "localhost";
    public static final int SWITCH_PORT_SOCKET_PORT = 10000;
    public static final String SWITCH_PORT_1_NAME = "switchPort1";
    public static final String SWITCH_PORT_2_NAME = "switchPort2";
    public static final String SWITCH_PORT_3_NAME = "switchPort3";
    public static final String SWITCH_PORT_4_NAME = "switchPort4";

    public static final int MAX_ALLOWED_MAC_ADDRESSES_PER_PORT = 16;
    public static final String RSTP_CONFIG_FILE_SUFFIX = "/managed-switch/etc/link.cfg";
    public static final String SWITCHPORT_CONFIG_FILE_SUFFIX = "/managed-switch/etc/switch.cfg";

    public static String CONTROLLER_SWITCHPORT_CONFIG_FILE_PATH = null;
    public static String RSTP_CONFIG_FILE_PATH = null;
    /**
     * Set only through getSnapDataVariable; null means not yet read or not available.
     */
    private static String SNAP_DATA = null;

    public static String getNiagaraHome() {
        return Sys.getNiagaraHome().getAbsolutePath();
    }

    private static final Logger LOG = Logger.getLogger("honPlantController.network");
}
