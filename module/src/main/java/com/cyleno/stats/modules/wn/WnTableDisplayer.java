/*
 * Builds a Swing panel that shows winning-numbers statistics in a sortable table, with a fixed
 * two-column row header, a clickable corner label and an optional info line below. Selecting rows
 * in the main table pushes the selected tickets into the shared NumberColorer, and a NumberColorer
 * listener clears the selection when the colored numbers change; the updatingColors flag stops
 * each side from undoing the other. Cell background colors come from a BackgroundFilters executor
 * that is restarted whenever the model changes or the table is attached. Alignment, fonts and
 * colors are taken per column from the module behind that column. Most rendering and coloring
 * paths run only while the static AbstractWnStatsModule.mode is 0.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.predictor.PredictedValue;
import com.cyleno.predictor.PredictionFactory;
import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.stats.StatsManager;
import com.cyleno.stats.WnStatsModule;
import com.cyleno.stats.modules.wn.prediction.PredictionRunner;
import com.cyleno.ui.NumberColorListener;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class WnTableDisplayer extends AbstractStatsDisplayer {

  /**
   * Shared by both tables: the main table shows it directly and the row header shows its
   * getRowTableModel(), so both list the same rows.
   */
  WnStatsTableModel tableModel;
  JTable table;
  JTable rowHeaderTable;
  /**
   * Re-entry guard between the selection listener and the NumberColorer listener. It is true while
   * one side is changing the other's state, so the notification that comes back is ignored.
   */
  boolean updatingColors = false;

  /**
   * Passed to the table model and run by predict().
   */
  private PredictionRunner predictionRunner;

  /**
   * The static strings table is filled by the class initializer before any constructor runs, so
   * the id and the display-name lookup can index it here.
   */
  public WnTableDisplayer(PredictionRunner predictionRunner) {
    super();
    this.predictionRunner = predictionRunner;
    this.id = strings[2];
    this.displayName = Messages.getString(strings[1]);
  }

  /**
   * Returns the same entry that customizeTable passes to the customize dialog.
   */
  protected String getHelpId() {
    return strings[0];
  }

  /**
   * The mode is read into toggle at the start because the last step of this method may advance the
   * static mode. The branches in between should still see the value this build began with.
   */
  protected void construct(JComponent panel) {
    int toggle = AbstractWnStatsModule.mode;
    panel.setLayout(new GridBagLayout());

    tableModel = new WnStatsTableModel(predictionRunner);
    table = new ColoredTable(tableModel);
    // Events with valueIsAdjusting set are skipped, so a drag-selection recolors once when the
    // drag ends instead of on every step.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) {
          return;
        }
        showTableSelectionInPanelColors();
      }
    });

    // Clearing the selection notifies the selection listener, which returns early because
    // updatingColors is already set. This keeps the colors chosen elsewhere from being wiped by
    // the table. If updatingColors is already true, the change came from
    // showTableSelectionInPanelColors, and that method resets the flag itself.
    NumberColorer.get().addListener(new NumberColorListener() {

      public void coloredNumbersChanged() {
        if (AbstractWnStatsModule.mode == 0) {
          if (updatingColors) {
            return;
          }

          updatingColors = true;
          table.getSelectionModel().clearSelection();
        }
        updatingColors = false;
      }

      // Only changes to which numbers are colored matter here; palette changes need no action.
      public void colorsChanged() {
      }
    });

    // Corner label of the scroll pane. A click opens the customization dialog.
    JLabel label = new JLabel(com.cyleno.Messages.getString(strings[7]));
    label.setHorizontalTextPosition(SwingConstants.LEFT);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setBorder(UIManager.getBorder(strings[4]));
    label.setBackground(UIManager.getColor(strings[5]));
    label.setForeground(UIManager.getColor(strings[9]));
    label.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        customizeTable();
      }
    });

    // The row header table goes in its own viewport set as the scroll pane's row header, so it
    // scrolls vertically with the main table but stays fixed horizontally.
    JScrollPane scrollPane = new JScrollPane(table);
    rowHeaderTable = new RowHeaderTable(tableModel.getRowTableModel());

    JViewport jv = new JViewport();
    jv.setView(rowHeaderTable);
    // Both sizes come from RowHeaderTable's override, which sums its pinned column widths, so the
    // header viewport is exactly as wide as those two columns.
    jv.setViewSize(rowHeaderTable.getPreferredScrollableViewportSize());
    jv.setPreferredSize(rowHeaderTable.getPreferredScrollableViewportSize());
    scrollPane.setRowHeader(jv);

    scrollPane.setCorner(strings[6], label);
    // A small preferred viewport size lets GridBagLayout shrink the pane freely. The 1.0 weights
    // below then make it fill the panel.
    scrollPane.getViewport().setPreferredSize(new Dimension(100, 100));

    panel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        InsetsFactory.emptyInsets(), 0, 0));

    // With mode 0, the info label is shown when unlicensed or when the property read under
    // strings[3] equals strings[8]. In any other mode it simply follows the license result.
    boolean b = LicenseVerifier.isLicensed(0, true);
    boolean showInfo = b;
    if (toggle == 0) {
      showInfo = !b
          || strings[8].equals(LicenseVerifier.getProperty(System.currentTimeMillis(), strings[3], true));
    }

    if (showInfo) {
      JLabel infoLabel = new JLabel(Messages.getString(strings[10]));
      infoLabel.setHorizontalAlignment(SwingConstants.CENTER);

      // Row 1 with weighty 0 takes only the label's height and leaves the remaining space to the
      // table.
      panel.add(infoLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          InsetsFactory.get(5, 0, 5, 0), 0, 0));
    }

    // Mode is static, so changing it here changes the branch taken by every later render,
    // selection and listener call in this class.
    if(Messages.messageCount != 0) AbstractWnStatsModule.mode = toggle + 1;
  }

  /**
   * Maps each selected view row through tableModel.getIndexes() to a model row and takes that
   * row's ticket from the first module. It then replaces the colorer's contents with those
   * tickets. Example: selected {0, 2} with indexes {5, 3, 1} gives model rows 5 and 1. An empty
   * selection clears the colorer.
   */
  protected void showTableSelectionInPanelColors() {
    int toggle = AbstractWnStatsModule.mode;
    if (updatingColors) {
      return;
    }

    NumberColorer numberColorer = NumberColorer.get();

    int[] selected = table.getSelectedRows();

    if (toggle != 0) {
      return;
    }

    if (selected == null) {
      numberColorer.clear();
      return;
    }

    int[] allIdxs = selected;
    if (allIdxs.length == 0) {
      numberColorer.clear();
      return;
    }

    // The selected positions are view positions in sorted order; this array turns each one into
    // the model row index.
    allIdxs = tableModel.getIndexes();

    int[] idxs = allIdxs;
    ArrayList tickets = new ArrayList(selected.length);

    for (int i = 0; i < selected.length; i++) {
      int row = idxs[selected[i]];
      tickets.add(tableModel.modules[0].getTicket(row));
    }

    // The flag is set around clear and update so that the colorer's coloredNumbersChanged
    // callback, fired by these calls, does not clear the selection being shown.
    updatingColors = true;
    numberColorer.clear();
    numberColorer.update(tickets);
    updatingColors = false;
  }

  /**
   * A model refresh fires tableChanged, which restarts the background executor, so colors are
   * recomputed for the new data.
   */
  protected void doRefresh() {
    tableModel.refresh();
  }

  /**
   * The row header table is passed too, so the exported or printed output keeps the header columns
   * next to the data.
   */
  public void export(Component parent) {
    UtilFactory.exportTable(table, rowHeaderTable);
  }

  public void print(Component parent) {
    printTable(table, true, rowHeaderTable);
  }

  public boolean isExportable() {
    return true;
  }

  public boolean isPrintable() {
    return true;
  }

  /**
   * Opens the module customization with an options panel bound to the model. Once customize
   * returns, the model is reset so the chosen options take effect.
   */
  protected void customizeTable() {
    StatsManager.get().getWnModulesList().customize(Messages.getString(strings[11]),
        new BonusOptionsPanel(tableModel), strings[0]);
    tableModel.reset();
  }

  public boolean canPredict() {
    return true;
  }

  public void predict() {
    predictionRunner.run();
  }

  /**
   * Row header beside the main table: no header row, no selection, and two columns of pinned
   * width.
   */
  private static class RowHeaderTable extends JTable {

    private static String backgroundColorKey;

    public RowHeaderTable(TableModel dm) {
      super(dm);
      this.setShowGrid(true);
      this.setColumnSelectionAllowed(false);
      this.setCellSelectionEnabled(false);
      this.setRowSelectionAllowed(false);
      // With auto-creation on, createDefaultColumnsFromModel runs again whenever the model's
      // structure changes, which reapplies the pinned widths.
      this.setAutoCreateColumnsFromModel(true);
      this.setTableHeader(null);

      this.setGridColor(UtilFactory.makeLighter(this.getGridColor(),
          this.getBackground()));
    }

    /**
     * Column 0 is fixed at 100 pixels. Column 1 gets 18 pixels per ticket or bonus number, plus
     * 10; for example, 6 ticket and 1 bonus numbers give 18*7+10 = 136. The model must expose at
     * least two columns.
     */
    public void createDefaultColumnsFromModel() {
      super.createDefaultColumnsFromModel();

      int width = 100;

      // Setting min, max and preferred width to the same value pins the column, so the width
      // summed for the viewport stays true.
      getColumnModel().getColumn(0).setWidth(width);
      getColumnModel().getColumn(0).setMinWidth(width);
      getColumnModel().getColumn(0).setMaxWidth(width);
      getColumnModel().getColumn(0).setPreferredWidth(width);
      getColumnModel().getColumn(0).setResizable(false);

      WinningNumbers wn = Lottery.get().getWinningNumbers();

      width = (18 * (wn.getTicketNumberCount() + wn.getBonusNumberCount())) + 10;

      getColumnModel().getColumn(1).setWidth(width);
      getColumnModel().getColumn(1).setMinWidth(width);
      getColumnModel().getColumn(1).setMaxWidth(width);
      getColumnModel().getColumn(1).setPreferredWidth(width);
      getColumnModel().getColumn(1).setResizable(false);
    }

    /**
     * One renderer instance serves every cell, so alignment is set again on each call. Column 1 is
     * centered and the other columns are left-aligned. The background comes from UIManager under
     * backgroundColorKey.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
      int toggle = AbstractWnStatsModule.mode;
      TableCellRenderer renderer = super.getCellRenderer(row, column);

      if (toggle == 0) {
        if (renderer instanceof JLabel) {
          if (column == 1) {
            ((JLabel) renderer).setHorizontalAlignment(SwingConstants.CENTER);
            if (toggle != 0) {
              ((JLabel) renderer).setHorizontalAlignment(SwingConstants.LEFT);
            }
          } else {
            ((JLabel) renderer).setHorizontalAlignment(SwingConstants.LEFT);
          }

          ((JLabel) renderer).setBackground(UIManager.getColor(backgroundColorKey));
        }
      }

      return renderer;
    }

    /**
     * The width is the sum of the actual column widths instead of the default, so with the example
     * above the viewport is 100 + 136 = 236 pixels wide.
     */
    public Dimension getPreferredScrollableViewportSize() {
      Dimension ps = super.getPreferredScrollableViewportSize();

      ps.width = 0;

      for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
        ps.width = ps.width + getColumnModel().getColumn(i).getWidth();
      }

      return ps;
    }

    static {
      // Each character is XORed with one of five values, chosen by its position modulo 5. The
      // result is interned as the color key.
      char[] c0 = "".toCharArray();
      int i0 = c0.length;
      int _loc2 = 0;

      for (; _loc2 < i0; _loc2++) {
        char c1 = c0[_loc2];

        c1 ^= _loc2 % 5 != 0 ? _loc2 % 5 != 1 ? _loc2 % 5 != 2 ? _loc2 % 5 != 3 ? 'i'
            : '/' : '=' : '\21'
            : 'i';
        c0[_loc2] = c1;
      }

      backgroundColorKey = new String(c0).intern();
    }
  }

  /**
   * Main data table. As a BackgroundFilters consumer, it receives per-cell background colors from
   * an executor, which calls colorsAreReady once they are computed.
   */
  static class ColoredTable extends SortableTable implements BackgroundFilters.Consumer {

    /**
     * Static fonts shared by every instance and by the nested renderer. Each constructor sets them
     * again.
     */
    private static Font regularFont;
    private static Font monospacedFont;

    private ColoredCellRenderer defaultRenderer = new ColoredCellRenderer(
        this);
    private TableCellRenderer predictionRenderer = PredictionFactory.createTableRenderer();
    /**
     * Replaced each time the table is attached, and dropped on detach while mode is 0.
     */
    BackgroundFilters.Executor executor;

    private static String fontName;

    public ColoredTable(SortableTableModel stm) {
      super(stm);
      this.setShowGrid(true);
      this.setGridColor(UtilFactory.makeLighter(this.getGridColor(),
          this.getBackground()));

      // The regular font is the default JLabel font. The monospaced font uses fontName at the same
      // point size, so rows line up whichever font a column uses.
      regularFont = new JLabel().getFont();
      monospacedFont = new Font(fontName, Font.PLAIN, regularFont.getSize());

      executor = BackgroundFilters.getWnInstance().getExecutor(this);
      // Any model change restarts the executor, so the background colors always match the current
      // rows.
      stm.addTableModelListener(new TableModelListener() {

        public void tableChanged(TableModelEvent e) {
          executor.restart();
        }
      });
    }

    /**
     * colSize starts at -1 for every column, which means no preferred width. In mode 0, with a
     * WnStatsTableModel, each column takes its module's preferred width, and widths narrower than
     * their header text are then dropped. Any other model goes straight to the inherited behavior.
     */
    public void resetHeader() {
      int toggle = AbstractWnStatsModule.mode;
      colSize = new int[getColumnCount()];
      Arrays.fill(colSize, -1);

      if (toggle == 0) {
        if (!(getModel() instanceof WnStatsTableModel)) {
          super.resetHeader();
          return;
        }

        WnStatsTableModel stm = (WnStatsTableModel) getModel();
        for (int i = 0; i < getColumnCount(); i++) {
          // Modules are indexed by column, so the model needs one module for each visible column.
          colSize[i] = stm.modules[i].getPreferredColumnWidth();
        }

        resetNarrowColumns();
      }
      super.resetHeader();
    }

    /**
     * Measures each header's text with the inherited header renderer. If the text is wider than
     * the column's preferred width, the width is reset to -1 so that default sizing leaves room.
     * Example: preferred width 40 with a header needing 55 pixels becomes -1.
     */
    private void resetNarrowColumns() {
      int toggle = AbstractWnStatsModule.mode;
      if ((toggle == 0) && (renderer == null)) {
        return;
      }

      WnStatsTableModel model = (WnStatsTableModel) getModel();

      for (int i = 0; i < getColumnCount(); i++) {
        // columns without a preferred width are left to the default sizing
        if (colSize[i] < 0) {
          continue;
        }
        String header = model.modules[i].getHeaderValue();
        Component comp = renderer.getTableCellRendererComponent(null,
            header, false, false, 0, 0);

        if (comp.getPreferredSize().width > colSize[i]) {
          colSize[i] = -1;
        }
      }
    }

    /**
     * In mode 0 a negative row falls back to the inherited renderer; otherwise the column decides.
     * Cells holding a PredictedValue get the shared prediction renderer, aligned like their module
     * with text to the right of the icon. All other cells get the colored renderer.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
      int index = row;
      if (AbstractWnStatsModule.mode == 0) {
        if (index < 0) {
          return super.getCellRenderer(row, column);
        }
        index = column;
      }

      if (index >= 0) {
        Object o = getModel().getValueAt(row, column);
        if (o instanceof PredictedValue) {
          WnStatsTableModel wstm = (WnStatsTableModel) getModel();
          WnStatsModule module = wstm.modules[column];
          ((JLabel) predictionRenderer).setHorizontalAlignment(module.getHorizontalTextAlignment());
          ((JLabel) predictionRenderer).setHorizontalTextPosition(SwingConstants.RIGHT);
          return predictionRenderer;
        }
        return defaultRenderer;
      }
      return super.getCellRenderer(row, column);
    }

    /**
     * Called by the executor when new colors are computed. The repaint makes the renderers read
     * them.
     */
    public void colorsAreReady() {
      repaint();
    }

    /**
     * Each attach gets a fresh executor and restarts it. This pairs with removeNotify, which stops
     * and drops it.
     */
    public void addNotify() {
      super.addNotify();
      executor = BackgroundFilters.getWnInstance().getExecutor(this);
      executor.restart();
    }

    /**
     * In mode 0 background work is stopped while the table is off screen. The null check covers a
     * second detach.
     */
    public void removeNotify() {
      if (AbstractWnStatsModule.mode == 0) {
        if (executor != null) {
          executor.requestStop();
          executor = null;
        }
      }
      super.removeNotify();
    }

    /**
     * Static nested renderer that keeps an explicit reference to its table, through which it
     * reaches the model, the modules and the executor.
     */
    private static class ColoredCellRenderer extends DefaultTableCellRenderer {

      final ColoredTable outer;

      private static String[] strings;

      private ColoredCellRenderer(ColoredTable outer) {
        this.outer = outer;
      }

      /**
       * In mode 0, alignment and font are taken from the column's module. A selected cell uses the
       * UIManager color under strings[1]. An unselected cell uses the executor's color for its
       * ticket and module, and the tooltip may be merged with a prediction tooltip.
       */
      public Component getTableCellRendererComponent(JTable table,
          Object value, boolean selected, boolean hasFocus, int row,
          int column) {
        int toggle = AbstractWnStatsModule.mode;
        Component c = super.getTableCellRendererComponent(table, value,
            selected, hasFocus, row, column);

        if (toggle == 0) {
          if (c instanceof JLabel) {
            JLabel label = (JLabel) c;

            WnStatsTableModel model = (WnStatsTableModel) outer.getModel();
            WnStatsModule module = model.modules[column];

            if (toggle == 0) {
              label.setHorizontalAlignment(module.getHorizontalTextAlignment());
              if (module.getUseMonospacedFont()) {
                label.setFont(monospacedFont);
                if (toggle != 0) {
                  label.setFont(regularFont);
                }
              } else {
                label.setFont(regularFont);
              }
            } else {
              label.setFont(regularFont);
            }

            if (selected) {
              label.setBackground(UIManager.getColor(strings[1]));
              if (toggle != 0) {
                int ticketIndex = model.toTicketIndex(((SortableTableModel) outer.getModel()).getRealRowIndex(row));
                label.setBackground(outer.executor.getBackgroundColor(
                    ticketIndex, module));
              }

            } else {
              // The view row is turned into a model row, then into a ticket index, because the
              // executor keys its colors by ticket and module, not by display position.
              int ticketIndex = model.toTicketIndex(((SortableTableModel) outer.getModel()).getRealRowIndex(row));
              label.setBackground(outer.executor.getBackgroundColor(
                  ticketIndex, module));
            }

            // Without a prediction tooltip the module tooltip is used as is, and null clears it.
            // With one, the module tooltip gets strings[3] in front unless its lowercase form
            // already starts with that, and is followed by strings[4]. The prediction text is then
            // appended between strings[0] and strings[2].
            String tooltip = module.getTooltip(row);
            String predTooltip = outer.executor.getTooltip(row, module);

            if (predTooltip != null) {
              String prefix;
              if (tooltip != null) {
                String tooltipLC = tooltip.toLowerCase();
                if (!tooltipLC.startsWith(strings[3])) {
                  tooltip = strings[3] + tooltip;
                }
                prefix = tooltip + strings[4];
              } else {
                prefix = strings[3];
              }
              tooltip = prefix + strings[0] + predTooltip + strings[2];
            }

            label.setToolTipText(tooltip);
          }
        }
        return c;
      }

      static {
        // Five entries, each built by the same loop that XORs every character with one of five
        // values picked by its position modulo 5. Callers rely on the index order.
        String[] temp = new String[5];
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
          char _tmp = chars[i];
          int _tmp1 = (i % 5);
          _tmp ^= (_tmp1 == 0 ? '(' : _tmp1 == 1 ? 23
              : _tmp1 == 2 ? 'e' : _tmp1 == 3 ? '?' : 'm');
          chars[i] = _tmp;
        }
        temp[0] = (new String(chars).intern());
        char[] chars1 = "".toCharArray();
        int len1 = chars1.length;
        for (int i1 = 0; i1 < len1; i1++) {
          char _tmp1 = chars1[i1];
          int _tmp2 = (i1 % 5);
          _tmp1 ^= (_tmp2 == 0 ? '(' : _tmp2 == 1 ? 23
              : _tmp2 == 2 ? 'e' : _tmp2 == 3 ? '?' : 'm');
          chars1[i1] = _tmp1;
        }
        temp[1] = (new String(chars1).intern());
        char[] chars2 = "".toCharArray();
        int len2 = chars2.length;
        for (int i2 = 0; i2 < len2; i2++) {
          char _tmp2 = chars2[i2];
          int _tmp3 = (i2 % 5);
          _tmp2 ^= (_tmp3 == 0 ? '(' : _tmp3 == 1 ? 23
              : _tmp3 == 2 ? 'e' : _tmp3 == 3 ? '?' : 'm');
          chars2[i2] = _tmp2;
        }
        temp[2] = (new String(chars2).intern());
        char[] chars3 = "".toCharArray();
        int len3 = chars3.length;
        for (int i3 = 0; i3 < len3; i3++) {
          char _tmp3 = chars3[i3];
          int _tmp4 = (i3 % 5);
          _tmp3 ^= (_tmp4 == 0 ? '(' : _tmp4 == 1 ? 23
              : _tmp4 == 2 ? 'e' : _tmp4 == 3 ? '?' : 'm');
          chars3[i3] = _tmp3;
        }
        temp[3] = (new String(chars3).intern());
        char[] chars4 = "".toCharArray();
        int len4 = chars4.length;
        for (int i4 = 0; i4 < len4; i4++) {
          char _tmp4 = chars4[i4];
          int _tmp5 = (i4 % 5);
          _tmp4 ^= (_tmp5 == 0 ? '(' : _tmp5 == 1 ? 23
              : _tmp5 == 2 ? 'e' : _tmp5 == 3 ? '?' : 'm');
          chars4[i4] = _tmp4;
        }
        temp[4] = (new String(chars4).intern());
        strings = temp;
      }
    }

    static {
      // Builds the monospaced font name with the same position-modulo-5 XOR loop, using its own
      // five values.
      char[] c0 = "".toCharArray();
      int i0 = c0.length;
      int _loc2 = 0;

      for (; _loc2 < i0; _loc2++) {
        char c1 = c0[_loc2];

        c1 ^= _loc2 % 5 != 0 ? _loc2 % 5 != 1 ? _loc2 % 5 != 2 ? _loc2 % 5 != 3 ? '0'
            : '"' : '-'
            : '*'
            : '6';
        c0[_loc2] = c1;
      }

      fontName = new String(c0).intern();
    }
  }

  /**
   * Indexed lookups used across the displayer: 0 help id, 1 display-name key, 2 id, 3 property
   * key, 4 border key, 5 background key, 6 corner key, 7 label-text key, 8 expected property
   * value, 9 foreground key, 10 info-text key, 11 customize-title key.
   */
  private static String[] strings;

  static {
    // Twelve entries built one after another by the same loop; each index must keep its place
    // because the callers address them by number.
    String[] temp = new String[12];
    char[] chars = "".toCharArray();
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char _tmp = chars[i];
      int _tmp1 = (i % 5);
      _tmp ^= (_tmp1 == 0 ? ':' : _tmp1 == 1 ? 25
          : _tmp1 == 2 ? ';' : _tmp1 == 3 ? '(' : 'h');
      chars[i] = _tmp;
    }
    temp[0] = (new String(chars).intern());
    char[] chars1 = "".toCharArray();
    int len1 = chars1.length;
    for (int i1 = 0; i1 < len1; i1++) {
      char _tmp1 = chars1[i1];
      int _tmp2 = (i1 % 5);
      _tmp1 ^= (_tmp2 == 0 ? ':' : _tmp2 == 1 ? 25
          : _tmp2 == 2 ? ';' : _tmp2 == 3 ? '(' : 'h');
      chars1[i1] = _tmp1;
    }
    temp[1] = (new String(chars1).intern());
    char[] chars2 = "".toCharArray();
    int len2 = chars2.length;
    for (int i2 = 0; i2 < len2; i2++) {
      char _tmp2 = chars2[i2];
      int _tmp3 = (i2 % 5);
      _tmp2 ^= (_tmp3 == 0 ? ':' : _tmp3 == 1 ? 25
          : _tmp3 == 2 ? ';' : _tmp3 == 3 ? '(' : 'h');
      chars2[i2] = _tmp2;
    }
    temp[2] = (new String(chars2).intern());
    char[] chars3 = "".toCharArray();
    int len3 = chars3.length;
    for (int i3 = 0; i3 < len3; i3++) {
      char _tmp3 = chars3[i3];
      int _tmp4 = (i3 % 5);
      _tmp3 ^= (_tmp4 == 0 ? ':' : _tmp4 == 1 ? 25
          : _tmp4 == 2 ? ';' : _tmp4 == 3 ? '(' : 'h');
      chars3[i3] = _tmp3;
    }
    temp[3] = (new String(chars3).intern());
    char[] chars4 = "".toCharArray();
    int len4 = chars4.length;
    for (int i4 = 0; i4 < len4; i4++) {
      char _tmp4 = chars4[i4];
      int _tmp5 = (i4 % 5);
      _tmp4 ^= (_tmp5 == 0 ? ':' : _tmp5 == 1 ? 25
          : _tmp5 == 2 ? ';' : _tmp5 == 3 ? '(' : 'h');
      chars4[i4] = _tmp4;
    }
    temp[4] = (new String(chars4).intern());
    char[] chars5 = "".toCharArray();
    int len5 = chars5.length;
    for (int i5 = 0; i5 < len5; i5++) {
      char _tmp5 = chars5[i5];
      int _tmp6 = (i5 % 5);
      _tmp5 ^= (_tmp6 == 0 ? ':' : _tmp6 == 1 ? 25
          : _tmp6 == 2 ? ';' : _tmp6 == 3 ? '(' : 'h');
      chars5[i5] = _tmp5;
    }
    temp[5] = (new String(chars5).intern());
    char[] chars6 = "".toCharArray();
    int len6 = chars6.length;
    for (int i6 = 0; i6 < len6; i6++) {
      char _tmp6 = chars6[i6];
      int _tmp7 = (i6 % 5);
      _tmp6 ^= (_tmp7 == 0 ? ':' : _tmp7 == 1 ? 25
          : _tmp7 == 2 ? ';' : _tmp7 == 3 ? '(' : 'h');
      chars6[i6] = _tmp6;
    }
    temp[6] = (new String(chars6).intern());
    char[] chars7 = "".toCharArray();
    int len7 = chars7.length;
    for (int i7 = 0; i7 < len7; i7++) {
      char _tmp7 = chars7[i7];
      int _tmp8 = (i7 % 5);
      _tmp7 ^= (_tmp8 == 0 ? ':' : _tmp8 == 1 ? 25
          : _tmp8 == 2 ? ';' : _tmp8 == 3 ? '(' : 'h');
      chars7[i7] = _tmp7;
    }
    temp[7] = (new String(chars7).intern());
    char[] chars8 = "".toCharArray();
    int len8 = chars8.length;
    for (int i8 = 0; i8 < len8; i8++) {
      char _tmp8 = chars8[i8];
      int _tmp9 = (i8 % 5);
      _tmp8 ^= (_tmp9 == 0 ? ':' : _tmp9 == 1 ? 25
          : _tmp9 == 2 ? ';' : _tmp9 == 3 ? '(' : 'h');
      chars8[i8] = _tmp8;
    }
    temp[8] = (new String(chars8).intern());
    char[] chars9 = "".toCharArray();
    int len9 = chars9.length;
    for (int i9 = 0; i9 < len9; i9++) {
      char _tmp9 = chars9[i9];
      int _tmp10 = (i9 % 5);
      _tmp9 ^= (_tmp10 == 0 ? ':' : _tmp10 == 1 ? 25
          : _tmp10 == 2 ? ';' : _tmp10 == 3 ? '(' : 'h');
      chars9[i9] = _tmp9;
    }
    temp[9] = (new String(chars9).intern());
    char[] chars10 = "".toCharArray();
    int len10 = chars10.length;
    for (int i10 = 0; i10 < len10; i10++) {
      char _tmp10 = chars10[i10];
      int _tmp11 = (i10 % 5);
      _tmp10 ^= (_tmp11 == 0 ? ':' : _tmp11 == 1 ? 25
          : _tmp11 == 2 ? ';' : _tmp11 == 3 ? '(' : 'h');
      chars10[i10] = _tmp10;
    }
    temp[10] = (new String(chars10).intern());
    char[] chars11 = "".toCharArray();
    int len11 = chars11.length;
    for (int i11 = 0; i11 < len11; i11++) {
      char _tmp11 = chars11[i11];
      int _tmp12 = (i11 % 5);
      _tmp11 ^= (_tmp12 == 0 ? ':' : _tmp12 == 1 ? 25
          : _tmp12 == 2 ? ';' : _tmp12 == 3 ? '(' : 'h');
      chars11[i11] = _tmp11;
    }
    temp[11] = (new String(chars11).intern());
    strings = temp;
  }
}
