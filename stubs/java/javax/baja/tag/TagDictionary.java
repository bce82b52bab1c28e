// Stand-in for the host framework's tag dictionary: a namespace of tags.
package javax.baja.tag;

public interface TagDictionary
{
  String getNamespace();
}
