/*
 * Keeps a component in sync with another component in the station that it references by ord. It
 * links the referenced point's facets, description and out value into this component, and pushes
 * local facets and description edits back to it. It also keeps the display names of the two
 * components matching in their parents. A nested subscriber watches both parents for display-name,
 * removal and rename events. It calls back into the outer class to re-resolve the point through a
 * cached lookup. started() sets up the ord, subscriber and links, and changed() or a posted
 * afterRemoved action rebuild them when the ord, the point or this component's parent changes.
 */
package com.honeywell.iocreation.point;

import com.honeywell.iocreation.util.Helper;
import com.honeywell.iocreation.util.ModuleLog;
import com.honeywell.iocreation.util.SlotInstance;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;

/**
 * This is the base class referencing to an existing point
 * 
 */
public abstract class BReferencePoint
    extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }

  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "pointOrd"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code pointOrd} property.
   * @see #getPointOrd
   * @see #setPointOrd
   */
  public static final Property pointOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code pointOrd} property.
   * @see #pointOrd
   */
  public BOrd getPointOrd() { return (BOrd) get(pointOrd); }

  /**
   * Set the {@code pointOrd} property.
   * @see #pointOrd
   */
  public void setPointOrd(BOrd v) { set(pointOrd, v, null); }

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(8, BString.make(""), null);

  /**
   * Get the {@code description} property.
   * @see #description
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the {@code description} property.
   * @see #description
   */
  public void setDescription(String v) { setString(description, v, null); }

////////////////////////////////////////////////////////////////
// Action "afterRemoved"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code afterRemoved} action.
   * @see #afterRemoved()
   */
  public static final Action afterRemoved = newAction(4, null);

  /**
   * Invoke the {@code afterRemoved} action.
   * @see #afterRemoved
   */
  public void afterRemoved() { invoke(afterRemoved, null, null);}

////////////////////////////////////////////////////////////////
// Action "fixupDisplayName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code fixupDisplayName} action.
   * @see #fixupDisplayName()
   */
  public static final Action fixupDisplayName = newAction(4, null);

  /**
   * Invoke the {@code fixupDisplayName} action.
   * @see #fixupDisplayName
   */
  public void fixupDisplayName() { invoke(fixupDisplayName, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Registers the Niagara type for this class, so getType() and slot reflection work for every
   * subclass.
   */
  public static final Type TYPE = Sys.loadType(BReferencePoint.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  BComponent _pointCache=null;

  /**
   * Watches the parents of this reference point and of the referenced point
   * and keeps their display names in sync.
   */
  private class MySubscriber extends Subscriber
  {
	  /**
	   * The outer reference point whose parent, name and display name this subscriber reads and
	   * writes.
	   */
	  BReferencePoint _refPoint;

	  public MySubscriber(BReferencePoint refPoint)
	  {
		_refPoint = refPoint;
	  }

	  /**
	   * The isDisplayNameSet flags record whether each side currently has an entry in its parent's
	   * displayNames map. When the map's own event carries no entry, syncDisplayName(event, comp)
	   * uses them to decide whether the event cleared a name or can be ignored.
	   */
	  boolean _isDisplayNameSetRefPoint;
	  boolean _isDisplayNameSetPoint;
	  /**
	   * The ignoreNext flags swallow exactly one id-2 or id-1 displayNames event per side. That is
	   * the echo of this subscriber's own setDisplayName call, and without the flags each write
	   * would be synced straight back.
	   */
	  boolean _ignoreNextRemovedRefPoint;
	  boolean _ignoreNextRemovedPoint;
	  boolean _ignoreNextAddedRefPoint;
	  boolean _ignoreNextAddedPoint;
	  /**
	   * Snapshots of each side's display name after the last write or subscribe. For ids 0 and 1,
	   * isRefPointDisplayNameRenamed compares against them to find which side changed.
	   */
	  String _lastDisplayNameRefPoint;
	  String _lastDisplayNamePoint;
	  /**
	   * Parent seen at subscribe time; changed() compares the current parent against it to detect
	   * that this component was moved.
	   */
	  BComponent _refPointParent;

	  /**
	   * Resets every ignore flag, snapshots both display names and their set state, then
	   * subscribes to each parent. When both components share a parent, that parent is subscribed
	   * only once.
	   */
	  public void subscribe()
	  {
	    try
	    {
	      _ignoreNextRemovedRefPoint=false;
	      _ignoreNextRemovedPoint=false;
	      _ignoreNextAddedRefPoint=false;
	      _ignoreNextAddedPoint=false;

	      _isDisplayNameSetRefPoint = false;
	      _lastDisplayNameRefPoint = "";
	      _refPointParent = (BComponent)_refPoint.getParent();
	      if (_refPointParent != null)
	      {
	        _lastDisplayNameRefPoint = _refPoint.getDisplayName(null);
	        BNameMap displayNames = (BNameMap)_refPointParent.get("displayNames");
	        if (displayNames != null)
	        {
	          BFormat displayName = displayNames.get(_refPoint.getName());
	          _isDisplayNameSetRefPoint = (displayName != null);
	        }
	        // Subscription is skipped when this component has no parent, so an unparented
	        // reference point receives no events.
	        subscribe(_refPointParent);
	      }

	      _isDisplayNameSetPoint = false;
	      _lastDisplayNamePoint = "";
	      BComponent point = getPoint();
	      if (point != null)
	      {
	        _lastDisplayNamePoint = point.getDisplayName(null);
	        BNameMap displayNames = (BNameMap)point.getParent().get("displayNames");
	        if (displayNames != null)
	        {
	          BFormat displayName = displayNames.get(point.getName());
	          _isDisplayNameSetPoint = (displayName != null);
	        }
	        BComponent pointParent = (BComponent)point.getParent();
	        // The point's parent is assumed non-null here; if it is null, the NullPointerException
	        // is caught below and logged.
	        if (!pointParent.equals(_refPointParent)) {
	          subscribe(pointParent);
	        }
	      }
	    }
	    catch (Exception ex)
	    {
	      // Any failure leaves the subscription only partly set up; the error message is logged
	      // and nothing is rethrown.
	      ModuleLog.error(ex.getMessage());
	    }
	  }

	  /**
	   * Also forgets the recorded parent, so the move check in changed() is skipped until
	   * subscribe() runs again.
	   */
	  public void unsubscribe()
	  {
	    unsubscribeAll();
	    _refPointParent = null;
	  }

	  /**
	   * Removes the display-name entry of the referenced point when comp is that point, and
	   * otherwise of this reference point. It arms the skip flag for the removal event that this
	   * write is expected to raise.
	   */
	  public void clearDisplayName(BComponent comp)
	  {
	    BComponent point = getPoint();
	    if ((point != null) && (comp.equals(point)))
	    {
	      _isDisplayNameSetPoint = false;
	      _ignoreNextRemovedPoint = true;
	      _ignoreNextAddedPoint = false;
	      ((BComponent)point.getParent()).setDisplayName(point.getPropertyInParent(), BFormat.make(""), null);
	      _lastDisplayNamePoint = point.getDisplayName(null);   
	    }
	    else
	    {
	      _isDisplayNameSetRefPoint = false;
	      _ignoreNextRemovedRefPoint = true;
	      _ignoreNextAddedRefPoint = false;
	      ((BComponent)_refPoint.getParent()).setDisplayName(_refPoint.getPropertyInParent(), BFormat.make(""), null);
	      _lastDisplayNameRefPoint = _refPoint.getDisplayName(null);
	    }
	  }

	  /**
	   * Writes newName as the display name of both components, but only when their current display
	   * names differ. This keeps an echoed sync from looping. On each side, a name equal to that
	   * side's unescaped slot name is stored as a cleared entry instead. Example: ref point slot
	   * "ZoneTemp", point slot "AI1", newName "ZoneTemp": the point gets the entry "ZoneTemp" and
	   * the ref point's entry is cleared.
	   */
	  public void syncDisplayName(String newName)
	  {
	    BComponent point = getPoint();
	    if ((newName != null) && (point != null) && (!_refPoint.getDisplayName(null).equals(point.getDisplayName(null))))
	    {
	      if (newName.equals(SlotPath.unescape(point.getName())))
	      {
	        _isDisplayNameSetPoint = false;
	        _ignoreNextRemovedPoint = true;
	        _ignoreNextAddedPoint = false;
	        ((BComponent)point.getParent()).setDisplayName(point.getPropertyInParent(), BFormat.make(""), null);
	        _lastDisplayNamePoint = point.getDisplayName(null);
	      }
	      else
	      {
	        // An empty name clears the entry and expects a removal event; a non-empty name sets it
	        // and expects an added event.
	        _isDisplayNameSetPoint = !newName.isEmpty();
	        _ignoreNextRemovedPoint = newName.isEmpty();
	        _ignoreNextAddedPoint = !newName.isEmpty();
	        ((BComponent)point.getParent()).setDisplayName(point.getPropertyInParent(), BFormat.make(newName), null);
	        _lastDisplayNamePoint = point.getDisplayName(null);
	      }

	      if (newName.equals(SlotPath.unescape(_refPoint.getName())))
	      {
	        _isDisplayNameSetRefPoint = false;
	        _ignoreNextRemovedRefPoint = true;
	        _ignoreNextAddedRefPoint = false;
	        ((BComponent)_refPoint.getParent()).setDisplayName(_refPoint.getPropertyInParent(), BFormat.make(""), null);
	        _lastDisplayNameRefPoint = _refPoint.getDisplayName(null);
	      }
	      else
	      {
	        _isDisplayNameSetRefPoint = !newName.isEmpty();
	        _ignoreNextRemovedRefPoint = newName.isEmpty();
	        _ignoreNextAddedRefPoint = !newName.isEmpty();
	        ((BComponent)_refPoint.getParent()).setDisplayName(_refPoint.getPropertyInParent(), BFormat.make(newName), null);
	        _lastDisplayNameRefPoint = _refPoint.getDisplayName(null);
	      }
	    }
	  }

	  /**
	   * Turns a displayNames event on comp into a new name. An id-2 event, or a map with no entry
	   * for comp, yields "" but only if comp previously had a name set; otherwise the event
	   * changes nothing and returns.
	   */
	  private void syncDisplayName(BComponentEvent event, BComponent comp)
	  {
	    String newName = "";
	    if (event.getId() == 2)
	    {
	      if (comp.equals(_refPoint))
	      {
	        if (!_isDisplayNameSetRefPoint) {
	          return;
	        }
	      }
	      else if (!_isDisplayNameSetPoint) {
	        return;
	      }
	    }
	    else {
	      // For ids 0 and 1 the event value is the parent's new displayNames map, looked up by
	      // comp's slot name.
	      BNameMap displayNames = (BNameMap)event.getValue();
	      BFormat displayName = displayNames.get(comp.getName());
	      if (displayName == null)
	      {
	        if (comp.equals(_refPoint))
	        {
	          if (!_isDisplayNameSetRefPoint) {
	            return;
	          }
	        }
	        else if (!_isDisplayNameSetPoint) {
	          return;
	        }
	      }
	      else
	      {
	        newName = displayName.toString();
	      }
	    }
	    syncDisplayName(newName);

	    // When the name was cleared, a second sync with comp's plain slot name gives the other
	    // side that name too. The first sync cannot write it because both sides may then already
	    // match.
	    if (newName.isEmpty()) {
	      syncDisplayName(SlotPath.unescape(comp.getName()));
	    }
	    BComponent point = getPoint();
	    if (point != null) {
	      Helper.raiseRefreshNotification((BComponent)_refPoint.getParent(), (BComponent)point.getParent());
	    } else {
	      Helper.raiseRefreshNotification((BComponent)_refPoint.getParent(), null);
	    }
	  }

	  /**
	   * Returns true when the event describes a display-name change on this reference point, and
	   * false when it is on the referenced point. If only one of the two parents is the event
	   * source, that side is chosen directly. With a shared parent, ids 0 and 1 compare live names
	   * against the snapshots, id 2 uses the set flags, and the ref point is the default.
	   */
	  private boolean isRefPointDisplayNameRenamed(BComponentEvent event)
	  {
	    BComponent point = getPoint();
	    if (point == null) {
	      return true;
	    }
	    BComponent sourceComp = event.getSourceComponent();

	    boolean refPointParentIsSourceComp = false;
	    if (sourceComp.equals(_refPoint.getParent())) {
	      refPointParentIsSourceComp = true;
	    }
	    boolean pointParentIsSourceComp = false;
	    if (sourceComp.equals(point.getParent())) {
	      pointParentIsSourceComp = true;
	    }
	    if (refPointParentIsSourceComp != pointParentIsSourceComp) {
	      return refPointParentIsSourceComp;
	    }

	    if ((event.getId() == 0) || (event.getId() == 1))
	    {
	      if (!_refPoint.getDisplayName(null).equals(_lastDisplayNameRefPoint)) {
	        return true;
	      }
	      if (!point.getDisplayName(null).equals(_lastDisplayNamePoint)) {
	        return false;
	      }
	    }
	    else if (event.getId() == 2)
	    {
	      if (_isDisplayNameSetRefPoint) {
	        return true;
	      }
	      if (_isDisplayNameSetPoint) {
	        return false;
	      }
	    }

	    return true;
	  }

	  /**
	   * Same side test for rename events. With a shared parent, it matches the event slot's name
	   * against each component's current name, which already holds the new name after a rename.
	   */
	  private boolean isRefPointNameRenamed(BComponentEvent event)
	  {
	    BComponent point = getPoint();
	    if (point == null) {
	      return true;
	    }
	    BComponent sourceComp = event.getSourceComponent();

	    boolean refPointParentIsSourceComp = false;
	    if (sourceComp.equals(_refPoint.getParent())) {
	      refPointParentIsSourceComp = true;
	    }
	    boolean pointParentIsSourceComp = false;
	    if (sourceComp.equals(point.getParent())) {
	      pointParentIsSourceComp = true;
	    }
	    if (refPointParentIsSourceComp != pointParentIsSourceComp) {
	      return refPointParentIsSourceComp;
	    }

	    if ((sourceComp.equals(_refPoint.getParent())) && (event.getSlot().getName().equals(_refPoint.getName()))) {
	      return true;
	    }
	    if ((sourceComp.equals(point.getParent())) && (event.getSlot().getName().equals(point.getName()))) {
	      return false;
	    }
	    return true;
	  }

	  /**
	   * Dispatches parent events: displayNames changes are synced between the two sides, id 2 on
	   * other slots rebuilds the reference, and id 3 renames restart syncing from the new slot
	   * name.
	   */
	  public void event(BComponentEvent event)
	  {
	    try
	    {
	      ModuleLog.trace(event.toString());

	      BComponent point = getPoint();
	      // With no resolvable point there is nothing to sync. Only the ref point's state is
	      // refreshed, treating a display name different from the slot name as set.
	      if (point == null)
	      {
	        _lastDisplayNameRefPoint = _refPoint.getDisplayName(null);
	        _isDisplayNameSetRefPoint = !_refPoint.getName().equals(_lastDisplayNameRefPoint);
	        _ignoreNextRemovedRefPoint = false;
	        _ignoreNextAddedRefPoint = false;

	        _lastDisplayNamePoint = "";
	        _isDisplayNameSetPoint = false;
	        _ignoreNextRemovedPoint = false;
	        _ignoreNextAddedPoint = false;
	        return;
	      }

	      switch (event.getId())
	      {
	      case 0:
	      case 1:
	      case 2:
	        String slotName = event.getSlot().getName();
	        // A non-displayNames removal in a watched parent may be the referenced point itself.
	        // The cache is dropped and afterRemoved is posted, so re-resolution and resubscription
	        // run after this event finishes rather than inside it.
	        if ((event.getId() == 2) && (!slotName.equals("displayNames")))
	        {
	          _pointCache=null;
	          _mySubscriber.unsubscribe();
	          post(afterRemoved, null, null);
	          return;
	        }
	        // Other changes, additions and reorders of ordinary slots are not relevant to display
	        // names.
	        if (!slotName.equals("displayNames")) {
	          return;
	        }
	        if (isRefPointDisplayNameRenamed(event)) {
	          // The echo of this side's own write is consumed once and then the flag is cleared.
	          if ((event.getId() == 2) && (_ignoreNextRemovedRefPoint))
	          {
	            _ignoreNextRemovedRefPoint = false;
	            return;
	          }
	          if ((event.getId() == 1) && (_ignoreNextAddedRefPoint))
	          {
	            _ignoreNextAddedRefPoint = false;
	            return;
	          }
	          syncDisplayName(event, _refPoint);
	          return;
	        }
	        if ((event.getId() == 2) && (_ignoreNextRemovedPoint))
	        {
	          _ignoreNextRemovedPoint = false;
	          return;
	        }
	        if ((event.getId() == 1) && (_ignoreNextAddedPoint))
	        {
	          _ignoreNextAddedPoint = false;
	          return;
	        }
	        syncDisplayName(event, getPoint());
	        return;
	      // Renames only matter when the renamed slot is the tracked component itself, seen by its
	      // current name equalling the new slot name. The display name of the renamed side is
	      // cleared and its new unescaped slot name is pushed to both sides.
	      case 3:
	        BComponent sourceComp = event.getSourceComponent();
	        if (isRefPointNameRenamed(event)) {
	          if (sourceComp.equals(_refPoint.getParent()))
	          {
	            String newName = event.getSlot().getName();
	            if (!newName.equals(_refPoint.getName())) {
	              return;
	            }
	            clearDisplayName(_refPoint);
	            syncDisplayName(SlotPath.unescape(newName));
	          }
	          return;
	        }

	        if (sourceComp.equals(point.getParent()))
	        {
	          String newName = event.getSlot().getName();
	          if (!newName.equals(point.getName())) {
	            return;
	          }
	          clearDisplayName(point);
	          syncDisplayName(SlotPath.unescape(newName));
	        }
	      }
	    }
	    catch (Exception ex)
	    {
	      ModuleLog.error(ex.getMessage());
	    }
  }
 }

  /**
   * An ord containing "/" is replaced with the point's handle ord. The subscriber is created only
   * after that, so the setPointOrd re-entry into changed() stops at the null-subscriber check.
   */
  public void started() throws Exception
  {
    super.started();
    if (getPointOrd().toString().contains("/"))
    {
      BComponent point = getPoint();
      if (point != null)
        setPointOrd(point.getHandleOrd());
    }
    _mySubscriber = new MySubscriber(this);
    _mySubscriber.subscribe();
    checkLinks();
  }

  /**
   * Relies on started() having created the subscriber.
   */
  public void stopped() throws Exception
  {
    super.stopped();
    _mySubscriber.unsubscribe();
  }

  /**
   * Removes links into facets and description, and links into in or out only when
   * Helper.isBaseReferencePoint(this) holds. Other links are left untouched.
   */
  public void removeLinks()
  {
    BLink[] links = getLinks();
    for (int l = 0; l < links.length; l++)
      if (links[l].getTargetSlotName().equals("facets"))
        remove(links[l]);
      else if (links[l].getTargetSlotName().equals("description"))
        remove(links[l]);
      else if ((links[l].getTargetSlotName().equals("in")) && (Helper.isBaseReferencePoint(this)))
        remove(links[l]);
      else if ((links[l].getTargetSlotName().equals("out")) && (Helper.isBaseReferencePoint(this)))
        remove(links[l]);
  }

  /**
   * With an unresolvable point all managed links are removed; otherwise facets, description and
   * out links from the point are ensured.
   */
  public void checkLinks()
  {
    BComponent point = getPoint();
    if (point == null)
    {
      removeLinks();
      return;
    }

    Helper.makeSureLinkExists(Helper.findSlot(point, "facets", false), new SlotInstance(this, facets));
    checkDescription(point);
    checkOut(point);
  }

  /**
   * Read-only subclasses take the point's out into their in slot, and writable subclasses into
   * their out slot. A point without an out slot, or any other subclass, gets no value link.
   */
  public void checkOut(BComponent point)
  {
    SlotInstance out = Helper.findSlot(point, "out", true);
    if (out == null) {
      return;
    }
    if ((this instanceof BRefBooleanPoint))
      Helper.makeSureLinkExists(out, new SlotInstance(this, BRefBooleanPoint.in));
    else if ((this instanceof BRefBooleanWritable))
      Helper.makeSureLinkExists(out, new SlotInstance(this, BRefBooleanWritable.out));
    else if ((this instanceof BRefNumericPoint))
      Helper.makeSureLinkExists(out, new SlotInstance(this, BRefNumericPoint.in));
    else if ((this instanceof BRefNumericWritable))
      Helper.makeSureLinkExists(out, new SlotInstance(this, BRefNumericWritable.out));
    else if ((this instanceof BRefEnumPoint))
      Helper.makeSureLinkExists(out, new SlotInstance(this, BRefEnumPoint.in));
    else if ((this instanceof BRefEnumWritable))
      Helper.makeSureLinkExists(out, new SlotInstance(this, BRefEnumWritable.out));
  }

  /**
   * Ensures the point has a description property linked to this component. If it only has a nested
   * description slot, a new property is added with the same facets and linked both ways with it.
   */
  public void checkDescription(BComponent point)
  {
    SlotInstance desc = Helper.findSlot(point, "description", true);
    if (desc == null)
    {
      SlotInstance descChild = Helper.findSlot(point, "description", false);
      if (descChild != null)
      {
        desc = new SlotInstance(point, point.add("description", BString.make("")));
        desc.getComponent().setFacets(desc.getSlot(), descChild.getComponent().getSlotFacets(descChild.getSlot()));
        Helper.makeSureLinkExists(descChild, desc);
        Helper.makeSureLinkExists(desc, descChild);
      }
      else
      {
        desc = new SlotInstance(point, point.add("description", BString.make("")));
      }
    }
    Helper.makeSureLinkExists(desc, new SlotInstance(this, description));
  }

  /**
   * Writes propValue into comp's slot named propName and returns false when no such slot is found.
   */
  public static boolean setProperty(BComponent comp, String propName, BValue propValue)
  {
    SlotInstance slotInstance = Helper.findSlot(comp, propName, false);
    if (slotInstance != null)
    {
      slotInstance.setPropertyValue(propValue);
      return true;
    }
    return false;
  }

  /**
   * Get the point pointed to by this reference point. 
   * @return the referenced point, or null if it cannot be resolved.
   */
  public BComponent getPoint()
  {
    try
    {
      // The cache never expires by itself; every path that changes the ord or loses the point must
      // null _pointCache first.
      if(_pointCache!=null) return _pointCache;

      BObject obj = getPointOrd().get(Sys.getStation());
      if (!(obj instanceof BComponent))
      {
        // Unresolved or non-component results are not cached, so the lookup is retried on every
        // call.
        return null;
      }
      _pointCache = (BComponent)obj;

    }
    catch (Exception ex)
    {
      _pointCache = null; // keep the cache dirty
      return null;
    }
    return _pointCache;
  }

  /**
   * Stays null until started(); changed() ignores events while it is null.
   */
  MySubscriber _mySubscriber = null;

  /**
   * Runs from the posted action after the point or this component's parent changed. It
   * unsubscribes before syncing, so the writes raise no handled events, then resubscribes to reset
   * all flags and snapshots. The point's last known display name is carried over to whatever the
   * ord now resolves to.
   */
  public void doAfterRemoved()
  {
    ModuleLog.trace("doAfterRemoved");
    _pointCache = null;

    _mySubscriber.unsubscribe();
    _mySubscriber.syncDisplayName(_mySubscriber._lastDisplayNamePoint);
    _mySubscriber.subscribe();

    BComponent point = getPoint();
    if (point != null)
    {
      Helper.raiseRefreshNotification((BComponent)getParent(), (BComponent)point.getParent());
    }
    else
      Helper.raiseRefreshNotification((BComponent)getParent(), null);
  }

  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Edits made while stopped or before started() are not propagated.
    if(!isRunning()) return;
    if (_mySubscriber == null) return;

    ModuleLog.trace("changed - " + property.toString());
    BComponent point = getPoint();


    // With no point, only an ord change matters, and it drops the links to the old point.
    if (point == null)
    {
      if (property == pointOrd)
        removeLinks();
      return;
    }

    // Local description and facets edits are written into the point's slot of the same name.
    if (property == description) {
      setProperty(point, "description", BString.make(getDescription()));
    }
    else if (property == facets) {
      setProperty(point, "facets", getFacets());
    }
    else if (property == pointOrd)
    {
      // The cache must be cleared before setPointOrd re-enters changed(), otherwise the old point
      // would be reused. Note that point is resolved again here from the new ord.
      _pointCache = null; // make sure the cache is dirty
      point = getPoint();

      // Rewriting the ord re-enters changed() through this branch. The handle form fails the slash
      // test, so the nested call does not rewrite the ord again.
      if ((point != null) && getPointOrd().toString().contains("/"))
          setPointOrd(point.getHandleOrd());

      // Links and the subscription are rebuilt for the new point, and the ref point adopts the new
      // point's display name before subscribe() takes fresh snapshots.
      _mySubscriber.unsubscribe();
      removeLinks();
      checkLinks();
      if (point != null)
        _mySubscriber.syncDisplayName(point.getDisplayName(null));
      _mySubscriber.subscribe();
    }
    else if (property == Helper.getProperty(this, "out"))
    {
      // A change of out while the parent differs from the one recorded at subscribe time means
      // this component was moved. The same rebuild used for removal is posted.
      if (_mySubscriber._refPointParent != null)
      {
        if ((BComponent)getParent() != _mySubscriber._refPointParent)
        {
          _pointCache = null; // make sure the cache is dirty

          _mySubscriber.unsubscribe();
          post(afterRemoved, null, null);
        }
      }
    }
  }

  /**
   * Copies the point's display name onto this component only when the point has a custom display
   * name that differs from its unescaped slot name. It resolves the ord directly rather than
   * through the cache.
   */
  public void doFixupDisplayName()
  {
    BObject obj = getPointOrd().get(Sys.getStation());
    if (!(obj instanceof BComponent)) {
      return;
    }
    BComponent point = (BComponent)obj;
    String pointDN = point.getDisplayName(null);
    if ((pointDN == null) || (pointDN.length() <= 0) || (pointDN.equals(SlotPath.unescape(point.getName()))) || (getParent() == null) || (!(getParent() instanceof BComponent))) {
      return;
    }
    ((BComponent)getParent()).setDisplayName(getPropertyInParent(), BFormat.make(pointDN), null);
  }
  
  /**
   * On every property without links, bit 0x8000 is cleared from its flags, for example 0x8004
   * becomes 0x0004. Linked properties keep their flags unchanged.
   */
  public void repairInputLinksAfterCopyPaste()
  {
    Slot[] slots = getSlotsArray();
    for (int s = 0; s < slots.length; s++)
    {
      if (slots[s].isProperty())
      {
        BLink[] links = getLinks(slots[s].asProperty());
        if (links.length == 0)
        {
          int flags = getFlags(slots[s]);
          // clear flag 0x8000 on properties without links
          flags &= ~0x8000;
          setFlags(slots[s], flags);
        }
      }
    }
  }
}
