package com.honeywell.comm;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger utility class for the communication manager and its native library access; all messages
 * go to the honPlantController.comm logger.
 */
public final class CommLog
{
  /**
   * One logger for every message here, so its level and handlers apply to all of them.
   */
  private static final Logger LOGGER = Logger.getLogger("honPlantController.comm");

  /**
   * Only static methods; no instances.
   */
  private CommLog()
  {
  }

  public static void info(String msg)
  {
    LOGGER.log(Level.INFO, msg);
  }

  public static void error(String msg)
  {
    LOGGER.log(Level.SEVERE, msg);
  }
}
