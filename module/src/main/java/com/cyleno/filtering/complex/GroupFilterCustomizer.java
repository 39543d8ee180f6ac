/*
 * Edits a group's pass bounds with two checkbox-and-spinner pairs, one for the minimum and one for
 * the maximum, each limited by the group's active filter count. Unset bounds are stored in the
 * group as Integer.MIN_VALUE and Integer.MAX_VALUE. The constructor turns these into unchecked
 * boxes with spinners parked at the active filter count. applyChanges, validate and createFilters
 * turn the unchecked state back into the same values. Only applyChanges writes to the group;
 * validate and createFilters pass the current UI values straight through.
 */
package com.cyleno.filtering.complex;

import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * Customizer for configuring a group filter.
 *
 * @see com.cyleno.filtering.complex.GroupFilterSettings
 */
class GroupFilterCustomizer extends FilterCustomizer<GroupFilterSettings, GroupFilter> {

    private final GroupFilterSettings group;
    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;
    private JCheckBox checkMax;
    private JCheckBox checkMin;
    private JSpinner spinMax;
    private JSpinner spinMin;

    public GroupFilterCustomizer(final GroupFilterSettings group) {
        super(group);
        this.group = group;
        initComponents();
        int filterCount = group.getActiveFilterCount();
        // min
        int min = group.getMinToPass();
        // Any non-negative stored minimum counts as set. Integer.MIN_VALUE means unset and starts
        // the spinner at filterCount, e.g. 3 active filters give value 3 in range 0..3.
        checkMin.setSelected(min >= 0);
        if (min == Integer.MIN_VALUE) {
            min = filterCount;
        }
        modelMin = new SpinnerNumberModel(min, 0, filterCount, 1);
        // max
        int max = group.getMaxToPass();
        checkMax.setSelected(max != Integer.MAX_VALUE);
        if (max == Integer.MAX_VALUE) {
            max = filterCount;
        }
        // The max model's floor is 1, so a stored 0 is raised to 1. The ceiling max(1,
        // filterCount) keeps the range 1..1 valid when the group has no active filters; there an
        // unset maximum becomes 0 and then 1.
        if (max == 0) {
            max = 1;
        }
        modelMax = new SpinnerNumberModel(max, 1, Math.max(1, filterCount), 1);
        // UI
        spinMax.setModel(modelMax);
        spinMin.setModel(modelMin);
        // paired
        NumberSpinnerPair.integerPair(modelMin, modelMax);
        // checkboxes
        checkMax.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                spinMax.setEnabled(checkMax.isSelected());
                // Unchecking parks the value at the model's ceiling, which is also what an unset
                // bound shows when the customizer opens.
                if (!checkMax.isSelected()) {
                    modelMax.setValue(modelMax.getMaximum());
                }
            }
        });
        checkMin.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                spinMin.setEnabled(checkMin.isSelected());
                // Same parking for the minimum, whose ceiling is filterCount.
                if (!checkMin.isSelected()) {
                    modelMin.setValue(modelMin.getMaximum());
                }
            }
        });
        // The checkboxes were set before the listeners existed, so the spinners' enabled state is
        // synced here by hand.
        spinMax.setEnabled(checkMax.isSelected());
        spinMin.setEnabled(checkMin.isSelected());
        trackChangesIn(modelMax);
        trackChangesIn(modelMin);
        trackChangesIn(checkMin);
        trackChangesIn(checkMax);
    }

    /**
     * Lays out a 2x2 grid: checkboxes in column 0, spinners in column 1, the minimum on row 0 and
     * the maximum on row 1.
     */
    private void initComponents() {
        //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
        spinMin = ControlsFactory.createSpinner();
        checkMin = new JCheckBox();
        checkMax = new JCheckBox();
        spinMax = ControlsFactory.createSpinner();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(spinMin, gridBagConstraints);

        checkMin.setText(NbBundle.getMessage(GroupFilterCustomizer.class, "GroupFilterCustomizer.checkMin.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(checkMin, gridBagConstraints);

        checkMax.setText(NbBundle.getMessage(GroupFilterCustomizer.class, "GroupFilterCustomizer.checkMax.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(checkMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(spinMax, gridBagConstraints);
    }//</editor-fold>//GEN-END:initComponents

    @Override
    public void applyChanges() {
        // Unchecked boxes store the values meaning no bound, e.g. an unchecked min with the max
        // spinner at 2 gives setMinMax(Integer.MIN_VALUE, 2).
        int min = checkMin.isSelected() ? modelMin.getNumber().intValue() : Integer.MIN_VALUE;
        int max = checkMax.isSelected() ? modelMax.getNumber().intValue() : Integer.MAX_VALUE;
        group.setMinMax(min, max);
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Validates the values currently shown rather than the group's stored bounds, so warnings
        // reflect edits not yet applied.
        int min = checkMin.isSelected() ? modelMin.getNumber().intValue() : Integer.MIN_VALUE;
        int max = checkMax.isSelected() ? modelMax.getNumber().intValue() : Integer.MAX_VALUE;
        group.validate(fvr, min, max);
    }

    @Override
    public GroupFilter[] createFilters(int filterCount) {
        int min = checkMin.isSelected() ? modelMin.getNumber().intValue() : Integer.MIN_VALUE;
        int max = checkMax.isSelected() ? modelMax.getNumber().intValue() : Integer.MAX_VALUE;
        return (GroupFilter[]) group.createFilters(filterCount, min, max);
    }
}
