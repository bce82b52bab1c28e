// Stand-in for the host framework's tag id: a dictionary namespace and a name, "ns:name".
package javax.baja.tag;

public final class Id
{
  public static Id newId(String qname)
  {
    int colon = qname.indexOf(':');
    if (colon <= 0 || colon == qname.length() - 1) throw new IllegalArgumentException("Not a tag id: " + qname);
    return new Id(qname.substring(0, colon), qname.substring(colon + 1));
  }

  private Id(String namespace, String name) { this.namespace = namespace; this.name = name; }

  public String getDictionary() { return namespace; }
  public String getName() { return name; }
  public String getQName() { return namespace + ':' + name; }
  public String toString() { return getQName(); }
  public boolean equals(Object o) { return o instanceof Id && ((Id)o).getQName().equals(getQName()); }
  public int hashCode() { return getQName().hashCode(); }

  private final String namespace, name;
}
