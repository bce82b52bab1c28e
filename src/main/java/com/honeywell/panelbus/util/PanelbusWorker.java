package com.honeywell.panelbus.util;

/**
 * Interface for just one thing..  working
 *
 */
public interface PanelbusWorker
{
  /**
   * Method used by background workers to do their work
   */
  void updateValues();

  /**
   * Report the worker's debug information
   */
  String debug();
}
