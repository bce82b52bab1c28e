/*
 * Declares a Niagara interface that a parent implements to reopen its port, update information and
 * receive property change notices.
 */
package com.honeywell.panelbus;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIPanelbusHelperParent extends BInterface
{
    /**
     * Loads the interface's Niagara type so the framework can use it.
     */
    Type TYPE = Sys.loadType(BIPanelbusHelperParent.class);

    void reopenPort();
    void updateInfos();
    void changed(Property property, Context context);
}
