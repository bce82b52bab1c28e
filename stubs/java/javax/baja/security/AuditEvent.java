// Stand-in for the host framework's audit event: an operation on a target's slot, the old and new
// value, and the user who made it.
package javax.baja.security;

public class AuditEvent
{
  public AuditEvent(String operation, String target, String slotName, String oldValue, String value, String userName)
  {
    this.operation = operation;
    this.target = target;
    this.slotName = slotName;
    this.oldValue = oldValue;
    this.value = value;
    this.userName = userName;
  }

  public String getOperation() { return operation; }
  public String getTarget() { return target; }
  public String getSlotName() { return slotName; }
  public String getValue() { return value; }
  public String getUserName() { return userName; }

  public String toString()
  {
    return operation + " " + target + " " + slotName + ": " + oldValue + " -> " + value + (userName.isEmpty() ? "" : " by " + userName);
  }

  private final String operation, target, slotName, oldValue, value, userName;
}
