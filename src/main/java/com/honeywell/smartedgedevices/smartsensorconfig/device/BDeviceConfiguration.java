/*
 * Abstract Niagara component base for device configuration objects. Subclasses map a changed
 * property to its current value through getValueOfChangedProperty, and they share one LEXICON,
 * built from the honIOBase module, for slot display names.
 */
package com.honeywell.smartedgedevices.smartsensorconfig.device;

import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
public abstract class BDeviceConfiguration extends BComponent {

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BDeviceConfiguration.class);

  protected BDeviceConfiguration() {}

  public abstract Optional<BValue> getValueOfChangedProperty(Property property);

  protected static final Lexicon LEXICON = Lexicon.make("honIOBase");
}
