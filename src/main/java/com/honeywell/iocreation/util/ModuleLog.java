/*
 * Sends every log call to the log named "iocreation". Each method first checks that the log
 * reference exists; when it does not, it prints a fixed notice to standard output instead of
 * logging, so callers never hit a null reference.
 */
package com.honeywell.iocreation.util;

import javax.baja.log.Log;

/**
 * A simple wrapper around the module log, to avoid potential null reference callers
 */
public class ModuleLog
{
	/**
	 * With no log, trace is reported as off, so callers that check this first skip tracing.
	 */
	public static boolean isTraceOn()
	{
		if (_log != null)
		{
			return _log.isTraceOn();
		}
		
		System.out.println(_msgLogReferenceIsNull);
		return false;
	}
	
	public static void trace(String message)
	{
		if (_log != null)
		{
			// The caller has already built the message string; this check only skips the call into
			// the log.
			if (_log.isTraceOn())
			{
				_log.trace(message);
			}
		}
		else
		{
			System.out.println(_msgLogReferenceIsNull);
		}
	}
	
	public static void message(String message)
	{
		if (_log != null)
		{
			_log.message(message);
		}
		else
		{
			System.out.println(_msgLogReferenceIsNull);
		}
	}
	
	public static void warning(String message)
	{
		if (_log != null)
		{
			_log.warning(message);
		}
		else
		{
			System.out.println(_msgLogReferenceIsNull);
		}
	}
	
	public static void error(String message)
	{
		if (_log != null)
		{
			_log.error(message);
		}
		else
		{
			System.out.println(_msgLogReferenceIsNull);
		}
	}
	
	public static void error(String message, Throwable t)
	{
		if (_log != null)
		{
			_log.error(message, t);
		}
		else
		{
			System.out.println(_msgLogReferenceIsNull);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////////////////
	
	private static String _msgLogReferenceIsNull = "Log reference is null!";
	private static Log _log = Log.getLog("iocreation");
}
