/*
 * Provides the Workbench device manager view for a panel bus network or one of its device folders.
 * It finds the owning network from the loaded value, lists existing panel bus devices in a fixed
 * column set, and starts device discovery through that network. Discovered entries are shown in a
 * learn table and copied into new device rows when added. The manager's state keeps the last
 * discovery results between views of the same target. The model and address columns are linked, so
 * saving a new model resets the address and reloads the address editor.
 */
package com.honeywell.panelbus.ui;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusDeviceFolder;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusDeviceAddress;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BSnapOnIODeviceAddress;
import com.honeywell.panelbus.learn.BPanelbusDeviceDiscoveryJob;
import com.honeywell.panelbus.learn.BPanelbusDeviceEntry;
import com.tridium.util.ArrayUtil;

import javax.baja.driver.BDevice;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Registers this view on the network and device folder types, and it is offered only to users with
 * read permission on them.
 */
@NiagaraType(
        agent = @AgentOn(
                types = {
                        "clPanelBus:PanelbusNetwork"
                        , "clPanelBus:PanelbusDeviceFolder"
                },
                requiredPermissions = "r"
        )
)
public class BPanelbusDeviceManager
        extends BDeviceManager
{
    //region Type
    @Override
    public javax.baja.sys.Type getType() { return TYPE; }
    public static final javax.baja.sys.Type TYPE = Sys.loadType(BPanelbusDeviceManager.class);
    //endregion Type


//
///////////////////////////////////////////////////////////////
//// Constructors
///////////////////////////////////////////////////////////////
//

    public BPanelbusDeviceManager() {}

    private static Lexicon lex = Lexicon.make(BPanelbusDeviceManager.class);
    // One shared icon, returned for every row of the learn table whatever the discovered entry is.
    private static BImage deviceIcon = BImage.make("module://icons/x16/device.png");

//region New Stuff
    public BPanelbusNetwork getNetwork()
    {
        // The owner is the value the view was loaded on. A folder hands back its network, a
        // network is used directly, and any other value gives null.
        BObject owner = getCurrentValue();

        if (owner instanceof BPanelbusDeviceFolder)
        {
            return (BPanelbusNetwork) ((BPanelbusDeviceFolder) owner).getNetwork();
        }
        if (owner instanceof BPanelbusNetwork)
        {
            return (BPanelbusNetwork) owner;
        }

        return null;
    }

    // The discovery results are reloaded right after the base load so that the learn table shows a
    // discovery job that already ran.
    public void doLoadValue(BObject inValue, Context cx)
    {
        super.doLoadValue(inValue, cx);

        updateLearnData();
    }

    private void updateLearnData()
    {
        // With no job set, lastLearn keeps its previous contents and the learn roots are left
        // untouched.
        BJob learnJob = getLearn().getJob();
        if (learnJob != null)
        {
            // Only children of the entry type are taken from the job. Their slots are loaded
            // before the learn columns read their properties.
            lastLearn = (BComponent[]) learnJob.getChildren(BPanelbusDeviceEntry.class);
            for (int i = 0; i < lastLearn.length; i++)
            {
                lastLearn[i].loadSlots();
            }
            // Replaces the learn table's roots with the job's current entries.
            getLearn().updateRoots(lastLearn);
        }
    }

    // Returns an empty array until the model and its table exist.
    public BPanelbusDevice[] getSelectedDevices()
    {
        if ((getModel() == null) || (getModel().getTable() == null))
        {
            return new BPanelbusDevice[0];
        }

        BComponent[] selection = getModel().getTable().getSelectedComponents();
        BPanelbusDevice[] devices = new BPanelbusDevice[0];

        // Keeps only selected components whose type is the device type or a subtype, growing the
        // array by one per match. For example, selecting two devices and one folder gives a
        // two-element array.
        for (int i = 0; i < selection.length; i++)
        {
            if (selection[i].getType().is(BPanelbusDevice.TYPE))
            {
                devices = (BPanelbusDevice[]) ArrayUtil.addOne(devices, (BPanelbusDevice) selection[i]);
            }
        }

        return devices;
    }

    protected MgrModel makeModel()
    {
        return new Model(this);
    }

    protected MgrController makeController()
    {
        return new Controller(this);
    }

    protected MgrLearn makeLearn()
    {
        return new Learn(this);
    }

    protected MgrState makeState()
    {
        return new State();
    }

    // Carries the learn results across re-creation of the manager, so a finished discovery stays
    // visible when the user returns to the view.
    class State
            extends MgrState
    {
        protected BComponent[] lastLearn;

        protected void saveForType(BAbstractManager inManager)
        {
            super.saveForType(inManager);
            // Stores the manager's array reference together with the handle ord of the current
            // target.
            lastLearn = ((BPanelbusDeviceManager) inManager).lastLearn;
            lastOrdTarget = inManager.getTarget().getHandleOrd();
        }

        protected void restoreForType(BAbstractManager inManager)
        {
            super.restoreForType(inManager);
            // Results are restored only when some were saved and the target is the same component,
            // compared by handle ord.
            if ((lastLearn != null) && (inManager.getTarget().getHandleOrd().equals(lastOrdTarget)))
            {
                Array array = new Array(BPanelbusDeviceEntry.class);
                for (int i = 0; i < lastLearn.length; i++)
                {
                    try
                    {
                        // Entries that are no longer mounted, or whose mount check throws, are
                        // dropped from the restored list.
                        if (lastLearn[i].isMounted())
                        {
                            array.add(lastLearn[i]);
                        }
                    }
                    catch (Exception e)
                    { /*ignore exceptions*/ }
                }
                ((BPanelbusDeviceManager) inManager).lastLearn = (BPanelbusDeviceEntry[]) array.trim();
                inManager.getLearn().updateRoots(lastLearn);
            }
        }

        /**
         * Null until the first save. It compares only handle ords, so a different component never
         * gets another target's results.
         */
        protected BOrd lastOrdTarget = null;
    }

    // Table model listing only panel bus devices, including subtypes, with the manager's shared
    // column array. The New command offers just the base device type.
    class Model
            extends DeviceModel
    {
        Model(BDeviceManager manager)
        {
            super(manager);
        }

        protected MgrColumn[] makeColumns()
        {
            return cols;
        }

        public javax.baja.sys.Type[] getIncludeTypes()
        {
            return new javax.baja.sys.Type[]{BPanelbusDevice.TYPE};
        }

        public MgrTypeInfo[] getNewTypes()
        {
            return MgrTypeInfo.makeArray(BPanelbusDevice.TYPE);
        }
    }

    class Learn
            extends MgrLearn
    {
        Learn(BDeviceManager manager)
        {
            super(manager);
        }

        /**
         * Learn table columns read the discovered entry's own properties: name, model, address,
         * firmware version, serial number and manual override.
         */
        protected MgrColumn[] makeColumns()
        {
            return new MgrColumn[]{
                    new MgrColumn.Name()
                    , new MgrColumn.Prop(BPanelbusDeviceEntry.model)
                    , new MgrColumn.Prop(BPanelbusDeviceEntry.address)
                    , new MgrColumn.Prop(BPanelbusDeviceEntry.firmwareVersion)
                    , new MgrColumn.Prop(BPanelbusDeviceEntry.serialNumber)
                    , new MgrColumn.Prop(BPanelbusDeviceEntry.manualOverride)
            };
        }

        public BImage getIcon(Object discovery)
        {
            return deviceIcon;
        }

        /**
         * Every discovery maps to the same device type that the table model offers for New.
         */
        public MgrTypeInfo[] toTypes(Object discovery)
        {
            return getModel().getNewTypes();
        }

        /**
         * Fills a new device row from a discovered entry. The model is rebuilt by ordinal, and the
         * address enum is chosen by the model's family. For example, a snap-on IO entry with
         * address ordinal 3 becomes BSnapOnIODeviceAddress.make(3), while another model with the
         * same ordinal becomes BPanelbusDeviceAddress.make(3).
         */
        public void toRow(Object discovery, MgrEditRow row)
                throws Exception
        {
            BPanelbusDeviceEntry entry = (BPanelbusDeviceEntry) discovery;
            row.setCell(colModel, BPanelbusDeviceModel.make(entry.getModel().getOrdinal()));
            if (entry.getModel().isSnaponIOModel())
            {
                row.setCell(colAddress, BSnapOnIODeviceAddress.make(entry.getAddress().getOrdinal()));
            }
            else
            {
                row.setCell(colAddress, BPanelbusDeviceAddress.make(entry.getAddress().getOrdinal()));
            }
            colFirmwareVersion.save(row, BString.make(entry.getFirmwareVersion()), null);
            colSerialNumber.save(row, BString.make(entry.getSerialNumber()), null);
            colManualOverride.save(row, BBoolean.make(entry.getManualOverride()), null);
            // The entry's name is only a default, which the user can still change in the add
            // dialog.
            row.setDefaultName(entry.getName());
        }

        /**
         * Existing and matchable checks are delegated to the entry. Any other discovery object is
         * never treated as existing or matchable.
         */
        public boolean isExisting(Object discovery, BComponent database)
        {
            if (discovery instanceof BPanelbusDeviceEntry)
            {
                return ((BPanelbusDeviceEntry) discovery).isExisting(database);
            }
            return false;
        }

        public boolean isMatchable(Object discovery, BComponent database)
        {
            if (discovery instanceof BPanelbusDeviceEntry)
            {
                return ((BPanelbusDeviceEntry) discovery).isMatchable(database);
            }
            return false;
        }

        public void jobComplete(BJob job)
        {
            super.jobComplete(job);
            // Only panel bus discovery jobs refresh the learn roots. Other jobs get just the base
            // handling.
            if (job instanceof BPanelbusDeviceDiscoveryJob)
            {
                updateLearnData();
            }
        }
    }

    class Controller
            extends DeviceController
    {
        Controller(BDeviceManager mgr)
        {
            super(mgr);
        }

        protected IMgrCommand[] makeCommands()
        {
            return super.makeCommands();
        }

        /**
         * No drop-down commands are offered for any command.
         */
        public IMgrCommand[] getDropDownCommands(IMgrCommand command)
        {
            return new IMgrCommand[0];
        }

        public CommandArtifact doDiscover(Context cx)
                throws Exception
        {
            // The job from the network is handed to the learn side, which tracks its progress and
            // later calls jobComplete. No artifact is returned, so there is nothing to undo.
            super.doDiscover(cx);
            getLearn().setJob(getNetwork().submitDeviceDiscoveryJob());
            return null;
        }

        /**
         * Narrows the learn selection to rows that hold a discovered entry with no matching device
         * yet. For example, if rows 0, 2 and 5 are selected and row 2 already exists, the result
         * is [0, 5]. It is empty when there is no learn table.
         */
        public int[] getLearnSelectedRows()
        {
            BLearnTable table = getLearnTable();
            if (table == null)
            {
                return new int[0];
            }
            int[] selectedRows = super.getLearnSelectedRows();
            Array a = new Array(Integer.class);
            for (int i = 0; i < selectedRows.length; ++i)
            {
                Object discoveryObject = table.getObjectAt(selectedRows[i]);
                BComponent existing = getLearn().getExisting(discoveryObject);
                if ((existing == null)
                        && (discoveryObject instanceof BPanelbusDeviceEntry))
                {
                    a.add(new Integer(selectedRows[i]));
                }
            }
            selectedRows = new int[a.size()];
            for (int i = 0; i < a.size(); ++i)
            {
                selectedRows[i] = ((Integer) a.get(i)).intValue();
            }
            return selectedRows;
        }

        /**
         * Adds only the filtered rows, so entries that already exist are skipped. When nothing is
         * left, no add happens and null is returned.
         */
        public CommandArtifact doAdd(Context cx)
                throws Exception
        {
            if (getManager().getLearn() != null)
            {
                BLearnTable table = getLearnTable();
                int[] selectedRows = this.getLearnSelectedRows();
                Object[] discoveryObjects = new Object[selectedRows.length];
                for (int i = 0; i < discoveryObjects.length; i++)
                {
                    discoveryObjects[i] = table.getObjectAt(selectedRows[i]);
                }
                if (discoveryObjects.length > 0)
                {
                    return doAdd(discoveryObjects, cx);
                }
            }
            return null;
        }

        /**
         * Double-clicking a row that already has a device does nothing. Otherwise the Add command
         * runs on the current learn selection, which goes through the same filter.
         */
        public void cellDoubleClicked(BLearnTable table, BMouseEvent event, int row, int column)
        {
            Object discovery = table.getObjectAt(row);
            BComponent database = getLearn().getExisting(discovery);
            if (database == null)
            {
                // not already there, so try and add it
                add.invoke();
            }
        }
    }

//endregion New Stuff

    public class DeviceAddressProp extends MgrColumn.Prop
    {
        // Constructor
        public DeviceAddressProp(Property property, int editFlags)
        {
            super(property, editFlags);
        }

        // Remember the editor created for the address column
        private BWbEditor addressEditor = null;
        /**
         * Keeps a reference to the most recently built editor, overwriting the previous one each
         * time. getAddressEditor returns null until this has run.
         */
        @Override
        public BWbEditor toEditor(MgrEditRow[] rows, int columnIndex, BWbEditor currentEditor)
        {
            BWbEditor editor = super.toEditor(rows, columnIndex, currentEditor);
            addressEditor = editor;
            return editor;
        }

        // Allow access to the address editor
        public BWbEditor getAddressEditor()
        {
            return addressEditor;
        }
    }

    // Model column that, when saved, sets each edited device's address back to ordinal 0 of the
    // enum family that matches the new model.
    public class DeviceModelProp extends MgrColumn.Prop
    {
        // Constructor
        DeviceAddressProp dap = null;
        /**
         * Takes the address column so that the address editor can be reloaded after a model
         * change.
         */
        public DeviceModelProp(Property property, int editFlags, DeviceAddressProp dap)
        {
            super(property, editFlags);
            this.dap = dap;
        }

        private BWbEditor modelEditor = null;
        /**
         * Returns the editor last built by toEditor, or null before one has been built.
         */
        public BWbEditor getCurrentEditor2()
        {
            return modelEditor;
        }

        // Remember the editor created for the model column
        @Override
        public BWbEditor toEditor(MgrEditRow[] rows, int columnIndex, BWbEditor currentEditor)
        {
            BWbEditor editor = super.toEditor(rows, columnIndex, currentEditor);
            modelEditor = editor;
            return editor;
        }

        /**
         * Relies on the address column's editor having been created first, because it is reloaded
         * inside the loop.
         */
        @Override
        public void fromEditor(MgrEditRow[] rows, int columnIndex, BWbEditor editor)
                throws Exception
        {
            // Saving the model resets the address to the default of the matching address type
            BPanelbusDeviceModel model = (BPanelbusDeviceModel) editor.saveValue();

            for (MgrEditRow row : rows)
            {
                BPanelbusDevice device = (BPanelbusDevice) row.getTarget();
                // Snap-on IO models use the snap-on address enum and all other models use the
                // panel bus address enum, in both cases starting at ordinal 0.
                if (model.isSnaponIOModel())
                {
                    device.set(BPanelbusDevice.address, BSnapOnIODeviceAddress.make(0));
                }
                else
                {
                    device.set(BPanelbusDevice.address, BPanelbusDeviceAddress.make(0));
                }

                // Updates both the row cell and the visible address editor, so the dialog shows
                // the reset address at once.
                row.setCell(colAddress, device.getAddress());
                dap.getAddressEditor().loadValue(device.getAddress());

                // The base save is called once per row, and each call is given the full rows
                // array.
                super.fromEditor(rows, columnIndex, editor);
            }
        }
    }

//
// Members
//

    private BComponent[] lastLearn = new BComponent[0];
    private MgrColumn colName = new MgrColumn.Name();
    private MgrColumn colType = new MgrColumn.Type(6);
    // The device-extensions column is built from a prototype device instance.
    private MgrColumn colDeviceExts = new DeviceExtsColumn(new BPanelbusDevice());
    private MgrColumn colStatus = new MgrColumn.Prop(BDevice.status);
    private MgrColumn colEnabled = new MgrColumn.Prop(BDevice.enabled, 3);
    private MgrColumn colHealth = new MgrColumn.Prop(BDevice.health, 0);
    private MgrColumn colFaultCause = new MgrColumn.Prop(BDevice.faultCause, 6);

    // ADDRESS - editable field, keeps its editor so the model column can reload it
    private MgrColumn colAddress = new DeviceAddressProp(BPanelbusDevice.address,1);

    // MODEL - editable field, resets the panel bus address on model change
    private MgrColumn colModel = new DeviceModelProp(BPanelbusDevice.model,1, (DeviceAddressProp)colAddress);

    private MgrColumn colFirmwareVersion = new MgrColumn.Prop(BPanelbusDevice.firmwareVersion, 4);
    private MgrColumn colSerialNumber = new MgrColumn.Prop(BPanelbusDevice.serialNumber, 4);
    private MgrColumn colManualOverride = new MgrColumn.Prop(BPanelbusDevice.manualOverride, 4);
    private MgrColumn colSynchronised = new MgrColumn.Prop(BPanelbusDevice.synchronised, 4);
    // The array order sets the table's column order. colAddress is declared before colModel
    // because field initializers run in textual order and the model column captures the address
    // column.
    private MgrColumn[] cols = {
            colName,
            colType,
            colDeviceExts,
            colModel,
            colAddress,
            colFirmwareVersion,
            colSerialNumber,
            colManualOverride,
            colSynchronised,
            colStatus,
            colEnabled,
            colHealth,
            colFaultCause,
    };

}
