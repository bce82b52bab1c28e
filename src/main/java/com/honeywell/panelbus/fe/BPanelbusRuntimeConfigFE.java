package com.honeywell.panelbus.fe;

import com.honeywell.panelbus.config.BPanelbusOutputConfig;
import com.honeywell.panelbus.config.BRuntimeConfig;
import com.tridium.workbench.propsheet.BPropertySheet;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BPanelbusRuntimeConfigFE extends BWbFieldEditor
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    //@formatter:off
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPanelbusRuntimeConfigFE.class);
    //@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    private BRuntimeConfig config = null;

    private BPanelbusOutputConfig pbOutputConfig = null;

    protected BRelTime lastSavedOpenRuntimeValue = BRelTime.DEFAULT;

    protected BRelTime lastSavedCloseRuntimeValue = BRelTime.DEFAULT;

    private BWbFieldEditor openRuntimeEditor;

    private BWbFieldEditor closeRuntimeEditor;

    /** Lexicon key of the disabled check box label. */
    private final static String DISABLED = "bpanelbusruntimeConfigFE.disabled";

    /** The close runtime enable disable. */
    protected BCheckBox closeRuntimeEnableDisable = new BCheckBox(lex.getText("bpanelbusruntimeConfigFE.disabled"));

    /** The close runtime toggle. */
    protected ToggleCommand closeRuntimeToggle;

    /** The lex. */
    private static final Lexicon lex = Lexicon.make(BPanelbusRuntimeConfigFE.class);

    private static final String RANGE_INDICATOR = lex.getText("bpanelbusruntimeConfigFE.range");

    private static final String OPEN_RUNTIME = lex.getText("bpanelbusruntimeConfigFE.openRuntime");

    private static final String CLOSE_RUNTIME = lex.getText("bpanelbusruntimeConfigFE.closeRuntime");;

    private static final int MINIMUM_TIME = 10;

    private static final int MAXIMUM_TIME = 1000;

    private static final int TWO_COLUMN = 2;

    private static final int THREE_COLUMN = 3;

    /**
     * This field editor, used as the owner of dialogs and for modification notifications.
     */
    protected BPanelbusRuntimeConfigFE viewFE = this;

    private static final Logger LOG = Logger.getLogger("bpanelbusRuntimeConfigFE");

    /**
     * Default Constructor.
     * 
     */
    public BPanelbusRuntimeConfigFE()
    {

        closeRuntimeToggle = new ToggleCommand(this, null);
        closeRuntimeEnableDisable.setCommand(closeRuntimeToggle, false, false);

        BGridPane mainGridPane = new BGridPane(TWO_COLUMN);
        mainGridPane.setHalign(BHalign.left);

        BLabel openRun = new BLabel(OPEN_RUNTIME, BHalign.right);
        BLabel closeRun = new BLabel(CLOSE_RUNTIME, BHalign.right);

        openRuntimeEditor = BWbFieldEditor.makeFor(lastSavedOpenRuntimeValue);
        closeRuntimeEditor = BWbFieldEditor.makeFor(lastSavedCloseRuntimeValue);

        BLabel openValueLabel = new BLabel(RANGE_INDICATOR);//If we want to show a label on normal mode

        mainGridPane.add(null, openRun);
        BGridPane openRuntimePane = new BGridPane(TWO_COLUMN);

        openRuntimePane.add(null, openRuntimeEditor);
        openRuntimePane.add(null, openValueLabel);//If we want to show a label on normal mode
        mainGridPane.add(null, openRuntimePane);

        mainGridPane.add(null, closeRun);
        BLabel closeValueLabel = new BLabel(RANGE_INDICATOR);//If we want to show a label in normal mode
        BGridPane closeRuntimePane = new BGridPane(THREE_COLUMN);
        closeRuntimePane.add(null, closeRuntimeEnableDisable);
        closeRuntimePane.add(null, closeRuntimeEditor);
        closeRuntimePane.add(null, closeValueLabel);//If we want to show a label in normal mode
        mainGridPane.add(null, closeRuntimePane);

        setContent(mainGridPane);

        RunTimeConfigSubscriber runTimeConfigSubscriber = new RunTimeConfigSubscriber();

        runTimeConfigSubscriber.subscribe(closeRuntimeEnableDisable);
        runTimeConfigSubscriber.subscribe(openRuntimeEditor);
        runTimeConfigSubscriber.subscribe(closeRuntimeEditor);
    }

    /**
     * Do load value.
     * 
     * @param value
     *            the value
     * @param context
     *            the context
     * @throws Exception
     *             the exception
     */
    @Override
    protected void doLoadValue(BObject value, Context context) throws Exception
    {
        // The open and close runtimes live on the parent BPanelbusOutputConfig; a runtime config
        // without that parent loads nothing into the sub-editors.
        if ((value instanceof BRuntimeConfig) && (((BRuntimeConfig) value).getParent() instanceof BPanelbusOutputConfig))
        {
            config = (BRuntimeConfig) value;
            pbOutputConfig = (BPanelbusOutputConfig) config.getParent();//will get the closeRuntime and Open Runtime values from parent
            if (null != pbOutputConfig)
            {
                lastSavedOpenRuntimeValue = pbOutputConfig.getOpenRuntime();
                lastSavedCloseRuntimeValue = pbOutputConfig.getCloseRuntime();
                // The last saved values are kept so an out-of-range edit can be rolled back to
                // them.
                openRuntimeEditor.loadValue(lastSavedOpenRuntimeValue);
                closeRuntimeEditor.loadValue(lastSavedCloseRuntimeValue);
                // Equal open and close runtimes load as "close runtime disabled", meaning close
                // follows open.
                enableDisableCloseRuntimeEditor();
            }
        }

        super.doLoadValue(value, context);
    }

    /**
     * This method check the equality of close runtime and open runtime then Disable Close Runtime Editor by Setting To True (SetReadOnly bit) Else unlocks it, unless this editor is read-only
     */
    private void enableDisableCloseRuntimeEditor()
    {
        // Equality is the only signal for the check box, so any saved pair with the same times
        // reopens with it ticked.
        if (lastSavedOpenRuntimeValue.equals(lastSavedCloseRuntimeValue))
        {
            closeRuntimeEnableDisable.setSelected(true);
            closeRuntimeEditor.setReadonly(true);
        }
        else
        {
            closeRuntimeEnableDisable.setSelected(false);
            closeRuntimeEditor.setReadonly(isReadonly());
        }

    }

    /**
     * Do set readonly.
     * 
     * @param readonly
     *            the readonly
     */
    protected void doSetReadonly(boolean readonly)
    {
        closeRuntimeEnableDisable.setEnabled(!readonly);
        openRuntimeEditor.setReadonly(readonly);
        closeRuntimeEditor.setReadonly(readonly);
    }

    /**
     * Do save value.
     * 
     * @param value
     *            the value
     * @param cx
     *            the cx
     * @return the b object
     * @throws CannotSaveException
     *             the cannot save exception
     * @throws Exception
     *             the exception
     */
    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
    {
        if (pbOutputConfig != null) // put this condition to avoid null pointer exception
        {
            // Both runtimes are written to the parent output config before the base save runs.
            pbOutputConfig.setCloseRuntime((BRelTime) closeRuntimeEditor.saveValue());
            pbOutputConfig.setOpenRuntime((BRelTime) openRuntimeEditor.saveValue());
        }
        return super.doSaveValue(value, cx);
    }

    /**
     * Subscriber that reacts to changes of the open and close runtime editors and of the close runtime check box.
     */
    private class RunTimeConfigSubscriber extends WidgetSubscriber
    {

        /**
         * Modified.
         * 
         * @param event
         *            the event
         */
        public void modified(BWidgetEvent event)
        {
            BWidget objSource = event.getWidget();

            // Only edits to the two runtime editors trigger the range check and copying; check box
            // changes are handled in actionPerformed.
            if ((objSource.equals(openRuntimeEditor)) || (objSource.equals(closeRuntimeEditor)))
            {
                try
                {
                    updateValueToOpenCloseRuntimeEditor();
                }
                catch (Exception e)
                {
                    LOG.log(Level.SEVERE, e.getMessage(), e);
                }

                // The field editor is only marked modified here when it sits in a property sheet.
                if (isViewOpenedInAxPropertySheet())
                {
                    viewFE.setModified();
                }

            }
            super.modified(event);
        }

        /**
         * Action performed.
         * 
         * @param event
         *            the event
         */
        @Override
        public void actionPerformed(BWidgetEvent event)
        {

            BWidget objSource = event.getWidget();

            // Ticking the box copies the open runtime into the read-only close editor and writes
            // it to the config immediately; unticking only unlocks the editor and keeps its
            // current value.
            if (objSource.equals(closeRuntimeEnableDisable))
            {
                if (closeRuntimeEnableDisable.getSelected())
                {
                    //set to readOnly for closeRuntimeEditor and set the value of closeRuntimeEditor = openRuntimeEditor 

                    closeRuntimeEditor.setReadonly(true);
                    try
                    {
                        closeRuntimeEditor.loadValue(openRuntimeEditor.saveValue(), getCurrentContext());
                        config.setCloseRuntime((BRelTime) closeRuntimeEditor.saveValue());
                    }
                    catch (Exception e)
                    {
                        LOG.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
                else
                {
                    closeRuntimeEditor.setReadonly(false);
                }

                if (isViewOpenedInAxPropertySheet())
                {
                    viewFE.setModified();
                }
            }
            super.actionPerformed(event);
        }

        /**
         * If both runtimes are within range and the close runtime check box is selected, copies the open runtime into the
         * close runtime editor; if a runtime is out of range, shows an error and restores the last saved values. Then
         * writes both editor values to the config.
         * 
         * @throws Exception
         *             the exception
         */
        private void updateValueToOpenCloseRuntimeEditor() throws Exception
        {
            // Copying open to close happens only when both values are in range, so an out-of-range
            // open is never propagated.
            if (isRunTimeConfigWithInRange())
            {
                if (closeRuntimeEnableDisable.getSelected())
                {
                    closeRuntimeEditor.loadValue(openRuntimeEditor.saveValue(), getCurrentContext());
                }
            }
            else
            {
                // The dialog restores the last saved values, so the writes below store those
                // restored values rather than the rejected ones.
                rangeErrorDialogBox();
            }
            // The guard is on pbOutputConfig, but the writes go to config; both are set together
            // in doLoadValue.
            if (pbOutputConfig != null)
            {
                config.setCloseRuntime((BRelTime) closeRuntimeEditor.saveValue());
                config.setOpenRuntime((BRelTime) openRuntimeEditor.saveValue());
            }
        }

        /**
         * Shows an error dialog and restores the last saved open and close runtime values in the editors.
         */
        private void rangeErrorDialogBox()
        {
            BDialog.error(viewFE, lex.get("bpanelbusruntimeConfigFE.dialog.message"));
            closeRuntimeEditor.loadValue(lastSavedCloseRuntimeValue);
            openRuntimeEditor.loadValue(lastSavedOpenRuntimeValue);
        }

        /**
         * Checks that both the open runtime and the close runtime are between MINIMUM_TIME and MAXIMUM_TIME seconds
         * (inclusive).
         * 
         * @return true, if both runtimes are within range
         * @throws Exception
         *             the exception
         */
        private boolean isRunTimeConfigWithInRange() throws Exception
        {
            BRelTime openRuntimeValue = (BRelTime) openRuntimeEditor.saveValue();
            int openRuntimeSeconds = openRuntimeValue.getSeconds();
            BRelTime closeRuntimeValue = (BRelTime) closeRuntimeEditor.saveValue();
            int closeRuntimeSeconds = closeRuntimeValue.getSeconds();
            // Bounds are inclusive in seconds: 10 and 1000 pass, 9 or 1001 for either runtime
            // fails. getSeconds drops fractions, so 9.5 s counts as 9.
            if ((openRuntimeSeconds < MINIMUM_TIME) || (openRuntimeSeconds > MAXIMUM_TIME) || (closeRuntimeSeconds > MAXIMUM_TIME) || (closeRuntimeSeconds < MINIMUM_TIME))
            {
                return false;
            }
            return true;
        }

    }

    /**
     * Checks whether this field editor is placed inside a property sheet, by walking up its parents.
     * 
     * @return true, if is view opened in ax property sheet
     */
    protected boolean isViewOpenedInAxPropertySheet()
    {
        // Walks every ancestor, so a property sheet at any depth above this editor counts.
        BComplex parent = viewFE.getParent();
        while (parent != null)
        {
            if (parent instanceof BPropertySheet)
            {
                return true;
            }

            parent = parent.getParent();
        }
        return false;
    }
}
