/*
 * Declares a hook to dispatch frame records, and a query for whether dispatching is enabled.
 */
package com.honeywell.panelbus.analyzer;

public interface PanelbusAnalyzer
{
    void fireDispatchFrame(BPanelbusFrameRecord record);
    boolean isDispatcherEnable();
}
