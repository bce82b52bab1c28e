package com.honeywell.honplantcontroller.hmi.utils;

import com.honeywell.honbacnethelper.export.BHonBacnetAnalogInputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetAnalogOutputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetAnalogValueDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetAnalogValuePrioritizedDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetBinaryInputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetBinaryOutputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetBinaryValueDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetBinaryValuePrioritizedDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetMultiStateInputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetMultiStateOutputDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetMultiStateValueDescriptor;
import com.honeywell.honbacnethelper.export.BHonBacnetMultiStateValuePrioritizedDescriptor;
import com.honeywell.honbacnethelper.export.BIHonBacnetCustomDescriptor;
import com.honeywell.honplantcontroller.hmi.enums.BHMIPointExportOptions;
import com.honeywell.honplantcontroller.hmi.job.BCommissionHMIJob;
import com.honeywell.honplantcontroller.hmi.limitations.HonHMILimitations;
import com.honeywell.honplantcontroller.hmi.view.BFastAccessList;
import com.tridium.bacnet.stack.server.BBacnetExportTable;
import com.tridium.kitControl.BLoopPoint;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanCommandFailureAlgorithm;
import javax.baja.alarm.ext.offnormal.BEnumChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BEnumCommandFailureAlgorithm;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.export.BBacnetLoopDescriptor;
import javax.baja.bacnet.export.BBacnetNotificationClassDescriptor;
import javax.baja.bacnet.export.BBacnetPointDescriptor;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.Tags;
import javax.baja.util.BTypeSpec;

/**
 * Utility class for bacnet point export.
 */
public class HonPlantControllerBacnetPointExportUtils {
    public static final String HMI_POINT_EXPORT_NAMESPACE = "honHMI";
    public static final String HMI_POINT_EXPORT_TAG = "HMIPoint";
    /**
     * The tag id is the namespace and tag name joined with a colon.
     */
    public static final Id EXPORT_TO_HMI = Id.newId(HMI_POINT_EXPORT_NAMESPACE + ":" + HMI_POINT_EXPORT_TAG);
    /**
     * Shared by all callers; each export run replaces these maps.
     */
    private static Map<String, Map<String, List<String>>> errorTypesAndErrors = new HashMap<>();
    private static Map<String, List<String>> dpTypesAndAlarmErrors = new HashMap<>();
    private static Map<String, List<String>> dpTypesAndPrecisionErrors = new HashMap<>();
    private static Map<String, List<String>> dpEnumRangeErrors = new HashMap<>();
    private static Map<String, List<String>> dpObjectNameWarnings = new HashMap<>();
    public static final String ALARM_ERROR = "Alarm Error";
    public static final String PRECISION_ERROR = "Precision Error";
    public static final String ENUM_RANGE_ERROR = "Enum Range Error";
    public static final String OBJECT_NAME_WARNING = "Object Name Mismatch";

    /**
     * Do nothing. Utility class should not be instantiated.
     */
    private HonPlantControllerBacnetPointExportUtils() {
    }

    /**
     * Export bacnet points with exportOptions.
     *
     * @param bacnetNetwork   bacnet network
     * @param pointExportOption export option
     * @return job log hash map
     */
    public static Optional<Map<String, Map<String, List<String>>>>
    exportPoints(BBacnetNetwork bacnetNetwork, BHMIPointExportOptions pointExportOption) {
        boolean limitReached = false;
        Optional<Map<String, Map<String, List<String>>>> result = Optional.empty();
        if (bacnetNetwork == null) {
            HonPlantControllerHMILogger.checkAndLog(Level.FINE, "Could not export points, bacnetNetwork was null");
            return result;

        }
        BBacnetExportTable exportTable = (BBacnetExportTable) bacnetNetwork.getLocalDevice().getExportTable();

        // Invalid descriptors are cleared from the export table before new ones are added.
        HonPlantControllerBacnetScheduleExportUtils.removeInvalidDescriptors(exportTable);

        BOrd ord = BOrd.make("slot:/|bql:select * from control:ControlPoint");

        // The BQL query resolves against the bacnet network and collects every control point in
        // the station.
        BITable<BControlPoint> table = (BITable<BControlPoint>) ord.resolve(bacnetNetwork).get();
        TableCursor<BControlPoint> c = table.cursor();
        Stream<BControlPoint> points = c.stream();
        Stream<BControlPoint> end = points;
        // The result maps are static and replaced at the start of every run, so errors from an
        // earlier export never leak into this one. The map returned by a previous call is left
        // untouched.
        errorTypesAndErrors = new HashMap<>();
        dpTypesAndAlarmErrors = new HashMap<>();
        dpTypesAndPrecisionErrors = new HashMap<>();
        dpEnumRangeErrors = new HashMap<>();
        dpObjectNameWarnings = new HashMap<>();

        AtomicInteger counter = new AtomicInteger(0);
        // Ordinal 0 keeps every point, 1 keeps fast access list, plain and panelbus points, 2
        // keeps fast access list or HMI-tagged points, and 3 keeps fast access list points only.
        // Any other ordinal leaves the stream unfiltered.
        switch (pointExportOption.getOrdinal()) {
            case 0: {
                end = points.filter(
                        point -> true
                );
                break;
            }
            case 1: {
                end = points.filter(
                        point -> isPointInFAL(point) || isPlainControllPoint(point) || isPanelbusPoint(point)
                );
                break;
            }
            case 2: {
                end = points.filter(
                        point -> isPointInFAL(point) || isPointSelected(point)
                );
                break;
            }
            case 3: {
                end = points.filter(HonPlantControllerBacnetPointExportUtils::isPointInFAL);
                break;
            }
            default:
                break;
        }
        // Only the allControlPoints option goes through exportControlPoint, so loop points become
        // loop descriptors only with that option; the other options skip BLoopPoint unless it is
        // also numeric, boolean or enum.
        if (pointExportOption.equals(BHMIPointExportOptions.allControlPoints)) {


            // anyMatch stops the stream at the first point after which the counter has reached the
            // maximum, so no further points are exported once the limit is hit.
            limitReached = end.map(point -> {
                exportControlPoint(exportTable, counter, point);
                return counter.get() >= HonHMILimitations.getMaxNumberOfExportedPoints();
            }).anyMatch(it -> it);
        } else {
            limitReached = end.map(point -> {
                exportDataPoint(exportTable, counter, point);
                return counter.get() >= HonHMILimitations.getMaxNumberOfExportedPoints();
            }).anyMatch(it -> it);
        }
        // limitExceeded always throws, so when the limit is reached the caller gets the exception
        // instead of the collected error maps.
        if (limitReached) {
            limitExceeded();
        }

        if (!dpTypesAndPrecisionErrors.isEmpty()) {
            errorTypesAndErrors.put(PRECISION_ERROR, dpTypesAndPrecisionErrors);
        }
        if (!dpTypesAndAlarmErrors.isEmpty()) {
            errorTypesAndErrors.put(ALARM_ERROR, dpTypesAndAlarmErrors);
        }
        if (!dpEnumRangeErrors.isEmpty()) {
            errorTypesAndErrors.put(ENUM_RANGE_ERROR, dpEnumRangeErrors);
        }
        if (!dpObjectNameWarnings.isEmpty()) {
            errorTypesAndErrors.put(OBJECT_NAME_WARNING, dpObjectNameWarnings);
        }

        if (!errorTypesAndErrors.isEmpty()) {
            result = Optional.of(errorTypesAndErrors);
        }
        return result;
    }

    /**
     * Show an error if the max number of exported points is reached.
     */
    protected static void limitExceeded() throws LocalizableRuntimeException {
        throw new LocalizableRuntimeException(
                BCommissionHMIJob.TYPE.getModule().getModuleName(),
                "hmi.limitations.exceeded.point.max.exportedPoints",
                new Object[]{HonHMILimitations.getMaxNumberOfExportedPoints()}
        );
    }

    /**
     * Exports loop points as loop descriptors.
     *
     * @param exportTable   export table where the loop descriptor is exported.
     * @param controlPoint  ControlPoint to be exported.
     * @param exportedCount - counter of exported points
     * @return true if the point was exported as a loop
     */
    public static boolean exportLoopPoint(BBacnetExportTable exportTable, BControlPoint controlPoint,
                                          AtomicInteger exportedCount) {
        if (controlPoint instanceof BLoopPoint) {
            BIBacnetExportObject bacnetDescriptor = new BBacnetLoopDescriptor();

            // 12 is the bacnet object type number passed for loop objects.
            HonPlantControllerBacnetScheduleExportUtils.exportBacnetObject(
                    controlPoint, bacnetDescriptor, exportTable, 12, "loop", dpObjectNameWarnings
            );

            // The count goes up once the loop branch is taken, whether or not the export call
            // succeeded.
            exportedCount.incrementAndGet();
            return true;
        }
        return false;
    }

    /**
     * Check if the point is a plain numeric, boolean or enum point or writable.
     *
     * @param point control point
     * @return true if the point's type is exactly one of the plain control point types
     */
    public static boolean isPlainControllPoint(BControlPoint point) {
        Type controlPointType = point.getType();
        if (controlPointType.equals(BNumericPoint.TYPE)
                || controlPointType.equals(BNumericWritable.TYPE)
                || controlPointType.equals(BBooleanPoint.TYPE)
                || controlPointType.equals(BBooleanWritable.TYPE)
                || controlPointType.equals(BEnumWritable.TYPE)
                || controlPointType.equals(BEnumPoint.TYPE)) {
            return true;
        }
        return false;
    }

    /**
     * Export bacnet control point to export table.
     *
     * @param exportTable   bacnet export table
     * @param exportedCount - counter of exported points
     * @param controlPoint  bacnet point
     */
    public static void exportControlPoint(BBacnetExportTable exportTable, AtomicInteger exportedCount,
                                          BControlPoint controlPoint) {
        if (!exportLoopPoint(exportTable, controlPoint, exportedCount)) {
            exportDataPoint(exportTable, exportedCount, controlPoint);
        }
    }

    /**
     * export data points to bacnet export table.
     *
     * @param exportTable   bacnet export table
     * @param exportedCount - counter of exported points
     * @param controlPoint  bacnet control point
     */
    public static void exportDataPoint(BBacnetExportTable exportTable, AtomicInteger exportedCount,
                                       BControlPoint controlPoint) {
        if (checkFittingAlarmExt(controlPoint)) {
            if (controlPoint instanceof BINumeric) {
                exportNumeric(controlPoint, exportTable);
                // The counter grows whenever a numeric, boolean or enum point passes the alarm
                // check, even if the type-specific export added no descriptor. Examples are a
                // panelbus proxy that is neither input nor output, an unmatched bacnet object
                // type, or an enum rejected by its range check.
                exportedCount.incrementAndGet();
            } else if (controlPoint instanceof BIBoolean) {
                exportBoolean(controlPoint, exportTable);
                exportedCount.incrementAndGet();
            } else if (controlPoint instanceof BIEnum) {
                exportEnum(controlPoint, exportTable);
                exportedCount.incrementAndGet();
            }
        }
    }

    /**
     * Check if the point is connected to fast access list.
     *
     * @param point bacnet point
     * @return true if the point has the fast access list tag
     */
    public static boolean isPointInFAL(BControlPoint point) {
        Tags tags = point.tags();
        Optional<BIDataValue> falTag = tags.get(BFastAccessList._tagIdFALname);
        return falTag.isPresent();
    }

    /**
     * Check if the point is selected in HMI view.
     *
     * @param point bacnet point
     * @return true if the point has the HMI export tag
     */
    public static boolean isPointSelected(BControlPoint point) {
        Tags tags = point.tags();
        Optional<BIDataValue> falTag = tags.get(EXPORT_TO_HMI);
        return falTag.isPresent();
    }


    /**
     * Reads the precision facet of a numeric point, clamps it to 0..5
     * and sets it on the bacnet export object.
     *
     * @param sourceExportComponent facets will be got from there
     * @param bacnetExportObject    descriptor receiving the precision
     */
    private static void exportPrecisionValue(
            BControlPoint sourceExportComponent,
            BIBacnetExportObject bacnetExportObject) {
        // Precision is set only for custom descriptors built from numeric points; other sources
        // keep the descriptor default.
        if (bacnetExportObject instanceof BIHonBacnetCustomDescriptor
                && sourceExportComponent instanceof BNumericPoint) {
            BFacets facets = sourceExportComponent.getFacets();
            int precision = facets.geti("precision", -1);
            if (precision < 0 || precision > 5) {
                buildJoblogForPrecissionError(sourceExportComponent);
            }

            // Clamps the precision to 0..5. A missing facet reads as -1 and is exported as 0; a
            // facet of 7 is exported as 5. Both cases were already logged as precision errors
            // above.
            precision = precision < 0 ? 0 : ((precision > 5) ? 5 : precision);
            ((BIHonBacnetCustomDescriptor) bacnetExportObject).setPointPrecision(precision);
        }
    }

    private static void populateErrorMap(Map<String, List<String>> dpTypesAndDps,
                                         BControlPoint controlPoint,
                                         String pointTypeName) {
        if (null == pointTypeName || null == dpTypesAndDps || null == controlPoint) {
            return;
        }
        // The key is the point's slot path in brackets. A second error of the same kind for the
        // same point replaces the first entry.
        dpTypesAndDps.put("[" + controlPoint.getSlotPath() + "]", Collections.singletonList(pointTypeName));
    }

    /**
     * Check if enum range is starting with zero.
     *
     * @param enumPoint enum point from bacnet control point
     * @return true if range is starting with zero.
     */
    public static boolean enumRangeStartingWithZero(BIEnum enumPoint) {
        try {
            BFacets facets = enumPoint.getEnumFacets();
            BObject range = facets.get(BFacets.RANGE);
            if (!(range instanceof BEnumRange)) {
                return false;
            }
            int[] ordinals = ((BEnumRange) range).getOrdinals();
            // An empty ordinals array makes ordinals[0] throw; the catch below turns that into
            // false.
            if (null == ordinals || ordinals[0] != 0) {
                return false;
            }
        } catch (Exception e) {
            HonPlantControllerHMILogger.checkAndLog(Level.SEVERE,
                    "enumRangeStartingWithZero.exception: range is not defined or starting from 0");
            return false;
        }
        return true;
    }


    public static void exportNumeric(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        // Panelbus is checked before bacnet, so a point matching both is exported through the
        // panelbus branch.
        if (isPanelbusPoint(controlPoint)) {
            exportPanelbusNumeric(controlPoint, exportTable);
        } else if (isBacnetPoint(controlPoint)) {
            exportBacnetNumeric(controlPoint, exportTable);
        } else {
            exportSoftwareNumeric(controlPoint, exportTable);
        }
    }

    /**
     * Export numeric point as software point.
     *
     * @param controlPoint numeric point
     * @param exportTable  export table
     */
    public static void exportSoftwareNumeric(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        if (controlPoint instanceof BNumericWritable) {
            exportAsAnalogPrioritizedValue(controlPoint, exportTable);
        } else {
            exportAsAnalogValue(controlPoint, exportTable);
        }
    }

    public static void exportBoolean(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        if (isPanelbusPoint(controlPoint)) {
            exportPanelbusBoolean(controlPoint, exportTable);
        } else if (isBacnetPoint(controlPoint)) {
            exportBacnetBoolean(controlPoint, exportTable);
        } else {
            exportSoftwareBoolean(controlPoint, exportTable);
        }
    }

    /**
     * Export boolean point as software point.
     *
     * @param controlPoint boolean point
     * @param exportTable  export table
     */
    public static void exportSoftwareBoolean(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        if (controlPoint instanceof BBooleanWritable) {
            exportAsBooleanPrioritizedValue(controlPoint, exportTable);
        } else {
            exportAsBooleanValue(controlPoint, exportTable);
        }
    }

    public static void exportEnum(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        // A point whose enum range fails validation is logged and not exported.
        if (!validateEnumRange((BIEnum) controlPoint)) {
            buildJobLogForEnumRangeError(controlPoint);
            return;
        }
        if (isBacnetPoint(controlPoint)) {
            exportBacnetEnum(controlPoint, exportTable);
        } else {
            exportSoftwareEnum(controlPoint, exportTable);
        }
    }


    /**
     * Export enum point as software point.
     *
     * @param controlPoint enum point
     * @param exportTable  export table
     */
    public static void exportSoftwareEnum(BControlPoint controlPoint, BBacnetExportTable exportTable) {

        if (controlPoint instanceof BEnumWritable) {
            exportAsEnumPrioritizedValue(controlPoint, exportTable);
        } else {
            exportAsEnumValue(controlPoint, exportTable);
        }
    }

    // check if the point has a panelbus proxy ext
    public static boolean isPanelbusPoint(BControlPoint controlPoint) {
        // The proxy extension type is compared by its type spec name, so this check only matches
        // when that type is known to the registry.
        return controlPoint.getProxyExt().getType().is(BTypeSpec.make("clPanelBus:PanelbusProxyExt").getTypeInfo());
    }

    // check if the point has a bacnet proxy ext
    public static boolean isBacnetPoint(BControlPoint controlPoint) {
        return controlPoint.getProxyExt() instanceof BBacnetProxyExt;
    }


    /**
     * Export numeric points, bound to panelbus inputs and outputs.
     *
     * @param controlPoint numeric point
     * @param exportTable  export table
     */
    public static void exportPanelbusNumeric(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
        // A panelbus proxy that is neither an input nor an output proxy is not exported.
        if (proxyExt.getType().is(BTypeSpec.make("clPanelBus:PanelbusInputProxyExt").getTypeInfo())) {
            exportAsAnalogInput(controlPoint, exportTable);
        } else if (proxyExt.getType().is(BTypeSpec.make("clPanelBus:PanelbusOutputProxyExt").getTypeInfo())) {
            exportAsAnalogOutput(controlPoint, exportTable);
        }
    }

    /**
     * Export boolean points, bound to panelbus inputs and outputs.
     *
     * @param controlPoint boolean point
     * @param exportTable  export table
     */
    public static void exportPanelbusBoolean(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
        if (proxyExt.getType().is(BTypeSpec.make("clPanelBus:PanelbusInputProxyExt").getTypeInfo())) {
            exportAsBooleanInput(controlPoint, exportTable);
        } else if (proxyExt.getType().is(BTypeSpec.make("clPanelBus:PanelbusOutputProxyExt").getTypeInfo())) {
            exportAsBooleanOutput(controlPoint, exportTable);
        }
    }

    /**
     * Export numeric points, bound to bacnet proxies, by their bacnet object type.
     *
     * @param controlPoint numeric point
     * @param exportTable  export table
     */
    public static void exportBacnetNumeric(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
        // The bacnet object type of the proxied object decides the exported descriptor: 0 gives
        // analog input, 1 analog output and 2 analog value. Any other type exports nothing.
        int objectType = ((BBacnetProxyExt) proxyExt).getObjectId().getObjectType();
        switch (objectType) {

            case 0: {
                exportAsAnalogInput(controlPoint, exportTable);
                break;
            }
            case 1: {
                exportAsAnalogOutput(controlPoint, exportTable);
                break;
            }
            case 2: {
                exportAsAnalogValue(controlPoint, exportTable);
                break;
            }
            default: {
                break;
            }

        }
    }

    /**
     * Export boolean points, bound to bacnet proxies, by their bacnet object type.
     *
     * @param controlPoint boolean point
     * @param exportTable  export table
     */
    public static void exportBacnetBoolean(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
        // Object types 3, 4 and 5 map to binary input, output and value; other types export
        // nothing.
        int objectType = ((BBacnetProxyExt) proxyExt).getObjectId().getObjectType();
        switch (objectType) {

            case 3: {
                exportAsBooleanInput(controlPoint, exportTable);
                break;
            }
            case 4: {
                exportAsBooleanOutput(controlPoint, exportTable);
                break;
            }
            case 5: {
                exportAsBooleanValue(controlPoint, exportTable);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Export enum points, bound to bacnet proxies, by their bacnet object type.
     *
     * @param controlPoint enum point
     * @param exportTable  export table
     */
    public static void exportBacnetEnum(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
        // Object types 13, 14 and 19 map to multistate input, output and value; other types export
        // nothing.
        int objectType = ((BBacnetProxyExt) proxyExt).getObjectId().getObjectType();
        switch (objectType) {

            case 13: {
                exportAsEnumInput(controlPoint, exportTable);
                break;
            }
            case 14: {
                exportAsEnumOutput(controlPoint, exportTable);
                break;
            }
            case 19: {
                exportAsEnumValue(controlPoint, exportTable);
                break;
            }
            default: {
                break;
            }

        }
    }

    /**
     * Export as analog input.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsAnalogInput(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetAnalogInputDescriptor();
        String nameInExportTable = "analogInput";
        int bacnetObjectType = 0;

        exportPrecisionValue(controlPoint, bacnetDescriptor);

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as analog output.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsAnalogOutput(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetAnalogOutputDescriptor();
        String nameInExportTable = "analogOutput";
        int bacnetObjectType = 1;

        exportPrecisionValue(controlPoint, bacnetDescriptor);

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as analog value.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsAnalogValue(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetAnalogValueDescriptor();
        String nameInExportTable = "analogValue";
        int bacnetObjectType = 2;

        exportPrecisionValue(controlPoint, bacnetDescriptor);

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as analogue value prioritized.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsAnalogPrioritizedValue(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetAnalogValuePrioritizedDescriptor();
        String nameInExportTable = "analogValue";
        int bacnetObjectType = 2;

        exportPrecisionValue(controlPoint, bacnetDescriptor);

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as binary input.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsBooleanInput(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetBinaryInputDescriptor();
        String nameInExportTable = "binaryInput";
        int bacnetObjectType = 3;

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as binary output.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsBooleanOutput(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetBinaryOutputDescriptor();
        String nameInExportTable = "binaryOutput";
        int bacnetObjectType = 4;

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as binary value.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsBooleanValue(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetBinaryValueDescriptor();
        String nameInExportTable = "binaryValue";
        int bacnetObjectType = 5;

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as binary value prioritized.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsBooleanPrioritizedValue(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetBinaryValuePrioritizedDescriptor();
        String nameInExportTable = "binaryValue";
        int bacnetObjectType = 5;

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as multistate input.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsEnumInput(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetMultiStateInputDescriptor();
        String nameInExportTable = "multiStateInput";
        int bacnetObjectType = 13;

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as multistate output.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsEnumOutput(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetMultiStateOutputDescriptor();
        String nameInExportTable = "multiStateOutput";
        int bacnetObjectType = 14;

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as multistate value.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsEnumValue(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetMultiStateValueDescriptor();
        String nameInExportTable = "multiStateValue";
        int bacnetObjectType = 19;

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }

    /**
     * Export as multistate value prioritized.
     *
     * @param controlPoint control point
     * @param exportTable  export table
     */
    public static void exportAsEnumPrioritizedValue(BControlPoint controlPoint, BBacnetExportTable exportTable) {
        BIBacnetExportObject bacnetDescriptor = new BHonBacnetMultiStateValuePrioritizedDescriptor();
        String nameInExportTable = "multiStateValue";
        int bacnetObjectType = 19;

        exportBacnetPointObject(controlPoint, bacnetDescriptor, exportTable, bacnetObjectType, nameInExportTable);
    }


    public static void buildJobLogForEnumRangeError(BControlPoint controlPoint) {
        // Any enum that is not a BEnumWritable is reported as EnumPoint.
        String pointTypeName = controlPoint instanceof BEnumWritable ? "EnumWritable" : "EnumPoint";
        populateErrorMap(dpEnumRangeErrors, controlPoint, pointTypeName);
    }

    public static boolean validateEnumRange(BIEnum enumPoint) {
        if (enumRangeStartingWithZero(enumPoint)) {
            return false;
        }
        BFacets facets = enumPoint.getEnumFacets();
        BObject rangeFacet = facets.get(BFacets.RANGE);
        if (rangeFacet instanceof BEnumRange) {
            BEnumRange enumRange = (BEnumRange) rangeFacet;
            return !enumRange.isNull();
        }
        return false;
    }

    /**
     * Build job log for precission error.
     *
     * @param controlPoint control point
     */
    public static void buildJoblogForPrecissionError(BControlPoint controlPoint) {
        if (null == controlPoint || null == dpTypesAndPrecisionErrors) {
            return;
        }
        // Any numeric that is not a BNumericWritable is reported as NumericPoint.
        String pointTypeName = controlPoint instanceof BNumericWritable ? "NumericWritable" : "NumericPoint";
        populateErrorMap(dpTypesAndPrecisionErrors, controlPoint, pointTypeName);
    }


    /**
     * Check that the point's alarm extensions use a fitting offnormal algorithm.
     *
     * @param controlPoint control point
     * @return true if there is no unfitting alarm extension.
     */
    public static boolean checkFittingAlarmExt(BControlPoint controlPoint) {
        // Returning false here also prevents export in exportDataPoint.
        if (null == controlPoint || null == dpTypesAndAlarmErrors) {
            return false;
        }
        String pointTypeName = null;
        // Writables are tested before plain points, so a type that is both is checked by the
        // writable rule. Numeric points have no alarm rule and always pass.
        if (controlPoint instanceof BBooleanWritable) {
            if (!checkFittingAlarmExt((BBooleanWritable) controlPoint)) {
                pointTypeName = "BooleanWritable";
            }
        } else if (controlPoint instanceof BBooleanPoint) {
            if (!checkFittingAlarmExt((BBooleanPoint) controlPoint)) {
                pointTypeName = "BooleanPoint";
            }
        } else if (controlPoint instanceof BEnumWritable) {
            if (!checkFittingAlarmExt((BEnumWritable) controlPoint)) {
                pointTypeName = "EnumWritable";
            }
        } else if (controlPoint instanceof BEnumPoint) {
            if (!checkFittingAlarmExt((BEnumPoint) controlPoint)) {
                pointTypeName = "EnumPoint";
            }
        }
        if (pointTypeName != null) {
            populateErrorMap(dpTypesAndAlarmErrors, controlPoint, pointTypeName);
        }
        return pointTypeName == null;
    }


    public static boolean checkFittingAlarmExt(BBooleanWritable booleanWritable) {
        BAlarmSourceExt[] alarmSourceExts = booleanWritable.getChildren(BAlarmSourceExt.class);
        for (BAlarmSourceExt bAlarmSourceExt : alarmSourceExts) {
            BOffnormalAlgorithm offnormalAlgorithm = bAlarmSourceExt.getOffnormalAlgorithm();
            // Writables bound to panelbus or bacnet hardware need a command failure algorithm;
            // software writables need a change of state algorithm. A single unfitting extension
            // fails the point, and a point with no alarm extensions passes.
            boolean isHardwarePoint = isHardwarePoint(booleanWritable);
            if (!isHardwarePoint && !(offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm)) {
                return false;
            } else if (isHardwarePoint && !(offnormalAlgorithm instanceof BBooleanCommandFailureAlgorithm)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkFittingAlarmExt(BBooleanPoint booleanPoint) {
        BAlarmSourceExt[] alarmSourceExts = booleanPoint.getChildren(BAlarmSourceExt.class);
        for (BAlarmSourceExt bAlarmSourceExt : alarmSourceExts) {
            BOffnormalAlgorithm offnormalAlgorithm = bAlarmSourceExt.getOffnormalAlgorithm();
            // Plain points must use change of state on every alarm extension.
            if (!(offnormalAlgorithm instanceof BBooleanChangeOfStateAlgorithm)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkFittingAlarmExt(BEnumWritable enumWritable) {
        BAlarmSourceExt[] alarmSourceExts = enumWritable.getChildren(BAlarmSourceExt.class);
        for (BAlarmSourceExt bAlarmSourceExt : alarmSourceExts) {
            BOffnormalAlgorithm offnormalAlgorithm = bAlarmSourceExt.getOffnormalAlgorithm();
            boolean isHardwarePoint = isHardwarePoint(enumWritable);
            if (!isHardwarePoint && !(offnormalAlgorithm instanceof BEnumChangeOfStateAlgorithm)) {
                return false;
            } else if (isHardwarePoint && !(offnormalAlgorithm instanceof BEnumCommandFailureAlgorithm)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkFittingAlarmExt(BEnumPoint enumPoint) {
        BAlarmSourceExt[] alarmSourceExts = enumPoint.getChildren(BAlarmSourceExt.class);
        for (BAlarmSourceExt bAlarmSourceExt : alarmSourceExts) {
            BOffnormalAlgorithm offnormalAlgorithm = bAlarmSourceExt.getOffnormalAlgorithm();
            if (!(offnormalAlgorithm instanceof BEnumChangeOfStateAlgorithm)) {
                return false;
            }
        }
        return true;
    }



    /**
     * Only BEnumPoint is range-checked here; every other point passes.
     */
    public static boolean checkEnumRange(BControlPoint controlPoint) {
        if (controlPoint instanceof BEnumPoint) {
            return validateEnumRange((BIEnum) controlPoint);
        }
        return true;
    }

    /**
     * method to call the AlarmClass exporting.
     *
     * @param bacnetNetwork alarm class bacnet network
     * @return success of alarm class export
     */
    public static boolean exportAlarmClasses(BBacnetNetwork bacnetNetwork) {
        if (bacnetNetwork == null) {
            HonPlantControllerHMILogger.checkAndLog(Level.FINE,
                    "Could not export alarm classes, bacnetNetwork was null");
            return false;

        }
        BBacnetExportTable exportTable = (BBacnetExportTable) bacnetNetwork.getLocalDevice().getExportTable();

        BOrd ord = BOrd.make("slot:/|bql:select * from alarm:AlarmClass");
        BITable<BAlarmClass> table = (BITable<BAlarmClass>) ord.resolve(bacnetNetwork).get();
        TableCursor<BAlarmClass> c = table.cursor();
        // Each alarm class gets its cursor position as index, counted from 0.
        int i = 0;
        for (BAlarmClass alarmClass : c) {
            BIBacnetExportObject bacnetDescriptor = new BBacnetNotificationClassDescriptor();

            // 15 is the bacnet object type number passed for notification class objects.
            HonPlantControllerBacnetScheduleExportUtils.exportAlarmClass(
                    alarmClass, bacnetDescriptor, exportTable, 15, alarmClass.getName(), i
            );
            i++;
        }
        // Returns true once the query has run, regardless of how many classes were exported.
        return true;
    }

    /**
     * Export bacnet point to bacnet export table.
     *
     * @param sourceExportComponent control point
     * @param bacnetExportObject   bacnet export object
     * @param exportTable          export table
     * @param objectType           bacnet object type
     * @param nameInExportTable    name in export table
     * @return success
     */
    public static boolean exportBacnetPointObject(BComponent sourceExportComponent,
                                                  BIBacnetExportObject bacnetExportObject,
                                                  BBacnetExportTable exportTable, int objectType,
                                                  String nameInExportTable) {
        boolean success = HonPlantControllerBacnetScheduleExportUtils.exportBacnetObject(
                sourceExportComponent, bacnetExportObject, exportTable, objectType, nameInExportTable,
                dpObjectNameWarnings);
        if (success) {
            ((BBacnetPointDescriptor) bacnetExportObject).makeWritable(BString.make("in1,in8"));
        }
        return success;
    }

    /**
     * Check if the point is bound to panelbus or bacnet hardware.
     *
     * @param controlPoint control point
     * @return true if the point has a panelbus or bacnet proxy ext
     */
    public static boolean isHardwarePoint(BControlPoint controlPoint) {
        // A point counts as hardware when its proxy is panelbus or bacnet; this changes which
        // alarm algorithm a writable needs.
        return isPanelbusPoint(controlPoint) || isBacnetPoint(controlPoint);
    }


}
