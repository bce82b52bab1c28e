// Stand-in for the host framework's BACnet bit string helper: the index of a named bit of a named
// bit string type (the services-supported bits the project asks for).
package javax.baja.bacnet.util;

public final class BacnetBitStringUtil
{
  private BacnetBitStringUtil() { }

  /** The bit's index, or -1 for a bit string or bit not known here. */
  public static int getBitIndex(String bitStringType, String bitName)
  {
    if (!"BacnetServicesSupported".equals(bitStringType)) return -1;
    for (int i = 0; i < SERVICES.length; i++) if (SERVICES[i].equals(bitName)) return i;
    return -1;
  }

  /**
   * Only the first eight services-supported bits are known here; any other bit gives -1.
   */
  private static final String[] SERVICES = { "acknowledgeAlarm", "confirmedCOVNotification", "confirmedEventNotification",
    "getAlarmSummary", "getEnrollmentSummary", "subscribeCOV", "atomicReadFile", "atomicWriteFile" };
}
