package com.honeywell.iobase.point;

/**
 * This interface is used to prevent proxyExt recognized 
 * as controller pointExt
 */
public interface ISnaponIOProxyExt
{  
}
