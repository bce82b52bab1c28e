/*
 * Wraps two named Baja logs, a general driver log and a performance log, in static methods. Each
 * method checks its log reference first. If the reference is null, it prints a fixed notice to
 * standard output instead of logging. The trace methods also check isTraceOn, so text only reaches
 * the log when tracing is enabled.
 */
package com.honeywell.onboardio.util;

import javax.baja.log.Log;

/**
 * java class DriverLog
 */
public final class DriverLog
{
    /**
     * The only text printed when a log reference is null; the caller's message is dropped in that
     * case.
     */
    private static String _msgLogReferenceIsNull = "Log reference is null!";
    private static Log    _log                   = Log.getLog("OnboardIODriver");
    private static Log    _logPerf               = Log
							.getLog("OnboardIODriver.Performance");

    /**
     * Returns false when the log is missing, so callers can skip building trace text.
     */
    public static boolean isTraceOn()
    {
	if (_log != null)
	{
	    return _log.isTraceOn();
	}
	else
	{
	    System.out.println(_msgLogReferenceIsNull);
	    return false;
	}

    }

    public static void trace(String msg)
    {
	if (_log != null)
	{
	    if (_log.isTraceOn())
	    {
		_log.trace(msg);
	    }
	}
	else
	{
	    System.out.println(_msgLogReferenceIsNull);
	}
    }

    public static void message(String msg)
    {
	if (_log != null)
	{
	    _log.message(msg);
	}
	else
	{
	    System.out.println(_msgLogReferenceIsNull);
	}
    }

    public static void warning(String msg)
    {
	if (_log != null)
	{
	    _log.warning(msg);
	}
	else
	{
	    System.out.println(_msgLogReferenceIsNull);
	}
    }

    public static void error(String msg)
    {
	if (_log != null)
	{
	    _log.error(msg);
	}
	else
	{
	    System.out.println(_msgLogReferenceIsNull);
	}
    }

    /**
     * Passes the throwable along with the message so the log can record its details.
     */
    public static void error(String msg, Throwable t)
    {
	if (_log != null)
	{
	    _log.error(msg, t);
	}
	else
	{
	    System.out.println(_msgLogReferenceIsNull);
	}
    }

    /**
     * Performance counterparts, reading only the separate performance log's trace setting.
     */
    public static boolean isTraceOnPerformance()
    {
	if (_logPerf != null)
	{
	    return _logPerf.isTraceOn();
	}
	else
	{
	    System.out.println(_msgLogReferenceIsNull);
	    return false;
	}
    }

    public static void tracePerformance(String msg)
    {
	if (_logPerf != null)
	{
	    if (_logPerf.isTraceOn())
	    {
		_logPerf.trace(msg);
	    }
	}
	else
	{
	    System.out.println(_msgLogReferenceIsNull);
	}
    }

}
