package com.honeywell.iocreation.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Slot;

/**
 *  Tracks a component instance together with one of its slots.
 *  <p>
 *  This class also supports setting a property value on that slot
 *  using the SlotInstance object.
 */
public class SlotInstance
{
	BComponent _comp;
	Slot _slot;
	
	public SlotInstance(BComponent comp, Slot slot)
	{
		_comp = comp;
		_slot = slot; 
	}
	
	public BComponent getComponent() {return( _comp );}    
    public Slot getSlot()            {return( _slot );}
    
    /**
     * The slot must be a property; asProperty on a non-property slot will not give a settable
     * target.
     */
    public void setPropertyValue(BValue propValue)
    {
    	_comp.set(_slot.asProperty(),  propValue);
    }
}
