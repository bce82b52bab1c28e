// Stand-in for the host framework's reinitialize device request (service 20): the state the device
// is to be reinitialized to, and a password.
package com.tridium.bacnet.services.confirmed;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.services.BacnetConfirmedRequest;

import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;

public class ReinitializeDeviceRequest extends BacnetConfirmedRequest
{
  public static final int SERVICE_CHOICE = 20;

  public ReinitializeDeviceRequest() { }

  public ReinitializeDeviceRequest(BEnum state, String password, BCharacterSetEncoding encoding)
  {
    this.state = state;
    this.password = password;
    this.encoding = encoding;
  }

  public int getServiceChoice() { return SERVICE_CHOICE; }
  public boolean isPasswordUsed() { return password != null; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }

  public void writeEncoded(AsnOutputStream out)
  {
    out.writeEnumerated(0, state == null ? 0 : state.getOrdinal());
    if (isPasswordUsed()) out.writeCharacterString(1, password, encoding);
  }

  public void readEncoded(AsnInputStream in) throws AsnException
  {
    int ordinal = in.readEnumerated(0);
    state = BDynamicEnum.make(ordinal);
    if (in.peekTag() == 1)
    {
      encoding = in.peekEncoding(1);
      password = in.readCharacterString(1);
    }
  }

  private BEnum state;
  private String password;
  private BCharacterSetEncoding encoding;
}
