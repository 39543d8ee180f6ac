/*
 * Holds the saved options of the adjacent-digits filter, sets their defaults in initialize,
 * describes them as text and builds the filters. The static validate and createFilters are shared
 * with the customizer, so saved and unsaved values go through the same range check and the same
 * constructor arguments.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class AdjacentDigitsSettings extends WnFilterSettings<AdjacentDigitsFilter> {

	private boolean firstDigits;
	private int min, max;
	private boolean matchPositions;

	public AdjacentDigitsSettings() {
		super(
			NbBundle.getMessage(AdjacentDigitsSettings.class, "LBL_AdjacentDigitsProvider"),
			new HelpCtx("com.cyleno.filters.basic.wn.AdjacentDigitsProvider"));
	}

	@Override
	protected void onValidate(FilterValidationResult fvr) {
		validate (fvr, min, max);
	}

	static void validate (FilterValidationResult fvr, int min, int max) {
		if (min > max) {
			fvr.addError(NbBundle.getMessage(AdjacentDigitsSettings.class, "Err_MinMax"));
		}
	}

	@Override
	protected WnFilterCustomizer<? extends AdjacentDigitsSettings, AdjacentDigitsFilter> doCreateCustomizer() {
		return new AdjacentDigitsCustomizer(this);
	}

	@Override
	protected void initialize(TicketConfig config) {
		// Defaults to last digits, any count from 0 to the number of main numbers, and matching
		// against the whole draw rather than by position.
		firstDigits = false;

		min = 0;
		max = config.getMainNumberCount();
		matchPositions = false;
	}

	public String describe() {
		StringBuilder res = new StringBuilder();

		res.append (firstDigits ? NbBundle.getMessage(AdjacentDigitsSettings.class, "FIRST_DIGITS") : NbBundle.getMessage(AdjacentDigitsSettings.class, "LAST_DIGITS")).append (' ');

		// With 6 main numbers and the defaults, this gives the last-digits text, then "0-6 ", then
		// the per-ticket text and the draw filter description in brackets.
		res.append(min).append("-").append(max).append(' ');

		if (matchPositions) {
			res.append(NbBundle.getMessage(AdjacentNumbersSettings.class, "Descr_PERPOSITION"));
		} else {
			res.append(NbBundle.getMessage(AdjacentNumbersSettings.class, "Descr_PERTICKET"));
		}

		res.append(" (");
		res.append(describeDrawFilter());
		res.append(")");

		return res.toString();
	}

	public TicketFilter[] createFilters(int filterCount) {
		return createFilters(filterCount, getDrawFilter (), firstDigits, min, max, matchPositions);
	}

	static AdjacentDigitsFilter[] createFilters(int filterCount, DrawFilter drawFilter, boolean firstDigits, int min, int max, boolean matchPositions) {
		// Each slot gets its own filter instance with identical parameters; a filterCount of 0
		// gives an empty array.
		AdjacentDigitsFilter[] res = new AdjacentDigitsFilter[filterCount];

		for (int i = 0; i < res.length; i++) {
			res[i] = new AdjacentDigitsFilter(drawFilter, firstDigits, min, max, matchPositions);
		}

		return res;
	}

	/**
	 * Nothing is checked here, so an inverted pair is caught only by validate.
	 */
	void setMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	int getMin() {
		return min;
	}

	int getMax() {
		return max;
	}

	boolean isMatchPositions() {
		return matchPositions;
	}

	void setMatchPositions(boolean matchPositions) {
		this.matchPositions = matchPositions;
	}

	boolean isFirstDigits () {
		return firstDigits;
	}

	void setFirstDigits (boolean firstDigits) {
		this.firstDigits = firstDigits;
	}

}
