package station;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

/** Test helper: a station built from a station file and started, as the start does. */
public final class StationRun
{
  public final BStation station;

  public StationRun(String stationFile, String... extraLines) throws Exception
  {
    station = Station.build();
    List<String> lines = Files.readAllLines(Paths.get(stationFile), StandardCharsets.UTF_8);
    lines.addAll(List.of(extraLines));
    Station.load(station, lines, new PrintStream(new ByteArrayOutputStream()));
    Sys.startStation(station);
  }

  /** Runs commands as typed on stdin and returns what they print. */
  public String run(String... commands)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
    for (String c : commands) Station.run(station, c, Station.USER, out);
    return bytes.toString(StandardCharsets.UTF_8).trim();
  }
}
