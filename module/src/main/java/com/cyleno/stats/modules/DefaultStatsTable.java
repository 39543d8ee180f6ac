/*
 * Sortable statistics table with a visible grid lightened toward the background colour and copy
 * support through the shared transfer handler, which can also show a row-number tooltip where the
 * table supplies none.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.ui.util.TableTransferHandler;
import com.cyleno.util.UserProperties;
import com.cyleno.util.UtilFactory;

import java.awt.event.MouseEvent;

public class DefaultStatsTable extends SortableTable {
  public DefaultStatsTable() {
    super(new SortableTableModel());
    setShowGrid(true);
    setGridColor(UtilFactory.makeLighter(getGridColor(), getBackground()));
    setTransferHandler(TableTransferHandler.getDefault());
  }

  public String getToolTipText(MouseEvent e) {
    String rval = super.getToolTipText(e);
    if (DefaultTableDisplayer.mode == 0) {
      // The row tooltip needs DefaultTableDisplayer.mode 0 and a user property that defaults to
      // false, and it never replaces an existing tooltip.
      if (rval == null && UserProperties.get().getBoolean(strings[0], false)) {
        int inx = rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 when the pointer is below the last row, so no tooltip is built
        // there; the shown number is 1-based, so row 0 reads as 1.
        if (inx >= 0) {
          rval = Messages.getString(strings[1])+' '+(inx+1);
        }
      }
    }
    return rval;
  }

  /** Reverses the XOR scrambling applied to the string constants. */
  private static String decode(String encoded, int[] key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }

  private static String[] strings;
  static {
    int[] key = new int[] { 9, 99, 95, 106, 81 };
    strings = new String[] {
      decode("", key),
      decode("", key)
    };
  }
}
