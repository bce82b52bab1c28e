package com.honeywell.honplantcontroller.hmi.limitations;

/**
 * The limits of what the HMI holds. The fast access list limits are those the checks' own examples
 * give; the others are plain round values (see README).
 */
public final class HonHMILimitations
{
    private HonHMILimitations()
    {
    }

    /**
     * Callers read the limits only through these getters.
     */
    public static int getMaxNumberOfFastAccessLists() { return MAX_NUMBER_OF_FAST_ACCESS_LISTS; }
    public static int getMaxNumberOfPointsPerFastAccessList() { return MAX_NUMBER_OF_POINTS_PER_FAST_ACCESS_LIST; }
    public static int getMaxLengthOfFastAccessListName() { return MAX_LENGTH_OF_FAST_ACCESS_LIST_NAME; }
    public static int getMaxNumberOfUsers() { return MAX_NUMBER_OF_USERS; }
    public static int getMaxNumberOfExportedPoints() { return MAX_NUMBER_OF_EXPORTED_POINTS; }
    public static int getMaxNumberOfSchedules() { return MAX_NUMBER_OF_SCHEDULES; }
    public static int getMaxNumberOfCalendars() { return MAX_NUMBER_OF_CALENDARS; }

    /**
     * Eight lists of ten points allow at most 80 points in fast access lists in all.
     */
    private static final int MAX_NUMBER_OF_FAST_ACCESS_LISTS = 8;
    private static final int MAX_NUMBER_OF_POINTS_PER_FAST_ACCESS_LIST = 10;
    private static final int MAX_LENGTH_OF_FAST_ACCESS_LIST_NAME = 10;
    private static final int MAX_NUMBER_OF_USERS = 10;
    /**
     * 500 exported points in all, well above the 80 the fast access lists can hold.
     */
    private static final int MAX_NUMBER_OF_EXPORTED_POINTS = 500;
    private static final int MAX_NUMBER_OF_SCHEDULES = 10;
    private static final int MAX_NUMBER_OF_CALENDARS = 10;
}
