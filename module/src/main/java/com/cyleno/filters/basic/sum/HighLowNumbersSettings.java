/*
 * Holds the stored settings of the high/low number sum filter: which half of the numbers is summed
 * and the allowed sum range. initialize supplies the defaults, the customizer edits the values
 * through the package-private accessors, and createFilters turns them into HighLowNumbersFilter
 * instances.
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

class HighLowNumbersSettings extends FilterSettings {
	private int minSum;
	private int maxSum;
	private boolean low;

	public HighLowNumbersSettings() {
        super (NbBundle.getMessage(HighLowNumbersSettings.class, "LBL_HighLowNumbersProvider"),
               new HelpCtx ("com.cyleno.filters.basic.sum.HighLowNumbersProvider"));
    }

	@Override
	protected void initialize(TicketConfig config) {
		// The defaults cover the whole range from 0 to the maximum possible sum for the
		// configuration and sum the low numbers.
		minSum = 0;
		maxSum = Utilities.getMaxPossibleSum(config);
		low = true;
	}

	public String describe() {
		StringBuilder res = new StringBuilder ();
		
		// Builds a label such as the low-sum caption followed by ", 10 - 80" for minSum 10 and
		// maxSum 80.
		res.append(low ? 
				NbBundle.getMessage(HighLowNumbersSettings.class, "Lbl_lownumsum") :
				NbBundle.getMessage(HighLowNumbersSettings.class, "Lbl_highnumsum"));
		
		res.append(", ");
		res.append(minSum);
		res.append(" - ");
		res.append(maxSum);
		
		return res.toString();
	}

	public void validate(FilterValidationResult fvr) {
		validate(fvr, minSum, maxSum, getTicketConfig());
	}
	
	/**
	 * HighLowNumbersCustomizer also calls this, so stored and edited values are checked the same
	 * way, by handing them to RangeSettings.
	 */
	static void validate(FilterValidationResult fvr, int minSum, int maxSum, TicketConfig config) {
		RangeSettings.validate(fvr, minSum, maxSum, config);
	}


	public FilterCustomizer createCustomizer() {
		return new HighLowNumbersCustomizer(this);
	}

	public TicketFilter[] createFilters(int filterCount) {
		TicketFilter[] res = new TicketFilter[filterCount];
		
		for (int i = 0; i < res.length; i++)
			res[i] = new HighLowNumbersFilter(minSum, maxSum, low);
		
		return res;
	}

	int getMinSum() {
		return minSum;
	}

	int getMaxSum() {
		return maxSum;
	}

	void setMinSum(int sum) {
		minSum = sum;
	}

	void setMaxSum(int sum) {
		maxSum = sum;
	}

	boolean isLow() {
		return low;
	}

	void setLow(boolean low) {
		this.low = low;
	}

}
