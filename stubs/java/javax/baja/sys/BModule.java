// Stand-in for the host framework's module: a name given to a package by modules.properties (the
// project's) and host-modules.properties (the host stand-in's) on the classpath.
package javax.baja.sys;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class BModule
{
  private BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }
  public String toString() { return name; }

  public static BModule forClass(Class<?> cls)
  {
    Map<String, String> map = packages();
    for (String p = cls.getPackageName(); ; p = p.substring(0, p.lastIndexOf('.')))
    {
      String m = map.get(p);
      if (m != null) return make(m);
      if (p.indexOf('.') < 0) break;
    }
    return make(cls.getPackageName());
  }

  public static synchronized BModule make(String name)
  {
    return modules.computeIfAbsent(name, BModule::new);
  }

  /** Package name to module name, read once from the project's modules.properties and the host stand-in's. */
  public static synchronized Map<String, String> packages()
  {
    if (packages == null)
    {
      Map<String, String> map = new HashMap<>();
      try
      {
        for (String name : new String[] { "host-modules.properties", "modules.properties" })
        {
          Enumeration<URL> urls = BModule.class.getClassLoader().getResources(name);
          while (urls.hasMoreElements())
          {
            Properties p = new Properties();
            try (InputStream in = urls.nextElement().openStream()) { p.load(in); }
            for (String k : p.stringPropertyNames()) map.put(k, p.getProperty(k).trim());
          }
        }
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException("Cannot read modules.properties", e);
      }
      packages = map;
    }
    return packages;
  }

  private static final Map<String, BModule> modules = new HashMap<>();
  private static Map<String, String> packages;
  private final String name;
}
