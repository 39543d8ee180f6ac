/*
 * Edits match-numbers settings in a panel that holds a check table of allowed match counts and a
 * number selector for the numbers to match. The constructor seeds both controls from the settings,
 * then listens to them and fires a filter change on every edit. validate and createFilters read
 * the current controls through getMatch and getNumbers, so their checks and filters reflect
 * unsaved edits. applyChanges copies those same values back into the settings.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSelector;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.ChecksTable;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class MatchNumbersCustomizer extends FilterCustomizer<MatchNumbersSettings, TicketFilter> {
    private final NumberSelector numberSelector;

    /** Creates a new instance of MatchNumbersCustomizer */
    public MatchNumbersCustomizer(MatchNumbersSettings filterSettings) {
        super(filterSettings);
        // Must run first, because it creates tableMatch, panelPanel and scrollTable, which the
        // following lines use.
        initComponents();
        this.numberSelector = ControlsFactory.createPanelNumberSelector(getTicketConfig(), true);
        this.panelPanel.add(this.numberSelector.getComponent(), BorderLayout.CENTER);
        boolean[] match = filterSettings.getMatch();
        String[] matchLabels = new String[match.length];
        // Row labels count downward, so with 6 main numbers the seven rows read 6, 5, ..., 0,
        // matching the reversed indexing in MatchNumbersFilter.
        for(int i = 0; i < matchLabels.length; i++)
            matchLabels[i] = String.valueOf(matchLabels.length - i - 1);
        ((ChecksTable)tableMatch).setModel(new ChecksTable.Model(matchLabels, match));
        // A single main pool keeps all numbers in the first array under the pool id "main";
        // otherwise each main position has its own pool and its own array.
        if(getTicketConfig().isSingleMainPool()) {
        	this.numberSelector.setSelectedNumbers("main", filterSettings.getNumbers()[0]);
        } else {
            int[][] numbers = filterSettings.getNumbers();
        	// Stops at the shorter of the position count and the stored arrays, so settings with
        	// fewer arrays leave the remaining pools unseeded.
        	for(int i =0 ; i < getTicketConfig().getMainNumberCount() && i < numbers.length; i++) {
        	    String pool = getTicketConfig().getMainNumberPoolId(i);
        		this.numberSelector.setSelectedNumbers(pool, numbers[i]);
        	}
        }
        Utilities.adjustPreferredSize(this.scrollTable, this.tableMatch, 15);
        // Fixing the viewport minimum at its preferred size keeps GridBagLayout from collapsing
        // the table when space is short.
        this.scrollTable.getViewport().setMinimumSize(this.scrollTable.getViewport().getPreferredSize());
        // The listeners are added after seeding, so setting the initial values fires no
        // filter-change events.
        this.tableMatch.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireFilterChanged();
            }
        });
        this.numberSelector.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
                // Other property changes from the selector are ignored.
                if("selectedNumbers".equals(evt.getPropertyName())) {
                    fireFilterChanged();
                }
			}
		});
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        scrollTable = new javax.swing.JScrollPane();
        // Built through ChecksTable.create; the ChecksTable casts in the constructor and in
        // getMatch rely on this.
        tableMatch = createMatchTable();
        panelPanel = new javax.swing.JPanel();
        lblMatch = new javax.swing.JLabel();
        lblNumbers = new javax.swing.JLabel();

        // Row 0 carries the two labels; row 1 has the match table on the left and the number panel
        // on the right.
        setLayout(new java.awt.GridBagLayout());

        scrollTable.setViewportView(tableMatch);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(scrollTable, gridBagConstraints);

        panelPanel.setPreferredSize(new java.awt.Dimension(200, 200));
        panelPanel.setLayout(new java.awt.BorderLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // The number panel spans two columns and two rows and takes all extra width and height,
        // with a 10-pixel gap from the table.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(panelPanel, gridBagConstraints);

        lblMatch.setText(org.openide.util.NbBundle.getMessage(MatchNumbersCustomizer.class, "MatchNumbersCustomizer.lblMatch.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 0);
        add(lblMatch, gridBagConstraints);

        lblNumbers.setText(org.openide.util.NbBundle.getMessage(MatchNumbersCustomizer.class, "MatchNumbersCustomizer.lblNumbers.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 1, 0);
        add(lblNumbers, gridBagConstraints);

    }

    public void validate(FilterValidationResult fvr) {
        MatchNumbersSettings.validate(fvr, getMatch(), getNumbers());
    }
    public void applyChanges() {
        // Writes the controls' current values into the settings, replacing the stored match flags
        // and numbers.
        getFilterSettings().set(getMatch(), getNumbers());
    }

    public TicketFilter[] createFilters(int filterCount) {
        return MatchNumbersSettings.createFilters(filterCount, getMatch(), getNumbers(), getTicketConfig());
    }

    private JTable createMatchTable() {
        return ChecksTable.create();
    }

    private boolean[] getMatch() {
        return ((ChecksTable)this.tableMatch).getChecks();
    }

    private int[][] getNumbers() {
        int[][] res = null;
        if(getTicketConfig().isSingleMainPool()) {
        	// With a single pool, the one selection is wrapped as a one-element array, the shape
        	// MatchNumbersSettings uses for that case.
        	int[] numbers = this.numberSelector.getSelectedNumbers("main");
        	res = new int[][] { numbers };
        } else {
            // Builds one array per main position, each read from that position's pool.
            res = new int[getTicketConfig().getMainNumberCount()][];
            for (int i = 0; i < res.length; i++) {
                res[i] = this.numberSelector.getSelectedNumbers(getTicketConfig().getMainNumberPoolId(i));
            }
        }
        return res;
    }

    private JLabel lblMatch;
    private javax.swing.JLabel lblNumbers;
    private javax.swing.JPanel panelPanel;
    private javax.swing.JScrollPane scrollTable;
    private javax.swing.JTable tableMatch;

}
