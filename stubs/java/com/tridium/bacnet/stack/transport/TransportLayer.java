// Stand-in for the host framework's BACnet transport layer: sends a confirmed request to an address
// through the network layer, numbered by an invoke id, and waits for the answer of that invoke id:
// a SimpleACK, a ComplexACK, an Error (thrown as ErrorException) or a Reject (RejectException); none
// within the APDU timeout throws too.
package com.tridium.bacnet.stack.transport;

import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.services.BacnetComplexAck;
import com.tridium.bacnet.services.BacnetConfirmedRequest;
import com.tridium.bacnet.services.BacnetError;
import com.tridium.bacnet.services.BacnetSimpleAck;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferAck;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferRequest;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPriority;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BErrorType;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.io.RejectException;

public class TransportLayer
{
  public static final int CONFIRMED_REQUEST = 0x00, REJECT = 0x60;

  public TransportLayer(BBacnetNetworkLayer network, long apduTimeout)
  {
    this.network = network;
    this.apduTimeout = apduTimeout;
  }

  /**
   * This stub ignores the priority; BACnet carries network priority in the NPDU control octet.
   */
  public BacnetSimpleAck sendConfirmedRequestSimple(BacnetConfirmedRequest request, BBacnetAddress to, BNetworkPriority priority) throws BacnetException
  {
    byte[] answer = send(request, to);
    if ((answer[0] & 0xF0) != BacnetSimpleAck.PDU_TYPE) throw new BacnetException("Not a SimpleACK: " + (answer[0] & 0xF0));
    return new BacnetSimpleAck(request.getServiceChoice());
  }

  public BacnetComplexAck sendConfirmedRequestComplex(BacnetConfirmedRequest request, BBacnetAddress to, BNetworkPriority priority) throws BacnetException
  {
    byte[] answer = send(request, to);
    if ((answer[0] & 0xF0) != BacnetComplexAck.PDU_TYPE) throw new BacnetException("Not a ComplexACK: " + (answer[0] & 0xF0));
    byte[] data = Arrays.copyOfRange(answer, 3, answer.length);
    return request.getServiceChoice() == ConfirmedPrivateTransferRequest.SERVICE_CHOICE ? new ConfirmedPrivateTransferAck(data) : new BacnetComplexAck(request.getServiceChoice(), data);
  }

  /** An answer APDU (PDU type, invoke id, service choice, data) received for a request sent. */
  public void receiveAnswer(byte[] apdu)
  {
    CompletableFuture<byte[]> f = pending.remove(apdu[1] & 0xFF);
    if (f != null) f.complete(apdu);
  }

  private byte[] send(BacnetConfirmedRequest request, BBacnetAddress to) throws BacnetException
  {
    int invokeId;
    synchronized (this) { invokeId = nextInvokeId = (nextInvokeId + 1) & 0xFF; }
    AsnOutputStream apdu = new AsnOutputStream();
    // With segmented responses not accepted, a peer whose answer exceeds 1476 octets sends an
    // Abort; this stub returns it, and the callers' PDU type check throws.
    apdu.write(CONFIRMED_REQUEST);
    apdu.write(0x05); // the largest APDU this device accepts: 1476 octets
    apdu.write(invokeId);
    apdu.write(request.getServiceChoice());
    request.writeEncoded(apdu);
    CompletableFuture<byte[]> answer = new CompletableFuture<>();
    pending.put(invokeId, answer);
    try
    {
      network.sendApdu(to, apdu.toByteArray());
      byte[] a = answer.get(apduTimeout, TimeUnit.MILLISECONDS);
      if ((a[0] & 0xF0) == REJECT) throw new RejectException(a[2] & 0xFF);
      if ((a[0] & 0xF0) == BacnetError.PDU_TYPE)
      {
        BacnetError e = request.doParseError(a[2], Arrays.copyOfRange(a, 3, a.length));
        throw new ErrorException(new BErrorType(e.getErrorType().getErrorClass(), e.getErrorType().getErrorCode()));
      }
      return a;
    }
    catch (java.util.concurrent.TimeoutException e)
    {
      throw new BacnetException("No answer from " + to + " within " + apduTimeout + " ms");
    }
    catch (InterruptedException | java.util.concurrent.ExecutionException e)
    {
      throw new BacnetException("Request to " + to + " failed", e);
    }
    finally
    {
      pending.remove(invokeId);
    }
  }

  private final BBacnetNetworkLayer network;
  private final long apduTimeout;
  private final Map<Integer, CompletableFuture<byte[]>> pending = new ConcurrentHashMap<>();
  private int nextInvokeId;
}
