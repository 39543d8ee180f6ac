/*
 * Builds the editing panel for the last-digit-of-sum filter as ten check boxes, one per digit. The
 * constructor creates the boxes, indexes them by digit value in checks, loads their states from
 * LastDigitSettings and registers each one for change tracking. getDigits reads the boxes into a
 * fresh array that validate, applyChanges and createFilters each use, so validation and new
 * filters follow the current boxes even before the settings are updated.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;

@SuppressWarnings("serial")
class LastDigitCustomizer extends FilterCustomizer<LastDigitSettings, TicketFilter> {
	/**
	 * Indexed by digit value: checks[d] is the box labelled d, matching the layout of the
	 * settings' digits array.
	 */
	private final JCheckBox[] checks = new JCheckBox[10];
	private JCheckBox check0;
	private JCheckBox check1;
	private JCheckBox check2;
	private JCheckBox check3;
	private JCheckBox check4;
	private JCheckBox check5;
	private JCheckBox check6;
	private JCheckBox check7;
	private JCheckBox check8;
	private JCheckBox check9;

	public LastDigitCustomizer(LastDigitSettings filterSettings) {
        super (filterSettings);

        initComponents();

        checks[0] = check0;
        checks[1] = check1;
        checks[2] = check2;
        checks[3] = check3;
        checks[4] = check4;
        checks[5] = check5;
        checks[6] = check6;
        checks[7] = check7;
        checks[8] = check8;
        checks[9] = check9;
        
        boolean[] digits = filterSettings.getDigits();
        for (int i = 0; i < checks.length; i++) {
        	// Assumes the settings array has at least checks.length entries; LastDigitSettings
        	// keeps ten.
        	checks[i].setSelected(digits [i]);
        	trackChangesIn(checks[i]);
        }
	}

	private void initComponents () {
		check1 = new JCheckBox();
        check2 = new JCheckBox();
        check3 = new JCheckBox();
        check4 = new JCheckBox();
        check5 = new JCheckBox();
        check6 = new JCheckBox();
        check7 = new JCheckBox();
        check8 = new JCheckBox();
        check9 = new JCheckBox();
        check0 = new JCheckBox();

        setLayout(new GridBagLayout());

        // The boxes are laid out 1 through 9 and then 0, while checks keeps them in digit order 0
        // through 9.
        check1.setText("1");
        add(check1, new GridBagConstraints());

        check2.setText("2");
        add(check2, new GridBagConstraints());

        check3.setText("3");
        add(check3, new GridBagConstraints());

        check4.setText("4");
        add(check4, new GridBagConstraints());

        check5.setText("5");
        add(check5, new GridBagConstraints());

        check6.setText("6");
        add(check6, new GridBagConstraints());

        check7.setText("7");
        add(check7, new GridBagConstraints());

        check8.setText("8");
        add(check8, new GridBagConstraints());

        check9.setText("9");
        add(check9, new GridBagConstraints());

        check0.setText("0");
        add(check0, new GridBagConstraints());
	}

	public void applyChanges() {
		boolean[] digits = getDigits();
		getFilterSettings().setDigits(digits);
	}

	public TicketFilter[] createFilters(int filterCount) {
		boolean[] digits = getDigits();
		
		TicketFilter[] res = new TicketFilter[filterCount];
		for (int i = 0; i < res.length; i++)
			res[i] = new LastDigitFilter(digits);
		
		return res;
	}

	public void validate(FilterValidationResult fvr) {
		boolean[] roots = getDigits();
		LastDigitSettings.validate(fvr, roots);
	}

	/**
	 * Returns a new array on each call, so callers may keep it or pass it on, and later changes to
	 * the boxes do not alter it.
	 */
	private boolean[] getDigits() {
		boolean[] digits = new boolean[checks.length];
		for (int i = 0; i < digits.length; i++)
			digits[i] = checks[i].isSelected();
		return digits;
	}
	
}
