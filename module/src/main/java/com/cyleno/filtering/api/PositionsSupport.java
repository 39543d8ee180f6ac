/*
 * Holds one enabled flag and one check box per position, plus two spinner models for the minimum
 * and maximum count of positions to pass. The owner subclasses it and reacts to toggles in
 * positionChanged. createPanel lays out an optional top component, then a row per position with
 * its check box and optional control, then the min/max spinners. validate fails when no position
 * is enabled and only warns when min exceeds max.
 */
package com.cyleno.filtering.api;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * Position check boxes and the min/max count of positions to pass, shared by the positional
 * customizers.
 */
abstract class PositionsSupport {

    private final boolean[] positions;
    private final JCheckBox[] checks;
    final SpinnerNumberModel modelMin;
    final SpinnerNumberModel modelMax;

    PositionsSupport(int count, boolean[] enabled, int min, int max) {
        positions = new boolean[count];
        checks = new JCheckBox[count];
        // Both stored bounds are clamped into 0..count, which is also the model range. With count
        // 6, a stored min of 7 becomes 6 and a min of -1 becomes 0. The max is clamped the same
        // way.
        modelMin = new SpinnerNumberModel(Math.max(0, Math.min(min, count)), 0, count, 1);
        modelMax = new SpinnerNumberModel(Math.max(0, Math.min(max, count)), 0, count, 1);
        for (int i = 0; i < count; i++) {
            final int position = i;
            // If the enabled array is shorter than count, the remaining positions start unchecked.
            positions[i] = i < enabled.length && enabled[i];
            // The label shows the 1-based position number, while the arrays use 0-based indexes.
            checks[i] = new JCheckBox(NbBundle.getMessage(PositionsSupport.class, "DESCR_POSITION", i + 1), positions[i]);
            checks[i].setOpaque(false);
            checks[i].addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // The flag is updated before positionChanged, so callbacks that read isEnabled
                    // or getPositions see the new state.
                    positions[position] = checks[position].isSelected();
                    positionChanged(position);
                }
            });
        }
    }

    abstract void positionChanged(int position);

    boolean isEnabled(int position) {
        return position < positions.length && positions[position];
    }

    boolean[] getPositions() {
        // Callers get a new array, so changing it cannot alter the check box state held here.
        return positions.clone();
    }

    int getMin() {
        return modelMin.getNumber().intValue();
    }

    int getMax() {
        return modelMax.getNumber().intValue();
    }

    JPanel createPanel(Component top, Component[] perPosition) {
        JPanel res = new JPanel(new GridBagLayout());
        res.setOpaque(false);
        int row = 0;
        if (null != top) {
            // The top component spans both columns, and row++ moves the position rows below it.
            res.add(top, new GridBagConstraints(0, row++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        }
        for (int i = 0; i < checks.length; i++) {
            res.add(checks[i], new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
            // perPosition needs at least as many entries as there are check boxes. A null entry
            // leaves the second column of that row empty.
            if (null != perPosition[i]) {
                res.add(perPosition[i], new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
            }
            row++;
        }
        JPanel minMax = new JPanel();
        minMax.setOpaque(false);
        JSpinner spinMin = new JSpinner(modelMin);
        JSpinner spinMax = new JSpinner(modelMax);
        minMax.add(new JLabel(NbBundle.getMessage(PositionsSupport.class, "LBL_POSITIONS_TO_PASS")));
        minMax.add(spinMin);
        minMax.add(new JLabel("-"));
        minMax.add(spinMax);
        // The min/max row spans both columns below the last position row.
        res.add(minMax, new GridBagConstraints(0, row, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        return res;
    }

    /**
     * @return false when no position is enabled
     */
    boolean validate(FilterValidationResult fvr) {
        int count = 0;
        for (boolean b : positions) {
            if (b) {
                count++;
            }
        }
        // This is the only false return. The customizer uses it to skip per-position validation.
        if (0 == count) {
            fvr.addError(NbBundle.getMessage(PositionsSupport.class, "ERR_NO_POS_SELECTED"));
            return false;
        }
        // A minimum above the maximum is only a warning, so validate still returns true.
        if (getMin() > getMax()) {
            fvr.addWarning(NbBundle.getMessage(PositionsSupport.class, "WARN_INVALID_POS_COUNT"));
        }
        return true;
    }
}
