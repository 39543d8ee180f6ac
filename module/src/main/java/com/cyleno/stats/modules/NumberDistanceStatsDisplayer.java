/*
 * Shows the module's number distance statistics as a combo box that picks one statistic and a
 * sortable table that lists it. The combo index is used directly as the position in both
 * module.getStats() and module.getFormat(), so those arrays must line up with the combo entries
 * built in doRefresh. construct must run before doRefresh, updateTable or filter, because they use
 * the combo box, table and scroll pane it creates. Row selection changes are passed on as change
 * events, and filter opens a dialog built from the chosen statistic and the selected rows.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.filter.DefaultFilterDlg;
import com.cyleno.filter.TicketFilter;
import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.StatsFilterPanel;
import com.cyleno.stats.StatsFilterProvider;
import com.cyleno.stats.StatsTableModel;
import com.cyleno.stats.StatsTicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.util.UtilFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays number distance statistics.
 */
class NumberDistanceStatsDisplayer extends AbstractStatsDisplayer {
  
  /** Module reference. */
  private NumberDistanceStatsModule module;
    
  /** The table displaying the statistics. */
  private SortableTable table;
  
  /** The table model. */
  private SortableTableModel tableModel;
  
  /** The scroll pane for the table. */
  private JScrollPane scrollPane;
  
  /** The combo selecting the statistics shown. */
  private JComboBox comboBox;
  
  /** Decoded texts: message keys, id and help id. */
  private static String[] texts = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };
  
  /**
   * Decodes a text stored in encoded form.
   */
  private static String decode(String encoded) {
    // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
    // repeats every five characters; the result is interned so equal texts share one String
    // instance.
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 7;
          break;
        case 1:
          key = 111;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 102;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  public NumberDistanceStatsDisplayer(NumberDistanceStatsModule module) {
    super();
    this.module = module;
    // texts is a static field, so it is filled before any constructor runs; texts[1] is stored as
    // the id as it stands, while texts[0] is a message key looked up for the display name.
    this.id = texts[1];
    this.displayName = Messages.getString(texts[0]);
  }
  
  protected void construct(JComponent aParent) {
    aParent.setLayout(new GridBagLayout());
    // The combo starts with a single placeholder item so index 0 is a valid selection until the
    // first doRefresh replaces the model.
    comboBox = new JComboBox(new DefaultComboBoxModel(new Object[] {Messages.getString(texts[3])}));
    comboBox.setSelectedIndex(0);
    // The table starts with an empty model; updateTable installs the real StatsTableModel.
    table = new SortableTable(new SortableTableModel());
    table.setShowGrid(true);
    table.setGridColor(UtilFactory.makeLighter(table.getGridColor(), table.getBackground()));
        
    scrollPane = new JScrollPane(table);
    UtilFactory.setScrollPreferredSize(scrollPane, table, false);    
    // Pinning the minimum size to the preferred size keeps GridBagLayout from squeezing the combo
    // when the parent is narrow.
    comboBox.setMinimumSize(comboBox.getPreferredSize());
    // Row 0 holds the label and combo, with an empty label of weightx 1 in column 2 taking spare
    // width so both stay left; row 1 holds the scroll pane across three columns with weighty 1
    // taking spare height.
    aParent.add(new JLabel(Messages.getString(texts[4])), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
    aParent.add(comboBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
    aParent.add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
    aParent.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory.get(1,0,0,0), 0, 0));
    aParent.add(new JLabel(), new GridBagConstraints(4, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
    // The listener is added after setSelectedIndex(0), so building the panel does not call
    // updateTable.
    comboBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // A selection change fires DESELECTED for the old item and SELECTED for the new one;
        // skipping DESELECTED makes each change rebuild the table once.
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        updateTable();
      }
    });
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        NumberDistanceStatsDisplayer.this.fireChangeEvent();
      }
    });
  }
  
  protected void doRefresh() {
    int mode = DefaultTableDisplayer.mode;
    int modelIndex = this.comboBox.getSelectedIndex();
    // One combo item per distance reported by the module.
    Object[] items = new Object[this.module.distanceCount()];
    for (int loopIndex = 0; loopIndex < items.length; loopIndex++) {
      // Each item is the looked-up label, a space, then loopIndex + 2 and loopIndex + 1 with the
      // literal text between them, so item 0 carries the numbers 2 and 1.
      items[loopIndex] = new StringBuffer(String.valueOf(Messages.getString(texts[2]))).append(' ').append(loopIndex + 2).append("")
          .append(loopIndex + 1).toString();
    }
    // only a mode of 0 gets past this loop
    do {
      this.comboBox.setModel(new DefaultComboBoxModel(items));
    } while (mode != 0);
    // Keeps the old selection if it still exists, otherwise takes the last item; e.g. index 7 with
    // 5 items becomes 4.
    modelIndex = modelIndex >= items.length ? items.length - 1 : modelIndex;
    this.comboBox.setSelectedIndex(modelIndex);
    // Caps the drop-down at 20 visible rows; with 30 items it shows 20 and scrolls.
    this.comboBox.setMaximumRowCount(Math.min(items.length, 20));
    this.updateTable();
  }
  
  private void updateTable() {
    int n = this.comboBox.getSelectedIndex();
    // The combo index n picks the matching statistic and format; arrays shorter than the combo
    // would throw ArrayIndexOutOfBoundsException.
    HitAndSkipStats hitAndSkipStats = this.module.getStats()[n]; 
    HitAndSkipStatsFormat hitAndSkipStatsFormat = this.module.getFormat()[n];
    this.tableModel = new StatsTableModel(hitAndSkipStats, hitAndSkipStatsFormat);
    this.table.setModel(this.tableModel); 
    // A new model can change the column widths, so the scroll pane's preferred size is recomputed
    // before laying out again.
    UtilFactory.setScrollPreferredSize(this.scrollPane, this.table, false);    
    this.doLayout();
  }
  
  public boolean isPrintable() {
    return true;
  }
  
  public void print(Component aParent) {
    printTable(this.table, false, null);
  }
  
  public boolean isExportable() {
    return true;
  }
  
  public void export(Component aParent) {
    exportTable(this.table);
  }
  
  protected String getHelpId() {
    return texts[5];
  }
  
  public boolean canFilter() {
    return true;
  }
  
  public void filter(Component aParent) {
    int modelIndex = this.comboBox.getSelectedIndex();
    // The provider gets the statistic for the current combo entry and the live table, so filter
    // rows come from what is selected when the filter is built.
    DistanceFilterProvider distanceFilterProvider = new DistanceFilterProvider(this.module.getStats()[modelIndex], this.table);
    StatsFilterPanel statsFilterPanel = new StatsFilterPanel(distanceFilterProvider, DefaultTableDisplayer.tableSelection2Table(this.table));
    new DefaultFilterDlg(statsFilterPanel).create();
  }
  
  public boolean isFilterReady() {
    int n = this.table.getSelectedRowCount();
    // With mode 0, the filter is ready only when at least one row is selected; with no rows, n
    // stays 0 and the parity check returns false.
    if (DefaultTableDisplayer.mode == 0) {
      if (n > 0) {
        return true;
      }
      n = 0;
    }
    return (n & 1) != 0;  
  }
  
  /**
   * Inner class that supplies StatsFilterPanel with a title and filters, using the outer
   * displayer's name and module.
   */
  private class DistanceFilterProvider implements StatsFilterProvider {
    
    /** The table displaying the statistics. */
    private SortableTable table;
    
    /** The statistics. */
    private HitAndSkipStats stats;	
    
    /**
     * Creates a new DistanceFilterProvider object.
     * 
     * @param aStats the stats
     * @param aTable the table
     */
    public DistanceFilterProvider(HitAndSkipStats aStats, SortableTable aTable) {  
      super();
      this.stats = aStats;
      this.table = aTable;
    }
    
    /**
     * @see com.cyleno.stats.StatsFilterProvider#getTitle()
     */
    public String getTitle() {
      return getDisplayName();
    }
    
    /**
     * @see com.cyleno.stats.StatsFilterProvider#getFilter(int, int)
     */
    public TicketFilter getFilter(int aDefaultValue, int aMaxValue) {
      // Selected indexes are read from the table on each call, not when the provider was created.
      return new StatsTicketFilter(module, stats, DefaultTableDisplayer.getSelectedIndexes(table), aDefaultValue, aMaxValue);
    }	
    
    /**
     * @see com.cyleno.stats.StatsFilterProvider#getMaxPossibleFilterHits()
     */
    public int getMaxPossibleFilterHits() {
      // Always reports 1.
      return 1;
    }
  }
}
