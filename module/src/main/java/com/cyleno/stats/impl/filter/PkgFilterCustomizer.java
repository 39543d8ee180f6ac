/*
 * Builds the settings panel for a package filter: a table that shows only the source model's rows
 * whose indexes the collector returns. When a ticket holds more than one value, it also shows two
 * spinners for how many values must pass. Spinner values reach the settings only through
 * applyChanges. createFilters calls applyChanges before asking the settings to build filters, so
 * the filters match what the panel currently shows.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.stats.impl.analyzer.StatsTableSorter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableRowSorter;

import org.openide.util.NbBundle;

class PkgFilterCustomizer extends FilterCustomizer<PkgFilterSettings, TicketFilter> {

    private final JSpinner txtMinToPass;
    private final JSpinner txtMaxToPass;
    private final SpinnerNumberModel modelMinToPass;
    private final SpinnerNumberModel modelMaxToPass;

    public PkgFilterCustomizer(final PkgFilterSettings settings, JTable srcTable,
            int perTicketCount, final PkgFilterProvider.IndexCollector indexCollector) {
        super(settings);
        // Both models take whole numbers from 0 to perTicketCount in steps of 1 and start at the
        // top. With perTicketCount 6, both spinners start at 6 and accept 0 to 6.
        modelMinToPass = new SpinnerNumberModel(perTicketCount, 0, perTicketCount, 1);
        modelMaxToPass = new SpinnerNumberModel(perTicketCount, 0, perTicketCount, 1);
        txtMinToPass = ControlsFactory.createSpinner(modelMinToPass);
        txtMaxToPass = ControlsFactory.createSpinner(modelMaxToPass);
        NumberSpinnerPair.integerPair(modelMinToPass, modelMaxToPass);
        // collectIndexes is called only once, in the constructor, and the row filter below keeps
        // consulting this same set.
        Set<Integer> indexes = indexCollector.collectIndexes();
        RowFilter<ExtendedTableModel, Integer> tableFilter = new RowFilter<ExtendedTableModel, Integer>() {

            @Override
            public boolean include(Entry<? extends ExtendedTableModel, ? extends Integer> entry) {
                // For a TableRowSorter entry the identifier is the model row index, so the set
                // must hold model indexes, not view positions.
                int row = entry.getIdentifier();
                return indexes.contains(row);
            }
        };
        this.setLayout(new BorderLayout());
        ExtendedTableModel model = (ExtendedTableModel) srcTable.getModel();
        // A new sorter over the shared model is used, so filtering here leaves the source table's
        // own sorter and view untouched.
        TableRowSorter<ExtendedTableModel> sorter = new StatsTableSorter(model);
        List<RowFilter<ExtendedTableModel, Integer>> filters = new ArrayList<RowFilter<ExtendedTableModel, Integer>>(1);
        filters.add(tableFilter);
        sorter.setRowFilter(RowFilter.andFilter(filters));
        JTable table = new ExtendedTable(model);
        table.setRowSorter(sorter);
        JScrollPane scroll = new JScrollPane(table);
        // Height covers at most ten rows, and getRowCount here counts rows after the sorter's
        // filter. With row height 16, 25 shown rows ask for 160 pixels, 3 rows for 48, and none
        // for 0.
        Dimension prefSize = new Dimension(table.getPreferredSize().width, table.getRowHeight() * Math.min(10, table.getRowCount()));
        scroll.getViewport().setPreferredSize(prefSize);
        add(scroll, BorderLayout.CENTER);
        // With one value per ticket or fewer, the range controls are left out. The spinners then
        // keep their initial value of perTicketCount, and applyChanges still writes that value
        // into the settings.
        if (perTicketCount > 1) {
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);
            // One grid row of five cells: label, minimum spinner, label, maximum spinner, label.
            // Each cell is anchored west with 5 pixels above it, and every cell after the first
            // gets 2 pixels on its left.
            panel.add(new JLabel(NbBundle.getMessage(PkgFilterCustomizer.class, "Lbl_AT_LEAST")),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 1, 1));
            panel.add(txtMinToPass,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 1, 1));
            panel.add(new JLabel(NbBundle.getMessage(PkgFilterCustomizer.class, "Lbl_TO")),
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 1, 1));
            panel.add(txtMaxToPass,
                    new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 1, 1));
            panel.add(new JLabel(NbBundle.getMessage(PkgFilterCustomizer.class, "Lbl_IN_EACH_TICKET")),
                    new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 1, 1));
            add(panel, BorderLayout.SOUTH);
        }
    }

    @Override
    public void applyChanges() {
        getFilterSettings().setMinToPass(modelMinToPass.getNumber().intValue());
        getFilterSettings().setMaxToPass(modelMaxToPass.getNumber().intValue());
    }

    @Override
    public void validate(FilterValidationResult fvr) {
    }

    public TicketFilter[] createFilters(int wantedFilterCount) {
        // The settings are refreshed first, so the filters use the spinner values currently on
        // screen rather than whatever applyChanges last stored.
        applyChanges();
        return getFilterSettings().createFilters(wantedFilterCount);
    }
}
