/*
 * Static utilities for reference-point code: classifying reference points and driver control
 * points, walking the component tree, and adding, finding or removing links between a reference
 * point and the point it mirrors. Link checks compare the source handle ord and slot names, so
 * repeated calls create at most one matching link. It also checks the station's brand license and
 * raises refresh notifications that name a parent component.
 */
package com.honeywell.iocreation.util;

import com.honeywell.iocreation.point.BRefBooleanPoint;
import com.honeywell.iocreation.point.BRefBooleanWritable;
import com.honeywell.iocreation.point.BRefEnumPoint;
import com.honeywell.iocreation.point.BRefEnumWritable;
import com.honeywell.iocreation.point.BRefNumericPoint;
import com.honeywell.iocreation.point.BRefNumericWritable;
import com.honeywell.iocreation.point.BReferencePoint;
import com.honeywell.iocreation.point.onboardio.BOnboardIORefBooleanPoint;
import com.honeywell.iocreation.point.onboardio.BOnboardIORefBooleanWritable;
import com.honeywell.iocreation.point.onboardio.BOnboardIORefNumericPoint;
import com.honeywell.iocreation.point.onboardio.BOnboardIORefNumericWritable;
import com.honeywell.iocreation.point.panelbus.BPanelbusRefBooleanPoint;
import com.honeywell.iocreation.point.panelbus.BPanelbusRefBooleanWritable;
import com.honeywell.iocreation.point.panelbus.BPanelbusRefNumericPoint;
import com.honeywell.iocreation.point.panelbus.BPanelbusRefNumericWritable;
import com.honeywell.onboardio.point.BOnboardIOBooleanPoint;
import com.honeywell.onboardio.point.BOnboardIOBooleanWritable;
import com.honeywell.onboardio.point.BOnboardIONumericPoint;
import com.honeywell.onboardio.point.BOnboardIONumericWritable;
import com.honeywell.panelbus.point.BPanelbusBooleanPoint;
import com.honeywell.panelbus.point.BPanelbusBooleanWritable;
import com.honeywell.panelbus.point.BPanelbusNumericPoint;
import com.honeywell.panelbus.point.BPanelbusNumericWritable;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDriverContainer;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;

public class Helper
{
  /**
   * Casts to the first of the six reference base types that matches and asks it for the named
   * property; a point of none of those types gives null.
   */
  public static Property getProperty(BReferencePoint refPoint, String propName)
  {
    Property p = null;
    if(refPoint instanceof BRefBooleanPoint)
      p = ((BRefBooleanPoint) refPoint).getProperty(propName);
    else if(refPoint instanceof BRefBooleanWritable)
      p = ((BRefBooleanWritable) refPoint).getProperty(propName);
    else if(refPoint instanceof BRefEnumPoint)
      p = ((BRefEnumPoint) refPoint).getProperty(propName);
    else if(refPoint instanceof BRefEnumWritable)
      p = ((BRefEnumWritable) refPoint).getProperty(propName);
    else if(refPoint instanceof BRefNumericPoint)
      p = ((BRefNumericPoint) refPoint).getProperty(propName);
    else if(refPoint instanceof BRefNumericWritable)
      p = ((BRefNumericWritable) refPoint).getProperty(propName);
    
    return p;
  }
  
  /**
   * Returns false for the eight onboard IO and panel bus subclasses and true for every other
   * reference point, including null, since instanceof is false for null.
   */
  public static boolean isBaseReferencePoint(BReferencePoint refPoint)
  {
    if(refPoint instanceof BOnboardIORefBooleanPoint ||
      refPoint instanceof BOnboardIORefBooleanWritable ||
      refPoint instanceof BOnboardIORefNumericPoint ||
      refPoint instanceof BOnboardIORefNumericWritable ||
      refPoint instanceof BPanelbusRefBooleanPoint ||
      refPoint instanceof BPanelbusRefBooleanWritable ||
      refPoint instanceof BPanelbusRefNumericPoint ||
      refPoint instanceof BPanelbusRefNumericWritable)
      return false;
    else
      return true;
  }
  
  /**
   * True only when point is an onboard IO or panel bus numeric point; null gives false. The three
   * checks below follow the same pattern for their kinds.
   */
  public static boolean isNumericPoint(BControlPoint point)
  {
    if(point instanceof BOnboardIONumericPoint  ||
       point instanceof BPanelbusNumericPoint)
      return true;
    
    return false;
  }
  
  public static boolean isNumericWritable(BControlPoint point)
  {
    if(point instanceof BOnboardIONumericWritable  ||
       point instanceof BPanelbusNumericWritable)
      return true;
    
    return false;
  }
  
  public static boolean isBooleanPoint(BControlPoint point)
  {
    if(point instanceof BOnboardIOBooleanPoint  ||
       point instanceof BPanelbusBooleanPoint)
      return true;
    
    return false;
  }
  
  public static boolean isBooleanWritable(BControlPoint point)
  {
    if(point instanceof BOnboardIOBooleanWritable  ||
       point instanceof BPanelbusBooleanWritable)
      return true;
    
    return false;
  }
  
  public static BDriverContainer findDriverContainer(BComponent base)
  {
    return HelperNVx.findDriverContainer(base);
  }
  
  public static BComponent findParent(BComponent comp, Class c)
  {
    // The walk starts at the parent, so comp itself is never returned even if it is of class c;
    // null means no ancestor matched.
    for(BComplex parent = comp.getParent() ; parent != null; parent = parent.getParent())
      if(c.isInstance(parent))
        return (BComponent) parent;    
    
    return null;
  }
  
  public static void createLinkToPoint(BComponent sourceRefPoint, String slotName, BOrd targetPointOrd)
  {
    // The target is resolved relative to the source reference point; a null result or a target
    // without a slot of that name ends the call without a link.
    BObject obj = targetPointOrd.get(sourceRefPoint);
    if (obj == null){return;}
        
    BControlPoint point = (BControlPoint) obj;
    Property prop = point.getProperty(slotName);
    if (prop == null){ return;}
    
    //Check existing links
    BLink[] links = point.getLinks(prop);
    // An existing link from this source handle on the same slot name ends the call, so calling
    // twice still leaves one link.
    for(int l = 0; l < links.length; l++)
    {
      if (links[l].getSourceOrd().equals(sourceRefPoint.getHandleOrd()) && links[l].getSourceSlotName().equals(slotName))
        return;
    }
    
    //Create link
    BLink link = new BLink(sourceRefPoint.getHandleOrd(), slotName, slotName , true);
    // The link gets a name chosen by the component, is enabled, and joins slotName on the source
    // to the slot of the same name on the target.
    point.add(null, link);
  }
  
  public static void removeLinkToPoint(BComponent sourceRefPoint, String slotName, BOrd targetPointOrd)
  {
    // Only UnresolvedException from resolving the ord is caught, so a target that cannot be found
    // counts as nothing to remove.
    try
    {
      BObject obj = targetPointOrd.get(sourceRefPoint);
      if (obj == null){ return; }
      
      BControlPoint point = (BControlPoint) obj;
      Property prop = point.getProperty(slotName);
      if (prop == null){ return;}
      
      //Check existing links
      BLink[] links = point.getLinks(prop);
      for(int l = 0; l < links.length; l++)
      {
        if (links[l].getSourceOrd().equals(sourceRefPoint.getHandleOrd()) && links[l].getSourceSlotName().equals(slotName))
        {
          //delete the link
          point.remove(links[l]);
          // Stops after the first match, so one call removes at most one link.
          break;
        }
      }
    }
    catch(UnresolvedException ex)
    {
      return;
    }
  }
  
  public static boolean existsLink(BLink link, BReferencePoint refPoint)
  {
    boolean linkExists = false;
    BLink[] existingLinks = refPoint.getLinks();
    // Checks refPoint's own links on source ord, source slot and target slot, and stops as soon as
    // one matches.
    for(int el = 0; (!linkExists) && el < existingLinks.length; el++)
    {
      if (existingLinks[el].getSourceOrd().equals(link.getSourceOrd()) && 
        existingLinks[el].getSourceSlotName().equals(link.getSourceSlotName()) &&
        existingLinks[el].getTargetSlotName().equals(link.getTargetSlotName()))
      {
        linkExists = true;
      }
    }
    
    return linkExists;
  }
  
  /**
   * Returns the component that was really added, found by comparing handles of children of the
   * child's class before and after the add. For example, with children A and B before and A, B and
   * C after, C is returned.
   */
  public static BComponent addToParent(BComponent parent, final BComponent child, String name)
  {
    Object[] objsBefore = parent.getChildren(child.getClass());
    
    parent.add(name, child);
    Object[] objsAfter = parent.getChildren(child.getClass());
    
    //the newly added child is the one that was not there before
    BComponent comp = child; 
    for(int afterIndex = 0; afterIndex < objsAfter.length; afterIndex++)
    {
      comp = (BComponent) objsAfter[afterIndex];
      
      for(int beforeIndex = 0; beforeIndex < objsBefore.length; beforeIndex++)
      {
        if(comp.getHandle().equals(((BComponent) objsBefore[beforeIndex]).getHandle()))
        {
          comp = null;
          break;
        }
      }
      
      // If every child after the add was already there, comp ends as null and null is returned; if
      // there are no such children after the add, child is returned as passed.
      if(comp != null)
        break;
    }
    
    return comp;
  }
  
  /**
   * Reads the brand feature and checks it; true only when brandId is one of the listed values. A
   * missing feature, a failed check, a null brandId or an unlisted brand, which is turned into
   * FeatureNotLicensedException, all land in the catch and give false.
   */
  public static boolean isLicenseValid()
  {
    try
    {
      Feature f = Sys.getLicenseManager().getFeature("Tridium", "brand");
      f.check();
      
      String brandId = f.get("brandId");
      if(brandId.equals("CentraLine") || 
         brandId.equals("ComfortPoint")||
         brandId.equals("ComfortAndEnergy") ||
         brandId.equals("Webs") ||
         brandId.equals("WebsOpen") ||
         brandId.equals("SBC") ||
         brandId.equals("Trend") ||
         brandId.equals("HoneywellMVC") ||                  
         brandId.equals("HoneywellBMS"))
        return true;
      else
        throw new FeatureNotLicensedException();
    }
    catch(Exception e)
    {
      return false;
    }
  }

  public static SlotInstance findSlot(BComponent comp, String slotName, boolean topLevelOnly)
  {
    Slot slot = null;
    // Searches comp first, then depth-first through its child components in order, returning the
    // first hit; topLevelOnly stops the search at comp.
    if((slot = comp.getSlot(slotName)) != null)
    {
      return new SlotInstance(comp, slot);
    }
    else if(!topLevelOnly)
    {
      SlotInstance slotInstance = null;
      BComponent[] comps = comp.getChildComponents();
      for(int i = 0; i < comps.length; i++)
      {
        // The recursive call passes topLevelOnly on, which is false here, so the whole subtree is
        // searched.
        if((slotInstance = findSlot(comps[i], slotName, topLevelOnly)) != null)
          return slotInstance;
      }
    }
    
    return null;
  }
  
  public static void makeSureLinkExists(SlotInstance source, SlotInstance target)
  {
    // A null side means one slot was not found, so there is nothing to link.
    if(source == null || target == null)
      return;
    
    BLink[] links = target.getComponent().getLinks();
    for(int l = 0; l < links.length; l++)
    {
      // A link counts as present when source handle and source slot name match; the target slot
      // name is not part of this check.
      if (links[l].getSourceOrd().equals(source.getComponent().getHandleOrd()) && 
          links[l].getSourceSlotName().equals(source.getSlot().getName()))
        return;
    }
    
    //didn't find the link so lets add one...
    BLink link = new BLink(source.getComponent().getHandleOrd(), 
        source.getSlot().getName(), target.getSlot().getName(), true);
    // The new link is enabled and joins the source slot to the target slot by name.
    target.getComponent().add(null, link);
  }
  
  public static void raiseRefreshNotification(BComponent primaryParent, BComponent secondaryParent)
  {
    //Raise notification, primaryParent has precedence over secondaryParent
    if(primaryParent != null)
    {
      BRefreshNotification notification = new BRefreshNotification();
      notification.setCurrentValue(primaryParent.getSlotPathOrd());
      
      try { notification.raise(false); }
      catch (BajaRuntimeException ex) { notification.raise(true); }
    }
    
    // Only one notification is raised: primaryParent's path when it is set, otherwise
    // secondaryParent's; with both null nothing is raised.
    if(secondaryParent != null && primaryParent == null)
    {
      BRefreshNotification notification = new BRefreshNotification();
      notification.setCurrentValue(secondaryParent.getSlotPathOrd());
      
      // If raising with false throws a BajaRuntimeException, it is raised again with true; an
      // exception from that second call propagates to the caller.
      try { notification.raise(false); }
      catch (BajaRuntimeException ex) { notification.raise(true); }
    }
  }
}
