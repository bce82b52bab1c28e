// Stand-in for the host framework's exporter: an agent that writes an object to a file of a type.
package javax.baja.file;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExporter extends BObject
{
  public abstract TypeInfo getFileType();
  public abstract String getFileExtension();
  public abstract void export(ExportOp op) throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExporter.class);
}
