package com.honeywell.honplantcontroller.hmi.job;

import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the jobs the HMI service runs: a simple job that knows the service it works for.
 */
@NiagaraType
public abstract class BBaseHMIJob extends BSimpleJob
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBaseHMIJob.class);

    /**
     * Used when the type system creates the job; service then stays null.
     */
    public BBaseHMIJob()
    {
    }

    public BBaseHMIJob(BHonPlantControllerHMI service)
    {
        this.service = service;
    }

    /**
     * Set only by the service constructor; subclasses call through it.
     */
    protected BHonPlantControllerHMI service;
}
