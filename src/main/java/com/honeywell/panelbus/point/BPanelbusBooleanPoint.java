/*
 * Panelbus boolean control point that keeps its out-of-service extension in step with manual
 * commands. Auto clears the override, returns the point to service, then asks a Panelbus proxy to
 * poll for a fresh value. Active and inactive commands run the base behaviour first, then copy the
 * commanded state into that extension.
 */
package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.BIOBooleanPoint;

import javax.baja.bacnet.export.BOutOfServiceExt;
import javax.baja.control.BPointExtension;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BPanelbusBooleanPoint
  extends BIOBooleanPoint
  implements BIPanelbusControlPoint
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusBooleanPoint.class);

  @Override
  public void raiseFault(BStatusValue readValue, String cause)
  {
  }

  @Override
  public void resetFault()
  {
  }

  public void doAuto()
  {
    // Storing a value with null status leaves the override holding no usable value; the false
    // inside it carries no meaning.
    setOverrideValue(
        new BStatusBoolean(
          false,
          BStatus.nullStatus));

    // Only the first out-of-service extension found is changed, because the loop stops there. If
    // the point has no such extension, nothing happens.
    for (BPointExtension extension: getExtensions())
    {
      if (extension instanceof BOutOfServiceExt)
      {
        ((BOutOfServiceExt)extension).setOutOfService(false);
        break;
      } // if
    } // for
    BProxyExt proxyExt = (BProxyExt)getProxyExt();

    // The poll is requested only for a Panelbus proxy. For any other proxy, or none, auto ends
    // after clearing the override and restoring service.
    if(proxyExt instanceof BPanelbusProxyExt)
      ((BPanelbusProxyExt)proxyExt).poll();
  }

  @Override
  public void doActive()
  {
    super.doActive();

    for (BPointExtension extension: getExtensions())
    {
      if (extension instanceof BOutOfServiceExt)
      {
        ((BOutOfServiceExt)extension).setPresentValue(BBoolean.make(true));
        break;
      } // if
    } // for
  }

  @Override
  public void doInactive()
  {
    super.doInactive();

    for (BPointExtension extension: getExtensions())
    {
      if (extension instanceof BOutOfServiceExt)
      {
        ((BOutOfServiceExt)extension).setPresentValue(BBoolean.make(false));
        break;
      } // if
    } // for
  }
}
