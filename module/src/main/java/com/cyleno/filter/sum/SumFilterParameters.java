/*
 * Holds the sum filter's settings in plain fields. validate checks the range, copy makes a
 * separate copy, doGetFilter passes every value to a new SumTicketFilter, and
 * createCustomizerPanel supplies the panel that edits them.
 */
package com.cyleno.filter.sum;

import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

/**
 * The settings of the sum filter: the sum range, odd or even sums, and the sum roots.
 */
class SumFilterParameters extends AbstractFilterParameters {

	private int min;
	private int max;
	private boolean checkOddEven;
	private boolean oddSumsOnly;
	private boolean checkSumRoot;
	/**
	 * Holds one flag per sum root; SumTicketFilter reads entry root minus 1, so root 1 is index 0.
	 */
	private boolean[] sumRoot;

	SumFilterParameters() {
	}

	private SumFilterParameters(SumFilterParameters src) {
		super(src);
		min = src.min;
		max = src.max;
		checkOddEven = src.checkOddEven;
		oddSumsOnly = src.oddSumsOnly;
		checkSumRoot = src.checkSumRoot;
		// The array is cloned so that the copy and the source can change their roots separately.
		sumRoot = null == src.sumRoot ? null : src.sumRoot.clone();
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public boolean isCheckOddEven() {
		return checkOddEven;
	}

	public void setCheckOddEven(boolean checkOddEven) {
		this.checkOddEven = checkOddEven;
	}

	public boolean isOddSumsOnly() {
		return oddSumsOnly;
	}

	public void setOddSumsOnly(boolean oddSumsOnly) {
		this.oddSumsOnly = oddSumsOnly;
	}

	public boolean isCheckSumRoot() {
		return checkSumRoot;
	}

	public void setCheckSumRoot(boolean checkSumRoot) {
		this.checkSumRoot = checkSumRoot;
	}

	public boolean[] getSumRoot() {
		return sumRoot;
	}

	public void setSumRoot(boolean[] sumRoot) {
		// The array is stored as passed in, so later changes the caller makes to it show here.
		this.sumRoot = sumRoot;
	}

	protected TicketFilter doGetFilter() {
		return new SumTicketFilter(min, max, checkOddEven, oddSumsOnly, checkSumRoot, sumRoot);
	}

	public boolean validate() {
		// Only the range is checked; equal bounds such as 21-21 are accepted, whatever the
		// odd/even and root settings.
		return min <= max;
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new SumFilterPanel();
	}

	public FilterParameters copy() {
		return new SumFilterParameters(this);
	}

	public String format() {
		// Formats only the range, such as "21-140"; the odd/even and root settings are left out of
		// the text.
		return min + "-" + max;
	}
}
