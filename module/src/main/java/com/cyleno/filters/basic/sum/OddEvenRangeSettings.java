/*
 * Holds the stored state of the odd/even sum-range filter: the two range bounds and the parity
 * flag. The customizer reads and writes this state through the package-private accessors.
 * createFilters here builds filters from the stored values, while the customizer builds its own
 * from edits that have not been applied yet.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.Utilities;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class OddEvenRangeSettings extends FilterSettings {
	private int minSum;
	private int maxSum;
	private boolean odd;

	public OddEvenRangeSettings() {
		super(NbBundle.getMessage(OddEvenRangeSettings.class, "LBL_OddEvenRangeProvider"), //NOI18N
				new HelpCtx("com.cyleno.filters.basic.sum.OddEvenRangeProvider")); //NOI18N
	}
    
	@Override
	protected void initialize(TicketConfig config) {
		// The defaults cover every possible sum, from 0 up to the configuration's maximum, with
		// odd sums selected.
		minSum = 0;
		maxSum = Utilities.getMaxPossibleSum(config);
		odd = true;
	}

	@Override
	public String describe() {
		StringBuilder res = new StringBuilder();
		// Produces text such as the odd-sums label followed by ", 0 - 100".
		res.append(odd ? NbBundle.getMessage(OddEvenRangeSettings.class, "Lbl_ODDSUMS") : NbBundle.getMessage(OddEvenRangeSettings.class, "Lbl_EVENSUMS")); //NOI18N
		res.append(", ");
        res.append(minSum);
        res.append(" - ");
        res.append(maxSum);
		return res.toString();
	}

	@Override
	public void validate(FilterValidationResult fvr) {
		validate(fvr, minSum, maxSum, getTicketConfig());
	}

	/**
	 * Shared with the customizer so that stored and edited values are checked alike. It applies
	 * the plain range filter's rules through RangeSettings.validate.
	 */
	static void validate(FilterValidationResult fvr, int minSum, int maxSum, TicketConfig config) {
		RangeSettings.validate(fvr, minSum, maxSum, config);		
	}
	
    @Override
    public FilterCustomizer createCustomizer() {
        return new OddEvenRangeCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            // Every filter gets the same three stored values.
            res[i] = new OddEvenRangeFilter(minSum, maxSum, odd);
        }
        return res;
    }

	int getMinSum() {
		return minSum;
	}
	
	int getMaxSum() {
		return maxSum;
	}

	void setMinSum(int sum) {
		this.minSum = sum;
	}

	void setMaxSum(int sum) {
		this.maxSum = sum;
	}

	boolean isOdd() {
		return odd;
	}

	void setOdd(boolean odd) {
		this.odd = odd;
	}
    
}
