// Device stand-in: one panel bus IO module behind the platform service. It keeps its terminals'
// configuration and values, its firmware, mode and settings, and answers each request from them.
package com.honeywell.platPanelbus.sim;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.nre.util.ByteArrayUtil;

public final class PanelbusSimModule
{
  // Terminal classes, in the order of the count table and the names the run uses.
  public static final int AI = 0, AO = 1, DI = 2, DO = 3, FO = 4, UIO = 5, UI = 6;
  public static final String[] CLASSES = { "ai", "ao", "di", "do", "fo", "uio", "ui" };
  public static final String[] MODES = { "normal", "outOfBox", "overridden" };

  // Denial codes carried in the low nibble of a refused reply's status (0x20 | code).
  static final int NOT_ENABLED = 2, INCOMPLETE_PAGES = 4, INCOMPLETE_BYTES = 5, CHECKSUM = 6, OUT_OF_BOX = 7, OVERRIDDEN = 8, INVALID = 0x0f;
  // Formats 0..4 are the 16-bit value formats; 8, 9 and 10 the extended unsigned, signed and float.
  static final int EXT_UINT = 8, EXT_INT = 9, EXT_FLOAT = 10;

  /** A model: device type ordinal, terminal counts per class, snap-on and display. */
  public static final class Model
  {
    Model(String tag, int ordinal, String counts, boolean snapOn, boolean display)
    {
      this.tag = tag; this.ordinal = ordinal; this.snapOn = snapOn; this.display = display;
      for (String c : counts.split(" "))
        for (int i = 0; i < CLASSES.length; i++)
          if (c.startsWith(CLASSES[i]) && Character.isDigit(c.charAt(CLASSES[i].length())))
            count[i] = Integer.parseInt(c.substring(CLASSES[i].length()));
    }
    /** On the wire the manual override variants (50 and up) use the base model's type. */
    public int wireType() { return ordinal >= 50 ? ordinal - 50 : ordinal; }
    public final String tag;
    public final int ordinal;
    public final boolean snapOn, display;
    final int[] count = new int[CLASSES.length];
  }

  static final Model[] MODELS = {
    new Model("xf821", 2, "ai8", false, false), new Model("xf822", 3, "ao8", false, false),
    new Model("xf822r", 53, "ao8", false, false), new Model("xf823", 4, "di12", false, false),
    new Model("xf824", 1, "do6", false, false), new Model("xf824r", 51, "do6", false, false),
    new Model("xf825r", 50, "fo3", false, false), new Model("xf830", 6, "ai8 ao8 di12 do6", false, false),
    new Model("iod16uios", 16, "uio16", true, true), new Model("io16uios", 17, "uio16", true, false),
    new Model("io16uis", 18, "ui16", true, false), new Model("io16dis", 19, "di16", true, false),
    new Model("iod8dors", 20, "do8", true, true), new Model("io8dors", 21, "do8", true, false) };

  public static Model model(String s)
  {
    for (Model m : MODELS) if (m.tag.equalsIgnoreCase(s) || String.valueOf(m.ordinal).equals(s)) return m;
    throw new IllegalArgumentException("unknown panel bus model " + s);
  }

  // Analog input types by value format, as the driver's analog input configuration assigns them.
  private static final Map<Integer, Integer> AI_FORMATS = new HashMap<>();
  static
  {
    String[] byFormat = { "8", "0 10", "1 2 13 35-38 50-56 62-71 80-84 86-89", "3 5-7 9 14 15 39 40 42 44 45 49 72-79 85" };
    for (int f = 0; f < byFormat.length; f++)
      for (String r : byFormat[f].split(" "))
      {
        String[] b = r.split("-");
        for (int t = Integer.parseInt(b[0]); t <= Integer.parseInt(b[b.length - 1]); t++) AI_FORMATS.put(t, f);
      }
  }

  /** One terminal: its configuration, its measured input or commanded output, and its flags. */
  static final class Pt
  {
    Pt(int cls, int idx) { this.cls = cls; this.idx = idx; outFmt = cls == DO ? 1 : 2; }
    final int cls, idx;
    final Map<Integer, Object> cfg = new TreeMap<>();
    double value;          // input value in the units of its format
    Integer fmt;           // input format set by the run, else taken from the configuration
    int raw, outFmt;       // last output command as written by the controller
    Integer hand;          // output value forced at the module, if any
    boolean oc, sc;
    int ovr = 1;           // 0 safety, 1 auto, 2 external, 3 internal
    float scaled = Float.NaN;
    int alarm;
    String cov;            // last entry reported, for change-of-value reads
  }

  public PanelbusSimModule(String port, Model model, int addr)
  {
    this.port = port; this.model = model; this.addr = addr;
    for (int c = 0; c < CLASSES.length; c++)
    {
      points[c] = new Pt[model.count[c]];
      for (int i = 0; i < points[c].length; i++) points[c][i] = new Pt(c, i);
    }
    set("fw", "1.0.0");
    set("serial", model.snapOn ? String.format("SIM-%s-%02d-%02d-0001", port.substring(6), model.ordinal, addr)
      : "1/2020-" + (model.ordinal * 100 + 10 + addr) + "-" + (addr + 1));
  }

////////////////////////////////////////////////////////////////
// Settings and run-time input
////////////////////////////////////////////////////////////////

  /** Applies one setting: fw, serial, mode, ovr (manual override switch) or online. */
  public synchronized void set(String key, String v)
  {
    switch (key)
    {
      case "fw":
        String[] p = v.split("\\.");
        if (p.length < 3 || p.length > 4) throw new IllegalArgumentException("fw takes 3 or 4 numbers: " + v);
        for (int i = 0; i < 4; i++) fw[i] = i < p.length ? (byte)Integer.parseInt(p[i]) : (byte)0xff;
        break;
      case "serial":
        if (model.snapOn)
        {
          if (v.length() > 16) throw new IllegalArgumentException("serial takes at most 16 characters");
          serial = v;
        }
        else
        {
          // month/year-lot-number, kept where the controller's serial number write puts it
          String[] s = v.split("[/-]");
          if (s.length != 4) throw new IllegalArgumentException("serial takes month/year-lot-number: " + v);
          int lot = Integer.parseInt(s[2]), num = Integer.parseInt(s[3]);
          memWrite(MEM_SERIAL, 2, new byte[] { (byte)(Integer.parseInt(s[1]) - 2000), (byte)Integer.parseInt(s[0]),
            (byte)(lot / 100), (byte)(lot % 100), (byte)num, (byte)(num >> 8) });
        }
        break;
      case "mode":
        int m = List.of(MODES).indexOf(v);
        if (m < 0 || (m > 0 && !model.snapOn))
          throw new IllegalArgumentException("mode normal, or outOfBox/overridden on snap-on models: " + v);
        mode = m;
        break;
      case "ovr":
        if (model.ordinal != 16 && model.ordinal != 20) throw new IllegalArgumentException("only iod models have a manual override switch");
        ovrSwitch = Boolean.parseBoolean(v);
        break;
      case "online":
        online = Boolean.parseBoolean(v);
        break;
      default:
        throw new IllegalArgumentException("unknown module setting " + key);
    }
  }

  /**
   * Sets a terminal from the run: value is a number in the units of the format (digital: 0/1 or
   * on/off), open or short (input fault), or auto (release a forced output); fmt and ovr as tokens.
   */
  public synchronized void setPoint(String cls, int terminal, String value, Map<String, String> opts)
  {
    int c = List.of(CLASSES).indexOf(cls);
    if (c < 0 || terminal < 1 || terminal > points[c].length)
      throw new IllegalArgumentException("no terminal " + cls + terminal + " on " + this);
    Pt p = points[c][terminal - 1];
    if (opts.containsKey("fmt"))
    {
      String f = opts.get("fmt");
      p.fmt = f.equals("uint") ? EXT_UINT : f.equals("int") ? EXT_INT : f.equals("float") ? EXT_FLOAT : Integer.valueOf(f);
      if (p.fmt < 0 || (p.fmt > 4 && p.fmt < EXT_UINT)) throw new IllegalArgumentException("fmt 0..4, uint, int or float");
    }
    if (opts.containsKey("ovr")) p.ovr = Integer.parseInt(opts.get("ovr")) & 3;
    if (value.equals("open") || value.equals("short")) { p.oc = value.equals("open"); p.sc = !p.oc; return; }
    if (isOutput(p))
    {
      if (value.equals("auto")) { p.hand = null; p.ovr = 1; return; }
      int f = p.fmt != null && p.fmt <= 4 ? p.fmt : p.outFmt;
      p.hand = encode(number(value, f), f);
      if (!opts.containsKey("ovr")) p.ovr = 2;
      return;
    }
    int f = inputFormat(p);
    double v = number(value, f);
    if (f <= 4 && Math.abs(decode(encode(v, f), f) - v) > 0.5) throw new IllegalArgumentException(value + " does not fit format " + f);
    p.value = v; p.oc = false; p.sc = false;
  }

  private static double number(String s, int fmt)
  {
    if (s.equals("on") || s.equals("true")) return fmt == 1 ? 100 : 1;
    if (s.equals("off") || s.equals("false")) return 0;
    double v = Double.parseDouble(s);
    return fmt == 1 && v == 1 ? 100 : v;
  }

////////////////////////////////////////////////////////////////
// Requests
////////////////////////////////////////////////////////////////

  /**
   * Handles one request addressed to (or broadcast to) this module. Returns the reply's status
   * byte followed by its payload, or null when the module does not answer.
   */
  public synchronized byte[] request(int cmd, int status, byte[] d)
  {
    if (!online) return null;
    int sub = d.length > 0 ? d[0] & 0xff : -1;
    if (bootloader) return bootloaderRequest(cmd, sub, d);
    switch (cmd)
    {
      case 0x40: return readStatus(sub, d);
      case 0x80: return writeStatus(sub, d);
      case 0x90: return writeConfig(status, d);
      case 0x51: case 0x52: case 0x53: return readPoints(cmd, status);
      case 0xd1: case 0xd2: return writePoints(status, d);
      case 0x54: case 0x55: return writeInputStatus(cmd, d);
      case 0x42: return readData(d);
      case 0x82: case 0x83: return writeData(d);
      case 0x81: return null; // firmware blocks outside a download are not for this firmware
      default: return deny(INVALID);
    }
  }

  private byte[] readStatus(int sub, byte[] d)
  {
    switch (sub)
    {
      case 0x15: return ping();
      case 0x12: return fwProps(0);
      case 0x04: return deny(NOT_ENABLED);
      case 0x20: return reply(0, cat(new byte[] { 0x20, 32 }, signature()));
      case 0x21: return reply(0, configVersion.clone());
      case 0x22: return model.display ? reply(0, new byte[] { 0x22, (byte)language }) : deny(INVALID);
      case 0x23: return model.snapOn ? reply(0, cat(new byte[] { 0x23 }, lostComm)) : deny(INVALID);
      case 0x24:
        int applied = 0xffff;
        for (Pt[] cls : points) for (Pt p : cls) if (p.cfg.isEmpty()) applied &= ~(1 << p.idx);
        return reply(0, new byte[] { 0x24, (byte)(applied >> 8), (byte)applied });
      default: return deny(INVALID);
    }
  }

  private byte[] writeStatus(int sub, byte[] d)
  {
    switch (sub)
    {
      case 0x01:
        if (mode == 0) { bootloader = true; download = null; }
        return reply(0, new byte[0]);
      case 0x02: case 0x04: return reply(0, new byte[0]);
      case 0x03: return deny(mode == 1 ? OUT_OF_BOX : mode == 2 ? OVERRIDDEN : NOT_ENABLED);
      case 0x10: restart(); return reply(0, new byte[0]);
      case 0x20:
        if (d.length < 2 || d.length < 2 + (d[1] & 0xff)) return deny(INVALID);
        challenge = Arrays.copyOfRange(d, 2, 2 + (d[1] & 0xff));
        return reply(0, cat(new byte[] { 0x20, 32 }, signature()));
      case 0x21:
        if (d.length < 18) return deny(INVALID);
        configVersion = Arrays.copyOfRange(d, 2, 18);
        return reply(0, new byte[0]);
      case 0x22:
        if (!model.display || d.length < 2) return deny(INVALID);
        language = d[1] & 0xff;
        return reply(0, new byte[0]);
      case 0x23:
        if (!model.snapOn || d.length < 5) return deny(INVALID);
        lostComm = Arrays.copyOfRange(d, 1, 5);
        return reply(0, new byte[0]);
      default: return deny(INVALID);
    }
  }

  /** Device properties: type, address and flags, firmware, serial, config version and mode. */
  private byte[] ping()
  {
    byte[] r = new byte[model.snapOn ? 69 : 19];
    r[0] = 0x15;
    r[1] = (byte)model.wireType();
    r[2] = (byte)(addr << 4 | (fwError ? 0x08 : 0) | (model.ordinal >= 50 || ovrSwitch ? 0x02 : 0));
    r[3] = (byte)(configured ? 0x01 : 0x02);
    System.arraycopy(fw, 0, r, 4, 4);
    if (model.snapOn)
    {
      r[18] = (byte)0xff;
      System.arraycopy(configVersion, 0, r, 19, 16);
      r[51] = (byte)(mode == 1 ? 1 : 0);
      r[52] = (byte)(mode == 2 ? 1 : 0);
      byte[] s = String.format("%-16s", serial).getBytes(StandardCharsets.US_ASCII);
      System.arraycopy(s, 0, r, 53, 16);
    }
    else
      System.arraycopy(mem(MEM_SERIAL, 2, 6), 0, r, 12, 6);
    return reply(0, r);
  }

  private byte[] fwProps(int status)
  {
    return reply(status, new byte[] { 0x12, fw[0], fw[1], fw[2], fw[3], (byte)pages, (byte)(checksum >> 8), (byte)checksum });
  }

  private byte[] signature()
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(challenge);
      md.update((model.snapOn ? serial : Arrays.toString(mem(MEM_SERIAL, 2, 6))).getBytes(StandardCharsets.US_ASCII));
      return md.digest();
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** A restart: change-of-value reporting starts over. */
  private void restart()
  {
    for (Pt[] cls : points) for (Pt p : cls) p.cov = null;
  }

  private byte[] modeRefusal()
  {
    return mode == 1 ? deny(OUT_OF_BOX) : mode == 2 ? deny(OVERRIDDEN) : null;
  }

////////////////////////////////////////////////////////////////
// Configuration and points
////////////////////////////////////////////////////////////////

  // The status byte of point requests names the point type: 0 DI, 1 AI, 2 DO, 3 AO or floating
  // output, 4 and 5 the digital and analog inputs of universal IO, 6 and 7 its outputs, 8 and 9 the
  // digital and analog universal inputs; on universal terminals this also selects their IO type.
  private static final int[] STATUS_CLASS = { DI, AI, DO, AO, UIO, UIO, UIO, UIO, UI, UI };
  private static final int[] STATUS_IO_TYPE = { 1, 0, 2, 2, 1, 0, 2, 2, 1, 0 };

  private int classFor(int status)
  {
    if (status < 0 || status >= STATUS_CLASS.length) return -1;
    int c = STATUS_CLASS[status];
    if (c == AO && model.count[AO] == 0) c = FO;
    if (model.count[c] > 0) return c;
    int only = -1;
    for (int i = 0; i < CLASSES.length; i++) if (model.count[i] > 0) only = only == -1 ? i : -2;
    return only;
  }

  /** The IO type a universal terminal is configured as: 0 input, 1 digital input, 2 output. */
  private static int ioType(Pt p)
  {
    Object t = p.cfg.get(0);
    return t instanceof Integer && (Integer)t <= 2 ? (Integer)t : -1;
  }

  private static boolean isOutput(Pt p)
  {
    return p.cls == AO || p.cls == DO || p.cls == FO || (p.cls == UIO && ioType(p) == 2);
  }

  private static int inputFormat(Pt p)
  {
    if (p.fmt != null) return p.fmt;
    boolean digital = p.cls == DI || ((p.cls == UIO || p.cls == UI) && ioType(p) == 1);
    Object t = p.cfg.get(digital ? 0x20 : 0x10);
    int type = t instanceof Integer ? (Integer)t : -1;
    if (digital) return type == 2 ? 4 : 1;
    if (type >= 32 && type <= 34) return EXT_FLOAT; // custom sensors report the measurement itself
    return AI_FORMATS.getOrDefault(type, 1);
  }

  /** Point property writes: point, property, then a 16-bit value or (point | 0x80) a sized octet. */
  private byte[] writeConfig(int status, byte[] d)
  {
    byte[] refused = modeRefusal();
    if (refused != null) return refused;
    int c = classFor(status);
    if (c < 0) return deny(INVALID);
    List<Object[]> props = new ArrayList<>();
    for (int i = 0; i < d.length; )
    {
      if (i + ((d[i] & 0x80) != 0 ? 3 : 4) > d.length) return deny(INVALID);
      int point = d[i] & 0x7f, prop = d[i + 1] & 0xff;
      if (point >= points[c].length) return deny(INVALID);
      Object v;
      if ((d[i] & 0x80) != 0)
      {
        int len = d[i + 2] & 0x1f;
        if (i + 3 + len > d.length) return deny(INVALID);
        v = Arrays.copyOfRange(d, i + 3, i + 3 + len);
        i += 3 + len;
      }
      else
      {
        v = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
        i += 4;
      }
      props.add(new Object[] { points[c][point], prop, v });
    }
    for (Object[] p : props) ((Pt)p[0]).cfg.put((Integer)p[1], p[2]);
    configured = true;
    return reply(0, new byte[0]);
  }

  /** The terminals a read or write of the point type reaches. */
  private List<Pt> view(int status)
  {
    int c = classFor(status);
    List<Pt> r = new ArrayList<>();
    if (c < 0) return r;
    for (Pt p : points[c]) if ((c != UIO && c != UI) || ioType(p) == STATUS_IO_TYPE[status]) r.add(p);
    return r;
  }

  /** Reads all values (0x51), the changed ones (0x52), or the raw measurements (0x53). */
  private byte[] readPoints(int cmd, int status)
  {
    if (classFor(status) < 0) return deny(INVALID);
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    for (Pt p : view(status))
    {
      byte[] e = entry(p, cmd == 0x53);
      String key = Arrays.toString(e);
      if (cmd == 0x53 || cmd == 0x51 || !key.equals(p.cov)) o.writeBytes(e);
      if (cmd != 0x53) p.cov = key;
    }
    return reply(0, o.toByteArray());
  }

  /** A value entry: index and format, flags (short, open, override), then 16 bits or an octet. */
  private byte[] entry(Pt p, boolean raw)
  {
    boolean out = isOutput(p);
    int f = raw ? EXT_FLOAT : out ? p.outFmt : inputFormat(p);
    if (f < EXT_UINT) return entry(p, f, out ? (p.hand != null ? p.hand : p.raw) : encode(p.value, f));
    double v = out ? decode(p.hand != null ? p.hand : p.raw, p.outFmt) : p.value;
    ByteBuffer b = ByteBuffer.allocate(7).put((byte)(0xe0 | p.idx)).put((byte)flags(p)).put((byte)((f - EXT_UINT) << 5 | 4));
    return (f == EXT_FLOAT ? b.putFloat((float)v) : b.putInt((int)(long)v)).array();
  }

  private static byte[] entry(Pt p, int fmt, int v) { return new byte[] { (byte)(fmt << 5 | p.idx), (byte)flags(p), (byte)(v >> 8), (byte)v }; }
  private static int flags(Pt p) { return (p.sc ? 0x80 : 0) | (p.oc ? 0x40 : 0) | (p.ovr & 3); }

  /** Output writes: index and format, flags, 16-bit value per point; answered with the read back. */
  private byte[] writePoints(int status, byte[] d)
  {
    byte[] refused = modeRefusal();
    if (refused != null) return refused;
    int c = classFor(status);
    if (c < 0 || d.length % 4 != 0) return deny(INVALID);
    for (int i = 0; i < d.length; i += 4)
    {
      int idx = d[i] & 0x1f;
      if (c == AI || c == DI || c == UI || idx >= points[c].length) return deny(INVALID);
      if (c == UIO && ioType(points[c][idx]) >= 0 && ioType(points[c][idx]) != 2) return deny(INVALID);
    }
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    for (int i = 0; i < d.length; i += 4)
    {
      Pt p = points[c][d[i] & 0x1f];
      p.outFmt = (d[i] >> 5) & 7;
      p.raw = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
      o.writeBytes(entry(p, p.outFmt, p.hand != null ? p.hand : p.raw));
    }
    return reply(0, o.toByteArray());
  }

  /** Scaled values (0x54: index, float) or alarm status (0x55: index, status) of the inputs. */
  private byte[] writeInputStatus(int cmd, byte[] d)
  {
    int c = model.count[UIO] > 0 ? UIO : model.count[UI] > 0 ? UI : model.count[AI] > 0 ? AI : -1;
    int size = cmd == 0x54 ? 5 : 2;
    if (c < 0 || d.length % size != 0) return deny(INVALID);
    for (int i = 0; i < d.length; i += size) if ((d[i] & 0xff) >= points[c].length) return deny(INVALID);
    for (int i = 0; i < d.length; i += size)
    {
      Pt p = points[c][d[i] & 0xff];
      if (cmd == 0x54) p.scaled = ByteBuffer.wrap(d, i + 1, 4).getFloat();
      else p.alarm = d[i + 1] & 0xff;
    }
    return reply(0, new byte[0]);
  }

  static int encode(double v, int fmt)
  {
    long r;
    switch (fmt)
    {
      case 0: r = Math.round(v * 10 + 2740); break;
      case 1: r = (Math.round(v * 2) & 0xff) << 8 | (v > 0 ? 1 : 0); break;
      case 2: r = Math.round(v * 200); break;
      case 3: r = Math.round(v * 100); break;
      default: r = Math.round(v);
    }
    return (int)r & 0xffff;
  }

  static double decode(int r, int fmt)
  {
    switch (fmt)
    {
      case 0: return (r - 2740) / 10.0;
      case 1: return ((r >> 8) & 0xff) * 0.5;
      case 2: return (short)r * 0.005;
      case 3: return (short)r * 0.01;
      default: return r;
    }
  }

////////////////////////////////////////////////////////////////
// Memory data
////////////////////////////////////////////////////////////////

  private static final int MEM_SERIAL = 2 << 8;

  /** Data writes: type, index, offset (2 bytes), length, data; kept per type and index. */
  private byte[] writeData(byte[] d)
  {
    if (d.length < 5) return deny(INVALID);
    memWrite((d[0] & 0xff) << 8 | (d[1] & 0xff), (d[2] & 0xff) << 8 | (d[3] & 0xff), Arrays.copyOfRange(d, 5, d.length));
    return reply(0, new byte[0]);
  }

  private byte[] readData(byte[] d)
  {
    if (d.length < 5) return deny(INVALID);
    int len = Math.min(d[4] & 0xff, 240);
    return reply(0, cat(Arrays.copyOf(d, 5), mem((d[0] & 0xff) << 8 | (d[1] & 0xff), (d[2] & 0xff) << 8 | (d[3] & 0xff), len)));
  }

  private void memWrite(int key, int off, byte[] b)
  {
    byte[] m = memory.getOrDefault(key, new byte[0]);
    if (m.length < off + b.length) m = Arrays.copyOf(m, off + b.length);
    System.arraycopy(b, 0, m, off, b.length);
    memory.put(key, m);
  }

  private byte[] mem(int key, int off, int len)
  {
    byte[] m = memory.getOrDefault(key, new byte[0]);
    return Arrays.copyOf(off < m.length ? Arrays.copyOfRange(m, off, Math.min(m.length, off + len)) : new byte[0], len);
  }

////////////////////////////////////////////////////////////////
// Firmware
////////////////////////////////////////////////////////////////

  /**
   * In the bootloader the module knows only the firmware commands: properties, download status,
   * start (version, page count, checksum), blocks (kept by offset), finish and run. Legacy modules
   * flag it with status 0x80 in their replies.
   */
  private byte[] bootloaderRequest(int cmd, int sub, byte[] d)
  {
    int st = model.snapOn ? 0 : 0x80;
    if (cmd == 0x81)
    {
      if (download != null && !finished && d.length >= 5)
        blocks.put((d[1] & 0xff) << 16 | (d[2] & 0xff) << 8 | (d[3] & 0xff), Arrays.copyOfRange(d, 5, d.length));
      return null;
    }
    if (cmd == 0x40 && sub == 0x12) return fwProps(0x80);
    if (cmd == 0x40 && sub == 0x04)
    {
      if (download == null || !finished) return deny(NOT_ENABLED);
      int error = downloadError();
      return error != 0 ? deny(error) : reply(st, new byte[] { 0x04, download[5], 0, 0 });
    }
    if (cmd == 0x80 && sub == 0x03 && d.length >= 8)
    {
      download = Arrays.copyOfRange(d, 0, 8);
      blocks.clear();
      finished = false;
      return reply(st, new byte[0]);
    }
    if (cmd == 0x80 && sub == 0x04)
    {
      finished = download != null;
      if (model.snapOn && finished) runFirmware(); // snap-on modules check and start it themselves
      return reply(st, new byte[0]);
    }
    if (cmd == 0x80 && (sub == 0x02 || sub == 0x10)) { runFirmware(); return reply(st, new byte[0]); }
    return null;
  }

  /**
   * Checks the download against its start: blocks following each other from offset 0, as many
   * bytes for each announced page, and their 16-bit byte sum equal to the announced checksum.
   * Returns 0 when it holds, else the denial code.
   */
  private int downloadError()
  {
    int end = 0, sum = 0;
    for (Map.Entry<Integer, byte[]> b : blocks.entrySet())
    {
      if (b.getKey() != end) return INCOMPLETE_BYTES;
      end += b.getValue().length;
      for (byte x : b.getValue()) sum += x & 0xff;
    }
    int pages = download[5] & 0xff;
    if (end == 0 || pages == 0 || end % pages != 0) return INCOMPLETE_PAGES;
    return (sum & 0xffff) == ((download[6] & 0xff) << 8 | (download[7] & 0xff)) ? 0 : CHECKSUM;
  }

  /** Leaves the bootloader: a complete download becomes the running firmware. */
  private void runFirmware()
  {
    if (download != null && finished && downloadError() == 0)
    {
      System.arraycopy(download, 1, fw, 0, 4);
      pages = download[5] & 0xff;
      checksum = (download[6] & 0xff) << 8 | (download[7] & 0xff);
      fwError = false;
      bootloader = false;
    }
    else if (download != null && finished)
      fwError = true; // nothing valid to run: stays in the bootloader
    else
      bootloader = false;
    download = null;
    restart();
  }

////////////////////////////////////////////////////////////////
// Util
////////////////////////////////////////////////////////////////

  private static byte[] reply(int status, byte[] data) { return cat(new byte[] { (byte)status }, data); }
  private static byte[] deny(int code) { return new byte[] { (byte)(0x20 | code) }; }

  private static byte[] cat(byte[] a, byte[] b)
  {
    byte[] r = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, r, a.length, b.length);
    return r;
  }

  public synchronized String dump()
  {
    StringBuilder s = new StringBuilder(toString()).append(" fw=").append(fw[0]).append('.').append(fw[1]).append('.').append(fw[2]);
    if (fw[3] != (byte)0xff) s.append('.').append(fw[3]);
    s.append(" serial=").append(model.snapOn ? serial : Arrays.toString(mem(MEM_SERIAL, 2, 6)))
      .append(" mode=").append(MODES[mode]).append(" ovr=").append(model.ordinal >= 50 || ovrSwitch).append(" online=").append(online)
      .append(" bootloader=").append(bootloader).append(" configured=").append(configured)
      .append(" configVersion=").append(ByteArrayUtil.toHexString(configVersion))
      .append(" language=").append(language).append(" lostComm=").append(ByteArrayUtil.toHexString(lostComm)).append('\n');
    for (Pt[] cls : points)
      for (Pt p : cls)
      {
        s.append("  ").append(CLASSES[p.cls]).append(p.idx + 1);
        if (isOutput(p))
          s.append(" out=").append(decode(p.raw, p.outFmt)).append(" fmt=").append(p.outFmt).append(p.hand != null ? " forced=" + decode(p.hand, p.outFmt) : "");
        else
          s.append(" in=").append(p.value).append(" fmt=").append(inputFormat(p)).append(p.oc ? " open" : "").append(p.sc ? " short" : "");
        s.append(" ovr=").append(p.ovr).append(Float.isNaN(p.scaled) ? "" : " scaled=" + p.scaled).append(p.alarm != 0 ? " alarm=" + p.alarm : "");
        for (Map.Entry<Integer, Object> e : p.cfg.entrySet())
        {
          Object v = e.getValue();
          s.append(" 0x").append(Integer.toHexString(e.getKey())).append('=').append(v instanceof byte[] ? ByteArrayUtil.toHexString((byte[])v) : v);
        }
        s.append('\n');
      }
    return s.toString();
  }

  public String toString() { return port + ":" + model.tag + "@" + addr; }

  public final String port;
  public final Model model;
  public final int addr;
  private final Pt[][] points = new Pt[CLASSES.length][];
  private final Map<Integer, byte[]> memory = new HashMap<>();
  private final byte[] fw = new byte[4];
  private String serial = "";
  private int mode, language, pages, checksum;
  private boolean ovrSwitch, online = true, configured, bootloader, fwError;
  private byte[] configVersion = new byte[16], lostComm = new byte[4], challenge = new byte[0];
  private byte[] download;          // start request of the download in progress
  private final TreeMap<Integer, byte[]> blocks = new TreeMap<>(); // its blocks by offset
  private boolean finished;
}
