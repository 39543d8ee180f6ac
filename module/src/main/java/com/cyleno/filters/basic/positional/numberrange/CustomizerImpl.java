/*
 * Builds one pair of integer spinners per main number, seeded from the settings' bounds and
 * limited to the ticket's smallest and largest number. onApplyChanges writes the spinner values
 * back to the settings. doCreateFilters builds filters straight from the spinner values without
 * changing the settings. createCustomizer lays out the pair for one position, and
 * onPositionsChanged enables or disables that pair.
 */
package com.cyleno.filters.basic.positional.numberrange;

import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalFilterCustomizer;
import com.cyleno.filtering.api.PositionalTicketFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class CustomizerImpl extends PositionalFilterCustomizer<SettingsImpl> {

	private final SpinnerNumberModel[] modelMin;
	private final SpinnerNumberModel[] modelMax;

	private final JSpinner[] spinMin;
	private final JSpinner[] spinMax;

	public CustomizerImpl(SettingsImpl settings) {
		super(settings);
		// Every array is sized to the main number count, matching the settings arrays it reads.
		int count = getTicketConfig().getMainNumberCount();
		modelMin = new SpinnerNumberModel[count];
		modelMax = new SpinnerNumberModel[count];
		spinMin = new JSpinner[count];
		spinMax = new JSpinner[count];

		int[] minRanges = settings.getMinRanges();
		int[] maxRanges = settings.getMaxRanges();
		int minNumber = getTicketConfig().getMinNumber();
		int maxNumber = getTicketConfig().getMaxNumber();

		for (int i = 0; i < count; i++) {
			// SpinnerNumberModel throws IllegalArgumentException when the start value lies outside
			// minNumber..maxNumber, so the stored bounds must stay within the ticket's number
			// range. With step 1, the spinners only move in whole numbers.
			modelMin[i] = new SpinnerNumberModel(minRanges[i], minNumber, maxNumber, 1);
			modelMax[i] = new SpinnerNumberModel(maxRanges[i], minNumber, maxNumber, 1);
			NumberSpinnerPair.integerPair(modelMin[i], modelMax[i]);
			spinMin[i] = ControlsFactory.createSpinner(modelMin[i]);
			spinMax[i] = ControlsFactory.createSpinner(modelMax[i]);
			// Passing both models to trackChangesIn lets the base class observe edits in either
			// spinner.
			trackChangesIn(modelMin[i]);
			trackChangesIn(modelMax[i]);
		}
	}

	protected void onApplyChanges() {
		// Reads each spinner's current number into a fresh array, and onApplyChanges then hands
		// that array to the settings setter.
		int[] minRanges = new int[modelMin.length];
		for (int i = 0; i < minRanges.length; i++) {
			minRanges[i] = modelMin[i].getNumber().intValue();
		}

		int[] maxRanges = new int[modelMin.length];
		for (int i = 0; i < maxRanges.length; i++) {
			maxRanges[i] = modelMax[i].getNumber().intValue();
		}

		getFilterSettings().setMinRanges(minRanges);
		getFilterSettings().setMaxRanges(maxRanges);
	}

	@Override
	protected void validatePosition(int pos, FilterValidationResult fvr) {
		//do nothing
	}

	/**
	 * Uses the unapplied spinner values, so filters can be built from the edits while the settings
	 * keep their old bounds.
	 */
	protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
		int[] minRanges = new int[modelMin.length];
		for (int i = 0; i < minRanges.length; i++) {
			minRanges[i] = modelMin[i].getNumber().intValue();
		}

		int[] maxRanges = new int[modelMin.length];
		for (int i = 0; i < maxRanges.length; i++) {
			maxRanges[i] = modelMax[i].getNumber().intValue();
		}
		return SettingsImpl.createFilters(filterCount, minRanges, maxRanges);
	}

	/**
	 * Places the spinners into a new panel on each call; a Swing component belongs to one parent
	 * at a time.
	 */
	protected Component createCustomizer(int pos) {
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(spinMin[pos]);
		panel.add(new JLabel(NbBundle.getMessage(CustomizerImpl.class, "LBL_TO")));
		panel.add(spinMax[pos]);
		return panel;
	}

	@Override
	protected void onPositionsChanged(int pos) {
		// Both spinners of a position follow isPositionEnabled together.
		spinMax[pos].setEnabled(isPositionEnabled(pos));
		spinMin[pos].setEnabled(isPositionEnabled(pos));
	}
}
