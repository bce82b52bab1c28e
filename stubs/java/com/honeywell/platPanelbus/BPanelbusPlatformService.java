// Stand-in for the maker's panel bus platform service: opens the controller's RS485 panel bus
// ports and carries frames between a port's listener and the simulated modules configured on it,
// replying on the port's own thread a few milliseconds after each request, like a serial line.
package com.honeywell.platPanelbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.honeywell.platPanelbus.sim.PanelbusSimModule;

public class BPanelbusPlatformService extends BAbstractService
{
  /**
   * The modules on the buses, separated by ';' or new lines, each
   * "port:model@address[,fw=1.2.3][,serial=...][,mode=normal|outOfBox|overridden][,ovr=true][,online=false]"
   * with the wire address 0..15.
   */
  public static final Property modules = newProperty(0, "", null);
  public String getModules() { return getString(modules); }
  public void setModules(String v) { setString(modules, v, null); }

  /** The open ports and the listener holding each. */
  public static final Property openPorts = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getOpenPorts() { return getString(openPorts); }

  /** "port address class terminal value [fmt=..] [ovr=..]": puts a value on a module's terminal. */
  public static final Action setPoint = newAction(0, BString.DEFAULT, null);
  /** "port address key=value ...": changes a module's settings (those of the modules list). */
  public static final Action setModule = newAction(0, BString.DEFAULT, null);
  /** "[port [address]]": the state of the modules, as text. */
  public static final Action dump = newAction(0, BString.DEFAULT, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusPlatformService.class);

  public static final String[] PORTS = { "RS485_1", "RS485_2", "RS485_3", "RS485_4", "RS485_5", "RS485_6", "RS485_R" };

////////////////////////////////////////////////////////////////
// Service
////////////////////////////////////////////////////////////////

  /** Loads the module list if that has not been done yet. */
  public synchronized void checkPropertiesLoaded()
  {
    if (loaded == null) loadPlatformServiceProperties();
  }

  /**
   * (Re)reads the module list. Modules whose entry is unchanged keep their state; changed entries
   * are rebuilt, removed ones leave the bus.
   */
  public synchronized void loadPlatformServiceProperties()
  {
    Map<String, PanelbusSimModule> next = new LinkedHashMap<>();
    for (String entry : getModules().split("[;\\n]"))
    {
      entry = entry.trim();
      if (entry.isEmpty()) continue;
      PanelbusSimModule old = byEntry.get(entry);
      PanelbusSimModule m = old != null ? old : parse(entry);
      for (PanelbusSimModule o : next.values())
        if (o.port.equals(m.port) && o.addr == m.addr && o.model.wireType() == m.model.wireType())
          throw new IllegalArgumentException("two modules answer as " + m);
      next.put(entry, m);
    }
    byEntry = next;
    loaded = getModules();
  }

  private static PanelbusSimModule parse(String entry)
  {
    String[] parts = entry.split(",");
    String[] head = parts[0].trim().split("[:@]");
    if (head.length != 3 || !List.of(PORTS).contains(head[0].trim()))
      throw new IllegalArgumentException("module entry is port:model@address: " + entry);
    int addr = Integer.parseInt(head[2].trim());
    if (addr < 0 || addr > 15) throw new IllegalArgumentException("address 0..15: " + entry);
    PanelbusSimModule m = new PanelbusSimModule(head[0].trim(), PanelbusSimModule.model(head[1].trim()), addr);
    for (int i = 1; i < parts.length; i++)
    {
      String[] kv = parts[i].split("=", 2);
      if (kv.length != 2) throw new IllegalArgumentException("setting is key=value: " + parts[i]);
      m.set(kv[0].trim(), kv[1].trim());
    }
    return m;
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning() || !p.equals(modules)) return;
    try
    {
      loadPlatformServiceProperties();
    }
    catch (RuntimeException e)
    {
      log.error("Panel bus module list not loaded: " + e.getMessage());
    }
  }

  public void serviceStopped() throws Exception
  {
    for (int h : new ArrayList<>(ports.keySet())) closePort(h);
  }

////////////////////////////////////////////////////////////////
// Ports
////////////////////////////////////////////////////////////////

  public synchronized int openPort(String portName, PanelbusListener listener)
  {
    checkPropertiesLoaded();
    if (!List.of(PORTS).contains(portName)) throw new IllegalArgumentException("no panel bus port " + portName);
    for (Port p : ports.values())
      if (p.name.equals(portName)) throw new IllegalStateException(portName + " is in use by " + p.listener.getListenerName());
    Port p = new Port(portName, listener);
    ports.put(p.handle, p);
    updateOpenPorts();
    return p.handle;
  }

  public synchronized void closePort(int handle)
  {
    Port p = ports.remove(handle);
    if (p == null) throw new IllegalArgumentException("no open panel bus port with handle " + handle);
    p.thread.shutdownNow();
    updateOpenPorts();
  }

  /** Sends one frame, as the driver's messages write it, on the open port. */
  public void sendFrame(int handle, byte devType, byte dstAddress, byte[] data)
  {
    Port p;
    synchronized (this) { p = ports.get(handle); }
    if (p == null) throw new IllegalStateException("no open panel bus port with handle " + handle);
    byte[] frame = data.clone();
    p.thread.schedule(() -> p.deliver(frame), REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
  }

  private void updateOpenPorts()
  {
    StringBuilder s = new StringBuilder();
    for (Port p : ports.values()) s.append(s.length() > 0 ? ", " : "").append(p.name).append('=').append(p.listener.getListenerName());
    setString(openPorts, s.toString(), null);
  }

  private synchronized List<PanelbusSimModule> modulesOn(String port)
  {
    List<PanelbusSimModule> r = new ArrayList<>();
    for (PanelbusSimModule m : byEntry.values()) if (m.port.equals(port)) r.add(m);
    return r;
  }

  /** One open port: its listener and the thread that plays the bus. */
  private final class Port
  {
    Port(String name, PanelbusListener listener)
    {
      this.name = name;
      this.listener = listener;
      this.handle = ++lastHandle;
      thread = Executors.newSingleThreadScheduledExecutor(r ->
      {
        Thread t = new Thread(r, "PanelbusBus:" + name);
        t.setDaemon(true);
        return t;
      });
    }

    /**
     * A frame is message type, device type, address, length (command, status and payload),
     * command, status, payload and a checksum that brings the byte sum to 0. Type 0 is a request
     * to one module that answers with type 0x20 and the command echoed; 0x40 is the same without
     * an answer; 0x60 reaches every module of the device type, 0x80 every module and 0x81 every
     * snap-on module, unanswered.
     */
    void deliver(byte[] f)
    {
      int sum = 0;
      for (byte b : f) sum += b;
      if (f.length < 7 || (f[3] & 0xff) + 5 != f.length || (sum & 0xff) != 0)
      {
        log.warning("Panel bus frame dropped on " + name + ": not a whole frame with its checksum");
        return;
      }
      int type = f[0] & 0xff, devType = f[1] & 0xff, addr = f[2] & 0xff, cmd = f[4] & 0xff;
      byte[] payload = java.util.Arrays.copyOfRange(f, 6, f.length - 1);
      for (PanelbusSimModule m : modulesOn(name))
      {
        boolean to = (type == 0x00 || type == 0x40) ? m.model.wireType() == devType && m.addr == addr
          : type == 0x60 ? m.model.wireType() == devType : type == 0x80 || (type == 0x81 && m.model.snapOn);
        if (!to) continue;
        byte[] r = m.request(cmd, f[5] & 0xff, payload);
        if (type != 0x00 || r == null) continue;
        byte[] reply = new byte[r.length + 6];
        reply[0] = 0x20;
        reply[1] = (byte)m.model.wireType();
        reply[2] = (byte)m.addr;
        reply[3] = (byte)(r.length + 1);
        reply[4] = (byte)cmd;
        System.arraycopy(r, 0, reply, 5, r.length);
        int s = 0;
        for (int i = 0; i < reply.length - 1; i++) s += reply[i];
        reply[reply.length - 1] = (byte)-s;
        synchronized (BPanelbusPlatformService.this) { if (ports.get(handle) != this) return; }
        try
        {
          listener.receiveFrame(reply[1], reply[2], reply, reply.length);
        }
        catch (RuntimeException e)
        {
          log.error("Panel bus listener " + listener.getListenerName() + " failed on a frame", e);
        }
      }
    }

    final String name;
    final PanelbusListener listener;
    final int handle;
    final ScheduledExecutorService thread;
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public void doSetPoint(BString arg)
  {
    String[] t = arg.getString().trim().split("\\s+");
    if (t.length < 5) throw new IllegalArgumentException("setPoint takes: port address class terminal value [fmt=..] [ovr=..]");
    Map<String, String> opts = new HashMap<>();
    for (int i = 5; i < t.length; i++)
    {
      String[] kv = t[i].split("=", 2);
      if (kv.length != 2) throw new IllegalArgumentException("option is key=value: " + t[i]);
      opts.put(kv[0], kv[1]);
    }
    find(t[0], t[1]).setPoint(t[2].toLowerCase(), Integer.parseInt(t[3]), t[4], opts);
  }

  public void doSetModule(BString arg)
  {
    String[] t = arg.getString().trim().split("\\s+");
    if (t.length < 3) throw new IllegalArgumentException("setModule takes: port address key=value ...");
    PanelbusSimModule m = find(t[0], t[1]);
    for (int i = 2; i < t.length; i++)
    {
      String[] kv = t[i].split("=", 2);
      if (kv.length != 2) throw new IllegalArgumentException("setting is key=value: " + t[i]);
      m.set(kv[0], kv[1]);
    }
  }

  public synchronized BString doDump(BString arg)
  {
    checkPropertiesLoaded();
    String[] t = arg.getString().trim().split("\\s+");
    StringBuilder s = new StringBuilder();
    for (PanelbusSimModule m : new ArrayList<>(byEntry.values()))
      if (t[0].isEmpty() || (m.port.equals(t[0]) && (t.length < 2 || matches(m, t[1])))) s.append(m.dump());
    return BString.make(s.toString());
  }

  /** The module on the port at the address ("3") or model and address ("xf821@3"). */
  private synchronized PanelbusSimModule find(String port, String spec)
  {
    checkPropertiesLoaded();
    PanelbusSimModule found = null;
    for (PanelbusSimModule m : byEntry.values())
      if (m.port.equals(port) && matches(m, spec))
      {
        if (found != null) throw new IllegalArgumentException("more than one module at " + port + " " + spec + ": give model@address");
        found = m;
      }
    if (found == null) throw new IllegalArgumentException("no module at " + port + " " + spec);
    return found;
  }

  private static boolean matches(PanelbusSimModule m, String spec)
  {
    int at = spec.indexOf('@');
    return Integer.parseInt(spec.substring(at + 1)) == m.addr && (at < 0 || m.model.tag.equalsIgnoreCase(spec.substring(0, at)));
  }

  private static final long REPLY_DELAY_MS = 5;
  private static final Log log = Log.getLog("PanelbusPlatformService");
  private final Map<Integer, Port> ports = new LinkedHashMap<>();
  private Map<String, PanelbusSimModule> byEntry = new LinkedHashMap<>();
  private String loaded;
  private int lastHandle;
}
