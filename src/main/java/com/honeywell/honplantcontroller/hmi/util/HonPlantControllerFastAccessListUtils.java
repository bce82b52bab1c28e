/*
 * Maintains a semicolon-separated list of values inside one string tag on a component, adding,
 * removing or swapping one value at a time while dropping blanks and copies of that value. When a
 * removal empties the list, the tag is deleted. Each BACnet export of that component, across all
 * networks in the station, then has its in-fast-access-list flag cleared. updateTag chains
 * removeTag and then addTag.
 */
package com.honeywell.honplantcontroller.hmi.util;

import com.honeywell.honbacnethelper.export.BIHonBacnetCustomDescriptor;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.tridium.bacnet.stack.server.BBacnetExportTable;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.data.BIDataValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;
import javax.baja.tag.Tags;

public class HonPlantControllerFastAccessListUtils
{


    /**
     * Returns true for any target; the argument is not examined.
     */
    public static boolean checkRead(BComponent target)
    {
        return true;
    }

    public static void addTag(BComponent comp, Id tagId, String value)
    {
        HonPlantControllerHMILogger.finest(MessageFormat.format("addTag comp [{0}] tagId [{1}] value [{2}]", comp, tagId, value));

        if (comp == null) {
            return;
        }

        // An existing tag value is expected to be a BString; a missing tag is treated as an empty
        // list.
        Tags tags = comp.tags();
        BString valueOld = BString.make("");

        if (tags.contains(tagId)) {
            Optional<BIDataValue> opt = tags.get(tagId);

            if (opt.isPresent()) {
                valueOld = (BString) opt.get();
            }
        }

        // The new value goes first, followed by the old tokens in order, trimmed, without blanks
        // and copies of the value. For example, old " b;;a" with value "a" gives "a;b".
        String valueNew = value;
        String[] tokens = valueOld.getString().split(";");

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];

            token = token.trim();

            if (token.isEmpty()) {
                continue;
            }

            if (token.equals(value)) {
                continue;
            }

            valueNew += ";" + token;
        }

        // The tag is written even when the value was already present, which moves that value to
        // the front.
        tags.set(new Tag(tagId, BString.make(valueNew)));
    }

    public static void removeTag(BComponent comp, Id tagId, String value)
    {

        if (comp == null) {
            return;
        }

        HonPlantControllerHMILogger.finest("BFastAccessList.removeTag(" + comp.getAbsoluteOrd() + comp.getHandleOrd() + tagId + value);

        Tags tags = comp.tags();
        BString valueOld = BString.make("");

        if (tags.contains(tagId)) {
            Optional<BIDataValue> opt = tags.get(tagId);

            if (opt.isPresent()) {
                valueOld = (BString) opt.get();
            }
        }

        HonPlantControllerHMILogger.finest("BFastAccessList.removeTag: valueOld" + valueOld);

        // Separators go only between kept tokens. For example, "a; b;a" minus "a" gives "b", and
        // "a" minus "a" gives an empty list.
        String valueNew = "";
        String[] tokens = valueOld.getString().split(";");

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];

            token = token.trim();

            if (token.isEmpty()) {
                continue;
            }

            if (token.equals(value)) {
                continue;
            }

            if (valueNew.length() > 0) {
                valueNew += ";";
            }

            valueNew += token;
        }

        HonPlantControllerHMILogger.finest("BFastAccessList.removeTag: valueNew" + valueNew);

        // An emptied list removes the tag entirely rather than leaving an empty string, and only
        // in that case are export flags cleared.
        if (valueNew.isEmpty()) {
            HonPlantControllerHMILogger.finest("BFastAccessList.removeTag: tagId" + tagId + valueOld);
            tags.remove(tagId, valueOld);
            updateBacnetExportObject(comp);
        } else {
            HonPlantControllerHMILogger.finest("BFastAccessList.removeTag: tagId set" + tagId + valueNew);
            tags.set(tagId, BString.make(valueNew));
        }
    }

    public static void updateTag(BComponent comp, Id tagId, String valueOld, String valueNew)
    {
        if (comp == null) {
            return;
        }

        // The old value is dropped before the new one is added, so the new one ends up first:
        // "x;y" updated from "x" to "z" becomes "z;y". If the old value was the only entry, the
        // export flags are cleared during removal, and addTag does not set them again.
        removeTag(comp, tagId, valueOld);

        addTag(comp, tagId, valueNew);
    }

    private static void updateBacnetExportObject(BComponent comp)
    {
        // Visits every BACnet network found in the station and looks up this component by handle
        // ord in each local device's export table; networks that do not export it are skipped.
        if (HonPlantControllerBacnetUtils.findBacnetNetworks(Sys.getStation()) != null) {
            Set<BBacnetNetwork> bacnetNetworks = HonPlantControllerBacnetUtils.findBacnetNetworks(Sys.getStation());
            Iterator<BBacnetNetwork> iterator = bacnetNetworks.iterator();
            while (iterator.hasNext()) {
                BBacnetNetwork bacnetNetwork = iterator.next();
                BBacnetExportTable bacnetExportTable = (BBacnetExportTable) bacnetNetwork.getLocalDevice().getExportTable();
                BBacnetObjectIdentifier objectIdentifier = bacnetExportTable.byObjectOrd(comp.getHandleOrd());
                if (objectIdentifier == null) {
                    continue;
                }

                BIBacnetExportObject exportObject = bacnetExportTable.byObjectId(objectIdentifier);
                BIHonBacnetCustomDescriptor exportedObject = (BIHonBacnetCustomDescriptor) exportObject;
                if (exportedObject != null) {
                    exportedObject.setPointInFAL(false);
                }
            }
        }
    }

}
