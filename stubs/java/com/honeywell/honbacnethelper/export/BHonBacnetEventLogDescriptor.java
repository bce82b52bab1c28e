// Stand-in for the maker's BACnet helper module: export descriptor of the event log object (type 25,
// instance 500) through which the HMI reads the alarm history.
package com.honeywell.honbacnethelper.export;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.export.BBacnetExportDescriptor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHonBacnetEventLogDescriptor extends BBacnetExportDescriptor
{
  public BHonBacnetEventLogDescriptor()
  {
    setObjectId(BBacnetObjectIdentifier.make(BBacnetObjectType.EVENT_LOG, 500));
    setObjectName("eventLog");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetEventLogDescriptor.class);
}
