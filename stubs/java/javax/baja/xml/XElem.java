// Stand-in for the host framework's XML element: name, attributes, child elements and text of a
// DOM element.
package javax.baja.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XElem
{
  XElem(Element e) { this.e = e; }

  public String name() { return e.getTagName(); }

  public String get(String name, String def) { return e.hasAttribute(name) ? e.getAttribute(name) : def; }
  public int attrSize() { return e.getAttributes().getLength(); }
  public String attrName(int i) { return e.getAttributes().item(i).getNodeName(); }
  public String attrValue(int i) { return e.getAttributes().item(i).getNodeValue(); }

  /** The text content of the element, unchanged. */
  public String text() { return e.getTextContent(); }

  /** The first child element of that name, or null. */
  public XElem elem(String name) { XElem[] a = elems(name); return a.length > 0 ? a[0] : null; }
  /** All child elements, in document order. */
  public XElem[] elems() { return elems(null); }
  /** The child elements of that name, in document order. */
  public XElem[] elems(String name)
  {
    List<XElem> list = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (name == null || name.equals(((Element)n).getTagName())))
        list.add(new XElem((Element)n));
    return list.toArray(new XElem[0]);
  }

  private final Element e;
}
