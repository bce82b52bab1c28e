package com.honeywell.honplantcontroller.hmi.comm;

import javax.baja.bacnet.BacnetException;

/**
 * Interface used to send Confirmed PrivateTransfer (Proprietary).
 *
 */
public interface IConfirmedPrivateTransferSender {
     
  /**
   * This method sends a Confirmed PrivateTransfer message.
   *
   * @param serviceNumber
   * @param fdParams
   * @throws BacnetException
   */
  public void sendConfirmedPrivateTransferMessage(int serviceNumber, byte[] fdParams) throws BacnetException;
  
}
