/*
 * Builds the editing panel shared by the consecutive-combination filters: a checkable table of
 * combinations above a min/max count spinner pair, backed by an AbstractSettings. The constructor
 * fills the TableModel from the settings' combo size, the ticket configuration and the saved
 * selection. It then bounds both spinners by how many combinations the ticket can hold. Every
 * table edit fires a filter change and re-bounds the spinners through adjustMinMax. validate
 * checks the on-screen values without storing them, while applyChanges copies selection, minimum
 * and maximum back into the settings.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.MultiCheckExtendedTable;
import com.cyleno.ui.impl.Utilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import org.openide.util.NbBundle;

abstract class AbstractCustomizer extends FilterCustomizer<AbstractSettings, TicketFilter> {
    /**
     * Holds the table's checked rows; getSelection reads only from it, so this is what
     * applyChanges and validate pass to the settings.
     */
    private final TableModel model;
    private JLabel lblMax;
    private JLabel lblMin;
    private JLabel lblTable;
    private JPanel panelMinMax;
    private JScrollPane scrollTable;
    private JSpinner spinMax;
    private JSpinner spinMin;
    private JTable table;

    protected AbstractCustomizer(AbstractSettings filterSettings) {
        super(filterSettings);
        // initComponents must run first, because table, scrollTable, lblTable and both spinners
        // used below are created there.
        initComponents();

        model = new TableModel(filterSettings.getComboSize(), getTicketConfig(),
                filterSettings.getSelection());

        table.setModel(model);
        table.setTableHeader(null);
        // Column 0 is made as wide as a row is tall.
        TableColumn tc = table.getColumnModel().getColumn(0);
        tc.setPreferredWidth(table.getRowHeight());
        tc.setWidth(table.getRowHeight());
        Utilities.adjustPreferredSize(scrollTable, table, 15);

        // Each table edit notifies listeners of the filter change and then re-bounds the spinners
        // to the new selection size.
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                fireFilterChanged();
                adjustMinMax();
            }
        });
        lblTable.setText(getTableLabel());

        SpinnerNumberModel modelMin = (SpinnerNumberModel) spinMin.getModel();
        SpinnerNumberModel modelMax = (SpinnerNumberModel) spinMax.getModel();
        // The upper bound is the integer quotient mainNumberCount / comboSize, further capped by
        // the selection length, with a floor of 1. Example: 6 main numbers, combo size 2 and 5
        // selected rows give min(5, 3) = 3; an empty selection gives max(1, 0) = 1.
        int maxComboCount = getTicketConfig().getMainNumberCount() / filterSettings.getComboSize();
        maxComboCount = Math.max(1, Math.min(filterSettings.getSelection().length, maxComboCount));

        // Stored counts are clamped into the new range; max is kept at least 1, matching the max
        // spinner's floor set in initComponents.
        int min = Math.min(maxComboCount, filterSettings.getMinCount());
        int max = Math.max(1, Math.min(maxComboCount, filterSettings.getMaxCount()));

        // These replace the placeholder maximum of 10 given to both spinners in initComponents.
        modelMin.setMaximum(maxComboCount);
        modelMax.setMaximum(maxComboCount);
        modelMin.setValue(min);
        modelMax.setValue(max);

        NumberSpinnerPair.integerPair(modelMin, modelMax);
        trackChangesIn(modelMin);
        trackChangesIn(modelMax);
    }

    /**
     * Lays out three rows in one GridBag column: the caption (row 0), the scrolling table (row 1,
     * the only row with vertical weight, so it takes any extra height) and the min/max panel (row
     * 2, spanning two columns). Inside the panel, the min label and spinner sit on row 0 and the
     * max ones on row 1.
     */
    private void initComponents() {
        scrollTable = new JScrollPane();
        table = new MultiCheckExtendedTable(0);
        panelMinMax = new JPanel();
        spinMin = ControlsFactory.createSpinner();
        lblMax = new JLabel();
        spinMax = ControlsFactory.createSpinner();
        lblMin = new JLabel();
        lblTable = new JLabel();

        setLayout(new GridBagLayout());

        scrollTable.setViewportView(table);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        add(scrollTable, gridBagConstraints);

        panelMinMax.setLayout(new GridBagLayout());

        // Placeholder range 0 to 10; the constructor replaces the maximum and the minimum stays 0.
        spinMin.setModel(new javax.swing.SpinnerNumberModel(0, 0, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelMinMax.add(spinMin, gridBagConstraints);

        lblMax.setText(NbBundle.getMessage(AbstractCustomizer.class, "AbstractCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        panelMinMax.add(lblMax, gridBagConstraints);

        // The max spinner starts at 1 with a floor of 1, so its value never drops below 1.
        spinMax.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        panelMinMax.add(spinMax, gridBagConstraints);

        lblMin.setText(NbBundle.getMessage(AbstractCustomizer.class, "AbstractCustomizer.lblMin.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        panelMinMax.add(lblMin, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(panelMinMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        add(lblTable, gridBagConstraints);
    }

    @Override
    public final void validate(FilterValidationResult fvr) {
        getFilterSettings().validate(fvr, getSelection(), getMin(), getMax());
    }

    @Override
    public final void applyChanges() {
        getFilterSettings().setSelection(getSelection());
        getFilterSettings().setMinCount(getMin());
        getFilterSettings().setMaxCount(getMax());
    }

    protected abstract String getTableLabel();

    protected final int getMin() {
        return ((SpinnerNumberModel) spinMin.getModel()).getNumber().intValue();
    }

    protected final int getMax() {
        return ((SpinnerNumberModel) spinMax.getModel()).getNumber().intValue();
    }

    protected final int[] getSelection() {
        return model.getSelection();
    }

    /**
     * Re-bounds both spinners to count, the number of checked rows. An empty selection returns
     * early and leaves the bounds as they were. A maximum above count is lowered to count; one
     * below count is raised, but never past mainNumberCount / comboSize. Example: 6 main numbers,
     * combo size 2, maximum 1, selection grows to 4: the maximum becomes min(4, 3) = 3. If the
     * selection then drops to 2, the maximum falls to 2 and a value of 3 is cut to 2.
     */
    private void adjustMinMax() {
        int count = getSelection().length;
        if (count == 0) {
            return;
        }
        SpinnerNumberModel spinModel = (SpinnerNumberModel) spinMax.getModel();
        if (((Number) spinModel.getMaximum()).intValue() > count) {
            spinModel.setMaximum(count);
        } else if (((Number) spinModel.getMaximum()).intValue() < count) {
            spinModel.setMaximum(Math.min(count, getTicketConfig().getMainNumberCount()
                    / getFilterSettings().getComboSize()));
        }
        if (spinModel.getNumber().intValue() > count) {
            spinModel.setValue(count);
        }
        // The same steps, applied to the min spinner.
        spinModel = (SpinnerNumberModel) spinMin.getModel();
        if (((Number) spinModel.getMaximum()).intValue() > count) {
            spinModel.setMaximum(count);
        } else if (((Number) spinModel.getMaximum()).intValue() < count) {
            spinModel.setMaximum(Math.min(count, getTicketConfig().getMainNumberCount()
                    / getFilterSettings().getComboSize()));
        }
        if (spinModel.getNumber().intValue() > count) {
            spinModel.setValue(count);
        }
    }
}
