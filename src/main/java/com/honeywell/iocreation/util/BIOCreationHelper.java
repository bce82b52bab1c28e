/*
 * Runs a one-time pass that makes every reference point in the station fix up its display name,
 * off the caller's thread. Invoking the fixup action goes through post, which wraps it in an
 * Invocation and queues it on the worker held in asyncHandler; the worker later runs it, which
 * reaches doFixupRefPointsDisplayName. A persisted flag records completion, so later invocations
 * return at once.
 */
package com.honeywell.iocreation.util;

import com.honeywell.iocreation.point.BReferencePoint;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BIOCreationHelper posts actions to a queue, so they run on its worker thread.
 */
public class BIOCreationHelper extends BComponent
{
  public static final Property asyncHandler = newProperty(4, new BIOCreationThreadWorker(), null);
  public BIOCreationThreadWorker getAsyncHandler() { return (BIOCreationThreadWorker)get(asyncHandler); }
  public void setAsyncHandler(BIOCreationThreadWorker v) { set(asyncHandler, v, null); }

  public static final Property fixupRefPointsDisplayNameDone = newProperty(4, false, null);
  public boolean getFixupRefPointsDisplayNameDone() { return getBoolean(fixupRefPointsDisplayNameDone); }
  public void setFixupRefPointsDisplayNameDone(boolean v) { setBoolean(fixupRefPointsDisplayNameDone, v, null); }

  public static final Action fixupRefPointsDisplayName = newAction(4, null);
  public void fixupRefPointsDisplayName() { invoke(fixupRefPointsDisplayName, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIOCreationHelper.class);
    
  private final Object _syncObj = new Object();

  /**
   * This queues up the action.
   */
  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    if (action == fixupRefPointsDisplayName)
    {
      //queue this up and return...
      Invocation item = new Invocation(this, action, argument, cx);
      // postWork throws NotRunningException when the worker has no queue yet or is not running;
      // returning null gives the caller no future to wait on.
      getAsyncHandler().postWork(item);
      return null;
    }
    else
      return super.post(action, argument, cx);
  }
  
  /*
   * Updates all the reference points so they have a display name.
   */
  public void doFixupRefPointsDisplayName()
  {
    // The lock keeps two runs from querying at once, so the done flag is read and set under one
    // lock.
    synchronized(_syncObj)
    {
      try
      {
        //if this is done, nothing to do.
        if (getFixupRefPointsDisplayNameDone())
          return;

        //Find all ref points, and set their display name
        BOrd ord = BOrd.make("slot:/|bql:select * from clIOcreation:ReferencePoint");
        BITable table = (BITable)ord.get(Sys.getStation());
        TableCursor c = (TableCursor)table.cursor();
        while (c.next())
        {
          BReferencePoint refPt = (BReferencePoint)c.get();
          refPt.fixupDisplayName();
        }  

        //Done
        setFixupRefPointsDisplayNameDone(true);
      }
      catch(Exception ex)
      {
        // On failure the done flag stays false, so a later invocation retries the whole pass.
        ModuleLog.error(ex.getMessage());
      }
    }
  }

}
