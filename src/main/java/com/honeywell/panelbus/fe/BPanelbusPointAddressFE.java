/*
 * Edits an enum-valued Panelbus point address through an editable text drop-down. doLoadValue
 * picks the enum range, taking the context's "range" facet over the value's own range. It fills
 * the list with that range's display tags and shows the current tag. doSaveValue calls
 * saveToOrdinal, which turns the typed text back into an ordinal, and then looks that ordinal up
 * in the range. Loading has to come first, because saving relies on the range and context stored
 * by the load.
 */
package com.honeywell.panelbus.fe;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Implementation of Panelbus point address Field editor.
 */
@NiagaraType(agent = @AgentOn(types = "clPanelBus:PanelbusPointAddress"))
public class BPanelbusPointAddressFE extends BWbFieldEditor
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusPointAddressFE.class);
    //@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /**
     * Default Constructor.
     */
    public BPanelbusPointAddressFE()
    {
        setContent(combo);

        // Typing in the combo marks the editor modified, and an action in the combo is passed on
        // as this editor's action.
        linkTo("lk0", combo, BTextDropDown.valueModified, setModified);
        linkTo("lk1", combo, BTextDropDown.actionPerformed, actionPerformed);

    }

    protected void doSetReadonly(boolean readonly)
    {
        // Read-only blocks both typing in the text and opening the list.
        combo.getEditor().setEditable(!readonly);
        combo.setDropDownEnabled(!readonly);
    }

    /**
     * @see javax.baja.workbench.fieldeditor.BWbFieldEditor#doLoadValue(BObject, Context)
     * 
     * @param obj
     *            the BObject
     * @param cx
     *            the Context
     */
    @Override
    protected void doLoadValue(BObject obj, Context cx)
    {
        val = (BEnum) obj;
        this.cx = cx;
        range = val.getRange();
        if (cx != null)
        {
            BEnumRange r = (BEnumRange) cx.getFacet("range");
            if (r != null)
            {
                range = r;
            }
        }

        // The text field is at least 5 columns wide and grows to fit the longest tag. For example,
        // tags "1" and "Address 12" give 10 columns.
        int maxLen = 5;

        // The list is emptied first so that a repeated load does not add duplicate items.
        combo.getList().removeAllItems();
        int[] ordinals = range.getOrdinals();
        for (int i = 0; i < ordinals.length; ++i)
        {
            int ordinal = ordinals[i];
            String displayTag = range.getDisplayTag(ordinal, cx);
            combo.getList().addItem(displayTag);
            maxLen = Math.max(maxLen, displayTag.length());
        }

        combo.getEditor().setVisibleColumns(maxLen);
        combo.setText(range.getDisplayTag(val.getOrdinal(), cx));

        // A load resets the combo, so the current read-only state is applied again.
        doSetReadonly(isReadonly());
    }

    /**
     * @see javax.baja.workbench.fieldeditor.BWbFieldEditor#doSaveValue(BObject, Context)
     * 
     * @param obj
     *            the BObject
     * @param cx
     *            the Context
     * @return the saved value
     */
    @Override
    protected BObject doSaveValue(BObject obj, Context cx)
    {
        int ordinal = saveToOrdinal();
        return range.get(ordinal);
    }

    /**
     * Get the ordinal that the ui is currently showing
     * 
     * @return the ordinal
     */
    int saveToOrdinal()
    {
        // Matching is exact and case-sensitive, and the first range tag equal to the text wins.
        String tag = combo.getText();
        int[] ordinals = range.getOrdinals();
        for (int i = 0; i < ordinals.length; ++i)
        {
            int ordinal = ordinals[i];
            String displayTag = range.getDisplayTag(ordinal, cx);
            if (tag.equals(displayTag))
            {
                return ordinal;
            }
        }

        // The fallback applies only to text that matches no tag. Only a lowercase "0x" prefix is
        // read as hex, so "0x1A" gives 26. Other text is parsed as decimal, and anything
        // non-numeric throws NumberFormatException.
        if (tag.startsWith("0x"))
        {
            return Integer.parseInt(tag.substring(2), 16);
        }

        return Integer.parseInt(tag);
    }

    /*************************************************************************
     * Attributes
     ************************************************************************/
    private BTextDropDown combo = new BTextDropDown("", 15, true);
    private BEnum val;
    private BEnumRange range;
    /**
     * The load context is kept so that saveToOrdinal builds its display tags the same way the list
     * was filled.
     */
    private Context cx;

    public static final String MIXED_DEVICE_FACET = "mixedDevice";

}
