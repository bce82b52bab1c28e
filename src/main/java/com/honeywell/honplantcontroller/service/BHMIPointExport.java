package com.honeywell.honplantcontroller.service;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BSimpleTagInfo;
import javax.baja.tagdictionary.BTagDictionary;

/**
 * Creates an instance of the Tag Dictionary for exporting local points for HMI connection and
 * upload purpose
 * */
@NiagaraType
@NiagaraProperty(
        name = "namespace",
        type = "String",
        defaultValue = "honHMI",
        flags = Flags.READONLY,
        override = true
)
public class BHMIPointExport
        extends BTagDictionary {

    /**
     * Read-only and fixed to "honHMI", which serviceStarted looks up to decide whether this
     * dictionary is already installed.
     */
    public static final Property namespace = newProperty(Flags.READONLY, "honHMI", null);

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHMIPointExport.class);

    /**
     * Creates an instance of tag dictionary required for exporting points.
     * Upon each upload request from the HMI, this tag dictionary is consulted to know which points
     * are supposed be exported to the HMI.
     * Only points that have a tag HMIPoint and are in the List tag in the station will be exported
     * to the HMI through this tag dictionary
     */
    public BHMIPointExport() {
        BSimpleTagInfo honMarker = new BSimpleTagInfo();

        // A simple tag with no value type given serves as a marker; points carrying HMIPoint are
        // the ones exported.
        getTagDefinitions().add("HMIPoint", honMarker);
        // Enabled at construction so the dictionary takes effect as soon as it is added to the tag
        // dictionary service.
        this.setEnabled(true);
    }

}
