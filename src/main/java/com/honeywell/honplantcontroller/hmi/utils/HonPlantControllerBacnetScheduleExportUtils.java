/*
 * Exports station schedules, calendars, points and alarm classes into a BACnet export table as
 * descriptors, each bound to its source component by handle ord. exportSchedulesAndCalenders is
 * the entry point: it finds every schedule by query, builds a descriptor that matches the
 * schedule's kind, fills in state text and links to exported outputs, and then calls
 * exportSchedule or exportCalendar. Those overloads pass the BACnet object type to
 * exportBacnetObject. That method either refreshes a descriptor already bound to the same ord or
 * gives a new one an instance number and a unique object name. Object-name mismatches found during
 * a refresh are collected in a caller-supplied map keyed by slot path.
 */
package com.honeywell.honplantcontroller.hmi.utils;

import com.honeywell.honbacnethelper.export.BHonBacnetAnalogInputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetAnalogOutputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetAnalogValueDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetAnalogValuePrioritizedDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetBinaryOutputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetBooleanScheduleDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetEnumScheduleDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetMultiStateOutputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetNumericScheduleDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetStringScheduleDescriptor;
import com.honeywell.honbacnethelper.export.BIHonBacnetCustomDescriptor;
import com.honeywell.honbacnethelper.util.HonBacnetScheduleUtil;
import com.honeywell.honplantcontroller.hmi.comm.BIHonPlantControllerHMIInterface;
import com.honeywell.honplantcontroller.hmi.limitations.HonHMILimitations;
import com.honeywell.honplantcontroller.hmi.limitations.HonLimitationResult;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.tridium.bacnet.stack.server.BBacnetExportTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BBacnetBooleanScheduleDescriptor;
import javax.baja.bacnet.export.BBacnetCalendarDescriptor;
import javax.baja.bacnet.export.BBacnetPointDescriptor;
import javax.baja.bacnet.export.BBacnetScheduleDescriptor;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BStringSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class HonPlantControllerBacnetScheduleExportUtils {

    /**
     * Type name that exportSchedulesAndCalenders compares against each ancestor of a schedule; a
     * schedule with any ancestor of this type is left out of the export.
     */
    public static final String IRM_PROGRAM = "honIrmConfig:IrmProgram";
    /**
     * Prefix that convertSlotPathToObjectName strips and that name fallbacks check for before
     * converting a slot path into a dotted object name.
     */
    private static final String SLOT = "slot:/";
    private static final String DESCRIPTION = "description";
    /**
     * Child slot on the source component whose description value is copied onto an already
     * exported descriptor.
     */
    private static final String PROXY_EXT = "proxyExt";

    private HonPlantControllerBacnetScheduleExportUtils() {
    }

    /**
     * Convenience overload whose name-mismatch warnings go into a local map that is then dropped,
     * so callers that need the warnings must use the four-argument form.
     */
    public static void exportSchedule(BAbstractSchedule schedule, BIBacnetExportObject bacnetScheduleDescriptor, BBacnetExportTable exportTable) {
        Map<String, List<String>> dpObjectNameWarnings = new HashMap<>();
        exportSchedule(schedule, bacnetScheduleDescriptor, exportTable, dpObjectNameWarnings);
    }

    public static void exportSchedule(BAbstractSchedule schedule, BIBacnetExportObject bacnetScheduleDescriptor, BBacnetExportTable exportTable, Map<String, List<String>> dpObjectNameWarnings) {
        // 17 is the BACnet schedule object type; "schedule" becomes the prefix of the export table
        // child name, for example schedule_3.
        exportBacnetObject(schedule, bacnetScheduleDescriptor, exportTable, 17, "schedule", dpObjectNameWarnings);
    }

    public static void exportCalendar(BAbstractSchedule calendar, BIBacnetExportObject bacnetCalendarDescriptor, BBacnetExportTable exportTable) {
        Map<String, List<String>> dpObjectNameWarnings = new HashMap<>();
        exportCalendar(calendar, bacnetCalendarDescriptor, exportTable, dpObjectNameWarnings);
    }

    public static void exportCalendar(BAbstractSchedule calendar, BIBacnetExportObject bacnetCalendarDescriptor, BBacnetExportTable exportTable, Map<String, List<String>> dpObjectNameWarnings) {
        // 6 is the BACnet calendar object type; new descriptors are added to the table under names
        // such as calendar_2.
        exportBacnetObject(calendar, bacnetCalendarDescriptor, exportTable, 6, "calendar", dpObjectNameWarnings);
    }

    /**
     * Example: slot:/Drivers/Boiler/Sched becomes Drivers.Boiler.Sched, which gives an object name
     * that stays unique in the station when the plain component name is already taken.
     */
    public static String convertSlotPathToObjectName(SlotPath slotPath) {
        return slotPath.toString().replace(SLOT, "").replace("/", ".");
    }

    /**
     * Returns false only when no HMI device is available. It returns true both when a descriptor
     * bound to the same handle ord already exists and is refreshed, and when bacnetExportObject is
     * newly added, so callers cannot tell these two cases apart from the result.
     */
    public static boolean exportBacnetObject(BComponent sourceExportComponent, BIBacnetExportObject bacnetExportObject, BBacnetExportTable exportTable, int objectType,
                                             String nameInExportTable, Map<String, List<String>> dpObjectNameWarnings) {

        final BHonPlantControllerHMI hmiDevice = getHMIDevice();

        if (hmiDevice == null) {
            HonPlantControllerHMILogger.checkAndLog(Level.SEVERE, "[exportBacnetObject] HMI Device is not present!");
            return false;
        }

        // The handle ord is the key that ties a descriptor to its source, so running an export
        // again finds the earlier descriptor instead of adding a duplicate.
        final BOrd sourceExportComponentOrd = sourceExportComponent.getHandleOrd();

        final BBacnetObjectIdentifier foundExportedIdentifier = findObjectIdForOrd(exportTable, sourceExportComponentOrd);
        // Already exported: the existing descriptor keeps its object id and name; only
        // description, state text and precision are refreshed from the newly built descriptor,
        // which is then discarded.
        if (foundExportedIdentifier != null) {
            HonPlantControllerHMILogger.checkAndLog(Level.FINE, "Object is already exported bacnetIdentifier" + foundExportedIdentifier + "current object name " + sourceExportComponent.getName());
            final BIBacnetExportObject byObjectId = exportTable.byObjectId(foundExportedIdentifier);
            BIBacnetExportObject bacnetExportObj = exportTable.byObjectName(sourceExportComponent.getName());
            BComponent proxyExt = (BComponent) sourceExportComponent.get(PROXY_EXT);
            // The description is copied only when the component has a proxyExt child that itself
            // holds a description slot.
            if (null != proxyExt && null != proxyExt.get(DESCRIPTION)) {
                ((BComplex) byObjectId).set(DESCRIPTION, proxyExt.get(DESCRIPTION));
            }
            // State text is refreshed only when the existing and the new descriptors are the same
            // enum or boolean schedule class; the new array goes in through newCopy rather than as
            // the same instance.
            if (byObjectId instanceof BHonBacnetEnumScheduleDescriptor && bacnetExportObject instanceof BHonBacnetEnumScheduleDescriptor) {
                ((BHonBacnetEnumScheduleDescriptor) exportTable.byObjectId(foundExportedIdentifier)).setScheduleStateText((BBacnetArray)
                        ((BHonBacnetEnumScheduleDescriptor) bacnetExportObject).getScheduleStateText().newCopy());
            } else if (byObjectId instanceof BHonBacnetBooleanScheduleDescriptor && bacnetExportObject instanceof BHonBacnetBooleanScheduleDescriptor) {
                ((BHonBacnetBooleanScheduleDescriptor) exportTable.byObjectId(foundExportedIdentifier)).setScheduleStateText((BBacnetArray)
                    ((BHonBacnetBooleanScheduleDescriptor) bacnetExportObject).getScheduleStateText().newCopy());
            }
            // Point precision is copied only when both descriptors are the same analog descriptor
            // class; any other pairing leaves the existing precision unchanged.
            if (byObjectId instanceof BHonBacnetAnalogInputDescriptor && bacnetExportObject instanceof BHonBacnetAnalogInputDescriptor) {
                ((BHonBacnetAnalogInputDescriptor) exportTable.byObjectId(foundExportedIdentifier)).setPointPrecision(((BHonBacnetAnalogInputDescriptor) bacnetExportObject).getPointPrecision());
            } else if (byObjectId instanceof BHonBacnetAnalogOutputDescriptor && bacnetExportObject instanceof BHonBacnetAnalogOutputDescriptor) {
                ((BHonBacnetAnalogOutputDescriptor) exportTable.byObjectId(foundExportedIdentifier)).setPointPrecision(((BHonBacnetAnalogOutputDescriptor) bacnetExportObject).getPointPrecision());
            } else if (byObjectId instanceof BHonBacnetAnalogValueDescriptor && bacnetExportObject instanceof BHonBacnetAnalogValueDescriptor) {
                ((BHonBacnetAnalogValueDescriptor) exportTable.byObjectId(foundExportedIdentifier)).setPointPrecision(((BHonBacnetAnalogValueDescriptor) bacnetExportObject).getPointPrecision());
            } else if (byObjectId instanceof BHonBacnetAnalogValuePrioritizedDescriptor && bacnetExportObject instanceof BHonBacnetAnalogValuePrioritizedDescriptor) {
                ((BHonBacnetAnalogValuePrioritizedDescriptor) exportTable.byObjectId(foundExportedIdentifier)).setPointPrecision(((BHonBacnetAnalogValuePrioritizedDescriptor) bacnetExportObject).getPointPrecision());
            }

            // For points, weekly schedules and calendars, the existing name is checked against the
            // same candidates a new export would get: the HMI name format first, then the
            // unescaped component name, then the slot path.
            if (sourceExportComponent instanceof BControlPoint || sourceExportComponent instanceof BWeeklySchedule || sourceExportComponent instanceof BCalendarSchedule) {
                // The name format comes from the HMI device and depends on the component kind:
                // point name for control points, schedule name for weekly schedules, calendar name
                // otherwise.
                BFormat formatDp = sourceExportComponent instanceof BControlPoint ? hmiDevice.getPointName() : sourceExportComponent instanceof BWeeklySchedule ? hmiDevice.getScheduleName() : hmiDevice.getCalendarName();
                String dpSuggestedName = formatDp.format(sourceExportComponent);
                // Example: if the format yields AHU1_Sched and the existing descriptor is already
                // named that, no other candidate is checked and nothing is recorded.
                if (!byObjectId.getObjectName().equals(dpSuggestedName)) {
                    dpSuggestedName = SlotPath.unescape(sourceExportComponent.getName());
                    if (!byObjectId.getObjectName().equals(SlotPath.unescape(dpSuggestedName))) {
                        dpSuggestedName = SlotPath.unescape(sourceExportComponent.getSlotPath().toString());
                        if (dpSuggestedName.startsWith(SLOT)) {
                            dpSuggestedName = convertSlotPathToObjectName(sourceExportComponent.getSlotPath());
                        }
                        // None of the three candidates matched, so the collision fallback a fresh
                        // export would take is repeated below to find the name it would have
                        // picked.
                        if (!byObjectId.getObjectName().equals(SlotPath.unescape(dpSuggestedName))) {
                            dpSuggestedName = formatDp.format(sourceExportComponent);
                            // These lookups run against the whole table, which includes this
                            // descriptor, so a candidate equal to the existing name is treated as
                            // taken.
                            bacnetExportObj = exportTable.byObjectName(dpSuggestedName);
                            if (bacnetExportObj != null) {
                                dpSuggestedName = SlotPath.unescape(sourceExportComponent.getName());
                                bacnetExportObj = exportTable.byObjectName(dpSuggestedName);
                                if (bacnetExportObj != null) {
                                    dpSuggestedName = SlotPath.unescape(sourceExportComponent.getSlotPath().toString());
                                    if (dpSuggestedName.startsWith(SLOT)) {
                                        dpSuggestedName = convertSlotPathToObjectName(sourceExportComponent.getSlotPath());
                                    }
                                }
                            }
                        }
                    }
                    // A warning is recorded only if the name left after the fallbacks still
                    // differs; the key is the bracketed slot path and the value is the name
                    // currently exported.
                    if (!byObjectId.getObjectName().equals(dpSuggestedName)) {
                        dpObjectNameWarnings.put("[" + sourceExportComponent.getSlotPath() + "]", Collections.singletonList(byObjectId.getObjectName()));
                    }
                }
            } else {
                // Other components are accepted when the existing name equals either their
                // unescaped name or their unescaped full slot path; otherwise a warning is
                // recorded the same way.
                if (!(byObjectId.getObjectName().equals(SlotPath.unescape(sourceExportComponent.getName())) || byObjectId.getObjectName().equals(SlotPath.unescape(sourceExportComponent.getSlotPath().toString())))) {
                    final String objectName = byObjectId.getObjectName();
                    dpObjectNameWarnings.put("[" + sourceExportComponent.getSlotPath() + "]", Collections.singletonList(objectName));
                }
            }
            return true;
        }

        // Instance numbers are allocated per object type by the table, so a schedule and a
        // calendar can both use instance 1.
        final int instanceNumer = exportTable.getNextInstance(objectType);

        bacnetExportObject.setObjectId(BBacnetObjectIdentifier.make(objectType, instanceNumer));
        // This ord is what findObjectIdForOrd matches on later calls, so it must be set before the
        // descriptor is exported.
        bacnetExportObject.setObjectOrd(sourceExportComponent.getHandleOrd(), Context.NULL);

        if (sourceExportComponent instanceof BControlPoint || sourceExportComponent instanceof BWeeklySchedule || sourceExportComponent instanceof BCalendarSchedule) {
            BFormat formatDp = sourceExportComponent instanceof BControlPoint ? hmiDevice.getPointName() : sourceExportComponent instanceof BWeeklySchedule ? hmiDevice.getScheduleName() : hmiDevice.getCalendarName();
            // Use the formatted name; if taken, fall back to the component name, then to the slot path
            String dpSuggestedName = formatDp.format(sourceExportComponent);
            // A non-null lookup means another descriptor already uses the candidate name, which
            // moves the choice one step down the fallback chain.
            BIBacnetExportObject bacnetExportObj = exportTable.byObjectName(dpSuggestedName);
            if (bacnetExportObj != null) {
                dpSuggestedName = SlotPath.unescape(sourceExportComponent.getName());
                bacnetExportObj = exportTable.byObjectName(dpSuggestedName);
                if (bacnetExportObj != null) {
                    // Last resort: the unescaped slot path, which becomes a dotted name when it
                    // still carries the slot prefix; this candidate is not checked for collisions.
                    dpSuggestedName = SlotPath.unescape(sourceExportComponent.getSlotPath().toString());
                    if (dpSuggestedName.startsWith(SLOT)) {
                        dpSuggestedName = convertSlotPathToObjectName(sourceExportComponent.getSlotPath());
                    }
                }
            }
            bacnetExportObject.setObjectName(dpSuggestedName);
        } else {
            // For components other than points and schedules, the plain name is used when no
            // descriptor has it; otherwise the dotted slot path is used.
            if (exportTable.byObjectName(sourceExportComponent.getName()) == null) {
                bacnetExportObject.setObjectName(SlotPath.unescape(sourceExportComponent.getName()));
            } else {
                bacnetExportObject.setObjectName(SlotPath.unescape(convertSlotPathToObjectName(sourceExportComponent.getSlotPath())));
            }
        }

        // An overridden control point starts with its status flags set to in-alarm false, fault
        // false, overridden true and out-of-service false, following the BACnet status-flags bit
        // order.
        if (sourceExportComponent instanceof BControlPoint && bacnetExportObject instanceof BBacnetPointDescriptor && ((BControlPoint)sourceExportComponent).getStatus().isOverridden()) {
            ((BBacnetPointDescriptor)bacnetExportObject).setBacnetStatusFlags(
                    BBacnetBitString.make(new boolean[]{false, false, true, false}));
        }

        // The descriptor is registered with the table first and then added as a child named
        // prefix_instance, for example schedule_4.
        exportTable.export(bacnetExportObject);
        exportTable.add(nameInExportTable + "_" + instanceNumer, (BComponent) bacnetExportObject);

        return true;

    }



    /**
     * Works like the new-export branch of exportBacnetObject, but returns false when the component
     * is already exported, does not require the HMI device, and uses only the component name with
     * the slot-path fallback.
     */
    public static boolean exportAlarmClass(BComponent sourceExportComponent, BIBacnetExportObject bacnetExportObject, BBacnetExportTable exportTable, int objectType,
                                             String nameInExportTable, int identifier) {
        final BOrd sourceExportComponentOrd = sourceExportComponent.getHandleOrd();

        final BBacnetObjectIdentifier foundExportedIdentifier = findObjectIdForOrd(exportTable, sourceExportComponentOrd);
        if (foundExportedIdentifier != null) {
            HonPlantControllerHMILogger.checkAndLog(Level.FINE, "Object is already exported bacnetIdentifier" + foundExportedIdentifier + "object name " + sourceExportComponent.getName());
            return false;
        }

        final int instanceNumer = exportTable.getNextInstance(objectType);

        bacnetExportObject.setObjectId(BBacnetObjectIdentifier.make(objectType, instanceNumer));
        bacnetExportObject.setObjectOrd(sourceExportComponent.getHandleOrd(), Context.NULL);

        if (exportTable.byObjectName(sourceExportComponent.getName()) == null) {
            bacnetExportObject.setObjectName(SlotPath.unescape(sourceExportComponent.getName()));
        } else {
            bacnetExportObject.setObjectName(SlotPath.unescape(convertSlotPathToObjectName(sourceExportComponent.getSlotPath())));
        }

        exportTable.export(bacnetExportObject);
        exportTable.add(nameInExportTable + "_" + instanceNumer, (BComponent) bacnetExportObject);
        return true;

    }



    /**
     * Linear scan over the table's export children: returns the id of the first descriptor whose
     * object ord equals the given ord, or null when none does.
     */
    public static BBacnetObjectIdentifier findObjectIdForOrd(BBacnetExportTable exportTable, BOrd sourceExportComponentOrd) {
        return Stream.of(exportTable.getChildren(BIBacnetExportObject.class))
                .filter(export -> export.getObjectOrd().equals(sourceExportComponentOrd))
                .map(BIBacnetExportObject::getObjectId)
                .findFirst().orElse(null);
    }

    /**
     * Removes custom descriptors whose bound point, weekly schedule or calendar no longer resolves
     * or has no name; descriptors of any other kind are kept.
     */
    public static void removeInvalidDescriptors(BBacnetExportTable exportTable) {

        BBacnetExportTable[] exportTables = new BBacnetExportTable[1];
        exportTables[0] = exportTable;

        // Descriptors are gathered into a set before any removal, so removing table children does
        // not change the collection being iterated.
        Set<BIHonBacnetCustomDescriptor> descriptors = Arrays.stream(exportTables[0].getChildComponents())
                .filter(BIHonBacnetCustomDescriptor.class::isInstance)
                .map(BIHonBacnetCustomDescriptor.class::cast)
                .collect(Collectors.toSet());

        for (Iterator<BIHonBacnetCustomDescriptor> iterator = descriptors.iterator(); iterator.hasNext(); ) {
            BIHonBacnetCustomDescriptor descriptor = iterator.next();
            // A point descriptor is kept when its point resolves and has a name; otherwise it is
            // removed by its slot name in the table.
            if (descriptor instanceof BBacnetPointDescriptor) {
                BControlPoint controlPoint = ((BBacnetPointDescriptor) descriptor).getPoint();
                if (controlPoint != null && controlPoint.getName() != null) {
                    continue;
                }
                exportTable.remove(((BBacnetPointDescriptor) descriptor).getName());
            } else if (descriptor instanceof BBacnetScheduleDescriptor) {
                // The same rule applies to schedule and calendar descriptors, using the object
                // they resolve to.
                BWeeklySchedule weeklySchedule = (BWeeklySchedule) ((BBacnetScheduleDescriptor) descriptor).getObject();
                if (weeklySchedule != null && weeklySchedule.getName() != null) {
                    continue;
                }
                exportTable.remove(((BBacnetScheduleDescriptor) descriptor).getName());
            } else if (descriptor instanceof BBacnetCalendarDescriptor) {
                BCalendarSchedule calendarSchedule = (BCalendarSchedule) ((BBacnetCalendarDescriptor) descriptor).getObject();
                if (calendarSchedule != null && calendarSchedule.getName() != null) {
                    continue;
                }
                exportTable.remove(((BBacnetCalendarDescriptor) descriptor).getName());
            }
        }
    }

    /**
     * Returns NOK for a null network, EXCEEDED or EXCEEDED_CALENDARS as soon as a limit is
     * reached, and OK after the whole query has been walked. An early return leaves everything
     * exported so far in place and skips the remaining schedules. Schedules that were already
     * exported still count toward the limits, because exportSchedule refreshes them and the
     * counter is incremented either way.
     */
    public static HonLimitationResult exportSchedulesAndCalenders(BBacnetNetwork bacnetNetwork) {
        if (bacnetNetwork == null) {
            HonPlantControllerHMILogger.checkAndLog(Level.FINE, "Could not export schedulesAndCalendars, bacnetNetwork was null");
            return HonLimitationResult.NOK;
        }

        final BLocalBacnetDevice localDevice = bacnetNetwork.getLocalDevice();
        final BBacnetObjectIdentifier deviceId = localDevice.getObjectId();
        final BBacnetExportTable exportTable = (BBacnetExportTable) localDevice.getExportTable();

        // The query is resolved against the network and selects every abstract schedule in the
        // station, including calendars.
        final BOrd ord = BOrd.make("slot:/|bql:select * from schedule:AbstractSchedule");
        final BITable<BAbstractSchedule> table = (BITable<BAbstractSchedule>) ord.resolve(bacnetNetwork).get();
        final TableCursor<BAbstractSchedule> c = table.cursor();
        int exportedSchedulesCount = 0;
        int exportedCalendarCount = 0;
        List<BAbstractSchedule> irmScheduleList = new ArrayList<>();
        // The ancestor chain is walked up to the root, stopping at the first ancestor of the IRM
        // program type.
        for (BAbstractSchedule abstractSchedule : c) {
            BComplex parentObject = abstractSchedule.getParent();
            while (null != parentObject) {
                if (parentObject.getType().toString().equals(IRM_PROGRAM)) {
                    irmScheduleList.add(abstractSchedule);
                    break;
                }
                parentObject = parentObject.getParent();
            }

            // Each kind of schedule is exported only when no IRM program ancestor was found for
            // it; subtypes not matched below are skipped silently.
            if (abstractSchedule instanceof BBooleanSchedule && !irmScheduleList.contains(abstractSchedule)) {
                // The limit is checked before exporting. Example: with a maximum of 2, the third
                // schedule returns EXCEEDED and the first two stay exported.
                if (exportedSchedulesCount >= HonHMILimitations.getMaxNumberOfSchedules()) {
                    return HonLimitationResult.EXCEEDED;
                }
                BHonBacnetBooleanScheduleDescriptor scheduleDescriptor = new BHonBacnetBooleanScheduleDescriptor();
                BDynamicEnum binaryPV = BDynamicEnum.make(1, BBacnetBooleanScheduleDescriptor.BOOL_DATA_TYPE_RANGE);
                scheduleDescriptor.setScheduleDataType(binaryPV);
                BObject trueTextObj = ((BBooleanSchedule) abstractSchedule).getFacets().get("trueText");
                BObject falseTextObj = ((BBooleanSchedule) abstractSchedule).getFacets().get("falseText");
                // Both facets must be strings; ordinal 0 is given the false text and ordinal 1 the
                // true text. Otherwise the descriptor keeps its default state text.
                if (trueTextObj instanceof BString && falseTextObj instanceof BString) {
                    BBacnetArray makeScheduleStateText = HonBacnetScheduleUtil.makeScheduleStateText(new int[]{0, 1}, new String[]{falseTextObj.toString(), trueTextObj.toString()});
                    if (null != makeScheduleStateText) {
                        scheduleDescriptor.setScheduleStateText(makeScheduleStateText);
                    }
                }

                // References are added to the new descriptor before export. On a descriptor whose
                // schedule is already exported they are dropped, since the refresh branch does not
                // copy them.
                addObjPropRefs(scheduleDescriptor, abstractSchedule, BBooleanSchedule.out, deviceId, BHonBacnetBinaryOutputDescriptor.TYPE, exportTable);

                exportSchedule(abstractSchedule, scheduleDescriptor, exportTable);
                exportedSchedulesCount++;
            } else if (abstractSchedule instanceof BNumericSchedule && !irmScheduleList.contains(abstractSchedule)) {
                if (exportedSchedulesCount >= HonHMILimitations.getMaxNumberOfSchedules()) {
                    return HonLimitationResult.EXCEEDED;
                }
                BHonBacnetNumericScheduleDescriptor scheduleDescriptor = new BHonBacnetNumericScheduleDescriptor();

                addObjPropRefs(scheduleDescriptor, abstractSchedule, BNumericSchedule.out, deviceId, BHonBacnetAnalogOutputDescriptor.TYPE, exportTable);

                exportSchedule(abstractSchedule, scheduleDescriptor, exportTable);
                exportedSchedulesCount++;
            } else if (abstractSchedule instanceof BEnumSchedule && !irmScheduleList.contains(abstractSchedule)) {
                if (exportedSchedulesCount >= HonHMILimitations.getMaxNumberOfSchedules()) {
                    return HonLimitationResult.EXCEEDED;
                }
                BHonBacnetEnumScheduleDescriptor scheduleDescriptor = new BHonBacnetEnumScheduleDescriptor();
                final BFacets facets = ((BEnumSchedule) abstractSchedule).getFacets();
                final BObject range = facets.get("range");
                if (range instanceof BEnumRange) {
                    // State text pairs each ordinal of the range with its tag, keeping the range's
                    // order; an empty or missing range leaves the default state text.
                    int[] ordinals = ((BEnumRange) range).getOrdinals();
                    if (null != ordinals && ordinals.length > 0) {
                        String[] tags = new String[ordinals.length];
                        for (int i = 0; i < tags.length; i++) {
                            tags[i] = ((BEnumRange) range).getTag(ordinals[i]);
                        }
                        BBacnetArray makeScheduleStateText = HonBacnetScheduleUtil.makeScheduleStateText(ordinals, tags);
                        if (null != makeScheduleStateText) {
                            scheduleDescriptor.setScheduleStateText(makeScheduleStateText);
                        }
                    }
                }

                addObjPropRefs(scheduleDescriptor, abstractSchedule, BEnumSchedule.out, deviceId, BHonBacnetMultiStateOutputDescriptor.TYPE, exportTable);

                exportSchedule(abstractSchedule, scheduleDescriptor, exportTable);
                exportedSchedulesCount++;
            } else if (abstractSchedule instanceof BStringSchedule && !irmScheduleList.contains(abstractSchedule)) {
                if (exportedSchedulesCount >= HonHMILimitations.getMaxNumberOfSchedules()) {
                    return HonLimitationResult.EXCEEDED;
                }
                BHonBacnetStringScheduleDescriptor scheduleDescriptor = new BHonBacnetStringScheduleDescriptor();

                addObjPropRefs(scheduleDescriptor, abstractSchedule, BStringSchedule.out, deviceId, BHonBacnetStringScheduleDescriptor.TYPE, exportTable);

                exportSchedule(abstractSchedule, scheduleDescriptor, exportTable);
                exportedSchedulesCount++;
            } else if (abstractSchedule instanceof BCalendarSchedule && !irmScheduleList.contains(abstractSchedule)) {
                // Calendars have their own counter and limit, so reaching the schedule limit does
                // not affect them and the reverse also holds.
                if (exportedCalendarCount >= HonHMILimitations.getMaxNumberOfCalendars()) {
                    return HonLimitationResult.EXCEEDED_CALENDARS;
                }
                BBacnetCalendarDescriptor scheduleDescriptor = new BBacnetCalendarDescriptor();

                exportCalendar(abstractSchedule, scheduleDescriptor, exportTable);
                exportedCalendarCount++;
            }
        }
        return HonLimitationResult.OK;
    }

    /**
     * For each link from the schedule's out slot to a control point, every exported descriptor of
     * typeOutput bound to that point's handle ord is added as a reference on the local device.
     * Targets that are not control points, and points that are not exported, add nothing.
     */
    private static void addObjPropRefs(BBacnetScheduleDescriptor scheduleDescriptor, BAbstractSchedule abstractSchedule, Property outProp, BBacnetObjectIdentifier deviceId, Type typeOutput, BBacnetExportTable exportTable) {
        BBacnetListOf objPropRefs = scheduleDescriptor.getListOfObjectPropertyReferences();
        Knob[] outKnobs = abstractSchedule.getKnobs(outProp);
        for (Knob outKnob : outKnobs) {
            BComponent tgtComp = outKnob.getTargetComponent();
            if (tgtComp instanceof BControlPoint) {
                BIBacnetExportObject[] outputs = exportTable.getExportedObjects(typeOutput);
                for (BIBacnetExportObject output : outputs) {
                    // Every matching descriptor is added, so a point exported twice under the same
                    // type produces two references.
                    if (tgtComp.getHandleOrd().equals(output.getObjectOrd())) {
                        BBacnetDeviceObjectPropertyReference devObjPropRef = new BBacnetDeviceObjectPropertyReference(output.getObjectId());
                        devObjPropRef.setDeviceId(deviceId);
                        objPropRefs.addListElement(devObjPropRef, null);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no HMI interface is registered; exportBacnetObject then logs an error and
     * exports nothing.
     */
    private static BHonPlantControllerHMI getHMIDevice() {
        BIHonPlantControllerHMIInterface hmiInterface = BIHonPlantControllerHMIInterface.getHonPlantControllerHMIInterface();
        return (hmiInterface != null) ? hmiInterface.getHMIDevice() : null;
    }

    /**
     * Looks up a message in the HMI lexicon and fills in the given arguments.
     */
    private static String getText(String lexiconMessage, Object... obj) {
        return HonPlantControllerHMILexicon.getLexicon().getText(lexiconMessage, obj);
    }

}
