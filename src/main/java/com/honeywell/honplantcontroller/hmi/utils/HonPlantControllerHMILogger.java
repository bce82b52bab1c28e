/*
 * Sends Plant Controller HMI log messages to one named java.util.logging logger and keeps a second
 * named logger just for timing output. Each level-named method maps to a fixed Level and forwards
 * to the matching log overload, so callers never handle a Logger themselves. timeLog is the one
 * path to the timing logger. checkAndLog and isLoggable let callers test the main logger's level
 * before they log.
 */
package com.honeywell.honplantcontroller.hmi.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger utility class.  This allows the Plant Controller HMI logger to be placed in one place.
 */
public class HonPlantControllerHMILogger {

    // Constants
    private static final String LOG_NAME = "HonPlantControllerHMI";
    /**
     * Both loggers are looked up by name when the class loads, and java.util.logging returns the
     * same Logger for the same name, so level and handler settings made elsewhere under that name
     * apply here.
     */
    private static final Logger LOGGER = Logger.getLogger(LOG_NAME);
    private static final String TIME_PROFILE_LOG_NAME = "HonPlantControllerHMITimeProfile";
    private static final Logger TIME_PROFILE_LOGGER = Logger.getLogger(TIME_PROFILE_LOG_NAME);

    // Private Constructor
    private HonPlantControllerHMILogger() {
    }

    public static void fine(String msg) {
        log(Level.FINE, msg);
    }

    /**
     * Placeholders such as {0} in msg are filled from param when the handler's formatter formats
     * the record.
     */
    public static void fine(String msg, Object param) {
        log(Level.FINE, msg, param);
    }

    public static void fine(String msg, Object[] params) {
        log(Level.FINE, msg, params);
    }

    public static void fine(String msg, Throwable thrown) {
        log(Level.FINE, msg, thrown);
    }

    public static void finer(String msg) {
        log(Level.FINER, msg);
    }

    public static void finer(String msg, Object param) {
        log(Level.FINER, msg, param);
    }

    public static void finer(String msg, Object[] params) {
        log(Level.FINER, msg, params);
    }

    public static void finer(String msg, Throwable thrown) {
        log(Level.FINER, msg, thrown);
    }

    public static void finest(String msg) {
        log(Level.FINEST, msg);
    }

    public static void finest(String msg, Object param) {
        log(Level.FINEST, msg, param);
    }

    public static void finest(String msg, Object[] params) {
        log(Level.FINEST, msg, params);
    }

    public static void finest(String msg, Throwable thrown) {
        log(Level.FINEST, msg, thrown);
    }

    public static void info(String msg) {
        log(Level.INFO, msg);
    }

    public static void info(String msg, Object param) {
        log(Level.INFO, msg, param);
    }

    public static void info(String msg, Object[] params) {
        log(Level.INFO, msg, params);
    }

    public static void info(String msg, Throwable thrown) {
        log(Level.INFO, msg, thrown);
    }

    public static void warning(String msg) {
        log(Level.WARNING, msg);
    }

    public static void warning(String msg, Object param) {
        log(Level.WARNING, msg, param);
    }

    public static void warning(String msg, Object[] params) {
        log(Level.WARNING, msg, params);
    }

    public static void warning(String msg, Throwable thrown) {
        log(Level.WARNING, msg, thrown);
    }

    /**
     * error logs at SEVERE because java.util.logging has no ERROR level, and SEVERE is its highest
     * standard level.
     */
    public static void error(String msg) {
        log(Level.SEVERE, msg);
    }

    public static void error(String msg, Object param) {
        log(Level.SEVERE, msg, param);
    }

    public static void error(String msg, Object[] params) {
        log(Level.SEVERE, msg, params);
    }

    public static void error(String msg, Throwable thrown) {
        log(Level.SEVERE, msg, thrown);
    }

    public static void log(Level level, String msg) {
        LOGGER.log(level, msg);
    }

    /**
     * Writes to the separate time-profile logger, so timing messages can be enabled or filtered
     * apart from ordinary HMI messages.
     */
    public static void timeLog(Level level, String msg) {
        TIME_PROFILE_LOGGER.log(level, msg);
    }

    public static void log(Level level, String msg, Object param) {
        LOGGER.log(level, msg, param);
    }

    public static void log(Level level, String msg, Object[] params) {
        LOGGER.log(level, msg, params);
    }

    /**
     * The Throwable goes onto the log record, where handlers can print its stack trace; it is not
     * merged into msg.
     */
    public static void log(Level level, String msg, Throwable thrown) {
        LOGGER.log(level, msg, thrown);
    }

    public static void checkAndLog(Level level, String msg) {
        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level, msg);
        }
    }

    public static void checkAndLog(Level level, String msg, Throwable thrown) {
        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level, msg, thrown);
        }
    }

    /**
     * Reports only the main HMI logger's level. The time-profile logger is never consulted here.
     */
    public static boolean isLoggable(Level level) {
        return LOGGER.isLoggable(level);
    }
}
