/*
 * Shows hit-and-skip statistics for one entry at a time from the module's stats array, chosen in a
 * combo box whose entries read 0, -1, -2 and onward. construct builds the combo and a sortable
 * table in a scroll pane and wires both to listeners. doRefresh rebuilds the combo from the length
 * of the stats array and calls showSelectedStats, which pairs the stats and format entries at the
 * selected index into a StatsTableModel. filter hands that same entry's stats and the table
 * selection to a filter provider and dialog. construct has to run before doRefresh, which reads
 * the combo and table that construct creates.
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

class WNHDistinctDiffsStatsDisplayer extends AbstractStatsDisplayer
{
    /**
     * Supplies the stats and format arrays; both are read with the combo's selected index.
     */
    private WNHDistinctDiffsStatsModule module;

    private SortableTable table;
    private SortableTableModel tableModel;
    private JScrollPane scrollPane;
    private JComboBox indexCombo;
    /**
     * Set once by the static initializer: 4 is the id, 3 and 2 are message keys, 1 is the
     * placeholder combo entry and 0 is the help id.
     */
    private static final String[] strings;
    public WNHDistinctDiffsStatsDisplayer(WNHDistinctDiffsStatsModule module)
    {
        // The static initializer has filled strings before this runs; only the display name is
        // looked up through Messages.
        this.module = module;
        id = strings[4];
        displayName = Messages.getString(strings[3]);
    }

    protected void construct(JComponent panel)
    {
        panel.setLayout(new GridBagLayout());
        // Placeholder entry, used as is rather than looked up, keeps index 0 valid until doRefresh
        // supplies the real list.
        DefaultComboBoxModel model = new DefaultComboBoxModel(new Object[] {
            strings[1]
        });
        indexCombo = new JComboBox(model);
        indexCombo.setSelectedIndex(0);
        table = new DefaultStatsTable();
        scrollPane = new JScrollPane(table);
        UtilFactory.setScrollPreferredSize(scrollPane, table, false);
        // Keeps GridBagLayout from shrinking the combo below its preferred size.
        indexCombo.setMinimumSize(indexCombo.getPreferredSize());
        panel.add(new JLabel(Messages.getString(strings[2])), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
        panel.add(indexCombo, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
        // Empty label with weightx 1 absorbs spare width to the right of the combo.
        panel.add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
        // Spans four columns below the combo row and takes all extra height through its weighty of
        // 1.
        panel.add(scrollPane, new GridBagConstraints(0, 1, 4, 1, 0.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, InsetsFactory.get(1, 0, 0, 0), 0, 0));
        indexCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                // Ignores the DESELECTED half of a selection change, so one change rebuilds the
                // table once.
                if(e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                showSelectedStats();
            }

        }
);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                // Row selection changed; isFilterReady depends on the selected row count.
                fireChangeEvent();
            }

        }
);
    }

    protected void doRefresh()
    {
        // Entry i is labelled with -i, so 3 stats give 0, -1 and -2.
        Object vals[] = new Object[module.getStats().length];
        for(int i = 0; i < vals.length; i++)
            vals[i] = String.valueOf(-i);

        // Saved before setModel resets the selection; there is no clamp, so the old index must
        // still fit the new list, and the table is rebuilt in every mode.
        int selectedIndex = indexCombo.getSelectedIndex();
        indexCombo.setModel(new DefaultComboBoxModel(vals));
        indexCombo.setSelectedIndex(selectedIndex);
        indexCombo.setMaximumRowCount(Math.min(vals.length, 20));
        // Called directly because setSelectedIndex notifies the item listener only when the index
        // actually changes, for example not when it stays at 0.
        showSelectedStats();
    }

    private void showSelectedStats()
    {
        // Precondition: the selected index must be valid for both the stats array and the format
        // array.
        int index = indexCombo.getSelectedIndex();
        HitAndSkipStats stats = module.getStats()[index];
        HitAndSkipStatsFormat format = module.getFormat()[index];
        tableModel = new StatsTableModel(stats, format);
        table.setModel(tableModel);
        // Fit the scroll pane to the new table, then lay out the panel again.
        UtilFactory.setScrollPreferredSize(scrollPane, table, false);
        doLayout();
    }

    public boolean isPrintable()
    {
        return true;
    }

    public void print(Component parent)
    {
        // Printing and export work from the table, so they reflect the entry currently shown.
        printTable(table, false, null);
    }

    public boolean isExportable()
    {
        return true;
    }

    public void export(Component parent)
    {
        exportTable(table);
    }

    protected String getHelpId()
    {
        return strings[0];
    }

    public boolean canFilter()
    {
        return true;
    }

    public void filter(Component parent)
    {
        // The provider keeps the stats of the entry selected at this moment.
        int index = indexCombo.getSelectedIndex();
        StatsFilterProvider prov = new WNHDistinctDiffsFilterProvider(module.getStats()[index], table);
        // The panel also receives the table's row selection, converted by DefaultTableDisplayer.
        StatsFilterPanel panel = new StatsFilterPanel(prov, DefaultTableDisplayer.tableSelection2Table(table));
        (new DefaultFilterDlg(panel)).create();
    }

    public boolean isFilterReady()
    {
        // In mode 0, one or more selected rows mean ready and none means not ready; otherwise an
        // odd count means ready, so 1 row gives 1 & 1 = 1 but 4 rows give 0.
        int rows = table.getSelectedRowCount();
        if(DefaultTableDisplayer.mode == 0) {
            if(rows > 0)
                return true;
            rows = 0;
        }
        rows &= 1;
        return rows != 0;
    }

    // Decodes the XOR-obfuscated string table.
    static 
    {
        // Each of the five entries is produced alike: every character is XORed with a key chosen
        // by its position modulo 5, so index 6 uses the case 1 key, 91, before the string is
        // interned.
        String decryptedStrings[] = new String[5];
        char topSecret[] = "".toCharArray();
        for(int i = 0; i < topSecret.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 89;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 121;
                break;
            }
            topSecret[i] = (char)(topSecret[i] ^ key);
        }
        decryptedStrings[0] = (new String(topSecret)).intern();

        topSecret = "".toCharArray();
        for(int i = 0; i < topSecret.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 89;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 121;
                break;
            }
            topSecret[i] = (char)(topSecret[i] ^ key);
        }
        decryptedStrings[1] = (new String(topSecret)).intern();

        topSecret = "".toCharArray();
        for(int i = 0; i < topSecret.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 89;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 121;
                break;
            }
            topSecret[i] = (char)(topSecret[i] ^ key);
        }
        decryptedStrings[2] = (new String(topSecret)).intern();

        topSecret = "".toCharArray();
        for(int i = 0; i < topSecret.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 89;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 121;
                break;
            }
            topSecret[i] = (char)(topSecret[i] ^ key);
        }
        decryptedStrings[3] = (new String(topSecret)).intern();

        topSecret = "".toCharArray();
        for(int i = 0; i < topSecret.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 89;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 82;
                break;
            default:
                key = 121;
                break;
            }
            topSecret[i] = (char)(topSecret[i] ^ key);
        }
        decryptedStrings[4] = (new String(topSecret)).intern();
        // Assigned only once, after every entry has been filled.
        strings = decryptedStrings;
    }

    /**
     * Holds one entry's stats and the table; the row selection is read afresh each time getFilter
     * is called.
     */
    private class WNHDistinctDiffsFilterProvider
        implements StatsFilterProvider
    {

        public String getTitle()
        {
            return getDisplayName();
        }

        public TicketFilter getFilter(int min, int max)
        {
            // Joins the module, the bound stats, the rows selected now and the caller's min and
            // max bounds into one filter.
            return new StatsTicketFilter(module, stats, DefaultTableDisplayer.getSelectedIndexes(table), min, max);
        }

        public int getMaxPossibleFilterHits()
        {
            return 1;
        }

        public WNHDistinctDiffsFilterProvider(HitAndSkipStats stats, SortableTable table)
        {
            this.stats = stats;
            this.table = table;
        }

        private SortableTable table;
        private HitAndSkipStats stats;
    }

}
