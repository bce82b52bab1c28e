/*
 * Configures a PanelBus SnapOn IO output point. It derives safetyPositionSnapOn, whose facets give
 * property id 49, index 1 and length 7, from remainPosition and from the analog or digital safety
 * value. It shows or hides properties according to the output type. It pairs an open-terminal
 * point (output type ordinal 9) with a close-terminal point (ordinal 10) chosen through
 * closeTerminal. The changed callback drives most state: the safety inputs feed
 * safetyPositionSnapOn, an outputType change re-flags closeTerminal and raises a refresh
 * notification, and a closeTerminal change on a running component swaps the peer terminal.
 * descendantsStarted sets a default close terminal, sets its visibility and runs the same swap
 * once, while validators, handleAdded and handleRemoved keep pairings, config faults and peer
 * points consistent.
 */
package com.honeywell.panelbus.config;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.enums.BPBSnaponIODigitalSafetyPosition;
import com.honeywell.panelbus.enums.BPanelbusAnalogSafetyPosition;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.enums.BPanelbusUndefinedPointAddress;
import com.honeywell.panelbus.point.BPBSnaponIOBinaryOutputProxyExt;
import com.honeywell.panelbus.point.BPBSnaponIOModulatingOutputProxyExt;
import com.honeywell.panelbus.point.BPanelbusPointDeviceExt;
import com.honeywell.panelbus.point.BPanelbusProxyExt;
import com.honeywell.panelbus.util.BPanelbusNotification;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.util.ContextThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BFormat;

/**
 * The PanelBus Snapon/IO point config for an output device.
 *
 */

@NiagaraType
@NiagaraProperties({
        // Hidden, and tagged through its propertyId facet with id 63, the one id for which
        // usePanelbusPointPropertyExtended returns true.
        @NiagaraProperty(
                name = "pointName",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.HIDDEN,
                facets = @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(BPBSnaponIOOutputConfig.POINT_NAME_ID))")
        ),

        @NiagaraProperty(
                name = "safetyPosition",
                type = "BFrozenEnum",
                defaultValue = "BPanelbusAnalogSafetyPosition.positionRemain",
                flags = Flags.READONLY | Flags.HIDDEN,
                override = true
        ),

        @NiagaraProperty(
                name = "safetyPositionSnapOn",
                type = "BInteger",
                defaultValue = "BInteger.make(REMAIN_SAFETY_POSITION)",
                facets = @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(0x31), BPanelbusPointConfig.PROPERTY_INDEX_FACET, BInteger.make(1), BPanelbusPointConfig.PROPERTY_LENGTH_FACET, BInteger.make(7))"),
                flags = Flags.READONLY | Flags.HIDDEN
        ),


        @NiagaraProperty(
                name = "analogSafetyPositionSnapOn",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                facets = @Facet("BFacets.makeInt(0,100)")
        ),

        @NiagaraProperty(
                name = "digitalSafetyPositionSnapOn",
                type = "BPBSnaponIODigitalSafetyPosition",
                defaultValue = "BPBSnaponIODigitalSafetyPosition.positionInactive",
                flags = Flags.READONLY | Flags.HIDDEN
        ),

        // Remain Position
        @NiagaraProperty(
                name = "remainPosition",
                type = "BBoolean",
                defaultValue = "BBoolean.make(true)"
        ),

        // close terminal
        @NiagaraProperty(
                name = "closeTerminal",
                type = "BPanelbusPointAddress",
                defaultValue = "BPanelbusUndefinedPointAddress.undefined",
                facets = @Facet("BFacets.make(BPanelbusPointConfig.PROPERTY_ID_FACET, BInteger.make(BPBSnaponIOOutputConfig.POINT_FLOATING_CLOSE_ID))"),
                flags = Flags.HIDDEN
        )
})
public class BPBSnaponIOOutputConfig extends BPanelbusOutputConfig {

    // Property id of pointName, used in its propertyId facet and matched in
    // usePanelbusPointPropertyExtended.
    public static final int POINT_NAME_ID = 0x3f; //63

    /* POINT_CONFIG_TYPE         Point Name, Snapon IO  */
    /* POINT_NAME_ID             63 */
    public static final Property pointName = newProperty(Flags.HIDDEN, BString.DEFAULT, BFacets.make("propertyId", BInteger.make(POINT_NAME_ID)));

    public String getPointName() { return getString(pointName); }

    /**
     * Set pointName
     */
    public void setPointName(String v) { setString(pointName,v,null); }

    //////////////////////////////////////////////////////////////////
    // Safety Position Snapon
    //////////////////////////////////////////////////////////////////

    // remain position default value for the safety position snap on
    // this gives value 127 to the safety position snap on if remain position is true
    private static final int REMAIN_SAFETY_POSITION = 0b1111110 | 1;


    // Read-only and hidden, with positionRemain as its default; the safety value this class keeps
    // up to date is safetyPositionSnapOn.
    public static final Property safetyPosition = newProperty(Flags.READONLY | Flags.HIDDEN, BPanelbusAnalogSafetyPosition.positionRemain, null);


    /**
     * Slot for the <em>safetyPositionSnapOn</em> property.
     * @see #getSafetyPositionSnapOn
     * @see #setSafetyPositionSnapOn
     */

    /* SAFETY_POSITION_SNAPON             Safety Position */

    public static final Property safetyPositionSnapOn = newProperty(Flags.READONLY | Flags.HIDDEN, BInteger.make(REMAIN_SAFETY_POSITION).getInt(),
            BFacets.make("propertyId", BInteger.make(49), "propertyIndex", BInteger.make(1), "propertyLength", BInteger.make(7)));

    // Holds 127, the largest value that fits its 7-bit length facet, while remainPosition is true.
    // Otherwise it holds the analog percentage or the digital safety ordinal, copied in by changed
    // and handleRemainPositionChanged. It is read-only, so users change it only through those
    // inputs.
    public int getSafetyPositionSnapOn() {
        return getInt(safetyPositionSnapOn);
    }

    /**
     * Set safetyPositionSnapOn
     */
    public void setSafetyPositionSnapOn(int v) {
        setInt(safetyPositionSnapOn, v, null);
    }


    /**
     * Slot for the <em>analogSafetyPositionSnapOn</em> property.
     * @see #getAnalogSafetyPositionSnapOn
     * @see #setAnalogSafetyPositionSnapOn
     */

    public static final Property analogSafetyPositionSnapOn = newProperty(0, 0, BFacets.makeInt(0,100));

    // Its facets give a range of 0 to 100. It has no flags at declaration, so it stays visible and
    // editable until the constructor or updateFlagsOfSafetyPostion hides it for digital points.
    public int getAnalogSafetyPositionSnapOn() {
        return getInt(analogSafetyPositionSnapOn);
    }

    /**
     * Set analogSafetyPositionSnapOn
     */
    public void setAnalogSafetyPositionSnapOn(int v) {
        setInt(analogSafetyPositionSnapOn, v, null);
    }

    //////////////////////////////////////////////////////////////////
    // Digital Safety Position Snapon
    //////////////////////////////////////////////////////////////////

    /* SAFETY_POSITION_SNAPON             Safety Position */
    /**
     * Slot for the <em>digitalSafetyPositionSnapOn</em> property.
     * @see #getDigitalSafetyPositionSnapOn
     * @see #setDigitalSafetyPositionSnapOn
     */
    public static final Property digitalSafetyPositionSnapOn = newProperty(Flags.READONLY | Flags.HIDDEN, BPBSnaponIODigitalSafetyPosition.positionInactive, null);


    // For digital points, its ordinal becomes safetyPositionSnapOn while remainPosition is false.
    // It stays hidden and read-only until a digital point's flags are cleared.
    public BPBSnaponIODigitalSafetyPosition getDigitalSafetyPositionSnapOn() { return (BPBSnaponIODigitalSafetyPosition) get(digitalSafetyPositionSnapOn); }

    /**
     * Set digitalSafetyPositionSnapOn
     */
    public void setDigitalSafetyPositionSnapOn(BPBSnaponIODigitalSafetyPosition v) { set(digitalSafetyPositionSnapOn, v, null); }

    //////////////////////////////////////////////////////////////////////////
    // Property: remainPosition
    //////////////////////////////////////////////////////////////////////////

    /**
     * Slot for the <em>remainPosition</em> property.
     */
    public static final Property remainPosition = newProperty(0, BBoolean.make(true).getBoolean(), null);


    // Defaults to true, which matches the 127 default of safetyPositionSnapOn; turning it off
    // copies the analog or digital value in through handleRemainPositionChanged.
    public boolean getRemainPosition() { return getBoolean(remainPosition); }

    /**
     * Set remainPosition
     */
    public void setRemainPosition(boolean v) { setBoolean(remainPosition, v, null); }


    //////////////////////////////////////////////////////////////////
    // Close Terminal
    //////////////////////////////////////////////////////////////////
    public static final Property closeTerminal = newProperty(Flags.HIDDEN, BPanelbusUndefinedPointAddress.undefined, BFacets.make("propertyId", BInteger.make(BPBSnaponIOOutputConfig.POINT_FLOATING_CLOSE_ID)));

    /**
     * Get the {@code closeTerminal} property.
     */
    public BPanelbusPointAddress getCloseTerminal() { return (BPanelbusPointAddress) get(closeTerminal); }

    /**
     * Set the {@code closeTerminal} property.
     */
    public void setCloseTerminal(BPanelbusPointAddress v) { set(closeTerminal, v, null); }

    @Override
    /**
     * Get the type of this object.
     */
    public Type getType() {
        return TYPE;
    }


    // Registers this class with the Niagara type system; getType returns this value.
    public static final Type TYPE = Sys.loadType(BPBSnaponIOOutputConfig.class);

    /**
     * Default constructor.
     */
    public BPBSnaponIOOutputConfig() {
    }

    /**
     * Creates a config for the given output types; digital points show the digital safety position.
     */
    public BPBSnaponIOOutputConfig(BDynamicEnum types, boolean digitalPoint) {
        super(types, digitalPoint);

        // Digital points swap which safety field is shown. setFlags replaces the analog field's
        // flags outright with READONLY|HIDDEN, while the digital field keeps its other flags and
        // loses only those two.
        if (digitalPoint) {
            setFlags(analogSafetyPositionSnapOn, Flags.READONLY | Flags.HIDDEN);

            setFlags(digitalSafetyPositionSnapOn, Flags.remove(getFlags(digitalSafetyPositionSnapOn), Flags.READONLY | Flags.HIDDEN));
            setDisplayName(digitalSafetyPositionSnapOn, BFormat.make("%lexicon(clPanelBus:default.safetyPositionName)%"), Context.NULL);
        } else {
            // Analog points keep the analog field visible and only relabel it; the digital field
            // stays hidden as declared.
            setDisplayName(analogSafetyPositionSnapOn, BFormat.make("%lexicon(clPanelBus:default.safetyPositionName)%"), Context.NULL);
        }

        // hide properties by default
        int outputType = getOutputType().getOrdinal();
        // Output type ordinals 3 and 9 skip this step, so their close terminal and timing settings
        // are not passed to skipConfigFacets here. Example: ordinal 0, the default from
        // makeVoltageTypes, does reach updatePropertyFacets.
        if (outputType != 3 && outputType != 9) {
            updatePropertyFacets();
        }
    }

    // Passes true to PanelbusToolkit.skipConfigFacets for closeTerminal and for the inherited end
    // switch, sync, runtime and stop settings. Unlike updatePropertiesForFloatingDigitalOutput, it
    // changes no HIDDEN flags and leaves runtimeConfig alone.
    public void updatePropertyFacets() {
        PanelbusToolkit.skipConfigFacets(this, BPBSnaponIOOutputConfig.closeTerminal, true);

        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.endSwitches, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.powerUpSync, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.sync24h, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.syncBreak, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.closeRepeat, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.valveExcercising, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.openRuntime, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.closeRuntime, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.syncCharge, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.synclevelOpen, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.synclevelClose, true);

        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.minStopTime, true);
        PanelbusToolkit.skipConfigFacets(this, BPanelbusOutputConfig.minRunPercent, true);
    }

    // The order matters: the default close terminal is filled in before visibility is set and
    // before the peer swap, so for relay and universal IO points addRemovePeerCloseTerminal works
    // with a real address type rather than the undefined placeholder.
    @Override
    public void descendantsStarted()
            throws Exception {
        super.descendantsStarted();

        BPanelbusPointType pointType = getPanelbusProxyExt().getPointType();
        // set default snapon / io terminal
        if (getCloseTerminal() instanceof BPanelbusUndefinedPointAddress) {
            // Only relay output and universal IO point types get a default, at address ordinal 0;
            // other point types keep the placeholder.
            initCloseTerminal(pointType);
        }

        // closeTerminal is declared HIDDEN, so a type 9 point on relay or universal IO needs this
        // call to show it on each start.
        showHideCloseTerminal(pointType);
        addRemovePeerCloseTerminal();
    }

    // Replaces the peer close terminal when closeTerminal differs from the value last recorded on
    // the proxy extension. Example: recorded address A and current address B mean the
    // close-terminal point at A is removed under OPEN_TERMINAL_REMOVED and a digital terminal is
    // added at B's ordinal. With nothing recorded, findFloatingCloseTerminalPeer returns null and
    // nothing is removed.
    private void addRemovePeerCloseTerminal() {
        BPanelbusProxyExt proxyExt = getPanelbusProxyExt();
        BPanelbusPointAddress prevCloseTerm = proxyExt.getPrevCloseTerm();
        BPanelbusPointAddress closeTerm = getCloseTerminal();
        BPanelbusDevice device = proxyExt.getPanelbusDevice();
        // An unchanged address returns early, so repeated starts or re-setting the same address
        // add no second terminal.
        if (prevCloseTerm != null) {
            boolean closeTermPrevValueSameAsCurrent = prevCloseTerm.equals(closeTerm);
            if (closeTermPrevValueSameAsCurrent) {
                return;
            }
        }

        proxyExt.setPrevCloseTerm(null);
        BControlPoint closeTerminalPeer = findFloatingCloseTerminalPeer(prevCloseTerm, device.getPoints());

        // The removal and the add each run on their own thread, so either may still be pending
        // when the new address is recorded below.
        removePeerTerminal(closeTerminalPeer, OPEN_TERMINAL_REMOVED, device.getPoints());
        addTerminal(closeTerm.getOrdinal(), device);

        proxyExt.setPrevCloseTerm(closeTerm);
    }

    // Adds or clears READONLY on every frozen property of this type and keeps each property's
    // other flags; dynamic properties are not touched.
    public void setShownPropertyToReadOnly(boolean shouldReadonly) {
        Property[] properties = getFrozenPropertiesArray();
        if (shouldReadonly) {
            for (Property prop : properties) {
                setFlags(prop, getFlags(prop) | Flags.READONLY);
            }
        } else {
            for (Property prop : properties) {
                setFlags(prop, getFlags(prop) & ~Flags.READONLY);
            }
        }
    }

    // ORs HIDDEN into the existing flags of closeTerminal and of the inherited end switch, sync,
    // runtime and stop settings, runtimeConfig included. It then runs updatePropertyFacets, which
    // covers the same set except runtimeConfig. pointName is hidden as well when
    // PanelbusToolkit.isDeviceWithDisplay reports no display for the model; otherwise its flags
    // are left as they are.
    public void updatePropertiesForFloatingDigitalOutput(BPanelbusDeviceModel deviceModel) {
        boolean deviceHasDisplay = PanelbusToolkit.isDeviceWithDisplay(deviceModel);

        //  hidden properties
        setFlags(closeTerminal, getFlags(closeTerminal) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.endSwitches, getFlags(BPanelbusOutputConfig.endSwitches) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.powerUpSync, getFlags(BPanelbusOutputConfig.powerUpSync) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.sync24h, getFlags(BPanelbusOutputConfig.sync24h) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.syncBreak, getFlags(BPanelbusOutputConfig.syncBreak) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.closeRepeat, getFlags(BPanelbusOutputConfig.closeRepeat) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.valveExcercising, getFlags(BPanelbusOutputConfig.valveExcercising) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.openRuntime, getFlags(BPanelbusOutputConfig.openRuntime) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.closeRuntime, getFlags(BPanelbusOutputConfig.closeRuntime) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.runtimeConfig, getFlags(BPanelbusOutputConfig.runtimeConfig) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.syncCharge, getFlags(BPanelbusOutputConfig.syncCharge) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.synclevelOpen, getFlags(BPanelbusOutputConfig.synclevelOpen) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.synclevelClose, getFlags(BPanelbusOutputConfig.synclevelClose) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.minStopTime, getFlags(BPanelbusOutputConfig.minStopTime) | Flags.HIDDEN);
        setFlags(BPanelbusOutputConfig.minRunPercent, getFlags(BPanelbusOutputConfig.minRunPercent) | Flags.HIDDEN);

        updatePropertyFacets();
        if (!deviceHasDisplay) {
            setFlags(pointName, getFlags(pointName) | Flags.HIDDEN);
        }
    }

    // Calls super first and then dispatches on the changed property. The safety branches copy a
    // value only while remainPosition is false, and only the terminal work checks isRunning.
    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (property == remainPosition) {
            handleRemainPositionChanged();
        } else if (property == analogSafetyPositionSnapOn && (!getDigitalPoint() || getOutputType().getOrdinal() == 9)) {
            // Output type 9 routes analog edits here even on digital points. Example: with
            // remainPosition false, setting the analog field to 40 gives safetyPositionSnapOn 40;
            // with remainPosition true the value stays 127.
            if (!getRemainPosition()) setSafetyPositionSnapOn(getAnalogSafetyPositionSnapOn());
        } else if (property == digitalSafetyPositionSnapOn && getDigitalPoint()) {
            // Digital points store the selected enum's ordinal, not a percentage.
            if (!getRemainPosition()) setSafetyPositionSnapOn(getDigitalSafetyPositionSnapOn().getOrdinal());
        } else if (property == outputType) {
            // Ordinal 3 always hides closeTerminal. While running, it also removes the terminal
            // last added (previousTerminal is -1 when none was) and resets closeTerminal to
            // universal IO address 0, the ordinal that validateCloseTerminalAddress rejects as
            // undefined.
            if (getOutputType().getOrdinal() == 3) {
                setFlags(closeTerminal, getFlags(closeTerminal) | Flags.HIDDEN);
                if (isRunning()) {
                    PanelbusToolkit.skipConfigFacets(this, closeTerminal, true);
                    if (previousTerminal != -1) {
                        PanelbusToolkit.removeDigitalTerminal(this.getPanelbusProxyExt().getPanelbusDevice(), previousTerminal);
                    }
                    setCloseTerminal(BPanelbusPointAddress.make(BPanelbusPointType.universalInputOutput, 0));
                    // Set to 0 here, so the next ordinal-3 change passes 0 to
                    // removeDigitalTerminal, because the value is no longer -1.
                    previousTerminal = getCloseTerminal().getOrdinal();
                }
            } else if (getOutputType().getOrdinal() == 9 && isRunning()) {
                // For ordinal 9, the point type comes from the proxy's point info and
                // showHideCloseTerminal decides visibility. Other output types change no close
                // terminal flags in this branch.
                BPanelbusProxyExt proxyExt = getPanelbusProxyExt();
                BPanelbusPointType pointType = proxyExt.getPointInfo().getPointType();
                showHideCloseTerminal(pointType);
            }
            // Runs on every outputType change, running or not, and raises the refresh notification
            // after the flags above have changed.
            this.refresh();
        } else if (property == closeTerminal && this.isRunning()) {
            // Skipped before the component is running; descendantsStarted performs the first swap
            // instead.
            addRemovePeerCloseTerminal();

        }
    }

    // Performs the same swap as the constructor, but in both directions: analog points also get
    // the digital field reset to READONLY|HIDDEN. Setting those two bits replaces any other flags
    // the hidden field had.
    public void updateFlagsOfSafetyPostion(boolean isDigitalPoint) {
        if (isDigitalPoint) {
            setFlags(analogSafetyPositionSnapOn, Flags.READONLY | Flags.HIDDEN);

            setFlags(digitalSafetyPositionSnapOn, Flags.remove(getFlags(digitalSafetyPositionSnapOn), Flags.READONLY | Flags.HIDDEN));
            setDisplayName(digitalSafetyPositionSnapOn, BFormat.make("%lexicon(clPanelBus:default.safetyPositionName)%"), Context.NULL);
        } else {
            setFlags(digitalSafetyPositionSnapOn, Flags.READONLY | Flags.HIDDEN);

            setFlags(analogSafetyPositionSnapOn, Flags.remove(getFlags(analogSafetyPositionSnapOn), Flags.READONLY | Flags.HIDDEN));
            setDisplayName(analogSafetyPositionSnapOn, BFormat.make("%lexicon(clPanelBus:default.safetyPositionName)%"), Context.NULL);
        }
    }

    // Only closeTerminal gets a validator. It reads the proxy and its device extension when the
    // check runs, not when the validator is built, and any LocalizableRuntimeException from
    // validateCloseTerminalAddress escapes from it. Every other property gets null, without a call
    // to super.
    @Override
    public IPropertyValidator getPropertyValidator(Property property, Context context) {
        IPropertyValidator ret;
        if (property == closeTerminal) {
            ret = (validatable, validationContext) -> {
                BPanelbusProxyExt proxy = (BPanelbusProxyExt) getProxyExt();
                BPanelbusPointDeviceExt points = (BPanelbusPointDeviceExt) proxy.getDeviceExt();
                validateCloseTerminalAddress((BPanelbusPointAddress) validatable.getProposedValue(closeTerminal), pointAddress(), points);
            };
        } else {
            ret = null;
        }
        return ret;

    }

    // Adds the digital terminal on a new thread, so the caller returns before the add finishes;
    // ordinal 0 adds nothing. previousTerminal is set on that thread afterwards, to 0 as well, so
    // until then readers see the older value or -1.
    public void addTerminal(int toAddTerminal, BPanelbusDevice device) {
        BPBSnaponIOOutputConfig config = this;
        Thread addThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (toAddTerminal != 0) {
                    PanelbusToolkit.addDigitalTerminal(device, config, config.getPanelbusProxyExt().getPointInfo().getPointType(), toAddTerminal);
                }
                previousTerminal = toAddTerminal;
            }
        });
        addThread.start();
    }

    // Chooses the value in the same order changed uses: 127 when remainPosition is true, else the
    // analog value for analog points or output type 9, else the digital ordinal. Example: a
    // digital point of type 10 with remainPosition turned off gets the digital field's ordinal.
    private void handleRemainPositionChanged() {
        if (getRemainPosition()) {
            setSafetyPositionSnapOn(REMAIN_SAFETY_POSITION);
        } else if (!this.getDigitalPoint() || getOutputType().getOrdinal() == 9) {
            setSafetyPositionSnapOn(getAnalogSafetyPositionSnapOn());
        } else {
            if (getDigitalPoint()) setSafetyPositionSnapOn(getDigitalSafetyPositionSnapOn().getOrdinal());
        }
    }

    // Returns true only for id 63, the pointName id; the switch has no other case, so every other
    // id yields false.
    @Override
    protected boolean usePanelbusPointPropertyExtended(int propId) {
        boolean usePanelbusPointPropertyExtended = false;
        switch (propId) {
            case POINT_NAME_ID -> {
                usePanelbusPointPropertyExtended = true;
            }
        }
        return usePanelbusPointPropertyExtended;
    }

    /**
     * Returns the voltage analog output signal ranges for the Snapon IO point.
     */
    public static BDynamicEnum makeVoltageTypes() {
        // Four voltage choices with default ordinal 0. The tags are resolved through the
        // clPanelBus lexicon named in the range facets, and ordinals 2 to 4 are not offered.
        int[] ordinals = {0, 1, 5, 6};
        String[] tags = {"analogOutputType1", "analogOutputType2", "analogOutputType6", "analogOutputType7"};
        return BDynamicEnum.make(0,
                BEnumRange.make(null, ordinals, tags, ordinals.length, BFacets.make("lexicon", "clPanelBus")));
    }

    /**
     * Returns the current analog output signal range for the Snapon IO point.
     */
    public static BDynamicEnum makeCurrentTypes() {
        // Two current choices, ordinals 7 and 8, with 7 as the default.
        int[] ordinals = {7, 8};
        String[] tags = {"analogOutputType8", "analogOutputType9"};
        return BDynamicEnum.make(7,
                BEnumRange.make(null, ordinals, tags, ordinals.length, BFacets.make("lexicon", "clPanelBus")));
    }

    // A single choice, ordinal 9. isOpenTerminal treats it as the open side of a floating pair,
    // and it gets boolean type and percent facets.
    public static BDynamicEnum makeFloatingDOTypes() {
        int[] ordinals = {9};
        String[] tags = {"digitalOutputType10"};
        return BDynamicEnum.make(9,
                BEnumRange.make(null, ordinals, tags, ordinals.length, BFacets.make("lexicon", "clPanelBus")));
    }

    // A single choice, ordinal 10, which isCloseTerminal requires together with a binary output
    // proxy.
    public static BDynamicEnum makeModulatingCloseTypes() {
        int[] ordinals = {10};
        String[] tags = {"digitalOutputType11"};
        return BDynamicEnum.make(10,
                BEnumRange.make(null, ordinals, tags, ordinals.length, BFacets.make("lexicon", "clPanelBus")));
    }

    // Raises a refresh notification; notInTrans is true when the current thread is not a
    // ContextThread. Any exception is caught and dropped, so callers such as changed never see one
    // from here.
    public void refresh() {
        try {
            BPanelbusNotification notify = new BPanelbusNotification();
            notify.add(BPanelbusNotification.strNotifyType, BString.make(BPanelbusNotification.refreshNotif));
            boolean notInTrans = !(Thread.currentThread() instanceof ContextThread);
            notify.raise(notInTrans);
        } catch (Exception e) {
        }
    }

    // This point's own address, read from its proxy's point info; for an open terminal it serves
    // as the open address in validation and in the close peer lookup.
    private BPanelbusPointAddress pointAddress() {
        BPanelbusProxyExt proxy = (BPanelbusProxyExt) getProxyExt();
        return proxy.getPointInfo().getAddress();
    }

    // An open terminal removes its close peer unless the context is OPEN_TERMINAL_REMOVED, and a
    // close terminal removes its open peer unless the context is CLOSE_TERMINAL_REMOVED. Points
    // that are neither do nothing.
    public void handleRemoved(Context context, BPanelbusPointDeviceExt points) {
        if (isOpenTerminal(getPanelbusProxyExt())) {
            if (!OPEN_TERMINAL_REMOVED.equals(context)) {
                // The close peer is found through this point's closeTerminal value.
                BControlPoint closeTerminalPeer = findFloatingCloseTerminalPeer(getCloseTerminal(), points);
                removePeerTerminal(closeTerminalPeer, OPEN_TERMINAL_REMOVED, points);
            }
        } else if (isCloseTerminal(getPanelbusProxyExt())) {
            if (!CLOSE_TERMINAL_REMOVED.equals(context)) {
                // The open peer is the open terminal whose closeTerminal equals this point's own
                // address.
                BControlPoint openTerminalPeer = findFloatingOpenTerminalPeer(pointAddress(), points);
                removePeerTerminal(openTerminalPeer, CLOSE_TERMINAL_REMOVED, points);
            }
        }
    }

    // Deletes the peer point on a new thread after a 50 ms sleep and passes the given context to
    // the remove. The name is looked up again first, so a null point or container, or a peer
    // already deleted, is skipped; failures are only logged.
    private void removePeerTerminal(BControlPoint point, Context context, BPanelbusPointDeviceExt points) {
        new Thread(() -> {
            try {
                // If the sleep is interrupted, the error is logged and the removal still goes
                // ahead.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                PanelbusToolkit.error("[BPBSnaponIOOutputConfig.removePeerTerminal] Thread was interrupted");
            }
            try {
                if (point != null && points != null) {
                    Property peerProperty = points.getProperty(point.getName());
                    if (peerProperty != null) {
                        points.remove(point.getName(), context);
                    }
                }
            } catch (Exception e) {
                PanelbusToolkit.error("[BPBSnaponIOOutputConfig.removePeerTerminal] Error while deleting peer " + e);
            }
        }).start();
    }

    // The checks run in a fixed order and the first failure throws: undefined ordinal 0; same
    // address as the open terminal; a point at that address without a SnapOn output config, or one
    // that is not a close terminal; an address already paired with another open terminal. Example:
    // an open terminal at address A with proposal A fails the second check.
    public void validateCloseTerminalAddress(
            BPanelbusPointAddress proposedCloseTerminalAddress,
            BPanelbusPointAddress currentOpenTerminalAddress,
            BPanelbusPointDeviceExt points
    ) throws LocalizableRuntimeException {
        if (proposedCloseTerminalAddress.getOrdinal() == 0) {
            throw new LocalizableRuntimeException(
                    PanelbusToolkit.getModuleName(),
                    "PBSnaponIOOutputConfig.noUndefinedCloseTerminal"
            );
        }

        if (currentOpenTerminalAddress.equals(proposedCloseTerminalAddress)) {
            throw new LocalizableRuntimeException(
                    PanelbusToolkit.getModuleName(),
                    "PBSnaponIOOutputConfig.closeTerminalSameAsOpenTerminal"
            );
        }

        BPanelbusProxyExt foundPoint = (BPanelbusProxyExt) Arrays.stream(points.getPoints())
                .map(BControlPoint::getProxyExt)
                .map(BPanelbusProxyExt.class::cast)
                .filter(proxy -> proxy.getPointInfo().getAddress().equals(proposedCloseTerminalAddress))
                .findAny()
                .orElse(null);

        // No point at the address means the terminal is free, so the remaining checks are skipped.
        if (foundPoint == null) {
            return;
        }

        if (!(foundPoint.getConfig() instanceof BPBSnaponIOOutputConfig)) {
            throw new LocalizableRuntimeException(
                    PanelbusToolkit.getModuleName(),
                    "PBSnaponIOOutputConfig.notCloseTerminal"
            );
        }
        BPBSnaponIOOutputConfig config = (BPBSnaponIOOutputConfig) foundPoint.getConfig();

        // The SnapOn output config found there must itself be a close terminal: a binary output
        // proxy with output type 10.
        if (!config.isCloseTerminal(config.getPanelbusProxyExt())) {
            throw new LocalizableRuntimeException(
                    PanelbusToolkit.getModuleName(),
                    "PBSnaponIOOutputConfig.notCloseTerminal"
            );
        }

        // Looks for another open terminal already paired with the proposal. This point is left out
        // by comparing each address with currentOpenTerminalAddress, so re-validating an unchanged
        // pairing passes.
        BPanelbusPointAddress usedCloseTerminals = (BPanelbusPointAddress) Arrays.stream(points.getPoints())
                .map(BControlPoint::getProxyExt)
                .map(BPanelbusProxyExt.class::cast)
                .map(BPanelbusProxyExt::getConfig)
                .filter(BPBSnaponIOOutputConfig.class::isInstance)
                .map(BPBSnaponIOOutputConfig.class::cast)
                .filter(config1 -> isOpenTerminal(config1.getPanelbusProxyExt()))
                .filter(config1 -> !((BPBSnaponIOOutputConfig) config1).pointAddress().equals(currentOpenTerminalAddress))
                .map(BPBSnaponIOOutputConfig::getCloseTerminal)
                .filter(closeTerminalAddress -> closeTerminalAddress.equals(proposedCloseTerminalAddress))
                .findAny()
                .orElse(null);

        // The conflicting address is passed as the message argument.
        if (null != usedCloseTerminals) {
            throw new LocalizableRuntimeException(
                    PanelbusToolkit.getModuleName(),
                    "PBSnaponIOOutputConfig.closeTerminalAlreadyInUse",
                    new Object[]{usedCloseTerminals}
            );
        }
    }

    // Checks the proposal against lists from the caller: it may not equal any address in
    // selfAddresses, nor any address already in selectedCloseTerminals. Empty lists, which
    // handleAdded passes, let both checks pass.
    public void validateMultiSelectedAddress(
            BPanelbusPointAddress proposedCloseTerminalAddress,
            List<BPanelbusPointAddress> selfAddresses,
            List<BPanelbusPointAddress> selectedCloseTerminals
            ) {

        BPanelbusPointAddress foundPoint = selfAddresses.stream()
                .filter(proxy -> proxy.equals(proposedCloseTerminalAddress))
                .findAny()
                .orElse(null);

        if(foundPoint != null){
            throw new LocalizableRuntimeException(
                    PanelbusToolkit.getModuleName(),
                    "PBSnaponIOOutputConfig.notCloseTerminal",
                    new Object[]{foundPoint}
            );
        }

        BPanelbusPointAddress alreadySelectedCloseTerminalAddress = selectedCloseTerminals.stream()
                .filter(address -> address.equals(proposedCloseTerminalAddress))
                .findAny()
                .orElse(null);

        if (null != alreadySelectedCloseTerminalAddress ) {
            throw new LocalizableRuntimeException(
                    PanelbusToolkit.getModuleName(),
                    "PBSnaponIOOutputConfig.closeTerminalAlreadyInUse",
                    new Object[]{alreadySelectedCloseTerminalAddress}
            );
        }
    }

    // Runs both validations only when this config is an open terminal for proxyExt, with
    // selectedAddress used as the open terminal address.
    public void validate(
            BPanelbusPointDeviceExt points,
            BPanelbusPointAddress selectedAddress,
            BPanelbusProxyExt proxyExt,
            List<BPanelbusPointAddress> selfAddresses,
            List<BPanelbusPointAddress> selectedCloseTerminals
    ) {
        if (isOpenTerminal(proxyExt)) {
            validateCloseTerminalAddress(getCloseTerminal(), selectedAddress, points);
            validateMultiSelectedAddress(getCloseTerminal(), selfAddresses, selectedCloseTerminals);
        }
    }

    // Tests the class of the given proxy, modulating or binary SnapOn output, but always uses this
    // config's own output type, which must be 9.
    public boolean isOpenTerminal(BPanelbusProxyExt proxyExt) {
        return (
                (proxyExt instanceof BPBSnaponIOModulatingOutputProxyExt) ||
                        (proxyExt instanceof BPBSnaponIOBinaryOutputProxyExt)
        ) && getOutputType().getOrdinal() == 9;
    }

    // Close terminals need a binary output proxy, so a modulating proxy with type 10 is neither
    // open nor close.
    public boolean isCloseTerminal(BPanelbusProxyExt proxyExt) {
        return proxyExt instanceof BPBSnaponIOBinaryOutputProxyExt && getOutputType().getOrdinal() == 10;
    }

    // Returns the first point whose SnapOn output config is an open terminal paired with
    // closeTerminalAddress, or null. Points with other proxy or config types are skipped.
    public BControlPoint findFloatingOpenTerminalPeer(BPanelbusPointAddress closeTerminalAddress, BPanelbusPointDeviceExt points) {
        return (BControlPoint) Arrays.stream(points.getPoints())
                .filter(point -> {
                    BAbstractProxyExt proxy = point.getProxyExt();
                    if (proxy instanceof BPanelbusProxyExt) {
                        BPanelbusProxyExt panelbusProxyExt = (BPanelbusProxyExt) proxy;
                        BPanelbusPointConfig config = panelbusProxyExt.getConfig();
                        if (config instanceof BPBSnaponIOOutputConfig) {
                            BPBSnaponIOOutputConfig snaponIOOutputConfig = (BPBSnaponIOOutputConfig) config;
                            return snaponIOOutputConfig.isOpenTerminal(snaponIOOutputConfig.getPanelbusProxyExt()) &&
                                    snaponIOOutputConfig.getCloseTerminal().equals(closeTerminalAddress);
                        }
                    }
                    return false;
                })
                .findFirst().orElse(null);
    }

    // Matches on the point's own address rather than on a paired address. A null address returns
    // null, which covers the case where no previous close terminal was recorded.
    public static BControlPoint findFloatingCloseTerminalPeer(
            BPanelbusPointAddress closeTerminalAddress,
            BPanelbusPointDeviceExt points
    ) {
        if (closeTerminalAddress == null) return null;
        return (BControlPoint) Arrays.stream(points.getPoints())
                .filter(point -> {
                    BAbstractProxyExt proxy = point.getProxyExt();
                    if (proxy instanceof BPanelbusProxyExt) {
                        BPanelbusProxyExt panelbusProxyExt = (BPanelbusProxyExt) proxy;
                        BPanelbusPointConfig config = panelbusProxyExt.getConfig();
                        BPanelbusPointAddress address = panelbusProxyExt.getPointInfo().getAddress();
                        if (config instanceof BPBSnaponIOOutputConfig) {
                            BPBSnaponIOOutputConfig snaponIOOutputConfig = (BPBSnaponIOOutputConfig) config;
                            return snaponIOOutputConfig.isCloseTerminal(snaponIOOutputConfig.getPanelbusProxyExt()) &&
                                    address.equals(closeTerminalAddress);
                        }
                    }
                    return false;
                })
                .findFirst().orElse(null);

    }

    // Returns true only when validateExistenceOfPeer clears a fault on the peer. An open terminal
    // is validated first with empty lists; on failure it logs, puts this point into config fault
    // with the message and returns false before any peer lookup. Points that are neither open nor
    // close terminals return false.
    public boolean handleAdded(BPanelbusPointDeviceExt points) {
        if (isOpenTerminal(getPanelbusProxyExt())) {
            try {
                this.validate(points, pointAddress(), getPanelbusProxyExt(), new ArrayList<>(), new ArrayList<>());
            } catch (Exception e) {
                PanelbusToolkit.error(e.getMessage());
                BPanelbusProxyExt selfTerminalProxy = (BPanelbusProxyExt) getProxyExt();
                selfTerminalProxy.configFail(e.getLocalizedMessage());
                selfTerminalProxy.setFaultCause(e.getLocalizedMessage());
                return false;
            }
            BControlPoint closeTerminal = findFloatingCloseTerminalPeer(getCloseTerminal(), points);
            // A missing close peer puts this point into config fault with the closeTerminalMissing
            // text.
            return validateExistenceOfPeer(closeTerminal, getProxyExt().getParentPoint(), PanelbusToolkit.getText("PBSnaponIOOutputConfig.closeTerminalMissing"));
        } else if (isCloseTerminal(getPanelbusProxyExt())) {
            BControlPoint openTerminal = findFloatingOpenTerminalPeer(pointAddress(), points);
            return validateExistenceOfPeer(openTerminal, getProxyExt().getParentPoint(), PanelbusToolkit.getText("PBSnaponIOOutputConfig.openTerminalMissing"));
        }
        return false;
    }

    // With a peer present, returns true only when the peer is in config fault with an empty
    // previous fault cause, and then clears the peer's fault. A peer in any other state gives
    // false with no change. With no peer, self is put into config fault with the cause, and false
    // is returned.
    public static boolean validateExistenceOfPeer(BControlPoint peerTerminalPoint, BControlPoint self, String cause) {
        if (peerTerminalPoint != null) {
            BPanelbusProxyExt peerTerminalProxy = (BPanelbusProxyExt) peerTerminalPoint.getProxyExt();
            if (peerTerminalProxy.getConfigFault()) {
                if(peerTerminalProxy.getPrevConfigFaultcause().isEmpty()) {
                    peerTerminalProxy.configOk();
                    peerTerminalProxy.setFaultCause("");
                    return true;
                }
            }
        } else {
            BPanelbusProxyExt selfTerminalProxy = (BPanelbusProxyExt) self.getProxyExt();
            selfTerminalProxy.configFail(cause);
            selfTerminalProxy.setFaultCause(cause);
        }
        return false;
    }

    // Other point types leave closeTerminal unchanged.
    public void initCloseTerminal(BPanelbusPointType pointType) {
        if (pointType.equals(BPanelbusPointType.snapOnIORelayOutput)) {
            setCloseTerminal(BPanelbusPointAddress.make(BPanelbusPointType.snapOnIORelayOutput, 0));
        } else if (pointType.equals(BPanelbusPointType.universalInputOutput)) {
            setCloseTerminal(BPanelbusPointAddress.make(BPanelbusPointType.universalInputOutput, 0));
        }
    }

    // Affects only relay output and universal IO points. Output type 9 clears HIDDEN and un-skips
    // the facets, any other type sets HIDDEN and skips them, so the flag and the skip state change
    // together.
    public void showHideCloseTerminal(BPanelbusPointType pointType) {
        int outputTypeOrdinal = getOutputType().getOrdinal();
        if (pointType.equals(BPanelbusPointType.snapOnIORelayOutput) || pointType.equals(BPanelbusPointType.universalInputOutput)) {
            if (outputTypeOrdinal == 9) {
                setFlags(closeTerminal, getFlags(closeTerminal) & ~Flags.HIDDEN);
                PanelbusToolkit.skipConfigFacets(this, closeTerminal, false);
            } else {
                setFlags(closeTerminal, getFlags(closeTerminal) | Flags.HIDDEN);
                PanelbusToolkit.skipConfigFacets(this, closeTerminal, true);
            }
        }
    }

    // Both floating terminal types, ordinals 9 and 10, count as boolean in addition to the base
    // rule.
    @Override
    public boolean isBooleanType() {
        return super.isBooleanType()||getOutputType().getOrdinal()==9||getOutputType().getOrdinal()==10;
    }

    // -1 until a terminal is first recorded; written by addTerminal's thread and by the ordinal-3
    // branch of changed.
    private int previousTerminal = -1;

    public int getPreviousCloseTerminal() {
        return this.previousTerminal;
    }

    // Floating terminal types 9 and 10 get percent units with 0 decimals over 0 to 100; all other
    // types use the base facets.
    @Override
    public BFacets makeDefaultFacets() {
        if (this.getOutputType().getOrdinal() != 9 && this.getOutputType().getOrdinal() != 10) {
            return super.makeDefaultFacets();
        } else {
            return BFacets.makeNumeric(UnitDatabase.getUnit("percent"), 0, 0.0, 100.0);
        }
    }

    // Returns lexicon text for the five slots this class names here. The analog and digital safety
    // fields get their names from setDisplayName instead, and every other slot goes to super.
    @Override
    public String getDisplayName(Slot slot, Context context) {
        if(slot.equals(pointName)) {
            return PanelbusToolkit.getText("PBSnaponIOOutputConfig.pointName.displayName");
        } else if(slot.equals(safetyPosition)) {
            return PanelbusToolkit.getText("PBSnaponIOOutputConfig.safetyPosition.displayName");
        } else if(slot.equals(safetyPositionSnapOn)) {
            return PanelbusToolkit.getText("PBSnaponIOOutputConfig.safetyPositionSnapOn.displayName");
        } else if(slot.equals(remainPosition)) {
            return PanelbusToolkit.getText("PBSnaponIOOutputConfig.remainPosition.displayName");
        } else if(slot.equals(closeTerminal)) {
            return PanelbusToolkit.getText("PBSnaponIOOutputConfig.closeTerminal.displayName");
        } else {
            return super.getDisplayName(slot, context);
        }
    }

    // Marker contexts that removePeerTerminal passes to points.remove; handleRemoved compares the
    // context it receives against them with equals.
    public static final BasicContext OPEN_TERMINAL_REMOVED = new BasicContext();
    public static final BasicContext CLOSE_TERMINAL_REMOVED = new BasicContext();
    // Property id of closeTerminal, set through its propertyId facet.
    public static final int POINT_FLOATING_CLOSE_ID = 0x3A; //58
}
