// Stand-in for the host framework's BACnet client layer: read property (12), write property (15)
// and atomic write file (7, stream access) towards a device, sent through the stack's transport.
package com.tridium.bacnet.stack.client;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.services.BacnetConfirmedRequest;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.network.BNetworkPriority;

import java.util.Arrays;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetClientLayer extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetClientLayer.class);

  /** The encoded value of the property (its application tagged value). */
  public byte[] readProperty(BBacnetAddress device, BBacnetObjectIdentifier objectId, int propertyId) throws BacnetException
  {
    byte[] ack = getStack().getTransport().sendConfirmedRequestComplex(request(12, out -> objectProperty(out, objectId, propertyId)), device, BNetworkPriority.normal).getServiceData();
    // object (0), property (1), value between opening and closing tag 3
    AsnInputStream in = AsnInputStream.make(ack);
    in.readObjectIdentifier(0);
    in.readEnumerated(1);
    return Arrays.copyOfRange(ack, ack.length - in.available() + 1, ack.length - 1);
  }

  public void writeProperty(BBacnetAddress device, BBacnetObjectIdentifier objectId, int propertyId, byte[] encodedValue) throws BacnetException
  {
    // No priority (context tag 4) is sent, so a commandable property is written at BACnet's
    // default priority 16.
    getStack().getTransport().sendConfirmedRequestSimple(request(15, out ->
    {
      objectProperty(out, objectId, propertyId);
      out.writeOpeningTag(3);
      out.write(encodedValue);
      out.writeClosingTag(3);
    }), device, BNetworkPriority.normal);
  }

  /** Writes the data into the file object at the start position. */
  public void atomicWriteFileStream(BBacnetAddress device, BBacnetObjectIdentifier fileId, int start, byte[] data) throws BacnetException
  {
    getStack().getTransport().sendConfirmedRequestComplex(request(7, out ->
    {
      out.writeObjectIdentifier(fileId);
      out.writeOpeningTag(0);
      out.writeSignedInteger(start);
      out.writeOctetString(data);
      out.writeClosingTag(0);
    }), device, BNetworkPriority.normal);
  }

  private static void objectProperty(AsnOutputStream out, BBacnetObjectIdentifier objectId, int propertyId)
  {
    out.writeObjectIdentifier(0, objectId);
    out.writeEnumerated(1, propertyId);
  }

  private static BacnetConfirmedRequest request(int serviceChoice, java.util.function.Consumer<AsnOutputStream> data)
  {
    return new BacnetConfirmedRequest()
    {
      public int getServiceChoice() { return serviceChoice; }
      public void writeEncoded(AsnOutputStream out) { data.accept(out); }
    };
  }

  private BBacnetStack getStack() { return (BBacnetStack)getParent(); }
}
