/*
 * Keeps a capped list of points for fast HMI access, storing one BFalAssignment per point in the
 * hidden objectsList vector, keyed by the escaped handle ord. Adding or removing a point also
 * writes or clears this list's display name in the point's hon:FALname tag. doSyncObjectList
 * reconciles the vector with the points whose tag names this list. Setting syncStatus is picked up
 * by changed(), which can mark the enclosing BHonPlantControllerHMI device's FAL sync status as
 * out of sync.
 */
package com.honeywell.honplantcontroller.hmi.view;

import com.honeywell.honplantcontroller.hmi.enums.BHMISyncStatus;
import com.honeywell.honplantcontroller.hmi.limitations.HonHMILimitations;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.util.HonPlantControllerFastAccessListUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQueryResult;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.util.BFormat;

/**
 * BFastAccessList extends from view components
 */
@NiagaraType
@NiagaraActions({
        // Invoking addObject, removeObject or syncObjectList runs doAddObject, doRemoveObject or
        // doSyncObjectList, since Niagara dispatches each action to its do-method.
        @NiagaraAction(
            name = "addObject",
            parameterType = "BComponent",
            defaultValue = "new BComponent()",
            flags = Flags.HIDDEN),
        @NiagaraAction(
            name = "removeObject",
            parameterType = "BComponent",
            defaultValue = "new BComponent()",
            flags = Flags.HIDDEN),
        @NiagaraAction(
            name = "syncObjectList",
            flags = Flags.HIDDEN)
})
@NiagaraProperties({
        // objectsList holds the BFalAssignment entries. updateIntervalMillis is transient and
        // limited by facets to 5000 to 120000 ms. pointName is the format used by
        // makeHmiDisplayName. syncStatus is hidden and read-only.
        @NiagaraProperty(
            name = "objectsList",
            type = "BVector",
            defaultValue = "new BVector()",
            flags = Flags.HIDDEN),
        @NiagaraProperty(
            name = "updateIntervalMillis",
            type = "long",
            defaultValue = "15000",
            flags = Flags.HIDDEN | Flags.TRANSIENT,
            facets = {
                @Facet(name = "BFacets.MIN", value = "BInteger.make(5000)"),
                @Facet(name = "BFacets.MAX", value = "BInteger.make(120000)")
            },
            override = true
        ),
        @NiagaraProperty(
            name = "pointName",
            type = "BFormat",
            defaultValue = "BFormat.make(\"%displayName%\")"
        ),
        @NiagaraProperty(
            name = "syncStatus",
            type = "BHMISyncStatus",
            defaultValue = "BHMISyncStatus.DEFAULT",
            flags = Flags.HIDDEN| Flags.READONLY
        )
})
public class BFastAccessList extends BHMIView {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//region Property "objectsList"

    /**
     * Slot for the {@code objectsList} property.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#getObjectsList
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#setObjectsList
     */
    public static final Property objectsList = newProperty(4, new BVector(), null);

    /**
     * Get the {@code objectsList} property.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#objectsList
     */
    public BVector getObjectsList() {
        return (BVector) get(objectsList);
    }

    /**
     * Set the {@code objectsList} property.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#objectsList
     */
    public void setObjectsList(BVector v) {
        set(objectsList, v, null);
    }

//endregion Property "objectsList"

  //region Property "updateIntervalMillis"

  public static final Property updateIntervalMillis = newProperty(6, 15000,
          BFacets.make(
                  BFacets.make("min", BInteger.make(5000)),
                  BFacets.make("max", BInteger.make(120000))
          ));

    //endregion Property "updateIntervalMillis"
    //region Property "pointName"

    /**
     * Slot for the {@code pointName} property.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#getPointName
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#setPointName
     */
    public static final Property pointName = newProperty(0, BFormat.make("%displayName%"), null);

    /**
     * Get the {@code pointName} property.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#pointName
     */
    public BFormat getPointName() { return (BFormat)get(pointName); }

    /**
     * Set the {@code pointName} property.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#pointName
     */
    public void setPointName(BFormat v) { set(pointName, v, null); }

    //endregion Property "pointName"

  //region Property "syncStatus"

      /**
   * Slot for the {@code syncStatus} property.
   * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#getSyncStatus
   * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#setSyncStatus
   */
    public static final Property syncStatus = newProperty(5, BHMISyncStatus.DEFAULT, null);
  
  /**
   * Get the {@code syncStatus} property.
   * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#syncStatus
   */
  public BHMISyncStatus getSyncStatus() { return (BHMISyncStatus)get(syncStatus); }
  
  /**
   * Set the {@code syncStatus} property.
   * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#syncStatus
   */
  public void setSyncStatus(BHMISyncStatus v) { set(syncStatus, v, null); }
  //endregion Property "syncStatus"
  
//region Action "addObject"

    /**
     * Slot for the {@code addObject} action.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#addObject
     */
    public static final Action addObject = newAction(4, new BComponent(), null);

    /**
     * Invoke the {@code addObject} action.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#addObject
     */
    public void addObject(BComponent parameter) { invoke(addObject, parameter, null); }

//endregion Action "addObject"

//region Action "removeObject"

    /**
     * Slot for the {@code removeObject} action.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#removeObject
     */
    public static final Action removeObject = newAction(4, new BComponent(), null);

    /**
     * Invoke the {@code removeObject} action.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#removeObject
     */
    public void removeObject(BComponent parameter) { invoke(removeObject, parameter, null); }

//endregion Action "removeObject"

//region Action "syncObjectList"

    /**
     * Slot for the {@code syncObjectList} action.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#syncObjectList
     */
    public static final Action syncObjectList = newAction(4, null);

    /**
     * Invoke the {@code syncObjectList} action.
     * @see com.honeywell.honplantcontroller.hmi.view.BFastAccessList#syncObjectList
     */
    public void syncObjectList() { invoke(syncObjectList, null, null); }

//endregion Action "syncObjectList"

//region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BFastAccessList.class);
//endregion Type
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void changed(Property property,Context context) {
        // Fires for every property change but acts only when syncStatus has just been set to the
        // value with ordinal 1.
        if(property == syncStatus && getSyncStatus().getOrdinal() == 1){
            updateFALStatusInHMIDevice();
        }
    }

    // Expects the containment chain HMI device, home, FAL home, this list. Any other parent at any
    // level, a non-station process, or a station not yet at steady state leaves the device flag
    // untouched.
    private void updateFALStatusInHMIDevice(){
        if(!Sys.isStation() || !Sys.atSteadyState()){
            return;
        }
        BComplex falHome = getParent();
        if(!(falHome instanceof BHonPlantControllerFALHome)){
            return;
        }
        BComplex home = falHome.getParent();
        if(!(home instanceof BHonPlantControllerHome)){
            return;
        }
        BComplex hmiDevice = home.getParent();
        if(!(hmiDevice instanceof BHonPlantControllerHMI)){
            return;
        }
        ((BHonPlantControllerHMI)hmiDevice).setFalSyncStatus(BHMISyncStatus.outOfSync);
    }
     // Control points are formatted directly with pointName. Other components must carry a
     // pointOrd slot that resolves against the station to a control point. A missing slot, a
     // failed resolve or a wrong type throws and falls back to the component's own display name.
     // With the default format %displayName%, the result is the point's display name.
     public String makeHmiDisplayName(BComponent comp) {
        if (comp instanceof BControlPoint) {
            return getPointName().format(comp);
        }
        try {

            // resolve the point referenced by the component's "pointOrd" slot
            BOrd ord = (BOrd)comp.get("pointOrd");
            BControlPoint point = (BControlPoint)ord.resolve(Sys.getStation()).get();
            return getPointName().format(point);
        } catch (Exception e) {
            return comp.getDisplayName(null);
        }
    }

    @Override
    public boolean isParentLegal(BComponent parent) {
        // A list can sit only under a BHonPlantControllerFALHome, the first link that the
        // sync-status walk checks.
        return parent instanceof BHonPlantControllerFALHome;
    }

    @Override
    public final void checkAdd(String name, BValue child, int flags, BFacets facets, Context context)
    {
        // Slots restored while decoding, and any added before the component runs, are allowed.
        // After that every add throws, so entries must go into the objectsList vector instead.
        if (context != null && context == Context.decoding) return;

        if (!isRunning()) return;

        // disallow any slots to be added
        throw new LocalizableRuntimeException("honPlantControllerHMI", "BFastAccessList.NoChildrenBelowFAL");
    }

    public BIcon getIcon()
    {
        return icon;
    }

    public boolean isValidToAssign(final BObject obj) {
        if(!(obj instanceof BComponent)){
            return false;
        }
        if(!(obj instanceof BControlPoint)) {
            // A non-point component passes only when its type spec starts with clIOcreation:,
            // contains Ref and ends with Point or Writable. For example,
            // clIOcreation:FooRefWritable passes and clIOcreation:FooRef does not.
            if(!obj.getType().toString().startsWith("clIOcreation:") || !obj.getType().toString().contains("Ref") || !(obj.getType().toString().endsWith("Point") || obj.getType().toString().endsWith("Writable"))){
                return false;
            }
        }
        // Any exception in the same-station test counts as valid, so a component whose handle
        // cannot be resolved or located in its ord is accepted.
        try {
            return checkIfObjectFromSameStationSpace((BComponent)obj);
        }catch (Exception e){
            return true;
        }
    }

    private boolean checkIfObjectFromSameStationSpace(BComponent component){
        // Resolves the component's handle ord relative to this list. If the object found there has
        // a different type, the component belongs to another station space and is rejected.
        Type typeOfComponentBeforeBeingDropped = component.getType();
        BComponent t = (BComponent) component.getHandleOrd().resolve(this).get();
        Type typeOfComponentAfterBeingDropped = t.getType();
        if(!typeOfComponentBeforeBeingDropped.equals(typeOfComponentAfterBeingDropped)){
            return false;
        }
        // Then both components must share the same absolute ord prefix.
        String componentOrd = getComponentBase(component);
        String currentOrd = getComponentBase(this);
        return componentOrd.equals(currentOrd);
    }
    // Returns the part of the absolute ord before the handle ord text, minus the two characters
    // just before it. If the handle text does not occur, indexOf gives -1 and substring throws,
    // which isValidToAssign turns into true.
    private String getComponentBase(BComponent comp){
        String componentOrd = comp.getAbsoluteOrd().toString();
        int index1 = componentOrd.indexOf(comp.getHandleOrd().toString());
        componentOrd = componentOrd.substring(0, index1-2);
        return componentOrd;
    }

    public void doAddObject(final BComponent obj) {
        // The limit check sits outside the try, so its exception reaches the caller instead of
        // being logged; doSyncObjectList catches it.
        if (hasPointLimitExceeded()) {
            throw new LocalizableRuntimeException("honPlantControllerHMI", "BFastAccessList.points.limit.exceeded");
        }
        try {
            // Invalid components are ignored without a log entry.
            if(!isValidToAssign(obj)){
                return;
            }
            final BOrd ord = obj.getHandleOrd();
            final BVector objectList = getObjectsList();
            final BFalAssignment entry = new BFalAssignment(ord);
            //To avoid non-uniqueness value of slot vector object
            if (null == objectList.get(SlotPath.escape(ord.toString()))) {
                // The key is the escaped handle ord text, so adding the same component a second
                // time finds the slot and does nothing: no tag and no status change.
                objectList.add(SlotPath.escape(ord.toString()), entry);
                // Tags the component found by resolving the handle against the station, not the
                // passed object, with this list's display name.
                HonPlantControllerFastAccessListUtils.addTag((BComponent)ord.resolve(Sys.getStation()).get(), _tagIdFALname, getDisplayName(null));
               
                // Marks the list changed, which changed() may pass on to the HMI device.
                setSyncStatus(BHMISyncStatus.outOfSync);
            }
        }
        catch(Exception ex) {
            // Failures after the limit check, such as resolve or tag errors, are logged at finest
            // and swallowed, so an entry may exist without its tag.
            HonPlantControllerHMILogger.finest(ex.getMessage());
        }
    }

    // Same steps as doAddObject, including the limit exception, but leaves syncStatus as it is, so
    // the HMI device is not flagged.
    public void addObjectWithNoStatusUpdate(final BComponent obj) {
        if (hasPointLimitExceeded()) {
            throw new LocalizableRuntimeException("honPlantControllerHMI", "BFastAccessList.points.limit.exceeded");
        }
        try {
            if(!isValidToAssign(obj)){
                return;
            }
            final BOrd ord = obj.getHandleOrd();
            final BVector objectList = getObjectsList();
            final BFalAssignment entry = new BFalAssignment(ord);
            //To avoid non-uniqueness value of slot vector object
            if (null == objectList.get(SlotPath.escape(ord.toString()))) {
                objectList.add(SlotPath.escape(ord.toString()), entry);
                HonPlantControllerFastAccessListUtils.addTag((BComponent)ord.resolve(Sys.getStation()).get(), _tagIdFALname, getDisplayName(null));
               
            }
        }
        catch(Exception ex) {
            HonPlantControllerHMILogger.finest(ex.getMessage());
        }
    }

    public void doRemoveObject(final BComponent obj) {
        // getHandleOrd() here runs before the try, so a null argument throws to the caller.
        HonPlantControllerHMILogger.finest("BFastAccessList.doRemoveObject obj: " + obj.getHandleOrd());
        try {
            if(!isValidToAssign(obj)){
                return;
            }
             final BVector objectList = getObjectsList();
             final BOrd ord = obj.getHandleOrd();
             // Removing a key that is not present leaves the vector unchanged, but the tags are
             // still cleared and the status still set below.
             objectList.remove(SlotPath.escape(ord.toString()));
             HonPlantControllerFastAccessListUtils.removeTag((BComponent)ord.resolve(Sys.getStation()).get(), _tagIdFALname, getDisplayName(null));
             // Clears the tag on the station-resolved component and again on the passed object.
             HonPlantControllerFastAccessListUtils.removeTag(obj, _tagIdFALname, getDisplayName(null));           
             setSyncStatus(BHMISyncStatus.outOfSync);
        }
        catch(Exception ex) {
            HonPlantControllerHMILogger.finest(ex.getMessage());
        }
    }

    // Same removal as doRemoveObject without touching syncStatus, plus finest logging of each
    // step.
    public void removeObjectWithNoStatusUpdate(final BComponent obj) {
         HonPlantControllerHMILogger.finest("BFastAccessList.removeObjectWithNoStatusUpdate(" + getName() + ") obj: " + obj.getHandleOrd() + " : " + obj.getName());
         try {
            if(!isValidToAssign(obj)){
                HonPlantControllerHMILogger.finest("Invalid obj type");
                return;
            }
             final BVector objectList = getObjectsList();
             final BOrd ord = obj.getHandleOrd();
             HonPlantControllerHMILogger.finest("BFastAccessList.removeObjectWithNoStatusUpdate" + ord);
             objectList.remove(SlotPath.escape(ord.toString()));
             HonPlantControllerHMILogger.finest("BFastAccessList.removeObjectWithNoStatusUpdate: removed " + ord);        
             HonPlantControllerFastAccessListUtils.removeTag((BComponent)ord.resolve(Sys.getStation()).get(), _tagIdFALname, getDisplayName(null));
             HonPlantControllerFastAccessListUtils.removeTag(obj, _tagIdFALname, getDisplayName(null));           
        }
        catch(Exception ex) {
             HonPlantControllerHMILogger.finest(ex.getMessage());
        }
    }

    public void updateTags() {
        // Runs only when the display name differs from the one recorded at start or by the
        // previous run. Each entry's tag then has the old name replaced by the new one.
        if(_lastDisplayName.equals(getDisplayName(null))) return;

        final BVector objectsList = getObjectsList();
        final BComponent[] children = objectsList.getChildComponents();
        for (int i = 0;i < children.length;i++ ) {
            final BComponent child = children[i];
            if(child instanceof BFalAssignment) {
                try {
                    // Entries whose ord no longer resolves throw and are skipped silently.
                    final BObject obj = ((BFalAssignment)child).getObjectOrd().get(objectsList);
                    if(obj != null) {
                        HonPlantControllerFastAccessListUtils.updateTag((BComponent)obj, _tagIdFALname, _lastDisplayName, getDisplayName(null));
                    }
                }
                catch(Exception e) {}
            }
        }
        // Recorded even if some entries failed, so a failed tag update is not retried by the next
        // call.
        _lastDisplayName = getDisplayName(null);
    }
    // Clears this list's name from the tag of every resolvable entry but leaves the entries in
    // objectsList.
    public void removeTags() {
        HonPlantControllerHMILogger.checkAndLog(Level.FINEST, "[BFastAccessList.removeTags] remove Tags of element = " + getDisplayName(null));
        final BVector objectsList = getObjectsList();
        final BComponent[] children = objectsList.getChildComponents();
        for (int i = 0;i < children.length;i++ ) {
            final BComponent child = children[i];
            if(child instanceof BFalAssignment) {
                try {
                    final BObject obj = ((BFalAssignment)child).getObjectOrd().get(objectsList);
                    if(obj != null) {
                        HonPlantControllerHMILogger.checkAndLog(Level.FINEST, "[BFastAccessList.removeTags] object = " + ((BComponent)obj).getName());
                        HonPlantControllerFastAccessListUtils.removeTag((BComponent)obj, _tagIdFALname, getDisplayName(null));
                    }
                }
                catch(Exception ex) {
                            HonPlantControllerHMILogger.finest("[BFastAccessList.removeTags] object = " + ex.getMessage());
                }
            }
        }
    }

    /**
     * this function updates objectsWithTag with objects found by querying with query parameter. 
     * @param query
     * @param objectsWithTag
     */
    private void fillObjectsWithTag(BOrd query, ArrayList<BComponent> objectsWithTag){
        // Runs the query against the station and appends each valid component not already
        // collected, so the four sync queries build one list with no repeats.
        BQueryResult result = (BQueryResult)query.get(Sys.getStation());
        result.stream().forEach(obj -> {
            if(obj instanceof BComponent && isValidToAssign((BComponent)obj) && !objectsWithTag.contains(obj)){
                objectsWithTag.add((BComponent)obj);
            }
        });
    }

    // First drops entries that are not BFalAssignment or whose ord no longer resolves, and
    // collects the objects of the rest. Then it gathers every valid component whose hon:FALname
    // tag names this list. Tagged components not yet listed are added through the addObject
    // action. Listed objects the tag queries did not find are removed through removeObject.
    public void doSyncObjectList() {
        final BVector objsList = getObjectsList();

        final BComponent[] children = objsList.getChildComponents();
        final ArrayList<BComponent> curObjList = new ArrayList<BComponent>();
        for (int i = 0;i < children.length;i++ ) {
            boolean remove = true;
            final BComponent child = children[i];
            if(child instanceof BFalAssignment) {
                try {
                    final BObject obj = ((BFalAssignment)child).getObjectOrd().get(objsList);
                    if(obj != null) {
                        remove = false;
                    }
                }
                catch(Exception e) {}
            }
            if(remove){
                objsList.remove(child);
            }
            else {
                // Resolved again, this time against the station, to get the component itself for
                // comparison with the query results.
                final BObject obj = ((BFalAssignment)child).getObjectOrd().get(Sys.getStation());
                if(obj != null) {
                    curObjList.add((BComponent)obj);
                }
            }
        }
        
        final ArrayList<BComponent> objectsWithTag = new ArrayList<BComponent>();
        
        // fill all objects with this tag name as their only entry
        BOrd onlyEntryQuery = BOrd.make(MessageFormat.format("neql: {0} like \"{1}\"", _tagIdFALname, escape(getDisplayName(null))));
        // The four patterns cover a semicolon-separated tag value that holds the name alone, last,
        // first or in the middle. For a list named Zone.1 the escaped name is Zone\.1, and the tag
        // value Boilers;Zone.1 matches the last-entry pattern .*;Zone\.1.
        fillObjectsWithTag(onlyEntryQuery, objectsWithTag);

        // fill all objects with this tag name as their final entry
        BOrd lastEntryQuery = BOrd.make(MessageFormat.format("neql: {0} like \".*;{1}\"",_tagIdFALname,escape(getDisplayName(null))));
        fillObjectsWithTag(lastEntryQuery, objectsWithTag);

        // fill all objects with this tag name as their first entry
        BOrd firstEntryQuery = BOrd.make(MessageFormat.format("neql: {0} like \"{1};.*\"",_tagIdFALname,escape(getDisplayName(null))));
        fillObjectsWithTag(firstEntryQuery, objectsWithTag);

        // fill all objects with this tag name in the middle of their entries
        BOrd middleEntryQuery = BOrd.make(MessageFormat.format("neql: {0} like \".*;{1};.*\"",_tagIdFALname,escape(getDisplayName(null))));
        fillObjectsWithTag(middleEntryQuery, objectsWithTag);

        // add tagged objects that are not in the list yet
        for (BComponent obj : objectsWithTag) {
            if(!curObjList.contains(obj)){
                curObjList.add(obj);
                try {
                    // Goes through doAddObject, which sets syncStatus. Once the point limit is
                    // reached, each further add throws and is only logged, so the loop still
                    // finishes.
                    addObject(obj);
                }
                catch(LocalizableRuntimeException ex) {
                    HonPlantControllerHMILogger.finest(ex.getMessage());
                }
            }
        }

        // remove listed objects that no longer carry the tag
        for(int i = 0;i < curObjList.size();i++){
            final BComponent obj = curObjList.get(i);
            if(!objectsWithTag.contains(obj)){
                // Goes through doRemoveObject, which removes the entry, clears the tags and sets
                // syncStatus.
                removeObject(obj);
            }
        }
    }

    @Override
    public void descendantsStarted() throws Exception {
        super.descendantsStarted();
        // _lastDisplayName is set only when running, which gives updateTags its starting name.
        if(!isRunning()) return;
        _lastDisplayName = getDisplayName(null);
    }

    /*
   Escapes regex special characters so the name can be used
   in the like pattern of a tag query
   */
    private String escape(final String str) {
        // Null passes through unchanged, and MessageFormat then writes the text null into the
        // query. A name such as Pumps (A) becomes Pumps \(A\).
        if(null == str){
            return null;
        }
        if(str.isEmpty()) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (final char character : str.toCharArray()) {
            if(isSpecialCharacter(character)){
                builder.append("\\").append(character);
            }
            else {
                builder.append(character);
            }
        }
        return builder.toString();
    }

    private boolean isSpecialCharacter(final char character) {
        // Covers the twelve characters listed; every other character is copied as is.
        return character == '$' || character == '.' || character == '^' || character == '|' || character == '+' || character == '*' ||
                character == '(' || character == ')' || character == '[' || character == ']' ||
                character == '{' || character == '}';
    }

    public boolean hasPointLimitExceeded() {
        final BFalAssignment[] objects = getObjectsList().getChildren(BFalAssignment.class);
        // Uses >=, so with a limit of 20 the list counts as full at 20 entries and the 21st add is
        // refused. Only BFalAssignment children count.
        return objects.length >=  HonHMILimitations.getMaxNumberOfPointsPerFastAccessList();
    }

    private static final BIcon icon = BIcon.make("module://icons/x16/detailsView.png");
    // Tag whose value holds the display names of the lists a component belongs to, separated by
    // semicolons when there are several.
    public static final Id _tagIdFALname = Id.newId("hon:FALname");

    // Empty until descendantsStarted records the name; updateTags compares against it.
    private String _lastDisplayName = "";
    // Sets inSync; changed() forwards a syncStatus change to the HMI device only for ordinal 1.
    public void resetSyncStatus() {
        setSyncStatus(BHMISyncStatus.inSync);
    }
}
