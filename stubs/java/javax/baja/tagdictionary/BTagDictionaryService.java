// Stand-in for the host framework's tag dictionary service: the station's tag dictionaries, its
// children, found by namespace.
package javax.baja.tagdictionary;

import java.util.Optional;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.TagDictionary;

public class BTagDictionaryService extends BAbstractService
{
  public Optional<TagDictionary> getTagDictionary(String namespace)
  {
    for (BTagDictionary d : getChildren(BTagDictionary.class)) if (d.getNamespace().equals(namespace)) return Optional.of(d);
    return Optional.empty();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagDictionaryService.class);
}
