/*
 * Provides the workbench point manager for panelbus point containers: it shows the existing
 * control points in a table, runs a device point discovery job, lists the discovered entries in a
 * learn table and creates new points from them. Model supplies the columns and builds points
 * through PanelbusMgrTypeInfo. Learn maps each discovered entry to the point types it may become
 * and fills in default names, types and addresses. Controller drives discovery and adding and
 * drops learn rows that already exist. Edit sends row validation to the manager's cross-row
 * terminal and analog-configuration checks. The last discovery results are kept in lastLearn so
 * State can bring them back when the manager is shown again for the same ord.
 */
package com.honeywell.panelbus.ui;

import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig;
import com.honeywell.panelbus.config.BPBSnaponIOOutputConfig;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.learn.BPanelbusPointEntry;
import com.honeywell.panelbus.point.BPanelbusPointInfo;
import com.honeywell.panelbus.point.BPanelbusProxyExt;
import com.honeywell.panelbus.point.BSnaponIOPanelbusNumericPoint;
import com.honeywell.panelbus.ui.manager.AddressProp;
import com.honeywell.panelbus.ui.manager.ConfigProp;
import com.honeywell.panelbus.ui.manager.FacetsProp;
import com.honeywell.panelbus.ui.manager.PanelbusMgrTypeInfo;
import com.honeywell.panelbus.ui.manager.PointType;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.util.CompUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * The manager used to matching logic device points for panelbus device.
 *
 */
@NiagaraType(
		agent = @AgentOn(
				types = { "clPanelBus:PanelbusPointDeviceExt", "clPanelBus:PanelbusPointFolder" }
		)
)
public class BPanelbusPointManager
        extends BPointManager {

//////////////////////////////////////////////////////////////////
// BPanelbusPointManager
//////////////////////////////////////////////////////////////////

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPanelbusPointManager.class);

//////////////////////////////////////////////////////////////////
// AbstractManager Factory Overrides
//////////////////////////////////////////////////////////////////

    protected MgrModel makeModel() {
        // Each factory hands in this manager, and the inner classes reach back to it through
        // BPanelbusPointManager.this for the device, the shared column fields and lastLearn.
        return new Model(this);
    }

    @Override
    protected MgrController makeController() {
        return new Controller(this);
    }

    @Override
    protected MgrLearn makeLearn() {
        return new Learn(this);
    }

    @Override
    protected MgrState makeState() {
        // Without this State subclass the discovered entries held in lastLearn would not be
        // carried across leaving and returning to the view.
        return new State();
    }

//////////////////////////////////////////////////////////////////
// Model
//////////////////////////////////////////////////////////////////

    class Model
            extends PointModel {

        Model(BPointManager manager) {
            super(manager);
            // Completes a two-way link between two columns: colConfig is built with colFacets, and
            // here colFacets is handed colConfig, so the facets and config cells of a row can
            // consult each other.
            colFacets.setConfigProp((ConfigProp) colConfig);
        }

        protected MgrColumn[] makeColumns() {
            // Returns the shared cols array, so the table's column order is the order of that
            // field's initializer.
            return cols;
        }

        /* This creates an instance of the panelbus Point that corresponds to the editrow's IOType */
        public BComponent newInstance(MgrTypeInfo type)
                throws Exception {
            // Every type offered by Learn.toTypes is a PanelbusMgrTypeInfo, so the cast holds for
            // learned rows; any other MgrTypeInfo would end in a ClassCastException.
            PanelbusMgrTypeInfo typeInfo = (PanelbusMgrTypeInfo) type;

            return typeInfo.newInstance();
        }

        public MgrTypeInfo toType(BComponent comp) {
            return PanelbusMgrTypeInfo.make(comp);
        }

        public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
                throws Exception {
            // Two parallel arrays: names[i] is the name the user gave row i and values[i] is that
            // row's new component.
            String[] names = new String[rows.length];
            BComponent[] values = new BComponent[rows.length];

            for (int i = 0; i < rows.length; i++) {
                names[i] = rows[i].getName();
                values[i] = (BComponent) rows[i].getTarget();
            }

            Mark mark = new Mark(values, names);
            // The add container is read from the first row's edit, so every row in one call is
            // taken to belong to that same edit.
            BComponent container = ((MgrEdit) rows[0].getEdit()).getAddContainer();
            // Moves all new components into the container under their row names in a single Mark
            // operation, rather than adding them one by one.
            mark.moveTo(container, null);

            // No command artifact is returned.
            return null;
        }

    }

//////////////////////////////////////////////////////////////////
// Learn Implementation
//////////////////////////////////////////////////////////////////

    class Learn
            extends MgrLearn {

        Learn(BPointManager mgr) {
            super(mgr);
        }

        protected MgrColumn[] makeColumns() {
            return new MgrColumn[]
                    {
                            new MgrColumn.Prop(BPanelbusPointEntry.ioType),
                            new MgrColumn.Prop(BPanelbusPointEntry.address) {
                                // Renders the address cell of a discovered entry using the slot
                                // facets of the address property plus an extra "mixedDevice" flag,
                                // so the address text can differ for the mixed model.
                                public String toDisplayString(Object row, Object value, Context cx) {
                                    BComplex obj = (BComplex) row;
                                    BFacets f = obj.getSlotFacets(prop);


                                    // The flag is true only when the current device's model is
                                    // BPanelbusDeviceModel.xf830; for any other model it is false.
                                    boolean isMixedDevice = BPanelbusPointManager.this.getPanelbusDevice().getModel().equals(BPanelbusDeviceModel.xf830);
                                    f = BFacets.make(f, "mixedDevice", BBoolean.make(isMixedDevice));

                                    // When the combined facets are non-null, the caller's context
                                    // is wrapped with them, so toString on the address value sees
                                    // both the slot facets and the mixedDevice flag.
                                    if (!f.isNull()) cx = new BasicContext(cx, f);
                                    return ((BObject) value).toString(cx);
                                }
                            }

                    };
        }

        public boolean isMatchable(Object dis, BComponent db) {
            // A discovered entry is matchable to a database component exactly when it would count
            // as existing, so matching and the existing check use the same rule in
            // BPanelbusPointEntry.is.
            return isExisting(dis, db);
        }

        public BImage getIcon(Object dis) {
            // Icon choice by IO type: analogInput and universalInputOutput get the mixed icon,
            // digitalInput and relayOutput get the boolean icon, and every other type, including
            // the snap-on types, floatingOutput, analogOutput and universalInput, falls through to
            // the numeric icon.
            if (((BPanelbusPointEntry) dis).getIoType().equals(BPanelbusPointType.analogInput) ||
                    ((BPanelbusPointEntry) dis).getIoType().equals(BPanelbusPointType.universalInputOutput)) {
                return mixedIcon;
            } else if (((BPanelbusPointEntry) dis).getIoType().equals(BPanelbusPointType.digitalInput)
                    || ((BPanelbusPointEntry) dis).getIoType().equals(BPanelbusPointType.relayOutput)) {
                return booleanIcon;
            } else {
                return numericIcon;
            }
        }

        public MgrTypeInfo[] toTypes(Object dis) {

            final ArrayList<PanelbusMgrTypeInfo> list = new ArrayList<>();
            final BPanelbusPointEntry entry = (BPanelbusPointEntry) dis;
            // The device model is read once per call and passed to every factory, because the
            // types offered for analog inputs and outputs depend on it.
            final BPanelbusDeviceModel model = BPanelbusPointManager.this.getPanelbusDevice().getModel();
            final BPanelbusPointType pointType = entry.getIoType();


            // Example: an analogInput entry on an xf830 device gives two choices, the mixed analog
            // type and the analog-digital type; on any other model it gives the plain analog input
            // type and the analog-digital type.
            if (pointType.equals(BPanelbusPointType.analogInput)) {
                // Analog input and analog digital points can be created for analog input points
                toAnalogInputTypes(list, model, pointType);
            } else if (pointType.equals(BPanelbusPointType.digitalInput) || pointType.equals(BPanelbusPointType.snapOnIODigitalInput)) {
                // When the point is Input point then Digital and DigitalCounter points can be created
                list.add(PanelbusMgrTypeInfo.makeDigitalType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeDigitalCounterType(model, pointType));
            } else if (pointType.equals(BPanelbusPointType.floatingOutput)) {
                list.add(PanelbusMgrTypeInfo.makeModulatingType(model, pointType));
            } else if (pointType.equals(BPanelbusPointType.analogOutput)) {
                // When the point is Output point then modulating,voltage output or digitalOutput(for universal IO module) can be created
                toAnalogOutputTypes(list, model, pointType);
            } else if (pointType.equals(BPanelbusPointType.relayOutput)) {
                list.add(PanelbusMgrTypeInfo.makeDigitalOutputType(model, pointType));
            } else if (pointType.equals(BPanelbusPointType.snapOnIORelayOutput)) {
                // When the output point is OnSnapIO Relay output DO/Modulating output can be created.
                list.add(PanelbusMgrTypeInfo.makeDigitalOutputType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeModulatingType(model, pointType));
            } else if (pointType.equals(BPanelbusPointType.universalInputOutput)) {
                //All the models support all the following points.
                list.add(PanelbusMgrTypeInfo.makeAnalogInputType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeVoltageOutputType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeCurrentOutputType(model, pointType));

                list.add(PanelbusMgrTypeInfo.makeModulatingType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeDigitalType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeDigitalCounterType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeDigitalOutputType(model, pointType));
            } else if (pointType.equals(BPanelbusPointType.universalInput)) {
                //All the models support all the following points.
                list.add(PanelbusMgrTypeInfo.makeAnalogInputType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeDigitalType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeDigitalCounterType(model, pointType));
            } else {
                // An IO type not handled above is logged as an error and yields an empty array, so
                // that entry offers no point type to create.
                PanelbusToolkit.error("Didn't find a valid point type: " + entry.getIoType());
                return new MgrTypeInfo[0];
            }

            // The order in which types were added is the order in which the choices are returned.
            return list.toArray(new MgrTypeInfo[list.size()]);
        }

        /*
         * VoltageOutput and universal DigitalOutput are available for all the analog outputs,
         * Modulating only for models other than XF830.
         */
        private void toAnalogOutputTypes(final ArrayList<PanelbusMgrTypeInfo> list, final BPanelbusDeviceModel model, final BPanelbusPointType pointType) {

            // The voltage output type always comes first and the universal digital output type
            // always comes last; the model only decides whether modulating sits between them.
            if (model.equals(BPanelbusDeviceModel.xf830)) {
                list.add(PanelbusMgrTypeInfo.makeVoltageOutputType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeUniversalDigitalOutputType(model, pointType));
            } else {
                list.add(PanelbusMgrTypeInfo.makeVoltageOutputType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeModulatingType(model, pointType));
                list.add(PanelbusMgrTypeInfo.makeUniversalDigitalOutputType(model, pointType));
            }
        }

        /**
         * The XF830 model uses the mixed analog type instead of the plain analog input type.
         */
        private void toAnalogInputTypes(final ArrayList<PanelbusMgrTypeInfo> list, final BPanelbusDeviceModel model, final BPanelbusPointType pointType) {

            if (model.equals(BPanelbusDeviceModel.xf830)) {
                list.add(PanelbusMgrTypeInfo.makeAnalogMixType(model, pointType));
            } else {
                list.add(PanelbusMgrTypeInfo.makeAnalogInputType(model, pointType));
            }
            // The analog-digital type is appended for both branches, so an analog input always has
            // exactly two choices.
            list.add(PanelbusMgrTypeInfo.makeAnalogDigitalType(model, pointType));
        }

        public void toRow(Object dis, MgrEditRow row)
                throws Exception {
            final BPanelbusPointEntry entry = (BPanelbusPointEntry) dis;
            String pointTypePrefix = "";
            // The address ordinal serves twice: as the numeric suffix of the default name and,
            // with the point type, to rebuild the address cell value.
            final int pointAddressOrdinal = entry.getAddress().getOrdinal();
            final String pointAddress = Integer.toString(pointAddressOrdinal);
            final BPanelbusPointType pointType = entry.getIoType();
            // Example: an analogInput entry at address ordinal 3 gets the lexicon text for
            // default.analogInputName followed by "_3". Snap-on digital inputs and relay outputs
            // reuse the same name keys as the plain digital input and relay output.
            if (pointType.equals(BPanelbusPointType.analogInput)) {
                pointTypePrefix = panelbusLex.getText("default.analogInputName") + '_' + pointAddress;
            } else if (pointType.equals(BPanelbusPointType.analogOutput)) {
                pointTypePrefix = panelbusLex.getText("default.analogOutputName") + '_' + pointAddress;
            } else if (pointType.equals(BPanelbusPointType.digitalInput)) {
                pointTypePrefix = panelbusLex.getText("default.digitalInputName") + '_' + pointAddress;
            } else if (pointType.equals(BPanelbusPointType.relayOutput)) {
                pointTypePrefix = panelbusLex.getText("default.relayOutputName") + '_' + pointAddress;
            } else if (pointType.equals(BPanelbusPointType.floatingOutput)) {
                pointTypePrefix = panelbusLex.getText("default.floatingOutputName") + '_' + pointAddress;
            } else if (pointType.equals(BPanelbusPointType.snapOnIODigitalInput)) {
                pointTypePrefix = panelbusLex.getText("default.digitalInputName") + '_' + pointAddress;
            } else if (pointType.equals(BPanelbusPointType.snapOnIORelayOutput)) {
                pointTypePrefix = panelbusLex.getText("default.relayOutputName") + '_' + pointAddress;
            } else if (pointType.equals(BPanelbusPointType.universalInput)) {
                pointTypePrefix = panelbusLex.getText("default.universalIName") + '_' + pointAddress;
            } else if (pointType.equals(BPanelbusPointType.universalInputOutput)) {
                pointTypePrefix = panelbusLex.getText("default.universalIOName") + '_' + pointAddress;
            } else {
                // An unrecognized type gets a fixed lexicon message as its name, with no address
                // suffix.
                pointTypePrefix = panelbusLex.getText("PanelbusPointManager.somethingWrong");
            }

            // Only a default name is set, so the user can still rename the row before it is
            // committed.
            row.setDefaultName(pointTypePrefix);
            // The point type is saved through the column as a fresh enum made from the entry's
            // ordinal, writing it into the proxy ext's pointInfo of the new row's target.
            colPointType.save(row, BPanelbusPointType.make(pointType.getOrdinal()), null);
            // The address cell is built from both the point type and the ordinal, so the same
            // ordinal can stand for different addresses under different point types.
            row.setCell(colAddress, BPanelbusPointAddress.make(pointType, pointAddressOrdinal));
        }


        @Override
        public BComponent getExisting(Object discovery) {
            // Scans every control point below the device's points container, subfolders included,
            // and returns the first that matches; each call costs one pass over all points, and it
            // runs once per selected row when filtering the learn selection.
            BControlPoint[] cps = (BControlPoint[]) CompUtil.getDescendants(getPanelbusDevice().getPoints(), BControlPoint.class);
            for (BControlPoint cp : cps) {
                if (isExisting(discovery, cp)) {
                    return cp;
                }
            }
            return null;
        }

        /* Used by the Learn table to determine if a row is existing on the database
       which is the device Points container
     */
        public boolean isExisting(Object discovery, BComponent component) {
            // Anything that is not a discovered point entry is never treated as existing.
            if (discovery instanceof BPanelbusPointEntry)
                return ((BPanelbusPointEntry) discovery).is(component);
            return false;
        }


        @Override
        public void jobComplete(BJob job) {
            // The base handling runs first, then the discovery rows are taken from the finished
            // job.
            super.jobComplete(job);
            updateDiscoveryRows(job);
        }


        private void updateDiscoveryRows(BComponent event) {
            // Rows are updated only while the learn side still holds a job; with no job the
            // finished job's children are ignored and lastLearn keeps its earlier value.
            BJob learnJob = BPanelbusPointManager.this.getLearn().getJob();
            if (learnJob != null) {
                // The finished job's BPanelbusPointEntry children become lastLearn, which State
                // later saves with the view.
                lastLearn = (BPanelbusPointEntry[]) event.getChildren(BPanelbusPointEntry.class);

                //Load the slots of each discovered entry before the entries are shown in the table.
                for (int i = 0; i < lastLearn.length; i++) {
                    // Each entry's slots are loaded before updateRoots, so the learn table's
                    // property columns can read them.
                    lastLearn[i].loadSlots();
                }
                BPanelbusPointManager.this.getLearn().updateRoots(lastLearn);
            }
        }
    }

//////////////////////////////////////////////////////////////////
// State
//////////////////////////////////////////////////////////////////

    class State
            extends MgrState {
        protected void saveForOrd(BAbstractManager manager) {
            // Takes a reference to the manager's current discovery results when leaving the view;
            // the entries themselves stay where they are.
            super.saveForOrd(manager);
            this.lastLearn = ((BPanelbusPointManager) manager).lastLearn;
        }

        protected void restoreForOrd(BAbstractManager manager) {
            super.restoreForOrd(manager);

            // On return, only entries still mounted are kept for the manager; an entry whose check
            // throws is dropped silently as a stale handle.
            if (lastLearn != null) {
                ArrayList<BPanelbusPointEntry> array = new ArrayList<>();
                for (int i = 0; i < lastLearn.length; i++) {
                    try {
                        if (lastLearn[i].isMounted()) array.add((BPanelbusPointEntry) lastLearn[i]);
                    } catch (Exception e) {
                    } // stale handle
                }
                ((BPanelbusPointManager) manager).lastLearn = array.toArray(new BPanelbusPointEntry[0]);
            }

            // The learn roots are then refreshed from the saved array, which lets the discovery
            // list reappear without a new discovery run.
            if (lastLearn != null) manager.getLearn().updateRoots(lastLearn);
        }

        /**
         * Holds the discovery results between saveForOrd and restoreForOrd; it is null until a
         * save has happened with results present.
         */
        private BComponent[] lastLearn;
    }

//////////////////////////////////////////////////////////////////
// Controller
//////////////////////////////////////////////////////////////////

    class Controller
            extends PointController {
        Controller(BPointManager mgr) {
            super(mgr);
        }

        protected IMgrCommand[] makeCommands() {
            // The commands appear in this order.
            return new IMgrCommand[]{newFolder, allDescendants, edit, learnMode, discover, add};
        }

        public IMgrCommand[] getDropDownCommands(IMgrCommand command) {
            // No command offers a drop-down menu, whatever command is passed in.
            return new IMgrCommand[0];
        }

        /**
         * Submits a point discovery job for the device and sets it as the learn job.
         */
        @Override
        public CommandArtifact doDiscover(Context context) throws Exception {

            // The base discovery runs first; this manager then replaces the learn job with the
            // device's own point discovery job.
            super.doDiscover(context);

            // Once this job finishes, Learn.jobComplete fills the learn table from its children.
            BPanelbusPointManager.this.getLearn().setJob(getDevice().submitPointDiscoveryJob());
            return null;
        }

        @Override
        public int[] getLearnSelectedRows() {
            BLearnTable table = getLearnTable();
            // With no learn table shown there is nothing to select, so an empty selection is
            // returned.
            if (table == null) return new int[0];

            int[] selectedRows = super.getLearnSelectedRows();
            ArrayList<Integer> array = new ArrayList<>();

            // Filter .. no edit rows
            for (int i = 0; i < selectedRows.length; ++i) {
                // Each selected index is mapped back to its row object so the existing check can
                // run on it.
                Object obj = table.getObjectAt(selectedRows[i]);


                //If rows already exists then exclude from selection
                BComponent point = BPanelbusPointManager.this.getLearn().getExisting(obj);
                // A row is kept only if no existing point matches it and it is a discovered point
                // entry. Example: with rows 0, 2 and 5 selected and row 2 already present in the
                // database, the result is {0, 5}.
                if (point == null) {
                    if (obj instanceof BPanelbusPointEntry) {
                        array.add(selectedRows[i]);
                    }
                }
            }

            // The boxed list is copied back into a primitive int array in the same order.
            selectedRows = new int[array.size()];
            for (int i = 0; i < array.size(); ++i)
                selectedRows[i] = array.get(i).intValue();
            return selectedRows;
        }


        public CommandArtifact doAdd(Context cx) throws Exception {
            // Adding works only from the learn side; with no learn component the command does
            // nothing and returns null.
            if (null != getManager().getLearn()) {
                BLearnTable table = getLearnTable();
                // Uses the filtered selection, so rows that already exist are never added twice.
                int[] selectedRows = getLearnSelectedRows();

                Object[] dis = new Object[selectedRows.length];

                for (int j = 0; j < dis.length; ++j) {
                    dis[j] = table.getObjectAt(selectedRows[j]);
                }
                // When every selected row was filtered out, no add is started and null is
                // returned.
                if (dis.length > 0) {
                    return doAdd(dis, cx);
                }
            }
            return null;
        }

        public void cellDoubleClicked(BLearnTable table, BMouseEvent event, int row, int col) {
            // Double-clicking a learn row invokes add only when that row has no existing point.
            // The add command then works from the current table selection, not from the row
            // argument.
            Object obj = table.getObjectAt(row);
            BComponent point = BPanelbusPointManager.this.getLearn().getExisting(obj);

            if (null == point) {
                this.add.invoke();
            }
        }

        public MgrEdit makeEdit(String label) {
            // Every edit dialog is an Edit, so validation of each of its rows goes through the
            // manager's cross-row checks.
            return new Edit(getManager(), label);
        }

        private BPanelbusDevice getDevice() {
            // The current value is expected to be a point folder or point device extension, the
            // types this manager is an agent on, and its device to be a BPanelbusDevice.
            BIPointFolder folder = (BIPointFolder) BPanelbusPointManager.this.getCurrentValue();
            return (BPanelbusDevice) folder.getDevice();
        }
    }

    public BPanelbusDevice getPanelbusDevice() {
        // Same lookup as Controller.getDevice, exposed for the model, learn and column code.
        BIPointFolder folder = (BIPointFolder) getCurrentValue();
        return (BPanelbusDevice) folder.getDevice();
    }

//////////////////////////////////////////////////////////////////
// Edit
//////////////////////////////////////////////////////////////////

    class Edit
            extends MgrEdit {

        Edit(BAbstractManager manager, String label) {
            super(manager, label);
        }

        public void validate(MgrEditRow row)
                throws Exception {
            // All rows of the edit are passed along, so a row's check can see the values other
            // rows hold in the dialog before commit.
            MgrEditRow[] rows = this.getRows();
            BPanelbusPointManager.this.validate(row, rows);
        }
    }

    // Throws when the row fails a check, so the edit refuses to commit it; the snap-on output
    // check and the analog-input check run independently and can both apply to one row.
    void validate(final MgrEditRow row, final MgrEditRow[] rows) {
        // This is to validate the snapOnIO OpenTerminal & CloseTerminal Address present in other points
        // for eg: point1 has openterminal as terminal8 and point2 has closeterminal as terminal8
        // as the address is duplicated this fails
        // Using the same rows as param of the validate method, as method invoked from overridden edit method. it may
        // cause stale DB data if newly added but not yet committed
        // Check if the configured terminal addresses are already present
        // Excludes the address used by itself, as the address will be overwritten during commit.
        List<BPanelbusPointAddress> selfAddresses = new ArrayList<>();

        List<BPanelbusPointAddress> selectedCloseTerminals = new ArrayList<>();
        // Collects the address cell of every row, this row included, into selfAddresses.
        for (MgrEditRow mgrEditRow : rows) {
            BPanelbusProxyExt proxyExt = (BPanelbusProxyExt) ((BControlPoint) mgrEditRow.getTarget()).getProxyExt();
            BPanelbusPointAddress selectedAddress = (BPanelbusPointAddress) mgrEditRow.getCell(colAddress);
            selfAddresses.add(selectedAddress);

            // Close terminals are gathered only from the other rows, and only where that row's
            // output config reports isOpenTerminal for its proxy ext and its close terminal has a
            // non-zero ordinal.
            if (!mgrEditRow.equals(row)) {
                if (mgrEditRow.getCell(colConfig) instanceof BPBSnaponIOOutputConfig) {
                    final BPBSnaponIOOutputConfig config = ((BPBSnaponIOOutputConfig) mgrEditRow.getCell(colConfig));
                    if (config.isOpenTerminal(proxyExt) && config.getCloseTerminal().getOrdinal() != 0) {
                        selectedCloseTerminals.add(config.getCloseTerminal());
                    }
                }
            }
        }

        // The device's points container gives the committed points to check the selected address
        // against.
        BPanelbusDevice device = (BPanelbusDevice) ((BIPointFolder) getCurrentValue()).getDevice();

        // IO output configurations validation, based on whether it is OpenTerminal/CloseTerminal
        if (row.getCell(colConfig) instanceof BPBSnaponIOOutputConfig) {
            final BPBSnaponIOOutputConfig config = ((BPBSnaponIOOutputConfig) row.getCell(colConfig));
            BPanelbusProxyExt proxyExt = (BPanelbusProxyExt) ((BControlPoint) row.getTarget()).getProxyExt();

            BPanelbusPointAddress selectedAddress = (BPanelbusPointAddress) row.getCell(colAddress);

            // The output config checks the selected address against the device points, the edit's
            // own addresses and the close terminals claimed by other rows.
            config.validate(device.getPoints(), selectedAddress, proxyExt, selfAddresses, selectedCloseTerminals);
            BPanelbusPointInfo pointInfo = proxyExt.getPointInfo();
            // After the config check, the point info runs its own close-terminal address check.
            pointInfo.validateAddressOnCloseTerminal();
        }

        // Validate the analog input configuration against the point's unit & precision facets
        if (row.getCell(colConfig) instanceof BPBSnaponIOAnalogInputConfig) {
            if (row.getCell(colFacets) instanceof BFacets) {
                final BPBSnaponIOAnalogInputConfig config = ((BPBSnaponIOAnalogInputConfig) row.getCell(colConfig));
                final BFacets facets = ((BFacets) row.getCell(colFacets));
                // The units and precision are read from this row's facets cell as edited, not from
                // the committed point.
                final BUnit pointUnit = (BUnit) facets.get(BFacets.UNITS);
                final BInteger precision = (BInteger) facets.get(BFacets.PRECISION);
                String faultcause = BSnaponIOPanelbusNumericPoint.validateAnalogInputConfiguration(config, pointUnit, precision);
                // An empty string from the check means the configuration fits; any other result is
                // thrown with the module name so the dialog shows it.
                if (!faultcause.isEmpty())
                    throw new LocalizableRuntimeException(PanelbusToolkit.getModuleName(), faultcause);
            }
        }
    }

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////

    private static Lexicon panelbusLex = Lexicon.make(BPanelbusPointManager.class);

    // Latest discovery results; written in updateDiscoveryRows and restoreForOrd and copied out by
    // State.saveForOrd.
    private BPanelbusPointEntry[] lastLearn = null;
    private MgrColumn colPath = new MgrColumn.Path(2);
    private MgrColumn colName = new MgrColumn.Name();
    private MgrColumn colType = new PointType();
    private MgrColumn colToString = new MgrColumn.ToString("Out", 0);
    // Columns built from a property path read a value nested in the point; this one reads the
    // proxy ext's enabled flag.
    private MgrColumn colEnabled = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.enabled}, 3);
    private FacetsProp colFacets = new FacetsProp(new Property[]{BControlPoint.facets}, 3);
    private MgrColumn colTuning = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.tuningPolicyName}, 1);
    private MgrColumn colDeviceFacets = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.deviceFacets}, 6);
    private MgrColumn colConversion = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.conversion}, 2);
    private MgrColumn colFaultCause = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.faultCause}, 2);
    private MgrColumn colReadValue = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.readValue}, 2);
    private MgrColumn colWriteValue = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BProxyExt.writeValue}, 2);

    // The point type column is given a lexicon display name, unlike the other path columns.
    private MgrColumn colPointType = new MgrColumn.PropPath(panelbusLex.getText("pointmanager.pointType"), new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.pointInfo, BPanelbusPointInfo.pointType}, 4);
    // Learn.toRow and validate both use this column to read and write a row's address.
    private MgrColumn colAddress = new AddressProp(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.pointInfo, BPanelbusPointInfo.address}, 3);
    // Built with colFacets, so the config editor can use the facets column of the same row.
    private MgrColumn colConfig = new ConfigProp(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.config}, 1, colFacets);

    private MgrColumn colPollFrequency = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.pollFrequency}, 3);
    private MgrColumn colPointInfo = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.pointInfo}, 4);
    private MgrColumn colDescription = new MgrColumn.PropPath(new Property[]{BControlPoint.proxyExt, BPanelbusProxyExt.description}, 1);
    // Table column order; changing it changes only what the user sees, since columns are looked up
    // by field, not by index.
    private MgrColumn[] cols =
            {colPath,
                    colName,
                    colType,
                    colPointType,
                    colAddress,
                    colEnabled,
                    colFacets,
                    colPointInfo,
                    colDescription,
                    colConfig,
                    colToString,
                    colTuning,
                    colPollFrequency,
                    colDeviceFacets,
                    colConversion,
                    colFaultCause,
                    colReadValue,
                    colWriteValue,
            };


    // Row icons used by Learn.getIcon, each loaded once per manager.
    private BImage numericIcon = BImage.make("module://icons/x16/statusNumeric.png");
    private BImage booleanIcon = BImage.make("module://icons/x16/statusBoolean.png");
    private BImage mixedIcon = BImage.make("module://icons/x16/statusMixed.png");
    private final static Logger LOG = Logger.getLogger(BPanelbusPointManager.class.getSimpleName());

}
