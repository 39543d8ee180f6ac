/*
 * Edits a filter that sums only the main numbers at chosen positions and accepts tickets whose sum
 * falls within a range. The constructor clamps the stored bounds into spinner models and builds
 * one checkbox per main-number position. getMin, getMax and getPositions read the live controls,
 * and validate, applyChanges and createFilters all use them. applyChanges is the only method that
 * writes back to PositionsRangeSettings.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.Utilities;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import javax.swing.JCheckBox;
import javax.swing.SpinnerNumberModel;

import org.openide.awt.Mnemonics;

class PositionsRangeCustomizer extends FilterCustomizer<PositionsRangeSettings, TicketFilter> {
	private final SpinnerNumberModel modelMin;
	private final SpinnerNumberModel modelMax;
    /**
     * Holds one checkbox per main-number position, with index 0 for position 1. The constructor
     * fills it and getPositions reads it.
     */
    private JCheckBox[] positions;
	/**
	 * Creates new form PositionsRangeCustomizer
	 */
	public PositionsRangeCustomizer(PositionsRangeSettings filterSettings) {
		super(filterSettings);
		TicketConfig config = getTicketConfig();
        int minPossibleSum = 0;
        int maxPossibleSum = Utilities.getMaxPossibleSum(config);
		// A SpinnerNumberModel refuses an initial value outside its bounds, so the stored bounds
		// are pulled into the range 0 to maxPossibleSum first.
		int minSum = Math.min(Math.max(filterSettings.getMinSum(), minPossibleSum), maxPossibleSum);
		int maxSum = Math.max(Math.min(filterSettings.getMaxSum(), maxPossibleSum), minPossibleSum);
        modelMin = new SpinnerNumberModel(minSum, minPossibleSum, maxPossibleSum, 1);
        modelMax = new SpinnerNumberModel(maxSum, minPossibleSum, maxPossibleSum, 1);
		// initComponents must run before the loop because it creates panelPositions, which
		// receives the checkboxes.
		initComponents();
        boolean[] pos = filterSettings.getPositions();
        positions = new JCheckBox[config.getMainNumberCount()];
        for (int i = 0; i < positions.length; i++) {
            JCheckBox check = new JCheckBox(String.valueOf(i+1));
            // If the stored mask is shorter than the configuration, the extra positions start
            // checked. For example, a stored array of length 5 with six main numbers leaves box 6
            // selected.
            check.setSelected(pos.length <= i ? true : pos[i]);
            trackChangesIn(check);
            positions[i] = check;
            panelPositions.add(check);
        }
        NumberSpinnerPair.integerPair(modelMin, modelMax, 0);
		spinMin.setModel(modelMin);
		spinMax.setModel(modelMax);
        trackChangesIn(modelMax);
        trackChangesIn(modelMin);
		Mnemonics.setLocalizedText(lblMax, lblMax.getText());
		Mnemonics.setLocalizedText(lblMin, lblMin.getText());
	}
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panelPositions = new javax.swing.JPanel();
        lblMin = new javax.swing.JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblMax = new javax.swing.JLabel();
        spinMax = ControlsFactory.createSpinner();
        lblPositions = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        // Zero rows with ten columns means the grid adds rows as needed, so twelve checkboxes wrap
        // into a row of ten and a row of two, with 3-pixel gaps.
        panelPositions.setLayout(new java.awt.GridLayout(0, 10, 3, 3));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // Row 0 holds the positions label in column 0 and the checkbox panel spanning columns 1 to
        // 3. Rows 1 and 2 hold the minimum and maximum labels and spinners in columns 1 and 2.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
        add(panelPositions, gridBagConstraints);

        lblMin.setText(org.openide.util.NbBundle.getMessage(PositionsRangeCustomizer.class, "RangeCustomizer.lblMin.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 5);
        add(lblMin, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(spinMin, gridBagConstraints);

        lblMax.setText(org.openide.util.NbBundle.getMessage(PositionsRangeCustomizer.class, "RangeCustomizer.lblMax.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(lblMax, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(spinMax, gridBagConstraints);

        lblPositions.setText(org.openide.util.NbBundle.getMessage(PositionsRangeCustomizer.class, "PositionsRangeCustomizer.lblPositions.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 3);
        add(lblPositions, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents


    @Override
    public void validate(FilterValidationResult fvr) {
        // Passes the live spinner values and checkbox mask, so edits are validated before they are
        // applied.
        PositionsRangeSettings.validate(fvr, getMin(), getMax(), getPositions(), getTicketConfig());
    }

	@Override
	public void applyChanges() {
		getFilterSettings().setMinSum(getMin());
		getFilterSettings().setMaxSum(getMax());
        // getPositions returns a fresh array, so the settings object does not share state with the
        // checkboxes.
        getFilterSettings().setPositions(getPositions());
	}

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        getPositions();
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            // getPositions is called on each iteration, so each filter gets its own array.
            // PositionsRangeFilter keeps the reference it receives, so sharing one array would let
            // a change to it affect every filter.
            res[i] = new PositionsRangeFilter(getMin(), getMax(), getPositions());
        }
        return res;
    }

    private int getMin() {
        return modelMin.getNumber().intValue();
    }

    private int getMax() {
        return modelMax.getNumber().intValue();
    }

    private boolean[] getPositions() {
        // Takes a snapshot of the checkbox states in position order; an unchecked box leaves that
        // position's number out of the sum.
        boolean[] res = new boolean[positions.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = positions[i].isSelected();
        }
        return res;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblMax;
    private javax.swing.JLabel lblMin;
    private javax.swing.JLabel lblPositions;
    private javax.swing.JPanel panelPositions;
    private javax.swing.JSpinner spinMax;
    private javax.swing.JSpinner spinMin;
    // End of variables declaration//GEN-END:variables
}
