// Stand-in for the controller's managed-switch daemon (a device): a TCP server on localhost:10000
// that keeps the state of the three switch ports and speaks the frames of the plant controller's
// switch port driver. Started by the station command "switch start" (station/plantnetwork.txt
// holds it) and by the tests; a run sets what the switch sees (link, cable faults, connected
// devices, RSTP roles) with the same command.
/*
 * Frame: a 4-byte little-endian header (checksum int16, sent as 0 and not checked; body length
 * int16), then the body: port id, message type (1 request, 2 response, 3 notify), command,
 * reserved, then the command's data.
 *   1 port status        status (1 up, else a fault code), speed (0 ten, 1 hundred, 2 thousand,
 *                        3 disconnected), mode (0 half, 1 full, 2 disconnected)
 *   2 enable port        1 enabled, 0 disabled                       (from the driver)
 *   3 cable diagnostics  status and result of pairs A..D; status 0 unknown, 1 good, 2 crossed,
 *                        3 reversed, 4 crossed and reversed, 5 open, 6 short; result in tenths
 *   4 MAC list           segment count, segment index, number, type 0, number * 6 bytes; at most
 *                        16 addresses a segment
 *   5 MAC filter state   1 on, 0 off                                 (from the driver)
 *   6 allowed MAC list   6 bytes an address from offset 4; all-zero entries are padding
 *   7 RSTP               port id 0; bridge id, root bridge id (6 bytes each), the roles of ports
 *                        1..3, a spare byte, their states (0 discarding, 1 learning, 2 forwarding),
 *                        a spare byte
 * A request for 1, 3, 4 or 7 is answered (type 2); 2, 5 and 6 are applied and the port's new
 * state is notified (type 3) to every client, as is each change a run makes. A client that
 * connects is sent the whole state.
 *
 * What a port reports: a disabled port, or one with an open or shorted pair, is down (status 0);
 * otherwise the link the run set (default up, 100 Mbit/s, full duplex). A port that is down has no
 * MAC list and the RSTP role disabled, discarding. With the filter on, only connected devices on
 * the allowed list are reported.
 *
 * Command "switch" (no argument: the state):
 *   switch stop | start | reset                      reset: every port back to its defaults
 *   switch link <port> up|down|<status> [speed mode]
 *   switch cable <port> <A-D> <status> [result]
 *   switch connect <port> [mac ...]                  the devices on the port
 *   switch rstp <port> <role> <state>                role 0 unknown, 1 disabled, 2 root,
 *                                                    3 designated, 4 alternate, 5 backup, 6 master
 *   switch bridge <bridge mac> <root bridge mac>
 */
package managedswitch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SwitchDaemon
{
  public static final int PORT = 10000;

  static final class Port
  {
    boolean enabled = true, filter;
    List<byte[]> allowed = new ArrayList<>(), connected = new ArrayList<>();
    int link = 1, speed = 1, mode = 1, role = 3, state = 2;
    int[] pairStatus = { 1, 1, 1, 1 }, pairResult = new int[4];

    /** The link the run set, or 0 (down) while disabled or with an open or shorted pair. */
    int status()
    {
      for (int s : pairStatus) if (s == 5 || s == 6) return 0;
      return enabled ? link : 0;
    }

    boolean up()
    {
      return status() == 1;
    }

    List<byte[]> reported()
    {
      List<byte[]> l = new ArrayList<>();
      if (up()) for (byte[] m : connected) if (!filter || allowed.stream().anyMatch(a -> Arrays.equals(a, m))) l.add(m);
      return l;
    }
  }

  static final Port[] ports = { new Port(), new Port(), new Port() };
  static byte[] bridge = mac("02:00:00:00:00:01"), root = bridge;
  static final List<Socket> clients = new CopyOnWriteArrayList<>();
  static ServerSocket server;

  /** Listens on localhost:10000, unless it already does. */
  public static synchronized void start() throws IOException
  {
    if (server != null) return;
    ServerSocket ss = new ServerSocket();
    ss.setReuseAddress(true);
    ss.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
    server = ss;
    Thread t = new Thread(() -> accept(ss), "switchd");
    t.setDaemon(true);
    t.start();
    log("listening on " + PORT);
  }

  /** Stops listening and drops every client. */
  public static synchronized void stop() throws IOException
  {
    if (server != null) server.close();
    server = null;
    for (Socket c : clients) c.close();
    clients.clear();
    log("stopped");
  }

  static void accept(ServerSocket ss)
  {
    try
    {
      while (true)
      {
        Socket c = ss.accept();
        clients.add(c);
        log("client connected");
        synchronized (SwitchDaemon.class)
        {
          for (int p = 1; p <= 3; p++) for (byte[] f : portFrames(p, 3)) send(c, f);
          send(c, rstpFrame(3));
        }
        Thread t = new Thread(() -> serve(c), "switchd client");
        t.setDaemon(true);
        t.start();
      }
    }
    catch (IOException e)
    {
      // closed by stop()
    }
  }

  static void serve(Socket c)
  {
    try
    {
      DataInputStream in = new DataInputStream(c.getInputStream());
      byte[] header = new byte[4];
      while (true)
      {
        in.readFully(header);
        byte[] body = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getShort(2) & 0xffff];
        in.readFully(body);
        if (body.length >= 4) synchronized (SwitchDaemon.class) { receive(c, body); }
      }
    }
    catch (IOException e)
    {
      clients.remove(c);
    }
  }

  /** Applies or answers one frame from a client. */
  static void receive(Socket c, byte[] body)
  {
    int p = body[0], type = body[1], cmd = body[2];
    log("received port " + p + " type " + type + " command " + cmd + (body.length > 4 ? " value " + (body[4] & 0xff) : ""));
    if (cmd == 7 && type == 1) { send(c, rstpFrame(2)); return; }
    if (p < 1 || p > 3) return;
    Port port = ports[p - 1];
    switch (cmd)
    {
      case 1: case 3: case 4:
        if (type == 1) for (byte[] f : portFrames(p, 2)) if (f[6] == cmd) send(c, f);
        return;
      case 2: port.enabled = body.length > 4 && body[4] != 0; break;
      case 5: port.filter = body.length > 4 && body[4] != 0; break;
      case 6:
        port.allowed.clear();
        for (int i = 4; i + 6 <= body.length && port.allowed.size() < 16; i += 6)
        {
          byte[] m = Arrays.copyOfRange(body, i, i + 6);
          if (!Arrays.equals(m, new byte[6])) port.allowed.add(m);
        }
        break;
      default: return;
    }
    notifyPort(p);
  }

  /** Sends the port's state and the RSTP state to every client. */
  static void notifyPort(int p)
  {
    for (Socket c : clients)
    {
      for (byte[] f : portFrames(p, 3)) send(c, f);
      send(c, rstpFrame(3));
    }
  }

  /** Status, cable diagnostics and MAC list frames of a port, in that order. */
  static List<byte[]> portFrames(int p, int type)
  {
    Port port = ports[p - 1];
    boolean up = port.up();
    List<byte[]> l = new ArrayList<>();
    l.add(frame(p, type, 1, port.status(), up ? port.speed : 3, up ? port.mode : 2));
    int[] cable = new int[8];
    for (int i = 0; i < 4; i++) { cable[2 * i] = port.pairStatus[i]; cable[2 * i + 1] = port.pairResult[i]; }
    l.add(frame(p, type, 3, cable));
    List<byte[]> macs = port.reported();
    int segments = Math.max(1, (macs.size() + 15) / 16);
    for (int s = 0; s < segments; s++)
    {
      List<byte[]> seg = macs.subList(Math.min(16 * s, macs.size()), Math.min(16 * s + 16, macs.size()));
      int[] d = new int[4 + 6 * seg.size()];
      d[0] = segments;
      d[1] = s;
      d[2] = seg.size();
      for (int i = 0; i < seg.size(); i++) for (int j = 0; j < 6; j++) d[4 + 6 * i + j] = seg.get(i)[j];
      l.add(frame(p, type, 4, d));
    }
    return l;
  }

  static byte[] rstpFrame(int type)
  {
    int[] d = new int[20];
    for (int j = 0; j < 6; j++) { d[j] = bridge[j]; d[6 + j] = root[j]; }
    for (int i = 0; i < 3; i++)
    {
      boolean up = ports[i].up();
      d[12 + i] = up ? ports[i].role : 1;
      d[16 + i] = up ? ports[i].state : 0;
    }
    return frame(0, type, 7, d);
  }

  static byte[] frame(int p, int type, int cmd, int... data)
  {
    ByteBuffer b = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
    b.putShort((short)0).putShort((short)(4 + data.length)).put((byte)p).put((byte)type).put((byte)cmd).put((byte)0);
    for (int v : data) b.put((byte)v);
    return b.array();
  }

  static void send(Socket c, byte[] frame)
  {
    try
    {
      OutputStream out = c.getOutputStream();
      synchronized (c) { out.write(frame); out.flush(); }
    }
    catch (IOException e)
    {
      clients.remove(c);
    }
  }

  /** The "switch" station command. */
  public static synchronized void command(List<String> a, PrintStream out) throws IOException
  {
    if (a.isEmpty())
    {
      out.println("switch daemon " + (server == null ? "stopped" : "listening") + ", " + clients.size() + " client(s); bridge " + text(bridge) + " root " + text(root));
      for (int p = 1; p <= 3; p++)
      {
        Port port = ports[p - 1];
        out.println("port " + p + " enabled=" + port.enabled + " filter=" + port.filter + " allowed=" + texts(port.allowed)
          + " link=" + port.link + " status=" + port.status() + " cable=" + Arrays.toString(port.pairStatus) + Arrays.toString(port.pairResult)
          + " connected=" + texts(port.connected) + " reported=" + texts(port.reported()) + " role=" + port.role + " state=" + port.state);
      }
      return;
    }
    String what = a.get(0);
    if (what.equals("start")) { start(); return; }
    if (what.equals("stop")) { stop(); return; }
    if (what.equals("reset"))
    {
      bridge = root = mac("02:00:00:00:00:01");
      for (int p = 1; p <= 3; p++) { ports[p - 1] = new Port(); notifyPort(p); }
      out.println("ok");
      return;
    }
    if (what.equals("bridge"))
    {
      bridge = mac(a.get(1));
      root = mac(a.get(2));
      for (Socket c : clients) send(c, rstpFrame(3));
      out.println("ok");
      return;
    }
    int p = Integer.parseInt(a.get(1));
    if (p < 1 || p > 3) throw new IllegalArgumentException("no port " + p);
    Port port = ports[p - 1];
    switch (what)
    {
      case "link":
        port.link = a.get(2).equals("up") ? 1 : a.get(2).equals("down") ? 0 : Integer.parseInt(a.get(2));
        if (a.size() > 4) { port.speed = Integer.parseInt(a.get(3)); port.mode = Integer.parseInt(a.get(4)); }
        break;
      case "cable":
        int pair = "ABCD".indexOf(a.get(2).toUpperCase());
        if (pair < 0 || a.get(2).length() != 1) throw new IllegalArgumentException("no pair " + a.get(2));
        port.pairStatus[pair] = Integer.parseInt(a.get(3));
        port.pairResult[pair] = a.size() > 4 ? Integer.parseInt(a.get(4)) : 0;
        break;
      case "connect":
        port.connected.clear();
        for (String m : a.subList(2, a.size())) port.connected.add(mac(m));
        break;
      case "rstp":
        port.role = Integer.parseInt(a.get(2));
        port.state = Integer.parseInt(a.get(3));
        break;
      default: throw new IllegalArgumentException("unknown switch command " + what);
    }
    notifyPort(p);
    out.println("ok");
  }

  /** Six bytes from hex text, with or without ':', '-' or '.' separators. */
  static byte[] mac(String text)
  {
    String hex = text.replaceAll("[:.-]", "");
    if (!hex.matches("[0-9A-Fa-f]{12}")) throw new IllegalArgumentException("not a MAC address: " + text);
    byte[] m = new byte[6];
    for (int i = 0; i < 6; i++) m[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return m;
  }

  static String text(byte[] m)
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : m) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
    return sb.toString();
  }

  static String texts(List<byte[]> l)
  {
    List<String> t = new ArrayList<>();
    for (byte[] m : l) t.add(text(m));
    return t.toString();
  }

  static void log(String line)
  {
    System.out.println("switchd: " + line);
  }

  private SwitchDaemon() { }
}
