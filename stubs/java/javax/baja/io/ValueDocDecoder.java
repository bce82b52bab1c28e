// Stand-in for the host framework's value document reader: reads back what ValueDocEncoder wrote,
// a value of the document's type whose properties hold the document's values (a property the type
// does not have is added as a dynamic one).
package javax.baja.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class ValueDocDecoder implements AutoCloseable
{
  public ValueDocDecoder(File file) throws IOException { in = new FileInputStream(file); }

  public BValue decodeDocument() throws Exception { return decode(XParser.make(in).parse(false), null); }

  /** The element's value; like is the value the property holds now (null: none), which a simple is read as. */
  private static BValue decode(XElem e, BValue like) throws Exception
  {
    String type = e.get("type", null);
    if (like instanceof BSimple && like.getType().getTypeSpec().equals(type)) return (BValue)((BSimple)like).decodeFromString(e.get("value", ""));
    BValue v = (BValue)Sys.getType(type).getInstance();
    if (v instanceof BSimple) return (BValue)((BSimple)v).decodeFromString(e.get("value", ""));
    BComplex c = (BComplex)v;
    for (XElem k : e.elems("p"))
    {
      String name = k.get("name", null);
      Property p = c.getProperty(name);
      BValue kv = decode(k, p == null ? null : c.get(p));
      if (p != null) c.set(p, kv, null);
      else ((BComponent)c).add(name, kv);
    }
    return v;
  }

  public void close() throws IOException { in.close(); }

  private final InputStream in;
}
