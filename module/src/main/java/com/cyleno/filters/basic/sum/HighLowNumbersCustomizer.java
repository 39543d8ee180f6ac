/*
 * Builds the editing panel for the high/low number sum filter, which has two toggle buttons for
 * low or high and two integer spinners that bound the sum. The constructor clamps the stored
 * bounds into the range from 0 to the maximum possible sum for the current ticket configuration.
 * It then builds the components, attaches the models, sets the starting selections and registers
 * the models and toggles for change tracking. validate, applyChanges and createFilters all read
 * the live spinner models and the toggle, so filters and validation follow edits that are not yet
 * written back; only applyChanges writes to HighLowNumbersSettings.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.Utilities;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

@SuppressWarnings("serial")
class HighLowNumbersCustomizer extends FilterCustomizer<HighLowNumbersSettings, TicketFilter> {
	/**
	 * Spinner models for the lower and upper sum bound; validate, applyChanges and createFilters
	 * read the bounds from these models, not from the spinners or the settings.
	 */
	private final SpinnerNumberModel modelMin;
	private final SpinnerNumberModel modelMax;
	private ButtonGroup buttonGroup1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel lblNumbers;
	private JLabel lblSum;
	private JLabel lblTo;
	private JSpinner spinMax;
	private JSpinner spinMin;
	private JToggleButton toggleHigh;
	private JToggleButton toggleLow;

	public HighLowNumbersCustomizer(HighLowNumbersSettings filterSettings) {
		super(filterSettings);
		TicketConfig config = getTicketConfig();
		
		int minPossibleSum = 0;
		int maxPossibleSum = Utilities.getMaxPossibleSum(config);
		
		// SpinnerNumberModel throws IllegalArgumentException when its value lies outside its
		// minimum and maximum, so each stored bound is forced into range first; e.g. with a
		// maximum possible sum of 100, a stored minSum of -5 becomes 0 and a stored maxSum of 150
		// becomes 100.
		int minSum = Math.min(Math.max(filterSettings.getMinSum(), minPossibleSum), maxPossibleSum);
		int maxSum = Math.max(Math.min(filterSettings.getMaxSum(), maxPossibleSum), minPossibleSum);
		
		modelMin = new SpinnerNumberModel(minSum, minPossibleSum, maxPossibleSum, 1);
		modelMax = new SpinnerNumberModel(maxSum, minPossibleSum, maxPossibleSum, 1);

		// The spinners exist only after initComponents, so the models can be attached only from
		// this point on.
		initComponents();

		NumberSpinnerPair.integerPair(modelMin, modelMax);
		spinMin.setModel(modelMin);
		spinMax.setModel(modelMax);
		
		// Both toggles share buttonGroup1, so at most one of them is selected; exactly one is set
		// here from the stored low flag.
		toggleHigh.setSelected(!filterSettings.isLow());
		toggleLow.setSelected(filterSettings.isLow());
		
		trackChangesIn(modelMin);
		trackChangesIn(modelMax);
		trackChangesIn(toggleHigh);
		trackChangesIn(toggleLow);
	}

	private void initComponents() {

		buttonGroup1 = new ButtonGroup();
		jPanel1 = new JPanel();
		lblSum = new JLabel();
		toggleLow = new JToggleButton();
		toggleHigh = new JToggleButton();
		lblNumbers = new JLabel();
		jPanel2 = new JPanel();
		spinMin = ControlsFactory.createSpinner();
		lblTo = new JLabel();
		spinMax = ControlsFactory.createSpinner();

		setLayout(new BorderLayout(0, 10));

		jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 5));

		lblSum.setText(NbBundle.getMessage(HighLowNumbersCustomizer.class, "HighLowNumbersCustomizer.lblSum.text")); // NOI18N
		jPanel1.add(lblSum);

		buttonGroup1.add(toggleLow);
		toggleLow.setText(NbBundle.getMessage(HighLowNumbersCustomizer.class, "HighLowNumbersCustomizer.toggleLow.text")); // NOI18N
		jPanel1.add(toggleLow);

		buttonGroup1.add(toggleHigh);
		toggleHigh.setText(NbBundle.getMessage(HighLowNumbersCustomizer.class, "HighLowNumbersCustomizer.toggleHigh.text")); // NOI18N
		jPanel1.add(toggleHigh);

		lblNumbers.setText(NbBundle.getMessage(HighLowNumbersCustomizer.class, "HighLowNumbersCustomizer.lblNumbers.text")); // NOI18N
		jPanel1.add(lblNumbers);

		add(jPanel1, BorderLayout.NORTH);

		jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 5));
		jPanel2.add(spinMin);

		lblTo.setText(NbBundle.getMessage(HighLowNumbersCustomizer.class, "HighLowNumbersCustomizer.lblTo.text")); // NOI18N
		jPanel2.add(lblTo);
		jPanel2.add(spinMax);

		add(jPanel2, BorderLayout.CENTER);

	}

	public void validate(FilterValidationResult fvr) {
		int minSum = modelMin.getNumber().intValue();
		int maxSum = modelMax.getNumber().intValue();
		
		HighLowNumbersSettings.validate(fvr, minSum, maxSum, getTicketConfig());
	}

	public void applyChanges() {
		int minCount = modelMin.getNumber().intValue();
		int maxCount = modelMax.getNumber().intValue();
		
		getFilterSettings().setMinSum(minCount);
		getFilterSettings().setMaxSum(maxCount);
		getFilterSettings().setLow(toggleLow.isSelected());
	}

	public TicketFilter[] createFilters(int filterCount) {
		int minSum = modelMin.getNumber().intValue();
		int maxSum = modelMax.getNumber().intValue();
		
		TicketFilter[] res = new TicketFilter[filterCount];
		
		for (int i = 0; i < res.length; i++)
			res[i] = new HighLowNumbersFilter(minSum, maxSum, toggleLow.isSelected());
		
		return res;
	}

}
