// Tries behind the IO creation wire sheet's brand licence check: test code, not part of the start.
// The sheet checks the licence before each command, drop and event, and the licence stand-in
// always refuses; the refusal shows from the start (./station.sh), where the sheet is used as a
// user would (menu, drop, add or paste on the sheet). A try begins behind the check, as the tests
// do: this program runs the station as the start does, with one more command, "behind", that runs
// what the sheet runs once the check has passed (com.honeywell.iocreation.ui.WireSheetTry):
//   behind new onboardio <ioType> [name]   the new onboard IO point command (universalInput, ...)
//   behind new panelbus <pointType> [name] the new panel bus point command (analogInput, ...)
//   behind added <name>...                 the sheet's events of its components of these names
//                                          (pasted reference points are batched into one command)
//   behind addpoints <name>...             the command for a batch of pasted panel bus reference points
//   behind drop <x> <y> <path>...          the drop of the components at the point
package station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.honeywell.iocreation.point.BReferencePoint;
import com.honeywell.iocreation.ui.BEnhancedWireSheet;
import com.honeywell.iocreation.ui.WireSheetTry;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.panelbus.enums.BPanelbusPointType;

import javax.baja.sys.BComponent;

public final class Behind
{
  private Behind() { }

  /** The station as the start runs it, with the "behind" command of the tries and tests. */
  public static void main(String[] args) throws Exception
  {
    install(Station.COMMANDS);
    Station.main(args);
  }

  public static void install(Map<String, Station.Command> commands)
  {
    commands.put("behind", (s, a, cx, out) ->
    {
      BEnhancedWireSheet sheet = (BEnhancedWireSheet)Workbench.wireSheet();
      String name = a.size() > 4 ? a.get(4) : "";
      switch (Station.arg(a, 1))
      {
        case "new":
          if (Station.arg(a, 2).equals("onboardio")) WireSheetTry.newOnboardIOPoint(sheet, BOnboardIOHwIOType.make(Station.arg(a, 3)), name);
          else WireSheetTry.newPanelbusPoint(sheet, BPanelbusPointType.make(Station.arg(a, 3)), name);
          break;
        case "added": WireSheetTry.added(sheet, children(sheet, a).toArray(new BComponent[0])); break;
        case "addpoints": WireSheetTry.addPanelbusPoints(sheet, children(sheet, a).toArray(new BReferencePoint[0])); break;
        case "drop": WireSheetTry.drop(sheet, Workbench.transfer(s, a.subList(1, a.size()))); break;
        default: throw new IllegalArgumentException("behind new|added|addpoints|drop ...");
      }
      out.println("ok");
    });
  }

  /** The components of the names (from the third word on) in the sheet's component. */
  @SuppressWarnings("unchecked")
  private static <T> List<T> children(BEnhancedWireSheet sheet, List<String> a)
  {
    List<T> l = new ArrayList<>();
    for (String n : a.subList(2, a.size())) l.add((T)((BComponent)sheet.getCurrentValue()).get(n));
    return l;
  }
}
