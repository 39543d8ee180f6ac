/*
 * Swing editor for a movement filter's minimum and maximum, both fractions from 0 to 1. The
 * constructor seeds two spinners from the stored MovementSettings, clamping each value into range.
 * validate and createFilters read the live spinner values, so filters reflect edits that have not
 * been applied yet. applyChanges copies the spinner values back into the settings. A label below
 * the spinners names the last draw in the current selection, and spinner step and display pattern
 * both follow Utilities.getDecimalPlaces with at least one decimal place.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.impl.Utilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class MovementCustomizer extends WnFilterCustomizer<MovementSettings, MovementFilter> {

    public MovementCustomizer(MovementSettings filterSettings) {
        super(filterSettings);
        // Must run after super, because createMinSpinner and createMaxSpinner read the stored min
        // and max through getFilterSettings().
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        lblMin = new JLabel();
        spinMin = createMinSpinner();
        lblMax = new JLabel();
        spinMax = createMaxSpinner();
        lblComparedTo = new JLabel();

        setLayout(new GridBagLayout());

        lblMin.setText(org.openide.util.NbBundle.getMessage(MovementCustomizer.class, "MovementCustomizer.lblMin.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblMin, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setText(org.openide.util.NbBundle.getMessage(MovementCustomizer.class, "MovementCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(lblMax, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMax, gridBagConstraints);

        lblComparedTo.setText(org.openide.util.NbBundle.getMessage(MovementCustomizer.class, "MovementCustomizer.lblComparedTo.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spans the row below the label and spinner pairs, so the compared-to text can be wider
        // than the columns above it.
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblComparedTo, gridBagConstraints);

    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Uses the same static check as MovementSettings.onValidate, so the dialog and the stored
        // settings obey the same range and order rules.
        MovementSettings.validate(fvr, getMin(), getMax());
    }

    @Override
    public void applyChanges() {
        getFilterSettings().setMin(getMin());
        getFilterSettings().setMax(getMax());
    }

    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
        // With no selected draws there is nothing to compare against, so the label is hidden
        // rather than cleared.
        if (selectedDraws.isEmpty())
            lblComparedTo.setVisible(false);
        else {
            // The last element of the list is named, which is the same position
            // MovementFilter.prepare reads from its own draw list as the reference draw.
            lblComparedTo.setText(NbBundle.getMessage(MovementCustomizer.class, "LBL_ComparedTo", selectedDraws.get(selectedDraws.size() - 1)));
            lblComparedTo.setVisible(true);
        }
    }

    private JLabel lblComparedTo;
    private JLabel lblMax;
    private JLabel lblMin;
    private JSpinner spinMax;
    private JSpinner spinMin;

    @Override
    public MovementFilter[] createFilters(int filterCount) {
        // Built from the spinners rather than the settings, so a preview reflects the current,
        // unapplied values.
        return MovementSettings.createFilters(filterCount, getDrawFilter(), getMin(), getMax());
    }

    private double getMin() {
        return ((SpinnerNumberModel)spinMin.getModel()).getNumber().doubleValue();
    }

    private double getMax() {
        return ((SpinnerNumberModel)spinMax.getModel()).getNumber().doubleValue();
    }

    private JSpinner createMinSpinner() {
        double min = getFilterSettings().getMin();
        // Clamp the value in 0-1 range
        min = Math.max(0, Math.min(1, min));
        // SpinnerNumberModel throws IllegalArgumentException when the initial value lies outside
        // its bounds, which is why the value is clamped first; for example, a stored 1.5 becomes 1
        // and -0.2 becomes 0.
        SpinnerNumberModel modelMin = new SpinnerNumberModel(min, 0, 1, getSpinnerStep());
        trackChangesIn(modelMin);
        JSpinner spinner = ControlsFactory.createSpinner(modelMin);
        spinner.setEditor(new JSpinner.NumberEditor(spinner, getSpinnerEditorPattern()));
        return spinner;
    }

    private JSpinner createMaxSpinner() {
        double max = getFilterSettings().getMax();
        // Clamp the value in 0-1 range
        max = Math.max(0, Math.min(1, max));
        // Same bounds and step as the minimum spinner, after the same clamping.
        SpinnerNumberModel modelMax = new SpinnerNumberModel(max, 0, 1, getSpinnerStep());
        trackChangesIn(modelMax);
        JSpinner spinner = ControlsFactory.createSpinner(modelMax);
        spinner.setEditor(new JSpinner.NumberEditor(spinner, getSpinnerEditorPattern()));
        return spinner;
    }

    static double getSpinnerStep() {
        // Example: 3 decimal places gives 1 / 10^3 = 0.001 per click; 0 or a negative count is
        // raised to 1, giving 0.1.
        int places = Math.max(1, Utilities.getDecimalPlaces());
        double res = 1;
        return res / Math.pow(10, places);
    }

    /**
     * Matches the spinner step: 3 decimal places gives the pattern "0.000", and the shortest
     * pattern is "0.0".
     */
    static String getSpinnerEditorPattern() {
        final StringBuilder res = new StringBuilder("0.");
        int places = Math.max(1, Utilities.getDecimalPlaces());
        for (int i = 0; i < places; i++)
            res.append('0');

        return res.toString();
    }
}
