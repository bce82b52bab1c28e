// Stand-in for the host framework's BACnet comm: the communication part of a BACnet network, its
// communication control state, the listeners of the services it receives (an I-Am is handed to
// every I-Am listener registered), and the private transfers it sends.
package javax.baja.bacnet.io;

import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.stack.IAmListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetComm extends BComponent
{
  /** enable (0), disable (1) or disableInitiation (2), as a DeviceCommunicationControl request sets it. */
  public static final Property commControl = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new String[] { "enable", "disable", "disableInitiation" })), null);
  public BDynamicEnum getCommControl() { return (BDynamicEnum)get(commControl); }
  public void setCommControl(BDynamicEnum v) { set(commControl, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetComm.class);

  /** Whether this device may start a request: not while its communication is disabled. */
  public boolean isCommInitiationEnabled() { return getCommControl().getOrdinal() == 0; }

  public void registerBacnetListener(IAmListener listener, int serviceChoice) { listeners.add(listener); }
  public void unregisterBacnetListener(IAmListener listener, int serviceChoice) { listeners.remove(listener); }

  /** An I-Am received from the address, handed to the listeners. */
  public void receiveIAm(IAmRequest request, BBacnetAddress from)
  {
    for (IAmListener l : listeners) l.receiveIAm(request, from);
  }

  /** Sends a confirmed private transfer to the device and returns the result block it answers with. */
  public abstract byte[] confirmedPrivateTransfer(BBacnetAddress to, int vendorId, int serviceNumber, byte[] parameters) throws BacnetException;
  public abstract void unconfirmedPrivateTransfer(BBacnetAddress to, int vendorId, int serviceNumber, byte[] parameters) throws BacnetException;

  private final List<IAmListener> listeners = new CopyOnWriteArrayList<>();
}
