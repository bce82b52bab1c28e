// Stand-in for the host framework's topic slot: fire reaches the owner's subscribers.
package javax.baja.sys;

public class Topic extends Slot
{
  Topic(Class<?> declaringClass, int flags, Type eventType, BFacets facets)
  {
    super(declaringClass, flags, facets);
    this.eventType = eventType;
  }

  public Type getEventType() { return eventType; }
  public boolean isTopic() { return true; }

  final Type eventType;
}
