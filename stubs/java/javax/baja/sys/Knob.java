// Stand-in for the host framework's knob: a link out of a slot of a component, seen from its source.
package javax.baja.sys;

public final class Knob
{
  Knob(BLink link) { this.link = link; }

  public BLink getLink() { return link; }
  public BComponent getTargetComponent() { return link.getTargetComponent(); }
  public String getTargetSlotName() { return link.getTargetSlotName(); }

  private final BLink link;
}
