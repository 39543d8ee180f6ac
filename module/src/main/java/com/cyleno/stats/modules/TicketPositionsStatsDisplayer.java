/*
 * Shows hit and skip stats for one ticket position at a time in a sortable table, with a combo box
 * choosing the position, and builds ticket filters from the selected rows of that position. The
 * module returns parallel arrays of stats and formats, and the combo box index picks the entry in
 * both. construct creates the widgets with a single placeholder item; doRefresh rebuilds the combo
 * box with one entry per position and, only when DefaultTableDisplayer.mode is 0, restores the
 * selection and fills the table. Choosing a position reloads the table through showSelectedStats.
 * Filtering goes through the inner SelectionFilterProvider, which ties the chosen position's stats
 * to the table's selected rows.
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

/*
 * StatsDisplayer for the hit and skip stats for the ticket positions.
 */
class TicketPositionsStatsDisplayer extends AbstractStatsDisplayer {

    /**
     * Supplies the per-position stats and format arrays and the position count, and is handed to
     * each StatsTicketFilter.
     */
    private TicketPositionsStatsModule module;

    private SortableTable table;
    /**
     * Holds the model last built by showSelectedStats.
     */
    private SortableTableModel tableModel;

    private JScrollPane scrollPane;
    private JComboBox positionSelector;


    /* strings for the frequently used strings */
    private static String[] strings;

    static {
        // the strings are stored XOR-encoded and decoded once at class load
        String[] encoded = new String[] { "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int c = 0; c < chars.length; c++) {
                int mask;
                // Same scheme as in the other stats displayers: the mask is picked by character
                // index modulo 5, here from a different set of five values.
                switch (c % 5) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[c] = (char) (chars[c] ^ mask);
            }
            strings[n] = new String(chars).intern();
        }
    }


    /*
     * Constructs a TicketPositionsStatsDisplayer object.
     */
    public TicketPositionsStatsDisplayer(TicketPositionsStatsModule module) {

        this.module = module;
        id = strings[0];
        displayName = Messages.getString(strings[1]);
    }


    /* overwriting parents method */
    protected void construct(JComponent panel) {

        panel.setLayout(new GridBagLayout());

        // Until the first refresh the combo box holds this one item, so index 0 exists for
        // setSelectedIndex.
        DefaultComboBoxModel model = new DefaultComboBoxModel(new Object[] {
                                       Messages.getString(strings[5])
        });

        positionSelector = new JComboBox(model);
        positionSelector.setSelectedIndex(0);

        table = new NumberColoringStatsTable();
        scrollPane = new JScrollPane(table);
        // Sized here from the still empty table; showSelectedStats sizes it again after each model
        // change.
        UtilFactory.setScrollPreferredSize(scrollPane, table, false);

        // Pinning the minimum to the preferred size stops GridBagLayout from shrinking the combo
        // box when the panel is narrow.
        positionSelector.setMinimumSize(positionSelector.getPreferredSize());

        panel.add(new JLabel(Messages.getString(strings[4])), new GridBagConstraints(0, 0, 1, 1,
                                                      0.0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      InsetsFactory.get(1, 1, 1, 1), 0, 0));

        panel.add(positionSelector, new GridBagConstraints(1, 0, 1, 1,
                                                      0.0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      InsetsFactory.get(1, 1, 1, 1), 0, 0));

        // A filler with horizontal weight pushes the caption and the combo box to the left edge.
        panel.add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                          InsetsFactory.emptyInsets(), 0, 0));

        // Only the scroll pane has vertical weight and fill BOTH, so it takes all the height and
        // width left below the selector row.
        panel.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 0.0, 1.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 InsetsFactory.get(1, 0, 0, 0), 0, 0));

        panel.add(new JLabel(),new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0,
                          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                          InsetsFactory.emptyInsets(), 0, 0));

        positionSelector.addItemListener(new ItemListener() {

                                  public void itemStateChanged(ItemEvent e) {

                                      // A change of choice fires DESELECTED for the old item and
                                      // SELECTED for the new one; returning on DESELECTED loads
                                      // the stats once per change.
                                      if (e.getStateChange() == ItemEvent.DESELECTED)
                                          return;

                                      showSelectedStats();
                                  }
        });

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                                public void valueChanged(ListSelectionEvent e) {

                                    // Unlike the selection listener in the odd/even displayer,
                                    // this one also fires while a selection is still being
                                    // adjusted.
                                    fireChangeEvent();
                                }
        });
    }


    /* overwriting method of parent */
    protected void doRefresh() {

        int tableMode = DefaultTableDisplayer.mode;
        // Read before setModel, because the new DefaultComboBoxModel starts with its first item
        // selected and the old choice would be lost.
        int selectedIndex = positionSelector.getSelectedIndex();

        // Labels are filled only when mode is 0; otherwise the array stays all null. With 6
        // positions and mode 0 the items are the message text followed by " 1" through " 6".
        Object positions[] = new Object[module.getMaxTicketNumberCount()];
        for (int i = 0; tableMode == 0 && i < positions.length; i++) {
            positions[i] = new StringBuffer(String.valueOf(Messages.getString(strings[2]))).append(' ')
                                             .append(i + 1).toString();
        }
        positionSelector.setModel(new DefaultComboBoxModel(positions));
        if (tableMode == 0) {
            // Clamps a choice that no longer exists: index 7 with only 5 positions becomes 4.
            if (selectedIndex >= positions.length)
                selectedIndex = positions.length - 1;

            positionSelector.setSelectedIndex(selectedIndex);
            // The drop-down shows at most 20 rows before it scrolls.
            positionSelector.setMaximumRowCount(Math.min(positions.length, 20));

            // Called directly because selecting an index that is already selected, such as 0 after
            // setModel, fires no item event, so the listener would not reload the table.
            showSelectedStats();
        }
    }


    /*
     * shows the stats for the selected position in the combo box
     */
    private void showSelectedStats() {

        // The index is used on both module arrays, so it must be in range for each.
        int selectedIndex = positionSelector.getSelectedIndex();

        // get stats from module
        HitAndSkipStats stats = module.getStats()[selectedIndex];
        HitAndSkipStatsFormat format = module.getFormat()[selectedIndex];

        // update table
        tableModel = new StatsTableModel(stats, format);
        // The table switches to the new model at once; the scroll pane is resized and the panel
        // laid out again after it.
        table.setModel(tableModel);
        UtilFactory.setScrollPreferredSize(scrollPane, table, false);
        doLayout();
    }


    /* overwriting parents method */
    public boolean isPrintable() {

        return true;
    }


    /* overwriting parents method */
    public void print(Component source) {

        printTable(table, false, null);
    }


    public boolean isExportable() { return true;
    }

    public void export(Component source) {
        exportTable(table);
    }


    protected String getHelpId() {

        return strings[3];
    }


    //FILTERING
    /*
     * returns true
     */
    public boolean canFilter() {

        return true;
    }

    /*
     * opens the filter dialog for the selected rows of the selected position
     */
    public void filter(Component owner) {

        // The filter uses the stats of the position now shown, so the selected rows match the
        // stats they came from.
        int selectedPos = positionSelector.getSelectedIndex();
        StatsFilterProvider provider = new SelectionFilterProvider(module.getStats()[selectedPos], table);
        StatsFilterPanel filterPanel = new StatsFilterPanel(provider,
                                                 DefaultTableDisplayer
                                                    .tableSelection2Table(table));

        new DefaultFilterDlg(filterPanel).create();
    }


    /*
     * enable filter button only if at least one row is selected
     */
    public boolean isFilterReady() {

        int selectedRowCount = table.getSelectedRowCount();
        // When mode is 0, any selection returns true, and an empty selection forces the count to 0
        // so the test below gives false.
        if (DefaultTableDisplayer.mode == 0) {
            if (selectedRowCount > 0)
                return true;
            else selectedRowCount = 0;

        }

        // For any other mode only an odd number of selected rows returns true: 1 or 3 rows yes, 2
        // rows no.
        return (selectedRowCount & 1) != 0;
    }



    // provides the filter selected by the user
    private class SelectionFilterProvider implements StatsFilterProvider {

        /**
         * Non-static inner class: it reaches the outer module and getDisplayName, and keeps the
         * stats of one position together with the table.
         */
        private SortableTable table;
        private HitAndSkipStats stats;

        public SelectionFilterProvider(HitAndSkipStats stats, SortableTable table) {

            this.stats = stats;
            this.table = table;
        }

        /* the title of the filterPanel */
        public String getTitle() {

            return getDisplayName();
        }

        /*
         * get the filter
         */
        public TicketFilter getFilter(int minHits, int maxHits) {

            // Selected row indexes are read when getFilter is called, not when the provider is
            // created, so later selection changes in the table are included.
            return new StatsTicketFilter(module, stats, DefaultTableDisplayer
                                  .getSelectedIndexes(table), minHits, maxHits);
        }

        /*
         * the maximum number hits on this filter can be 1
         */
        public int getMaxPossibleFilterHits() {

            // Same fixed maximum of 1 as the odd/even displayer's provider methods.
            return 1;
        }
    }


}
