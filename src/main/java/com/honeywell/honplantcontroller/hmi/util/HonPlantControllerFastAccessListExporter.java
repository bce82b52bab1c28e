/*
 * Publishes an HMI fast access list to the local BACnet device. It finds the export table through
 * the service three parents above the list and takes the first device extension descriptor in that
 * table. It then checks the list's points, creates or reuses a matching exported list, drops stale
 * entries from it and adds each point that is not yet listed. The export table and descriptor are
 * held in fields that exportFalTolocalDevice sets and the private helpers read, so those helpers
 * rely on that call having run first. Rejections are reported in the returned maps rather than
 * thrown.
 */
package com.honeywell.honplantcontroller.hmi.util;

import com.honeywell.honbacnethelper.export.BHonDeviceExtDescriptor;
import com.honeywell.honbacnethelper.export.BHonFastAccessList;
import com.honeywell.honbacnethelper.export.BIHonBacnetCustomDescriptor;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetPointExportUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetScheduleExportUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILexicon;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.honeywell.honplantcontroller.hmi.view.BFalAssignment;
import com.honeywell.honplantcontroller.hmi.view.BFastAccessList;
import com.tridium.bacnet.datatypes.BSvoSubordinate;
import com.tridium.bacnet.stack.server.BBacnetExportTable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;

@SuppressWarnings("deprecation")
public class HonPlantControllerFastAccessListExporter
{

    /**
     * Set on each exportFalTolocalDevice call; later helpers use it without resolving it again.
     */
    private BBacnetExportTable exportTable;
    /**
     * The first BHonDeviceExtDescriptor child of the export table; exported lists are stored in
     * its fast access list array.
     */
    private BHonDeviceExtDescriptor deviceExtDescriptor;

    /**
     * Returns a two-element list. Index 0 maps the bracketed list name to the list's name when the
     * whole list is rejected. Index 1 maps the bracketed slot path of each rejected point to its
     * name. Both maps come back empty when no export table or descriptor is found.
     */
    @SuppressWarnings("rawtypes")
    public ArrayList exportFalTolocalDevice(BFastAccessList fal)
    {


        Map<String, List<String>> dpFalNotExportable = new HashMap<String, List<String>>();
        Map<String, List<String>> dpFalObjectsNotExportable = new HashMap<String, List<String>>();
        ArrayList result = new ArrayList();

        result.add(dpFalNotExportable);
        result.add(dpFalObjectsNotExportable);

        exportTable = getExportTable(fal);
        if (exportTable == null) {
            return result;
        }

        // Only the first descriptor found is used; with none, nothing is exported.
        BHonDeviceExtDescriptor<?, ?>[] deviceExtDescriptors = (BHonDeviceExtDescriptor<?, ?>[]) exportTable.getChildren(BHonDeviceExtDescriptor.class);
        if (deviceExtDescriptors.length == 0) {
            return result;
        }
        deviceExtDescriptor = deviceExtDescriptors[0];
        if (deviceExtDescriptor == null) {
            return result;
        }

        // The list is rejected only when none of its points pass the checks. If at least one
        // passes, export goes ahead, and the failing points are still recorded in the second map.
        if (!isFALObjectsExportable(fal, dpFalObjectsNotExportable)) {
            HonPlantControllerHMILogger.warning("[exportFAL] Not exported. Objects are not exportable!");
            dpFalNotExportable.put("[" + fal.getDisplayName(null) + "]", Collections.singletonList(fal.getDisplayName(null)));
            return result;
        }

        // exportFAL returns null for an empty objects list or after an exception, and then no
        // pruning or object export happens.
        BHonFastAccessList exportedFAL = exportFAL(fal);
        if (null != exportedFAL) {
            // Pruning runs before adding, so entries for points no longer assigned in the HMI list
            // are dropped, while the kept ones are skipped by the add step.
            updateAlreadyExportedObjectsSet(exportTable, fal, exportedFAL);
            exportFALObjects(fal, exportedFAL);
        }

        return result;
    }

    /**
     * Assumes the list sits three levels below a BHonPlantControllerHMI service; otherwise the
     * cast throws and the exception reaches the caller.
     */
    private BBacnetExportTable getExportTable(BFastAccessList fal)
    {
        //get export table
        BHonPlantControllerHMI service = (BHonPlantControllerHMI) fal.getParent().getParent().getParent();
        return (BBacnetExportTable) service.getBacnetNetwork().getLocalDevice().getExportTable();
    }

    private void updateAlreadyExportedObjectsSet(
            BBacnetExportTable bacnetExportTable,
            BFastAccessList fal,
            BHonFastAccessList exportedFAL)
    {

        if (null == bacnetExportTable || null == fal || null == exportedFAL) {
            return;
        }

         BSvoSubordinate[] fastAccesListEntries = exportedFAL.getSubordinates().getChildren(BSvoSubordinate.class);

        fal.loadSlots();
        BVector objects = fal.getObjectsList();
        objects.lease(10);
        BComponent[] children = objects.getChildComponents();

        List<BFalAssignment> falAssigments = Stream.of(children)
                .filter(BFalAssignment.class::isInstance)
                .map(BFalAssignment.class::cast)
                .collect(Collectors.toList());

        Stream.of(fastAccesListEntries).forEach(exportedFALentry -> {
            BBacnetObjectIdentifier objectId = exportedFALentry.getReference().getObjectId();
            BIBacnetExportObject exportedObject = bacnetExportTable.byObjectId(objectId);

            // An entry is kept only if its object id still resolves in the export table and some
            // assignment's ord equals that export object's ord. For example, a point removed from
            // the HMI list leaves an entry that fails the match and is removed.
            boolean found = exportedObject != null && falAssigments.stream().anyMatch(falAssigment -> falAssigment.getObjectOrd().getOrd().equals(exportedObject.getObjectOrd()));
            if (!found) {
                exportedFAL.removeEntry(objectId);
            }
        });


    }

    /**
     * True only when the point is exported at all and its object id is already an entry of the
     * given exported list.
     */
    private boolean isAlreadyExported(BOrd handleOrd, BHonFastAccessList fal, BBacnetExportTable exportTable)
    {
        BBacnetObjectIdentifier objectId = exportTable.byObjectOrd(handleOrd);
        if (null == objectId) {
            return false;
        }

        return fal.isObjectIdExported(objectId);
    }

    private Optional<BHonFastAccessList> isFalAlreadyExported(String falName)
    {
        //check if fal is already exported
        BHonFastAccessList[] exportedFALs = deviceExtDescriptor.getFastAccessLists().getChildren(BHonFastAccessList.class);
        // Names compare case-insensitively and the first match wins, so HMI lists named "Boiler"
        // and "boiler" map to one exported list.
        return Stream.of(exportedFALs).filter(fal -> fal.getObjectName().equalsIgnoreCase(falName)).findFirst();
    }

    private BHonFastAccessList exportFAL(BFastAccessList fastAccessList)
    {
        fastAccessList.lease();
        fastAccessList.getAbsoluteOrd();

        //checks if objects exists on fal
        BVector objects = fastAccessList.getObjectsList();
        objects.lease(10);
        BComponent[] children = objects.getChildComponents();
        // An empty list is never exported and yields null.
        if (children.length <= 0) {
            return null;
        }

        try {
            exportTable.lease();
            // The instance number is taken before the existence check and is used only when a new
            // exported list is created.
            int instanceNumber = exportTable.getNextInstance(29);
            Optional<BHonFastAccessList> fal = isFalAlreadyExported(fastAccessList.getDisplayName(null));
            if (!fal.isPresent()) {
                // A new list is named after the HMI list, stores the HMI list's handle ord and is
                // appended to the descriptor's array; an existing one is returned unchanged.
                BHonFastAccessList exportedFAL = BHonFastAccessList.make(fastAccessList.getDisplayName(null), instanceNumber);
                exportedFAL.setServiceFALOrd(fastAccessList.getHandleOrd());
                exportFalInDeviceExt(exportedFAL);
                return exportedFAL;
            } else {
                return fal.get();
            }

        } catch (Exception e) {
            HonPlantControllerHMILogger.warning("exportFAL", e);
        }
        return null;
    }

    private void exportFALObjects(BFastAccessList fastAccessList, BHonFastAccessList exportedFAL)
    {
        fastAccessList.lease();
        BVector objects = fastAccessList.getObjectsList();
        BComponent[] children = objects.getChildComponents();
        exportTable.lease();

        // Each point is handled on its own: a failure is logged and the loop moves on to the next
        // child.
        for (int i = 0; i < children.length; i++) {
            BComponent child = children[i];
            child.lease();
            if (child instanceof BFalAssignment) {
                try {
                    BOrd falChildOrd = ((BFalAssignment) child).getObjectOrd().getOrd();

                    // Points already in this exported list are skipped, so repeated exports do not
                    // add duplicate entries.
                    if (!isAlreadyExported(falChildOrd, exportedFAL, exportTable)) {
                        addToExportTable(exportTable, falChildOrd, exportedFAL);
                    }
                } catch (Exception e) {
                    HonPlantControllerHMILogger.warning("can not export fal object" + e.getMessage());
                }
            }
        }
    }

    private boolean isFALObjectsExportable(BFastAccessList fastAccessList, Map<String, List<String>> dpFalObjectsNotExportable)
    {
        fastAccessList.lease();
        BVector objects = fastAccessList.getObjectsList();
        BComponent[] children = objects.getChildComponents();
        // Starts false, so a list with no assignments, or whose points all fail or throw, is
        // reported as not exportable.
        boolean ok = false;

        for (int i = 0; i < children.length; i++) {
            BComponent child = children[i];
            child.lease();
            if (child instanceof BFalAssignment) {
                BOrd falChildOrd = ((BFalAssignment) child).getObjectOrd().getOrd();
                try {
                    // Each assigned ord is expected to resolve to a control point. A failed
                    // resolve or cast lands in the catch, is logged and adds nothing to the map.
                    BControlPoint controlPoint = (BControlPoint) falChildOrd.resolve(Sys.getStation()).get();
                    // A point passes only if both the alarm extension check and the enum range
                    // check succeed.
                    if (HonPlantControllerBacnetPointExportUtils.checkFittingAlarmExt(controlPoint) && HonPlantControllerBacnetPointExportUtils.checkEnumRange(controlPoint)) {
                        ok = true;
                    } else {
                        dpFalObjectsNotExportable.put("[" + controlPoint.getSlotPath() + "]", Collections.singletonList(controlPoint.getName()));
                    }
                } catch (Exception e) {
                    HonPlantControllerHMILogger.warning(MessageFormat.format(getText("hmi.commission.finished.fal.exportable.exception"), e.getMessage()));
                }
            }
        }
        return ok;
    }

    private void addToExportTable(BBacnetExportTable exportTable, BOrd falObject, BHonFastAccessList exportedFAL)
    {
        // When no object id is found for the ord, the point is skipped without logging.
        BBacnetObjectIdentifier objectId = HonPlantControllerBacnetScheduleExportUtils.findObjectIdForOrd(exportTable, falObject);
        if (null == exportTable || null == objectId) {
            return;
        }

        BBacnetObjectIdentifier deviceId = ((BLocalBacnetDevice) exportTable.getParent()).getObjectId();
        BIBacnetExportObject exportObject = exportTable.byObjectId(objectId);
        // The export object is expected to implement BIHonBacnetCustomDescriptor. It is flagged as
        // in a fast access list, then an entry pairing the local device id with the point id is
        // added.
        BIHonBacnetCustomDescriptor exportedObject = (BIHonBacnetCustomDescriptor) exportObject;
        exportedObject.setPointInFAL(true);

        exportedFAL.addEntry(deviceId, objectId);

    }

    private void exportFalInDeviceExt(BHonFastAccessList exportedFAL)
    {
        BBacnetArray fals = deviceExtDescriptor.getFastAccessLists();
        fals.addElement(exportedFAL);
    }

    private String getText(String lexiconMessage, Object... obj)
    {
        return HonPlantControllerHMILexicon.getLexicon().getText(lexiconMessage, obj);
    }


}
