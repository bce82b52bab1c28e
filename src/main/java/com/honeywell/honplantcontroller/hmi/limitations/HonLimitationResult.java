package com.honeywell.honplantcontroller.hmi.limitations;

/**
 * Result of an export held to the HMI's limitations: OK, NOK (nothing to export to), or which
 * limit was exceeded.
 */
public enum HonLimitationResult
{
    OK,
    /**
     * Nothing to export to, as opposed to a limit exceeded.
     */
    NOK,
    EXCEEDED,
    /**
     * Calendars exceeded is told apart from every other limit exceeded.
     */
    EXCEEDED_CALENDARS
}
