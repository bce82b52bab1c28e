package com.honeywell.honplantcontroller.network.switchport;

import javax.baja.sys.BasicContext;

/**
 * Marker context used to flag switch port updates that should be ignored.
 **/

public class SwitchPortUpdateIgnoreContext extends BasicContext {

}
