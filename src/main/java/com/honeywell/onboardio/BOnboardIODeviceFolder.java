/*
 * Device folder for this driver that gives typed access to its network and accepts only the
 * network or another such folder as parent, so folders can nest below the network.
 */
package com.honeywell.onboardio;

import com.tridium.ndriver.BNDeviceFolder;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOnboardIODeviceFolder extends BNDeviceFolder {
    /////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BOnboardIODeviceFolder.class);

    public final BOnboardIONetwork getOnboardIONetwork() {
        return (BOnboardIONetwork) this.getNetwork();
    }

    public boolean isParentLegal(BComponent parent) {
        return parent instanceof BOnboardIONetwork || parent instanceof BOnboardIODeviceFolder;
    }

}
