package com.honeywell.iobase.point;

/**
 * 
 * This interface is used to prevent point recognized 
 * as controller point - even if it has points children.
 *
 */
public interface ISnaponIOPoint
{
}
