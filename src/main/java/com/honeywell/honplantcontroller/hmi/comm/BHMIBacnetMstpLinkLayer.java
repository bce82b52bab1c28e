/*
 * Sets up an MS/TP serial link for the HMI from configured properties and stops routed BACnet
 * messages from being sent on it.
 */
package com.honeywell.honplantcontroller.hmi.comm;

import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.bacnet.stack.network.NetworkPdu;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHMIBacnetMstpLinkLayer provides access to the BACnet MS/TP protocol dialog using a serial interface.
 */
@NiagaraType
public class BHMIBacnetMstpLinkLayer extends BBacnetMstpLinkLayer {

    /**
     * @return the {@link Type} of this class
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    static {
        TYPE = Sys.loadType(BHMIBacnetMstpLinkLayer.class);
    }


    public static final Type TYPE;

    /**
     * Port name, baud rate and MS/TP address come from a new properties object. Max master is
     * fixed at 1 and extended frames are turned off.
     */
    public BHMIBacnetMstpLinkLayer() {
        BHonPlantControllerBacnetProperties props = new BHonPlantControllerBacnetProperties();
        setPortName(props.getPortName());
        setBaudRate(props.getBaudRate());
        setMstpAddress(props.getMstpAddresse());
        setMaxMaster(1);
        setSupportExtendedFrames(false);

        // The network number is applied only if a network port parent is already present while the
        // link layer is being constructed.
        if (this.getParent()!=null && this.getParent() instanceof BNetworkPort) {
            BNetworkPort networkPort = (BNetworkPort)this.getParent();
            networkPort.setNetworkNumber(props.getNetworkNumber());
        }
    }

    @Override
    public synchronized void sendRequest(byte[] destAddress, NetworkPdu npdu) {
        // BACnet originators start the hop count at 255 and routers decrement it. Any lower value
        // therefore marks a routed message, which is logged and dropped instead of sent; for
        // example, a hop count of 254 is never sent.
        if (npdu.getHopCount() < 255) {
            HonPlantControllerHMILogger.fine("[BHMIBacnetMstpLinkLayer.sendRequest] routeded IAMs/Bacnet messages are filtered because of hopCount: " + npdu.getHopCount());
            return;
        }
        super.sendRequest(destAddress, npdu);
    }
}
