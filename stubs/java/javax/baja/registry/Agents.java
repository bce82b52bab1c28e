// Stand-in for the host framework's registry of agents: the types a module registers on another
// type (@NiagaraType(agent = @AgentOn(types = ...))), read from the annotations of the classes in
// the packages that the modules files name, on the classpath.
package javax.baja.registry;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class Agents
{
  private Agents() { }

  /** The agents of the kind registered on the type or on one of its supertypes, nearest first. */
  public static List<Type> on(Type type, Class<?> kind)
  {
    List<Type> r = new ArrayList<>();
    for (Class<?> c = type.getTypeClass(); c != null; c = c.getSuperclass())
      for (Class<?> a : index().getOrDefault(Sys.getType(c).getTypeSpec(), Collections.emptyList()))
        if (kind.isAssignableFrom(a)) r.add(Sys.getType(a));
    return r;
  }

  private static synchronized Map<String, List<Class<?>>> index()
  {
    if (index != null) return index;
    Map<String, List<Class<?>>> m = new HashMap<>();
    ClassLoader cl = Agents.class.getClassLoader();
    for (String pkg : BModule.packages().keySet())
    {
      for (String cn : classNames(cl, pkg))
      {
        try
        {
          NiagaraType t = Class.forName(cn, false, cl).getAnnotation(NiagaraType.class);
          if (t == null) continue;
          for (AgentOn on : t.agent())
            for (String spec : on.types()) m.computeIfAbsent(spec, k -> new ArrayList<>()).add(Class.forName(cn, false, cl));
        }
        catch (ClassNotFoundException | LinkageError e) { }
      }
    }
    return index = m;
  }

  /** The top-level classes of the package, in directories or jars of the classpath. */
  private static List<String> classNames(ClassLoader cl, String pkg)
  {
    List<String> l = new ArrayList<>();
    String dir = pkg.replace('.', '/');
    try
    {
      for (Enumeration<URL> urls = cl.getResources(dir); urls.hasMoreElements(); )
      {
        URL u = urls.nextElement();
        if (u.getProtocol().equals("file"))
        {
          String[] names = new File(u.toURI()).list();
          if (names != null) for (String n : names) if (n.endsWith(".class") && n.indexOf('$') < 0) l.add(pkg + '.' + n.substring(0, n.length() - 6));
        }
        else if (u.getProtocol().equals("jar"))
        {
          for (Enumeration<JarEntry> es = ((JarURLConnection)u.openConnection()).getJarFile().entries(); es.hasMoreElements(); )
          {
            String n = es.nextElement().getName();
            if (n.startsWith(dir + '/') && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0 && n.indexOf('$') < 0)
              l.add(n.substring(0, n.length() - 6).replace('/', '.'));
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot list the classes of " + pkg, e);
    }
    return l;
  }

  private static Map<String, List<Class<?>>> index;
}
