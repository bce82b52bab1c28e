package com.honeywell.honplantcontroller.hmi.job;

import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Downloads a firmware or language file to the HMI: the service's file download for the file name
 * (an empty name takes the firmware file bundled with the module).
 */
@NiagaraType
public class BHMIFileDownloadJob extends BBaseHMIJob
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHMIFileDownloadJob.class);

    /**
     * With this constructor service stays null and filename keeps its default, so a job that runs
     * needs the other one.
     */
    public BHMIFileDownloadJob()
    {
    }

    public BHMIFileDownloadJob(BHonPlantControllerHMI service, BString filename)
    {
        super(service);
        this.filename = filename;
    }

    /**
     * A download canceled between two slices returns false with the job canceling, so the job ends
     * canceled.
     */
    @Override
    public void run(Context cx) throws Exception
    {
        // The job itself goes along so the download can report on it and see a cancel between
        // slices.
        service.runFileDownloadHMI(filename, this);
    }

    private BString filename = BString.DEFAULT;
}
