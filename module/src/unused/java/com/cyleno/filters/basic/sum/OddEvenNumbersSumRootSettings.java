/*
 * Stores settings for a filter on the root of the sum of either the odd or the even numbers of a
 * ticket: a flag choosing which numbers are summed and a ten-entry mask of accepted roots.
 * getRoots and setRoots copy the mask element by element rather than handing out or adopting the
 * internal array. describe lists the accepted roots, and validate passes the mask to
 * RootSettings.validate.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class OddEvenNumbersSumRootSettings extends FilterSettings {
	
	/** Whether the odd or the even numbers are summed */
	private boolean oddNumbers;
	/**
	 * Mask of roots the sum root of selected numbers must match
	 * to be accepted when filtering
	 */
	private boolean[] roots = new boolean[10];
	
	public OddEvenNumbersSumRootSettings() {
		super(NbBundle.getMessage(OddEvenNumbersSumRootSettings.class, "LBL_OddEvenNumbersSumRootProvider"), //NO18N
				new HelpCtx("com.cyleno.filters.basic.sum.OddEvenNumbersSumRootProvider")); //NO18N
		// All ten roots start out accepted. Because initialize is empty, this fill and the false
		// default of oddNumbers, meaning even numbers, are the only defaults.
		Arrays.fill(roots, true);
	}

	@Override
	protected void initialize(TicketConfig config) {
	}

	@Override
	public String describe() {
		StringBuilder res = new StringBuilder();
		// The label texts come from the bundle resolved for LowHighNumbersSumRootSettings, not
		// from this class.
		if (oddNumbers)
			res.append(NbBundle.getMessage(LowHighNumbersSumRootSettings.class, "LBL_oddNumbers")); //NO18N
		else 
			res.append(NbBundle.getMessage(LowHighNumbersSumRootSettings.class, "LBL_evenNumbers")); //NO18N
		res.append(", ");
		// Index 0 is skipped, so a mask with roots 3 and 7 set gives the chosen label followed by
		// ", 3 7 " with a trailing space.
		for (int i = 1; i < roots.length; i++) {
			if (roots[i]) {
				res.append(i);
				res.append(' ');
			}				
		}
		return res.toString();
	}

	@Override
	public void validate(FilterValidationResult fvr) {
		RootSettings.validate(fvr, roots);		
	}

	@Override
	public FilterCustomizer createCustomizer() {
		return new OddEvenNumbersSumRootCustomizer(this);
	}

	@Override
	public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
		// One copy of the mask is taken and handed to every filter, so the filters share that
		// array but not the settings' own array.
		boolean[] copy = getRoots();
        for (int i = 0; i < res.length; i++) {
            res[i] = new OddEvenNumbersSumRootFilter(copy, oddNumbers);
        }
		return res;
	}

	boolean[] getRoots() {
		boolean[] res = new boolean[roots.length];
		System.arraycopy(roots, 0, res, 0, res.length);
		return res;
	}

	void setRoots(boolean[] newRoots) {
		// The asserts run only with assertions enabled. Without them, a null array makes
		// System.arraycopy throw NullPointerException, a shorter array makes it throw
		// IndexOutOfBoundsException, and a longer one has its extra entries ignored.
		assert null != newRoots;
		assert newRoots.length == 10;
		System.arraycopy(newRoots, 0, roots, 0, roots.length);
	}

	boolean isOddNumbers() {
		return oddNumbers;
	}

	void setOddNumbers(boolean odd) {
		this.oddNumbers = odd;
	}
}
