/*
 * Edits which ranges a ranges filter uses, through a check table with one row per main number. The
 * table is loaded from the settings' selected ranges and shown in a scroll pane. Every table model
 * change calls fireFilterChanged. validate and createFilters read the table's current checks, so
 * they see edits that are not yet stored. applyChanges writes those checks back into the settings.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.ChecksTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.openide.util.NbBundle;

/**
 * Implementation based on {@link com.cyleno.ui.support.ChecksTable}.
 */
@SuppressWarnings({"serial","unchecked"})
class WnRangesCustomizer extends WnFilterCustomizer<WnRangesSettings, MovementPatternFilter> {

    // Check table that also becomes jTable1, because createRangesTable returns this field.
    private final ChecksTable<String> tblRanges;

    public WnRangesCustomizer(WnRangesSettings filterSettings) {
        super(filterSettings);
        // Labels are numbered from 1, so index 0 gets Lbl_Range with argument 1.
        String[] labels = new String[getTicketConfig().getMainNumberCount()];
        for (int i=0; i<labels.length; ++i)
            labels[i] = NbBundle.getMessage(WnRangesCustomizer.class, "Lbl_Range", i+1);
        // The table starts all unchecked, and setChecks then overwrites it with the settings'
        // selected ranges.
        this.tblRanges = ChecksTable.create(labels, new boolean[labels.length]);
        tblRanges.setChecks(filterSettings.getSelectedRanges());
        // tblRanges must be assigned before this call, because initComponents gets jTable1 from
        // createRangesTable, which returns the field.
        initComponents();
        // Must follow initComponents, which creates both scrollRanges and jTable1; the preferred
        // size is based on the table's row count.
        Utilities.adjustPreferredSize(scrollRanges, this.jTable1, jTable1.getRowCount());
        
        // The listener is registered after setChecks, so loading the initial checks reaches no
        // listener through this registration.
        tblRanges.getModel().addTableModelListener(new TableModelListener() {
           public void tableChanged(TableModelEvent e) {
              fireFilterChanged();
           }
        });
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblRangesToUse = new javax.swing.JLabel();
        scrollRanges = new javax.swing.JScrollPane();
        // Reuses tblRanges rather than building a new table.
        jTable1 = createRangesTable();

        setLayout(new java.awt.GridBagLayout());

        lblRangesToUse.setText(org.openide.util.NbBundle.getMessage(WnRangesCustomizer.class, "WnRangesCustomizer.lblRangesToUse.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(lblRangesToUse, gridBagConstraints);

        scrollRanges.setViewportView(jTable1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The scroll pane spans two columns and takes all extra space through its weights.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        add(scrollRanges, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    // Applies the same rule as the settings to the table's unapplied checks.
    public void validate(FilterValidationResult fvr) {
        WnRangesSettings.validate(fvr, tblRanges.getChecks());
    }

    public void applyChanges() {
        getFilterSettings().setSelectedRanges(tblRanges.getChecks());
    }

    // Intentionally empty: the range rows do not depend on the selected draws.
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    // Uses the table's checks, not the stored settings, so the filters reflect edits made before
    // applyChanges.
    @Override public MovementPatternFilter[] createFilters(final int filterCount) {
        return WnRangesSettings.createFilters(filterCount, getDrawFilter(), tblRanges.getChecks());
    }



    // Variables declaration//GEN-BEGIN:variables
    private JTable jTable1;
    private JLabel lblRangesToUse;
    private JScrollPane scrollRanges;
    // End of variables declaration//GEN-END:variables

    private JTable createRangesTable() {
        return tblRanges;
    }

}
