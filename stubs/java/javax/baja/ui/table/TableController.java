// Stand-in for the host framework's table controller: what a table does on the user's gestures.
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  protected void cellDoubleClicked(BMouseEvent event, int row, int col) { }
}
