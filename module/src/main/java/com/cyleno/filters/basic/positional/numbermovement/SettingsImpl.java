/*
 * Holds per-position lower and upper bounds, an optional bound on a total and a flag choosing
 * whether all draws or any draw must pass, for a positional filter over draws. onInitialize must
 * run first because it creates the bound arrays that describePosition, validatePosition and
 * doCreateFilters index. The describe and validate methods turn the current values into text and
 * errors. doCreateFilters hands every value, plus getDrawFilter(), to the static createFilters.
 * The customizer reads and writes the values through the package-private getters and setters.
 */
package com.cyleno.filters.basic.positional.numbermovement;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterSettings;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class SettingsImpl extends PositionalWnFilterSettings<FilterImpl> {

	/**
	 * Lower bound per position, indexed by position; it stays null until onInitialize sizes it to
	 * the main number count.
	 */
	private int[] minRanges;
	

	private int[] maxRanges;

	
	/**
	 * Selects which of the two draw clauses describePostCondition appends; it is passed unchanged
	 * to each FilterImpl.
	 */
	private boolean allDrawsMustPass;
	
	/**
	 * Gates both the total clause in the description and the minTotal > maxTotal check. When
	 * false, the totals are still passed to the filters.
	 */
	private boolean checkTotalRange;
	private int minTotal;
	private int maxTotal;

	public SettingsImpl() {
		super(NbBundle.getMessage(SettingsImpl.class, "Filter_NUMBER_MOVEMENT"),
				new HelpCtx("com.cyleno.filters.basic.positional.numbermovement.ProviderImpl"));
	}

	@Override
	protected void onInitialize(TicketConfig config) {
		// Both arrays get one slot per main number, so with six main numbers each position starts
		// at -1 to 1.
		minRanges = new int[config.getMainNumberCount()];
		maxRanges = new int[config.getMainNumberCount()];
		Arrays.fill(minRanges, -1);
		Arrays.fill(maxRanges, 1);
		allDrawsMustPass = false;
		checkTotalRange = false;
		// The total bounds start at -100 to 100 but only take part in validation once
		// checkTotalRange is set.
		minTotal = -100;
		maxTotal = 100;
	}

	@Override
	protected String describePosition(int i) {
		// Formats one position as "min-max", so -2 and 3 give "-2-3".
		return minRanges[i] + "-" + maxRanges[i];
	}

	@Override
	protected String describePostCondition() {
		// The total clause, when enabled, comes first and is followed by ", ". A draw clause is
		// always appended, so the result is never empty.
		StringBuilder res = new StringBuilder();
		if (checkTotalRange) {
			res.append(NbBundle.getMessage(SettingsImpl.class, "Descr_Filter", minTotal, maxTotal));
			res.append(", ");
		}
		if (allDrawsMustPass) {
			res.append(NbBundle.getMessage(SettingsImpl.class, "Descr_AllMustPass"));
		} else {
			res.append(NbBundle.getMessage(SettingsImpl.class, "Descr_AnyDrawMustPass"));
		}
		return res.toString();
	}

	@Override
	protected void validateOtherConditions(FilterValidationResult fvr) {
		// Crossed totals are reported only while the total check is enabled; equal totals pass.
		if (checkTotalRange && minTotal > maxTotal) {
			fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinSum>Max"));
		}
	}

	@Override
	protected void validatePosition(int pos, FilterValidationResult fvr) {
		// Each position is checked on its own, and min equal to max is accepted.
		if (minRanges[pos] > maxRanges[pos]) {
			fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinRange>Max"));
		}
	}

	@Override
	protected FilterImpl[] doCreateFilters(int filterCount) {
		// The filters receive the current arrays, not values read through the getters.
		return createFilters(filterCount, getDrawFilter(), allDrawsMustPass, minRanges, maxRanges, checkTotalRange, minTotal, maxTotal);
	}

	@Override
	protected WnFilterCustomizer<? extends WnFilterSettings, FilterImpl> doCreateCustomizer() {
		return new CustomizerImpl(this);
	}

	/**
	 * Builds filterCount filters from the same arguments, so each filter gets identical bounds. A
	 * count of 0 gives an empty array, and a negative count throws NegativeArraySizeException.
	 */
	static FilterImpl[] createFilters(int filterCount, DrawFilter dw, boolean allDrawsMustPass,
			int[] minRanges, int[] maxRanges, boolean checkTotal, int minTotal, int maxTotal) {
		FilterImpl[] res = new FilterImpl[filterCount];
		for (int i = 0; i < res.length; i++) {
			res[i] = new FilterImpl(dw, allDrawsMustPass, minRanges, maxRanges, checkTotal, minTotal, maxTotal);
		}
		return res;
	}

	/**
	 * The getters and setters pass the arrays through Utilities.copyArray in both directions.
	 */
	int[] getMaxRanges() {
		return Utilities.copyArray(maxRanges);
	}

	void setMaxRanges(int[] maxRanges) {
		this.maxRanges = Utilities.copyArray(maxRanges);
	}

	int[] getMinRanges() {
		return Utilities.copyArray(minRanges);
	}

	void setMinRanges(int[] minRanges) {
		this.minRanges = Utilities.copyArray(minRanges);
	}

	boolean isAllDrawsMustPass() {
		return allDrawsMustPass;
	}

	void setAllDrawsMustPass(boolean allDrawsMustPass) {
		this.allDrawsMustPass = allDrawsMustPass;
	}

	boolean isCheckTotalRange() {
		return checkTotalRange;
	}

	/**
	 * The parameter is named for a sum, but it sets the range flag.
	 */
	void setCheckTotalRange(boolean checkTotalSum) {
		this.checkTotalRange = checkTotalSum;
	}

	int getMaxTotal() {
		return maxTotal;
	}

	void setMaxTotal(int maxTotalSum) {
		this.maxTotal = maxTotalSum;
	}

	int getMinTotal() {
		return minTotal;
	}

	void setMinTotal(int minTotalSum) {
		this.minTotal = minTotalSum;
	}
}
