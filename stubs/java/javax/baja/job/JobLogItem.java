// Stand-in for the host framework's job log entry.
package javax.baja.job;

import javax.baja.sys.BAbsTime;

public class JobLogItem
{
  public static final int MESSAGE = 0, START = 1, SUCCESS = 2, FAILED = 3, WARNING = 4, ERROR = 5;
  private static final String[] NAMES = { "message", "start", "success", "failed", "warning", "error" };

  public JobLogItem(int id, String message) { this(id, message, null, BAbsTime.now()); }
  public JobLogItem(int id, String message, String details) { this(id, message, details, BAbsTime.now()); }

  public JobLogItem(int id, String message, String details, BAbsTime timestamp)
  {
    this.id = id;
    this.message = message;
    this.details = details;
    this.timestamp = timestamp;
  }

  public int getId() { return id; }
  public String getMessage() { return message; }
  public String getDetails() { return details; }
  public BAbsTime getTimestamp() { return timestamp; }
  public String toString() { return (id >= 0 && id < NAMES.length ? NAMES[id] : "item") + ": " + message + (details == null ? "" : " (" + details + ")"); }

  private final int id;
  private final String message, details;
  private final BAbsTime timestamp;
}
