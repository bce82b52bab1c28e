// Stand-in for the host framework's query result: the entities a query found, in the order found.
package javax.baja.query;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;

public class BQueryResult extends BObject
{
  public BQueryResult(List<? extends Entity> entities) { this.entities = new ArrayList<>(entities); }

  public Stream<Entity> stream() { return entities.stream(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQueryResult.class);
  private final List<Entity> entities;
}
