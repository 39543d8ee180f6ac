/*
 * Builds the Swing editor for the adjacent-digits filter and keeps it in step with an
 * AdjacentDigitsSettings. The constructor loads min, max, match-positions and the first/last-digit
 * choice from the settings into spinners and toggles. applyChanges writes the controls back into
 * that same object. validate and createFilters pass the live control values to the static helpers
 * of AdjacentDigitsSettings, so the editor and the stored settings check and build filters by one
 * rule. onDrawSelectionChange shows the last selected draw as text.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.Utilities;

import java.util.List;

import javax.swing.SpinnerNumberModel;

class AdjacentDigitsCustomizer extends WnFilterCustomizer<AdjacentDigitsSettings, AdjacentDigitsFilter> {

	/**
	 * Stored bounds are clamped into 0..mainNumberCount before each SpinnerNumberModel is built,
	 * because that model rejects a start value outside its own limits; with 6 main numbers, a
	 * stored max of 8 becomes 6 and a stored min of -1 becomes 0.
	 */
	public AdjacentDigitsCustomizer(AdjacentDigitsSettings filterSettings) {
		super(filterSettings);

		TicketConfig config = getTicketConfig();

		int min = filterSettings.getMin();
		min = Math.min (min, config.getMainNumberCount ());
		min = Math.max (0, min);

		SpinnerNumberModel modelMin = new SpinnerNumberModel(min, 0, config.getMainNumberCount(), 1);

		int max = filterSettings.getMax();
		max = Math.min (max, config.getMainNumberCount ());
		max = Math.max (0, max);

		SpinnerNumberModel modelMax = new SpinnerNumberModel(max, 0, config.getMainNumberCount(), 1);

		// Creates every control, and the control fields stay null until then, so the icon, models
		// and selections below must be set after this call.
		initComponents();

		lblLatestDraw.setIcon (Utilities.ICON_EMPTY);

		NumberSpinnerPair.integerPair(modelMin, modelMax);
		spinMin.setModel(modelMin);
		spinMax.setModel(modelMax);

		checkMatchPositions.setSelected(filterSettings.isMatchPositions());
		// The two toggles share buttonGroup1, so only one stays selected; both are set from the
		// single firstDigits flag, and last digits is chosen whenever that flag is false.
		toggleFirst.setSelected (filterSettings.isFirstDigits ());
		toggleLast.setSelected (!filterSettings.isFirstDigits ());

		trackChangesIn(modelMin);
		trackChangesIn(modelMax);
		trackChangesIn(checkMatchPositions);
		trackChangesIn (toggleFirst);
		trackChangesIn (toggleLast);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		buttonGroup1 = new javax.swing.ButtonGroup();
		lblMin = new javax.swing.JLabel();
		spinMin = ControlsFactory.createSpinner();
		lblMax = new javax.swing.JLabel();
		spinMax = ControlsFactory.createSpinner();
		checkMatchPositions = new javax.swing.JCheckBox();
		lblLatestDraw = new javax.swing.JLabel();
		toggleFirst = new javax.swing.JToggleButton();
		toggleLast = new javax.swing.JToggleButton();
		jLabel1 = new javax.swing.JLabel();

		setLayout(new java.awt.GridBagLayout());

		lblMin.setText(org.openide.util.NbBundle.getMessage(AdjacentDigitsCustomizer.class, "AdjacentDigitsCustomizer.lblMin.text")); // NOI18N
		// Row 0 holds, at gridx 1 to 7, jLabel1, the first and last toggles, the min label and
		// spinner, then the max label and spinner; rows 1 and 2 span nine columns for the
		// match-positions check box and the latest-draw label.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
		add(lblMin, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
		add(spinMin, gridBagConstraints);

		lblMax.setText(org.openide.util.NbBundle.getMessage(AdjacentDigitsCustomizer.class, "AdjacentDigitsCustomizer.lblMax.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
		add(lblMax, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
		add(spinMax, gridBagConstraints);

		checkMatchPositions.setText(org.openide.util.NbBundle.getMessage(AdjacentDigitsCustomizer.class, "AdjacentDigitsCustomizer.checkMatchPositions.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 9;
		gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
		add(checkMatchPositions, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 9;
		gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
		add(lblLatestDraw, gridBagConstraints);

		buttonGroup1.add(toggleFirst);
		toggleFirst.setText(org.openide.util.NbBundle.getMessage(AdjacentDigitsCustomizer.class, "AdjacentDigitsCustomizer.toggleFirst.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
		add(toggleFirst, gridBagConstraints);

		buttonGroup1.add(toggleLast);
		toggleLast.setText(org.openide.util.NbBundle.getMessage(AdjacentDigitsCustomizer.class, "AdjacentDigitsCustomizer.toggleLast.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		add(toggleLast, gridBagConstraints);

		jLabel1.setText(org.openide.util.NbBundle.getMessage(AdjacentDigitsCustomizer.class, "AdjacentDigitsCustomizer.jLabel1.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		add(jLabel1, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents


	@Override
	public void validate (FilterValidationResult fvr) {
		// Checks the spinner values that have not been applied yet, using the same min > max rule
		// as the saved settings, so an inverted range is reported before applyChanges stores it.
		AdjacentDigitsSettings.validate(fvr, getMin(), getMax());
	}

	public void applyChanges() {
		getFilterSettings().setMinMax(getMin(), getMax());
		getFilterSettings().setMatchPositions(checkMatchPositions.isSelected());
		// Only toggleFirst is read; because the toggles are grouped, an unselected toggleFirst
		// means last digits.
		getFilterSettings().setFirstDigits (toggleFirst.isSelected ());
	}

	protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
		// An empty selection clears the label; otherwise the last element of the list is shown,
		// the same draw that AdjacentDigitsFilter.prepare keeps as the latest.
		if (selectedDraws.isEmpty()) {
			lblLatestDraw.setText(null);
		} else {
			lblLatestDraw.setText(selectedDraws.get(selectedDraws.size() - 1).toString());
		}
	}

	@Override
	public AdjacentDigitsFilter[] createFilters(int filterCount) {
		// Filters are built from the current control values rather than the stored settings, so
		// they include edits that applyChanges has not saved yet.
		return AdjacentDigitsSettings.createFilters(filterCount, getDrawFilter(), toggleFirst.isSelected (), getMin(), getMax(), checkMatchPositions.isSelected());
	}

	private int getMin() {
		// The spinner value is read as a Number and truncated to int, which matches the integer
		// models set in the constructor.
		return ((Number) spinMin.getValue()).intValue();
	}

	private int getMax() {
		return ((Number) spinMax.getValue()).intValue();
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JCheckBox checkMatchPositions;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel lblLatestDraw;
	private javax.swing.JLabel lblMax;
	private javax.swing.JLabel lblMin;
	private javax.swing.JSpinner spinMax;
	private javax.swing.JSpinner spinMin;
	private javax.swing.JToggleButton toggleFirst;
	private javax.swing.JToggleButton toggleLast;
	// End of variables declaration//GEN-END:variables

}
