// Stand-in for the host framework's XML parser: reads a document with the JDK's DOM parser and
// hands back its root element.
package javax.baja.xml;

import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

public final class XParser
{
  public static XParser make(InputStream in) { return new XParser(in); }
  private XParser(InputStream in) { this.in = in; }

  /** Parses the whole document; close tells whether the stream is closed afterwards. */
  public XElem parse(boolean close) throws Exception
  {
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      f.setExpandEntityReferences(false);
      return new XElem(f.newDocumentBuilder().parse(in).getDocumentElement());
    }
    finally
    {
      if (close) in.close();
    }
  }

  private final InputStream in;
}
