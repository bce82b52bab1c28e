package com.honeywell.honplantcontroller.hmi.comm;

/**
 * Counterpart of IConfirmedPrivateTransferSender, for messages that expect no reply.
 */
public interface IUnconfirmedPrivateTransferSender {
    
    /**
     * This method sends an Unconfirmed PrivateTransfer message.
     * 
     * @param serviceNumber
     * @param fdParams
     */
    public void sendUnconfirmedPrivateTransferMessage(int serviceNumber, byte[] fdParams);
    
}
