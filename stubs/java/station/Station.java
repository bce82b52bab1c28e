// The host's part: a station stand-in. It builds a station (Services, Drivers), runs the commands
// of a station file to create and set the project's components, starts the station (started,
// descendantsStarted, steady state) and then runs commands typed on stdin, one per line, as a user:
//   ls <path>                      slots of a component or struct, with values (hidden, readonly)
//   get <path>                     a value (a component is leased, so its points poll)
//   set <path> <value> [module:Type] a simple property, read from text as its type (or the given
//                                  subtype) reads it; a complex property takes a new <module:Type>;
//                                  a user may not set a read-only one
//   add <parentPath> <name> <module:Type> [path=value ...]  the values set before it is added
//   remove <path>                  a dynamic slot of a component, or an entry of a vector
//   invoke <path> <action> [arg]   the argument is read as the action's parameter type (a struct
//                                  or component from "slot=value slot=value ...", a component from
//                                  its path)
//   link <sourcePath> <sourceSlot> <targetPath> <targetSlot>
//   job <path|ord>                 a job's state, progress and log
//   alarms                         the alarm service's records
//   flags <path> [flag ...]        a slot's flags, in a station file only
//   wait <ms>                      echo <text>                      quit
// and the workbench's commands (views, their tables, commands, fields and dialogs; see Workbench).
// A path is a slot path from the station root: /Drivers/Net/Device/points/p1/out/value.
package station;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;

public final class Station
{
  public static void main(String[] args) throws Exception
  {
    BStation s = build();
    if (args.length > 0) load(s, Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8), System.out);
    Sys.startStation(s);
    System.out.println("station started");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; )
    {
      if (line.trim().equals("quit")) break;
      run(s, line, USER, System.out);
      System.out.flush();
    }
    Sys.stopStation();
    System.exit(0);
  }

  /**
   * The context of the user who types the commands and works in the workbench (admin, in a user
   * service of its own): what is set with it is a user's change, which the property's validator checks.
   */
  public static final Context USER = new BasicContext(user("admin"));

  static BUser user(String name)
  {
    BUser u = new BUser();
    new BUserService().add(name, u);
    return u;
  }

  /** A new station with its Services and Drivers. */
  public static BStation build()
  {
    BStation s = new BStation();
    s.add("Services", new BServiceContainer());
    s.add("Drivers", new BDriverContainer());
    return s;
  }

  /** Runs the lines of a station file on the station before it starts, as read from a file. */
  public static void load(BStation s, List<String> lines, PrintStream out)
  {
    for (String l : lines) run(s, l, Context.decoding, out);
  }

  /** Runs one command; its result or error goes to out. */
  public static void run(BStation s, String line, Context cx, PrintStream out)
  {
    com.tridium.ui.UiEnv.get().setOut(out);
    List<String> a = split(line);
    if (a.isEmpty() || a.get(0).startsWith("#")) return;
    try
    {
      switch (a.get(0))
      {
        case "ls": ls(resolve(s, arg(a, 1)), out); break;
        case "get": get(resolve(s, arg(a, 1)), out); break;
        case "set": set(s, arg(a, 1), arg(a, 2), a.size() > 3 ? a.get(3) : null, cx); out.println("ok"); break;
        case "add":
        {
          BComponent parent = (BComponent)resolve(s, arg(a, 1));
          BValue v = (BValue)Sys.getType(arg(a, 3)).getInstance();
          giveProxy(parent, v);
          for (String sv : a.subList(Math.min(4, a.size()), a.size())) preset((BComplex)v, sv);
          Property p = parent.add(arg(a, 2), v, 0, null, cx);
          out.println("added " + pathOf(parent) + "/" + p.getName());
          break;
        }
        case "remove":
        {
          BComplex c = (BComplex)resolve(s, arg(a, 1));
          if (c.getParent() instanceof BVector) ((BVector)c.getParent()).remove(c);
          else ((BComponent)c.getParent()).remove(c.getPropertyInParent(), cx);
          out.println("removed");
          break;
        }
        case "invoke":
        {
          BComponent c = (BComponent)resolve(s, arg(a, 1));
          Action act = c.getAction(arg(a, 2));
          if (act == null) throw new IllegalArgumentException("no action " + arg(a, 2));
          BValue param = a.size() > 3 ? act.getParameterDefault() instanceof BComponent && a.get(3).startsWith("/") ? (BComponent)resolve(s, a.get(3)) : decode(act.getParameterDefault(), a.get(3)) : null;
          BValue r = c.invoke(act, param, cx);
          out.println(r == null ? "ok" : "-> " + show(r));
          break;
        }
        case "job":
        {
          String p = arg(a, 1);
          javax.baja.job.BJob j = (javax.baja.job.BJob)(p.startsWith("/") ? resolve(s, p) : javax.baja.naming.BOrd.make(p).get(s));
          out.println(j.getSlotPath().getBody() + " " + j.getJobState().getTag() + " " + j.getProgress() + "%");
          for (javax.baja.job.JobLogItem item : j.log().getItems()) out.println("  " + item);
          break;
        }
        case "link":
        {
          BComponent src = (BComponent)resolve(s, arg(a, 1)), tgt = (BComponent)resolve(s, arg(a, 3));
          tgt.add("link?", new javax.baja.sys.BLink(src.getAbsoluteOrd(), arg(a, 2), arg(a, 4), true), 0, null, cx);
          out.println("linked");
          break;
        }
        case "flags":
        {
          // A saved station keeps the flags the program gave a slot; a user may not set them.
          if (cx != Context.decoding) throw new IllegalArgumentException("flags are set in a station file only");
          String path = arg(a, 1);
          int i = path.lastIndexOf('/'), f = 0;
          BComplex c = (BComplex)resolve(s, path.substring(0, Math.max(i, 0)));
          for (String n : a.subList(2, a.size())) f |= Flags.class.getField(n.toUpperCase()).getInt(null);
          c.setFlags(c.getSlot(path.substring(i + 1)), f);
          out.println("ok");
          break;
        }
        case "wait": Thread.sleep(Long.parseLong(arg(a, 1))); break;
        case "echo": out.println(line.trim().substring(4).trim()); break;
        default: Command cmd = COMMANDS.get(a.get(0)); if (cmd == null) throw new IllegalArgumentException("unknown command " + a.get(0)); cmd.run(s, a, cx, out);
      }
    }
    catch (Exception e)
    {
      Throwable t = e.getCause() != null && e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
      out.println("error: " + t);
    }
  }

  /** A command that a part of the host stand-in adds to the start. */
  public interface Command
  {
    void run(BStation s, List<String> args, Context cx, PrintStream out) throws Exception;
  }

  public static final java.util.Map<String, Command> COMMANDS = new java.util.concurrent.ConcurrentHashMap<>();

  static
  {
    COMMANDS.put("alarms", (s, a, cx, out) ->
    {
      for (BAlarmRecord r : ((BAlarmService)Sys.getService(BAlarmService.TYPE)).getRecords())
        out.println(r.getSource() + " " + r.getSourceState().getTag() + " " + r.getAckState().getTag() + " " + r.getAlarmClass() + " " + r.getAlarmData());
    });
    Workbench.install(COMMANDS);
    COMMANDS.put("switch", (s, a, cx, out) -> managedswitch.SwitchDaemon.command(a.subList(1, a.size()), out));
  }

////////////////////////////////////////////////////////////////
// Paths and values
////////////////////////////////////////////////////////////////

  /** The object at a slot path from the station root, through components and structs. */
  public static BObject resolve(BComplex s, String path)
  {
    BObject cur = s;
    for (String n : new SlotPath(path).getNames())
    {
      if (!(cur instanceof BComplex)) throw new IllegalArgumentException("not a complex before " + n);
      BValue v = ((BComplex)cur).get(SlotPath.escape(SlotPath.unescape(n)));
      if (v == null) v = ((BComplex)cur).get(n);
      if (v == null) throw new IllegalArgumentException("no slot " + n + " in " + path);
      cur = v;
    }
    return cur;
  }

  /** A control point added to a driver's points gets the driver's proxy extension, as the host's point manager gives it. */
  static void giveProxy(BComponent parent, BValue v)
  {
    if (!(v instanceof BControlPoint) || !(parent instanceof BIPointFolder) || !(((BControlPoint)v).getProxyExt() instanceof BNullProxyExt)) return;
    BPointDeviceExt ext = ((BIPointFolder)parent).getDeviceExt();
    if (ext != null && !ext.getProxyExtType().isAbstract()) ((BControlPoint)v).setProxyExt((BAbstractProxyExt)ext.getProxyExtType().getInstance());
  }

  /**
   * Sets a slot of a new component before it is added, as the host's managers give a new component
   * the values of a learned entry, read-only ones too: "path=value" or "path=value module:Type",
   * the path from the component, the value read as set reads it.
   */
  static void preset(BComplex c, String sv) throws Exception
  {
    int eq = sv.indexOf('=');
    if (eq <= 0) throw new IllegalArgumentException("not path=value: " + sv);
    String[] vt = sv.substring(eq + 1).split(" ", 2);
    set(c, sv.substring(0, eq), vt[0], vt.length > 1 ? vt[1] : null, null);
  }

  /**
   * Sets the property from text, read as the given type where there is one; a complex one takes a
   * new instance of the type the text names. A user may not set a read-only property.
   */
  static void set(BComplex s, String path, String text, String type, Context cx) throws Exception
  {
    int i = path.lastIndexOf('/');
    BComplex c = (BComplex)resolve(s, path.substring(0, Math.max(i, 0)));
    Property p = c.getProperty(path.substring(i + 1));
    if (p == null) throw new IllegalArgumentException("no property " + path);
    if (cx != null && cx.getUser() != null && Flags.isReadonly(c, p)) throw new IllegalArgumentException(p.getName() + " is read-only");
    BValue like = c.get(p);
    if (type != null) c.set(p, decode((BValue)Sys.getType(type).getInstance(), text), cx);
    else if (!(like instanceof BSimple) && text.indexOf(':') > 0) c.set(p, (BValue)Sys.getType(text).getInstance(), cx);
    else c.set(p, decode(like, text), cx);
  }

  /** A simple read from text as its type reads it; a struct (or component) from "slot=value slot=value ...", each read as that slot's value. */
  static BValue decode(BValue like, String text) throws Exception
  {
    if (like instanceof BComplex && text.contains("="))
    {
      BComplex st = (BComplex)like.newCopy();
      for (String kv : text.trim().split("\\s+"))
      {
        int eq = kv.indexOf('=');
        Property p = eq > 0 ? st.getProperty(kv.substring(0, eq)) : null;
        if (p == null) throw new IllegalArgumentException("no slot " + kv + " in " + like.getType());
        st.set(p, decode(st.get(p), kv.substring(eq + 1)), null);
      }
      return st;
    }
    if (!(like instanceof BSimple)) throw new IllegalArgumentException("cannot read a " + (like == null ? "value" : like.getType()) + " from text");
    return (BValue)((BSimple)like).decodeFromString(text);
  }

  static void get(BObject o, PrintStream out)
  {
    if (o instanceof BComponent) ((BComponent)o).lease(1, 60000L);
    out.println(show(o));
  }

  static void ls(BObject o, PrintStream out)
  {
    if (!(o instanceof BComplex)) { out.println(show(o)); return; }
    BComplex c = (BComplex)o;
    if (c instanceof BComponent) ((BComponent)c).lease(1, 60000L);
    for (Slot sl : c.getSlotsArray())
    {
      String kind = sl.isProperty() ? (sl.isDynamic() ? "dyn " : "prop") : sl.isAction() ? "act " : "topic";
      String hidden = (Flags.isHidden(c, sl) ? " (hidden)" : "") + (sl.isProperty() && Flags.isReadonly(c, sl) ? " (readonly)" : "");
      String v = sl.isProperty() ? " = " + show(c.get((Property)sl)) : "";
      out.println(kind + " " + sl.getName() + hidden + v);
    }
  }

  static String show(BObject o)
  {
    if (o == null) return "null";
    if (o instanceof BComponent) return o.getType() + " " + ((BComponent)o).getSlotPath().getBody();
    return o.toString(null);
  }

  static String pathOf(BComponent c) { return c.getSlotPath().getBody().equals("/") ? "" : c.getSlotPath().getBody(); }

  static String arg(List<String> a, int i)
  {
    if (i >= a.size()) throw new IllegalArgumentException("missing argument " + i);
    return a.get(i);
  }

  /** Words separated by blanks; a word in double quotes may hold blanks. */
  static List<String> split(String line)
  {
    List<String> l = new ArrayList<>();
    StringBuilder sb = null;
    boolean q = false;
    for (char ch : line.trim().toCharArray())
    {
      if (ch == '"') { q = !q; if (sb == null) sb = new StringBuilder(); continue; }
      if (!q && Character.isWhitespace(ch)) { if (sb != null) l.add(sb.toString()); sb = null; continue; }
      if (sb == null) sb = new StringBuilder();
      sb.append(ch);
    }
    if (sb != null) l.add(sb.toString());
    return l;
  }

  private Station() { }
}
