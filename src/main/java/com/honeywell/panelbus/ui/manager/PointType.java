package com.honeywell.panelbus.ui.manager;

import com.honeywell.panelbus.ui.BPanelbusPointManager;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Column for the point type.
 */
public class PointType extends MgrColumn.Type
{
  /**
   * Get the column name.
   */
  public String getDisplayName()
  {
    return panelbusLex.getText("pointmanager.type");
  }

  /**
   * Create an editor for the type.
   *
   * @return choice field editor
   */
  public BWbEditor toEditor(MgrEditRow[] rows, int index, BWbEditor editor)
  {
    // find common type
    final MgrTypeInfo[] types = MgrEdit.getTypeIntersection(rows);
    // A selection with only one common type gets no type chooser.
    if (types.length <= 1)   // don't display a single type
    {
      return null;
    }

    int curIndex = 0;
    if (rows.length > 0)
    {
      final MgrTypeInfo curType = rows[0].getType();
      // dont forget to dereference curType to string first!
      for (int i = 0; i < types.length; i++)
      {
        // Types are matched by their string form.
        if (curType.toString().equals(types[i].toString()))
        {
          curIndex = i;
          break;
        }
      }
    }

    String[] tags = new String[types.length];
    for (int i = 0; i < tags.length; i++)
    {
      // Display names are escaped so each one is a valid enum tag.
      tags[i] = SlotPath.escape(types[i].getDisplayName());
    }
    final BDynamicEnum choices = BDynamicEnum.make(curIndex, BEnumRange.make(tags));

    BWbFieldEditor fe = (BWbFieldEditor) editor;
    // A passed-in editor is reused and reloaded; a new one is made only when none is given.
    if (fe == null)
    {
      fe = BWbFieldEditor.makeFor(choices);
    }

    fe.loadValue(choices);
    return fe;
  }


  private static Lexicon panelbusLex = Lexicon.make(BPanelbusPointManager.class);
}
