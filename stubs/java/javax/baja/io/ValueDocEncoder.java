// Stand-in for the host framework's value document writer: writes a value to an XML document, a
// complex as its properties (nested), a simple as its text, each with its type; ValueDocDecoder
// reads it back.
package javax.baja.io;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class ValueDocEncoder implements AutoCloseable
{
  public ValueDocEncoder(File file) throws IOException { out = new PrintWriter(file, StandardCharsets.UTF_8); }

  public void encodeDocument(BValue value)
  {
    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    encode("value", null, value, "");
  }

  private void encode(String tag, String name, BValue v, String indent)
  {
    out.print(indent + "<" + tag + (name == null ? "" : " name=\"" + esc(name) + "\"") + " type=\"" + v.getType().getTypeSpec() + "\"");
    if (v instanceof BSimple) { out.println(" value=\"" + esc(((BSimple)v).encodeToString()) + "\"/>"); return; }
    out.println(">");
    BComplex c = (BComplex)v;
    for (Property p : c.getPropertiesArray()) if (c.get(p) != null) encode("p", p.getName(), c.get(p), indent + "  ");
    out.println(indent + "</" + tag + ">");
  }

  private static String esc(String s) { return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;"); }

  public void flush() { out.flush(); }
  public void close() { out.close(); }

  private final PrintWriter out;
}
