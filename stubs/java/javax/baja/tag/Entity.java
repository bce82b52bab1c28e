// Stand-in for the host framework's entity: something with tags (a component).
package javax.baja.tag;

public interface Entity
{
  Tags tags();
}
