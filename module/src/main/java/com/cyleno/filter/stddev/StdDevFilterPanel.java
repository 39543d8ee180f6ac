/*
 * Edits a minimum and maximum standard deviation for a ticket filter in a two-row grid form. Field
 * values move into and out of StdDevFilterParameters, are checked by validateControls and become a
 * StdDevTicketFilter. When the panel is shown, a range stored in FilterRangeTracker under rangeKey
 * can overwrite the fields. That stored range is cleared after Apply or OK.
 */
package com.cyleno.filter.stddev;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterRangeTracker;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.FloatNumberTextField;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StdDevFilterPanel extends AbstractFilterPanel {
	/**
	 * Both fields are shared by control creation, validation, parameter transfer and beforeShow,
	 * so they exist before createControls runs.
	 */
	private FloatNumberTextField minField = new FloatNumberTextField();
	private FloatNumberTextField maxField = new FloatNumberTextField();
	
	
	/**
	 * This works although stringTable is declared further down, because the static initializer
	 * runs before any instance field is set.
	 */
	private final String rangeKey = stringTable[1];
	
	public String getTitle() {
		return Messages.getString(stringTable[4]);
	}

	public void createControls(JPanel panel) {
		JLabel minLabel = new JLabel(Messages.getString(stringTable[6]));
		JLabel maxLabel = new JLabel(Messages.getString(stringTable[5]));

		// Defaults give an initial range of 0.0 to 15.0 in 5-column fields.
		minField.setColumns(5);
		minField.setValue(0.0);
		maxField.setColumns(5);
		maxField.setValue(15.0);
		
		// Labels sit right-aligned in column 0 and fields fill column 1, so each field sits next
		// to its label; the insets leave a 10-pixel outer margin.
		panel.add(minLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(10,10,1,1),0,0));
		panel.add(maxLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1,10,10,1),0,0));
		panel.add(minField, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10,1,1,10),0,0));
		panel.add(maxField, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1,1,10,10),0,0));

		remember(minField);
		remember(maxField);
	}
	
	public TicketFilter buildTicketFilter(boolean addRangeInterval) {
		return new StdDevTicketFilter(minField.getValue(), maxField.getValue());
	}

	/**
	 * Checks run in order: both fields parse, neither is negative, and max is not below min. For
	 * min 5 and max 3, only the order message is shown and the method returns early, which keeps
	 * the general message from showing as well. For min -1, the general message is shown.
	 */
	protected boolean validateControls() {
		boolean retval = minField.isValidNumber();
		if (retval) {
			retval = maxField.isValidNumber();
			if (retval) {
				retval = !(minField.getValue() < 0);
				if (retval) {
					retval = !(maxField.getValue() < 0);
					if (retval) {
						retval = !(maxField.getValue() < minField.getValue());
						if (!retval) {
							MessageBox.message(Messages.getString(stringTable[3]));
							return false;
						}
					}
				}
			}
		}
		if (!retval) {
			MessageBox.message(Messages.getString(stringTable[2]));
		}
		return retval;
	}
	
	public String getHelpId() {
		return stringTable[0];
	}

	public void useParameters(FilterParameters params) {
		// The cast assumes the parameters passed in are StdDevFilterParameters; any other type
		// throws ClassCastException.
		StdDevFilterParameters stdDevParams = (StdDevFilterParameters) params;
		minField.setValue(stdDevParams.getMinDev());
		maxField.setValue(stdDevParams.getMaxDev());
	}

	public void fillParameters(FilterParameters params) {
		StdDevFilterParameters stdDevParams = (StdDevFilterParameters) params;
		stdDevParams.setMinDev(minField.getValue());
		stdDevParams.setMaxDev(maxField.getValue());
	}

	public void afterApply() {
		super.afterApply();
		// Clearing the tracked range stops it from refilling the fields the next time the panel is
		// shown.
		FilterRangeTracker.getDefault().clear(rangeKey);
	}

	public void afterOk() {
		super.afterOk();
		FilterRangeTracker.getDefault().clear(rangeKey);
	}

	/**
	 * Fields change only when the superclass allows showing, both bounds are tracked and they are
	 * in order. A tracked 2.5 to 7.0 replaces the fields, while 8.0 to 3.0 leaves them as they
	 * were.
	 */
	public boolean beforeShow() {
		boolean retval = super.beforeShow();
		if (retval) {
			FilterRangeTracker frt = FilterRangeTracker.getDefault();
			if (frt.isMinRangeSet(rangeKey) && frt.isMaxRangeSet(rangeKey)) {
				double minRange = frt.getMinRange(rangeKey);
				double maxRange = frt.getMaxRange(rangeKey);
				if (minRange <= maxRange) {
					maxField.setValue(maxRange);
					minField.setValue(minRange);
				}
			}
		}
		return retval;
	}
	/**
	 * Indices: 0 help ID, 1 range key, 2 general error message, 3 order error message, 4 title, 5
	 * max label, 6 min label.
	 */
	private static String[] stringTable;
	// Decodes the resource keys used by this panel.
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "" };
		String[] local = new String[7];
		for (int n = 0; n < encoded.length; n++) {
			char[] array = encoded[n].toCharArray();
			for (int i = 0; i < array.length; i++) {
				switch (i % 5) {
				case 0: {
					array[i] ^= 70;
					break;
				}
				case 1: {
					array[i] ^= 32;
					break;
				}
				case 2: {
					array[i] ^= 8;
					break;
				}
				case 3: {
					array[i] ^= 120;
					break;
				}
				default: {
					array[i] ^= 79;
				}
				}
			}
			local[n] = new String(array).intern();
		}
		stringTable = local;
	}
}
