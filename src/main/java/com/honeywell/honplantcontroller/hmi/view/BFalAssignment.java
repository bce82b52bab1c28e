package com.honeywell.honplantcontroller.hmi.view;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Entry of a fast access list. It holds the handle ord of the assigned object
 * and keeps its display name and type as instance data.
 */
@NiagaraType
/*
 Handle Ord table of the object
 */
@NiagaraProperty(
    name = "objectOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL"
)
@SuppressWarnings("checkstyle:AbbreviationAsWordInName")
public class BFalAssignment extends BComponent {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    ////////////////////////////////////////////////////////////////
    // Property "objectOrd"
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code objectOrd} property.
     * Handle Ord table of the object
     * @see com.honeywell.honplantcontroller.hmi.view.BFalAssignment#getObjectOrd
     * @see com.honeywell.honplantcontroller.hmi.view.BFalAssignment#setObjectOrd
     */
    public static final Property objectOrd = newProperty(0, BOrd.NULL, null);

    /**
     * Get the {@code objectOrd} property.
     * Handle Ord table of the object
     * @see com.honeywell.honplantcontroller.hmi.view.BFalAssignment#objectOrd
     */
    public BOrd getObjectOrd() {
        // Handle ords are tied to the station that issued them, so an entry only resolves inside
        // the station where it was created.
        return (BOrd) get(objectOrd);
    }

    /**
     * Set the {@code objectOrd} property.
     * Handle Ord table of the object
     * @see com.honeywell.honplantcontroller.hmi.view.BFalAssignment#objectOrd
     */
    public void setObjectOrd(BOrd v) {
        set(objectOrd, v, null);
    }

    //endregion Property "objectOrd"

    //region Type

    /**
     * @return Type representing BFalAssignment.
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BFalAssignment.class);
    //endregion Type

    //region Constructor

    /**
     * Default constructor.
     */
    public BFalAssignment() {
    }

    /**
     * Constructor with initial property values.
     */
    public BFalAssignment(BOrd objectOrd) {
        // Passing BOrd.NULL leaves the entry with no target; the list sync later drops entries
        // that no longer resolve.
        setObjectOrd(objectOrd);
    }

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    //region Instance data

    public String _displayName = "";
    /**
     * The display name and type live only as plain Java fields, not as slots. They are not saved
     * with the component and start empty after a reload.
     */
    public String _type = "";
    //endregion Instance data
}
