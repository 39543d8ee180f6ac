/*
 * Shows a stats table model in which each column is backed by a WnStatsModule, which supplies that
 * column's width, text alignment, font choice and tooltip. Cell background colours and extra
 * tooltips come from a BackgroundFilters executor tied to this table. Any model change restarts
 * that executor, colorsAreReady repaints the table, and removeNotify asks the executor to stop.
 * Structural model events rebuild the headers through resetHeader, which seeds column widths from
 * the modules, widens them to fit their headers and then applies them as fixed widths.
 */
package com.cyleno.pkg.ui;

import com.cyleno.stats.BackgroundFilters;
import com.cyleno.stats.WnStatsModule;
import com.cyleno.ui.util.SortButtonRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Implementing Consumer lets the filter executor call colorsAreReady when new colours are
 * available.
 */
class FilteredStatsTable extends JTable implements BackgroundFilters.Consumer {
  private SortButtonRenderer sortHeaderRenderer;
  private StatsCellRenderer cellRenderer;
  private BackgroundFilters.Executor filterExecutor;
  /**
   * Holds one entry per column; a negative entry means the column has no preferred width and is
   * sized with sizeWidthToFit instead.
   */
  private int[] columnWidths;
  /**
   * These fonts are static, so every table and its renderer share them, and each constructor call
   * reassigns them.
   */
  private static Font defaultFont;
  private static Font monoFont;
  private static String fontFamily;

  static {
    fontFamily = decode("");
  }

  /** Reverses the XOR string encoding used for this class's constants. */
  private static String decode(String encoded) {
    // Each character is XORed with a key chosen by its position modulo 5, so index 7 gives 7 % 5 =
    // 2 and key 108; applying the method twice restores the input.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 51;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 108;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 21;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public FilteredStatsTable(TableModel model) {
    super(model);
    // The header renderer must exist before resetHeader runs, because resetHeader installs it on
    // every column and measureHeaderWidths asks it for header sizes.
    sortHeaderRenderer = new SortButtonRenderer(this, false);
    cellRenderer = new StatsCellRenderer(this);

    setShowGrid(true);
    setDragEnabled(false);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // The font size is taken from a fresh JLabel so that monospaced cells match the default label
    // size.
    defaultFont = new JLabel().getFont();
    monoFont = new Font(fontFamily, Font.PLAIN, defaultFont.getSize());

    resetHeader();

    getTableHeader().setReorderingAllowed(false);
    // Every model change restarts background filtering, so cell colours are recomputed from the
    // current data.
    filterExecutor = BackgroundFilters.getPackageInstance().getExecutor(this);
    model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        filterExecutor.restart();
      }
    });
  }

  public void resetHeader() {
      columnWidths = new int[getColumnCount()];
      Arrays.fill(columnWidths, -1);

      TableColumnModel tcm = this.getColumnModel();
      for (int i = 0; i < tcm.getColumnCount(); i++) {
          TableColumn tc = tcm.getColumn(i);
          tc.setHeaderRenderer(sortHeaderRenderer);
      }

     TicketStatsTableModel m = (TicketStatsTableModel) this.getModel();
     for (int i = 0; i < this.getColumnCount(); i++) {
         // The model is cast to TicketStatsTableModel, and its modules array is indexed by view
         // column, which stays in step with the model because column reordering is disabled.
         columnWidths[i] = m.modules[i].getPreferredColumnWidth();
     }
     // This runs after the header renderers are installed and the widths seeded, because it
     // queries those renderers and skips negative widths.
     measureHeaderWidths();
      for (int i = 0; i < tcm.getColumnCount(); i++) {
          TableColumn tc = tcm.getColumn(i);
          if (m != null && m.getColumnName(i) != null) {
              tc.setHeaderValue(m.getColumnName(i));
          }
          // For example, a module width of 40 with a header that renders 55 wide results in 55 as
          // both the preferred and the current width.
          if (columnWidths != null && columnWidths.length == tcm.getColumnCount() && columnWidths[i] >= 0) {
              tc.setPreferredWidth(columnWidths[i]);
              tc.setWidth(columnWidths[i]);
          } else {
              tc.sizeWidthToFit();
          }
          tc.setResizable(false);
      }
  }

  private void measureHeaderWidths() {
      // Widen columns with a preferred width so that their header fits.
      TicketStatsTableModel model = (TicketStatsTableModel) this.getModel();
      for (int column = 0; column < this.getColumnCount(); column++) {
        if (columnWidths[column] < 0) {
            continue;
        }
        TableCellRenderer renderer = getColumnModel().getColumn(column).getHeaderRenderer();
        if (renderer != null) {
            // The header is measured using the module's header value, while the displayed header
            // text comes from the model's column name.
            Component comp = renderer.getTableCellRendererComponent(
                        null, model.modules[column].getHeaderValue(), false, false, 0, 0);
            int headerWidth = comp.getPreferredSize().width;
            if (headerWidth > this.columnWidths[column]) {
                this.columnWidths[column] = headerWidth;
            }
        }
      }
  }

  public void tableChanged(javax.swing.event.TableModelEvent e) {
      super.tableChanged(e);
      // A null event, or a first row of -1 (the header row), signals a structural change; super
      // runs first so that the column model is rebuilt before the headers are reset.
      if (e == null || e.getFirstRow() == -1) {
          resetHeader();
      }
  }

  public Dimension getPreferredSize() {
     Dimension d = super.getPreferredSize();
     // With auto-resize off, the reported width is the sum of the column widths, so an enclosing
     // scroll pane sees the full table width.
     d.width = getColumnModel().getTotalColumnWidth();
     return d;
  }

  /** Select a row by index.
   *  @param index the row index, clamped to Integer.MAX_VALUE */
  public void setSelectedIndex(long index) {
    // Values above the int range are clamped, so 3000000000 becomes 2147483647; the selection is
    // then moved to column 0 without toggling or extending it.
    if (index > Integer.MAX_VALUE) {
      index = Integer.MAX_VALUE;
    }
    this.changeSelection((int) index, 0, false, false);
  }

  public TableCellRenderer getCellRenderer(int row, int column) {
    // Real cells all share one renderer, while negative indices fall back to JTable's default.
    if (row < 0 || column < 0) {
      return super.getCellRenderer(row, column);
    } else {
      return cellRenderer;
    }
  }

  //
  // Interface: BackgroundFilters.Consumer
  //

  public void colorsAreReady() {
    // Repainting makes the renderer fetch the executor's newly computed backgrounds.
    repaint();
  }

  public void removeNotify() {
    if (filterExecutor != null) {
      // Background filtering is stopped before the table leaves its component hierarchy.
      filterExecutor.requestStop();
    }
    super.removeNotify();
  }

  //
  // TABLE CELL RENDERER CLASS
  //

  private static class StatsCellRenderer extends DefaultTableCellRenderer {

    private static String[] labelStrings;
    static {
      String[] l = new String[] {"", "", "", "", ""};
      for (int i=0; i<l.length; i++) {
        // Each of the five entries passes through the renderer's own decode; the tooltip code
        // below uses them by index.
        l[i] = decode(l[i]);
      }
      labelStrings = l;
    }

    /** Reverses the XOR string encoding used for the renderer's constants. */
    private static String decode(String encoded) {
      // This uses the same positional XOR scheme as the outer decode but with different keys; for
      // example, index 6 gives key 117.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 31;
            break;
          case 1:
            key = 117;
            break;
          case 2:
            key = 60;
            break;
          case 3:
            key = 84;
            break;
          default:
            key = 20;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }

    final FilteredStatsTable owner;

    private StatsCellRenderer(FilteredStatsTable owner) {
      this.owner = owner;
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {

      // super sets the text and the default selection colours, and the module-specific settings
      // below override them.
      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (component instanceof JLabel) {
        JLabel cell = (JLabel) component;
        TicketStatsTableModel model = (TicketStatsTableModel) owner.getModel();
        WnStatsModule module = model.modules[column];
        cell.setHorizontalAlignment(module.getHorizontalTextAlignment());
        if (module.getUseMonospacedFont()) {
          cell.setFont(FilteredStatsTable.monoFont);
        } else {
          cell.setFont(FilteredStatsTable.defaultFont);
        }
        //
        // Color code this cell
        //
        if (isSelected) {
          // Selected cells use a UIManager colour looked up by labelStrings[1], while unselected
          // cells ask the executor for the colour of this row and module.
          cell.setBackground(UIManager.getColor(labelStrings[1]));
        } else {
          cell.setBackground(owner.filterExecutor.getBackgroundColor(row, module));
        }
        String tooltip = module.getTooltip(0);
        String tooltipAdv = owner.filterExecutor.getTooltip(row, module);
        // Strings are combined only when the executor supplies a tooltip. The module tooltip gets
        // the labelStrings[3] prefix unless its lowercase form already starts with it, then
        // labelStrings[0] is appended; a missing module tooltip becomes labelStrings[3]. Finally
        // labelStrings[4], the executor text and labelStrings[2] are added.
        if (tooltipAdv != null) {
          if (tooltip != null) {
            String ltt = tooltip.toLowerCase();
            if (!ltt.startsWith(labelStrings[3])) {
              tooltip = labelStrings[3] + tooltip;
            }
            tooltip += labelStrings[0];
          } else {
            tooltip = labelStrings[3];
          }
          tooltip += labelStrings[4] + tooltipAdv + labelStrings[2];
        }
        // When the executor has no tooltip, the module tooltip is used as it is, and a null value
        // clears the tooltip.
        cell.setToolTipText(tooltip);
      }
      return component;
    }
  }

}
