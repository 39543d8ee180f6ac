/*
 * Shows odd/even statistics from an OddEvenStatsModule in a sortable table with two count labels
 * under it, and builds a ticket filter from the rows the user selects. The constructor only stores
 * the module and sets id and display name from the decoded string table. construct builds the
 * Swing layout once, and doRefresh must run after it, because it uses the table, scroll pane and
 * labels that construct creates. Row selection changes are passed on through fireChangeEvent. The
 * filtering methods turn the current selection into a StatsFilterPanel and, on request, a
 * StatsTicketFilter.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.filter.DefaultFilterDlg;
import com.cyleno.filter.TicketFilter;
import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.stats.HitAndSkipStats;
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

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * StatsDisplayer for odd and even stats.
 */
class OddEvenStatsDisplayer extends AbstractStatsDisplayer implements StatsFilterProvider {

    /**
     * Source of the stats, format and both counts; it is also handed to every StatsTicketFilter
     * this displayer builds.
     */
    private OddEvenStatsModule module;

    SortableTable table;
    SortableTableModel tableModel;

    JScrollPane scrollPane;
    JLabel firstLabel;
    JLabel secondLabel;


    /* frequently used strings */
    private static String[] strings;

    static {
        // the strings are stored XOR-encoded and decoded once at class load
        String[] encoded = new String[] { "", "", "", "", "" };
        // One decoded entry per encoded entry; the constructor, construct and getHelpId read them
        // by index 0 to 4.
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int c = 0; c < chars.length; c++) {
                int mask;
                // Each character is XORed with one of five masks chosen by its index modulo 5, so
                // the character at index 7 takes the mask of case 2; XOR with the same mask
                // reverses itself.
                switch (c % 5) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[c] = (char) (chars[c] ^ mask);
            }
            // Interning returns the pooled instance, so equal decoded strings share one object.
            strings[n] = new String(chars).intern();
        }
    }


    /*
     * Constructs a OddEvenStatsDisplayer object.
     */
    public OddEvenStatsDisplayer(OddEvenStatsModule module) {

        this.module = module;
        // id and displayName are inherited fields; the display name is looked up through Messages
        // using a decoded key.
        id = strings[3];
        displayName = Messages.getString(strings[4]);
    }


    /* overwriting parents method */
    protected void construct(JComponent panel) {

        panel.setLayout(new GridBagLayout());
        
        tableModel = new SortableTableModel();
        table = new DefaultStatsTable();
        scrollPane = new JScrollPane(table);

        // The scroll pane spans two columns in row 0 with fill NONE, so it keeps the preferred
        // size that doRefresh sets from the table.
        panel.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                InsetsFactory.emptyInsets(), 0, 0));

        // Caption for row 1; the value beside it is secondLabel, which doRefresh fills with the
        // odd count.
        panel.add(new JLabel(Messages.getString(strings[0])), new GridBagConstraints(0, 1, 1, 1,
                                                      0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      InsetsFactory.get(5, 0, 5, 1), 0, 0));
        // Caption for row 2; the value beside it is firstLabel, which doRefresh fills with the
        // even count.
        panel.add(new JLabel(Messages.getString(strings[1])), new GridBagConstraints(0, 2, 1, 1,
                                                      0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      InsetsFactory.get(1, 0, 5, 1), 0, 0));

        firstLabel = new JLabel();
        secondLabel = new JLabel();
        panel.add(secondLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                           InsetsFactory.get(5, 1, 5, 0), 0, 0));
        panel.add(firstLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                           InsetsFactory.get(1, 1, 5, 0), 0, 0));
        // An empty label at column 2, row 3 with weight 1.0 both ways takes all spare space,
        // keeping the other cells packed at the top left.
        panel.add(new JLabel(), new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0,
                                           GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                           InsetsFactory.emptyInsets(), 0, 0));
        
        // Adjusting events are skipped, so dragging across several rows reports one change when
        // the drag ends instead of one per step.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // don't fire if adjusting
                if (!e.getValueIsAdjusting())
                    fireChangeEvent();
            }
        });
    }


    /* overwriting parents method */
    protected void doRefresh() {

        // A new StatsTableModel is built on every refresh, so the table shows the module's current
        // stats; the scroll pane is then resized from the table through UtilFactory.
        table.setModel(new StatsTableModel(module.getStats(), module.getFormat()));
        UtilFactory.setScrollPreferredSize(scrollPane, table, false);
        firstLabel.setText(String.valueOf(module.getEvenCount()));
        secondLabel.setText(String.valueOf(module.getOddCount()));
        // Lays the panel out again after the table size and the label texts have changed.
        doLayout();
    }


    /* overwriting parents method */
    public boolean isPrintable() {

        return true;
    }


    /* overwriting parents method */
    public void print(Component source) {
        
        // Delegates to the parent's printTable with false and no extra object; source is not used.
        printTable(table, false, null);
    }


    public boolean isExportable() { return true;
    }

    public void export(Component source) {
        exportTable(table);
    }


    protected String getHelpId() {

        return strings[2];
    }





   //FILTERING
    /*
     * returns true
     */
    public boolean canFilter() {

        return true;
    }

    /*
     * opens the filter dialog for the selected rows
     */
    public void filter(Component owner) {

        // This displayer acts as the panel's provider, and the panel shows a table built from the
        // selected rows.
        StatsFilterPanel filterPanel = new StatsFilterPanel(this,
                                                 getFilterContentTable());

        new DefaultFilterDlg(filterPanel).create();
    }


    /*
     * enable filter button only if at least one row is selected
     */
    public boolean isFilterReady() {

        int selectedRowCount = table.getSelectedRowCount();
        // When mode is 0, any selection returns true at once, and an empty selection forces the
        // count to 0 so the final test gives false.
        if (DefaultTableDisplayer.mode == 0) {
            if (selectedRowCount > 0)
                return true;
            else selectedRowCount = 0;

        }

        // For any other mode the result depends on parity: 3 selected rows give 3 & 1 = 1, true; 2
        // rows give 0, false.
        return (selectedRowCount & 1) != 0;
    }


    /*
     * returns the stats object used for filter
     */
    protected HitAndSkipStats getStatsForFilter() {

        return module.getStats();
    }


    /*
     * return the SortableTable used for filter
     */
    protected SortableTable getTableForFilter() {

        return table;
    }


    /*
     * returns a table of the selected rows for the filter panel.
     */
    protected JTable getFilterContentTable() {

        // DefaultTableDisplayer copies the current selection of the filter table into a new JTable
        // for display in the panel.
        return DefaultTableDisplayer
                                  .tableSelection2Table(getTableForFilter());
    }


    /*
     * returns 1
     */
    public int getMaxPossibleFilterHits() {

        return 1;
    }


    /* It returns the necessary title used on the title of the
     * TicketFilter panel
     */
    public String getTitle() {

        return getDisplayName();
    }


    /*
     * returns the TicketFilter
     */
    public TicketFilter getFilter(int minHits, int maxHits) {

        // The filter gets the module, the same stats object shown in the table, the row indexes
        // selected at the time of this call, and the hit bounds chosen in the panel.
        return new StatsTicketFilter(module, getStatsForFilter(),
                                     DefaultTableDisplayer
                                        .getSelectedIndexes(table),
                                     minHits, maxHits);
    }
}
