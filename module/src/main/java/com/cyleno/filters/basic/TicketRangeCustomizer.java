/*
 * A Swing panel that edits a TicketRangeSettings. The constructor builds the controls, fits the
 * saved values into limits taken from the ticket configuration, couples the min and max spinners,
 * and then starts tracking changes. validate, applyChanges and createFilters all read the live
 * spinner and radio values. Only applyChanges writes those values back into the settings;
 * createFilters builds filters straight from what is on screen.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

@SuppressWarnings({"unchecked", "rawtypes"})
class TicketRangeCustomizer extends FilterCustomizer<TicketRangeSettings, TicketFilter> {

	private ButtonGroup buttonGroup1;
	private JLabel lblMaxDiff;
	private JLabel lblNumbers;
	private JLabel lblTo;
	private JRadioButton radioAny;
	private JRadioButton radioEvery;
	private JSpinner spinMax;
	private JSpinner spinMin;
	private JSpinner spinNeighbors;

	public TicketRangeCustomizer(TicketRangeSettings filterSettings) {
		super(filterSettings);

		// This must run before anything below, because it creates the spinner models with
		// placeholder bounds that the following lines widen and fill.
		initComponents();

		TicketConfig config = getTicketConfig();
		// Only radioEvery is set here; when the saved flag is false, radioAny stays selected from
		// initComponents, and the shared button group keeps the two exclusive.
		radioEvery.setSelected(filterSettings.isEvery());

		SpinnerNumberModel model = (SpinnerNumberModel) spinNeighbors.getModel();
		model.setMaximum(config.getMainNumberCount());
		// Clamps the saved neighbor count into 2..main-number count; with 6 main numbers, a saved
		// 9 becomes 6 and a saved 0 becomes 2.
		int neighbors = Math.max(2, Math.min(filterSettings.getNeighbors(), config.getMainNumberCount()));
		model.setValue(neighbors);

		// The widest possible gap between two numbers; for numbers 1 to 49 it is 48.
		int maxDiff = config.getMaxNumber() - config.getMinNumber();
		// In sorted tickets a later number is always larger, so the smallest useful difference is
		// 1; unsorted tickets can hold negative differences, down to -48 in the 1 to 49 example.
		int minDiff = config.numbersAreSorted() ? 1 : -maxDiff;
		model = (SpinnerNumberModel) spinMax.getModel();
		model.setMinimum(minDiff);
		model.setMaximum(maxDiff);
		// Pulls the saved value into the range just set, so settings stored for a different
		// configuration still fit.
		model.setValue(Math.max(minDiff, Math.min(maxDiff, filterSettings.getMaxDiff())));
		model = (SpinnerNumberModel) spinMin.getModel();
		model.setMinimum(minDiff);
		model.setMaximum(maxDiff);
		model.setValue(Math.max(minDiff, Math.min(maxDiff, filterSettings.getMinDiff())));

		// Called only after both models have their final bounds and values.
		NumberSpinnerPair.integerPair((SpinnerNumberModel) spinMin.getModel(), (SpinnerNumberModel) spinMax.getModel());

		// Registered last, so the setup writes above happen before any tracking is attached.
		trackChangesIn(radioAny);
		trackChangesIn(radioEvery);
		trackChangesIn(spinMax.getModel());
		trackChangesIn(spinMin.getModel());
		trackChangesIn(spinNeighbors.getModel());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void initComponents() {
		buttonGroup1 = new ButtonGroup();

		lblMaxDiff = new JLabel();
		radioAny = new JRadioButton();
		radioEvery = new JRadioButton();
		spinNeighbors = ControlsFactory.createSpinner();
		lblNumbers = new JLabel();
		spinMin = ControlsFactory.createSpinner();
		lblTo = new JLabel();
		spinMax = ControlsFactory.createSpinner();

		setLayout(new GridBagLayout());

		lblMaxDiff.setText(NbBundle.getMessage(TicketRangeCustomizer.class, "TicketRangeCustomizer.lblMaxDiff.text")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		add(lblMaxDiff, gridBagConstraints);

		buttonGroup1.add(radioAny);
		// Default choice; the constructor switches to radioEvery when the settings ask for it.
		radioAny.setSelected(true);
		radioAny.setText(NbBundle.getMessage(TicketRangeCustomizer.class, "TicketRangeCustomizer.radioAny.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(radioAny, gridBagConstraints);

		buttonGroup1.add(radioEvery);
		radioEvery.setText(NbBundle.getMessage(TicketRangeCustomizer.class, "TicketRangeCustomizer.radioEvery.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(radioEvery, gridBagConstraints);

		// Placeholder model: its maximum and value are replaced in the constructor once the ticket
		// configuration is known.
		spinNeighbors.setModel(new SpinnerNumberModel(2, 2, 2, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(spinNeighbors, gridBagConstraints);

		lblNumbers.setText(NbBundle.getMessage(TicketRangeCustomizer.class, "TicketRangeCustomizer.lblNumbers.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(lblNumbers, gridBagConstraints);

		// Placeholder bounds for both difference spinners; the constructor sets the real minimum,
		// maximum and value.
		spinMin.setModel(new SpinnerNumberModel(1, 1, 1, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(spinMin, gridBagConstraints);

		lblTo.setText(NbBundle.getMessage(TicketRangeCustomizer.class, "TicketRangeCustomizer.lblTo.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(lblTo, gridBagConstraints);

		spinMax.setModel(new SpinnerNumberModel(1, 1, 1, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		add(spinMax, gridBagConstraints);
	}

	@Override
	public void validate(FilterValidationResult fvr) {
		// Checks the unsaved spinner values with the same static rule the settings use, so an
		// error shows before the values are applied.
		TicketRangeSettings.validate(fvr, getMin(), getMax());
	}

	@Override
	public void applyChanges() {
		// The min value is passed before the max value, matching the parameter order of set.
		getFilterSettings().set(isEvery(), getNeighbors(), getMin(), getMax());
	}

	@Override
	public TicketFilter[] createFilters(int filterCount) {
		// Builds one separate filter per slot, all with the same on-screen parameters; a count of
		// 0 gives an empty array.
		TicketFilter[] res = new TicketFilter[filterCount];
		for (int i = 0; i < res.length; i++) {
			res[i] = new TicketRangeFilter(isEvery(), getNeighbors(), getMin(), getMax());
		}
		return res;
	}

	private int getMin() {
		// Reads the current model value and narrows it to an int.
		return ((SpinnerNumberModel) spinMin.getModel()).getNumber().intValue();
	}

	private int getMax() {
		return ((SpinnerNumberModel) spinMax.getModel()).getNumber().intValue();
	}

	private int getNeighbors() {
		return ((SpinnerNumberModel) spinNeighbors.getModel()).getNumber().intValue();
	}

	private boolean isEvery() {
		return radioEvery.isSelected();
	}
}
