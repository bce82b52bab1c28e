// Stand-in for the host framework's I-Am listener: told of each I-Am the stack receives, with the
// address it came from.
package com.tridium.bacnet.stack;

import com.tridium.bacnet.services.unconfirmed.IAmRequest;

import javax.baja.bacnet.datatypes.BBacnetAddress;

public interface IAmListener
{
  void receiveIAm(IAmRequest request, BBacnetAddress from);
}
