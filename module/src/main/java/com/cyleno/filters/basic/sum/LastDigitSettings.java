/*
 * Stores which last digits of a ticket sum the filter accepts, as a ten-entry flag array indexed
 * by digit. All digits start selected, and initialize changes nothing. The array is copied on the
 * way in and on the way out, so callers never share it with these settings.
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

class LastDigitSettings extends FilterSettings {
	private boolean[] digits = new boolean[10];
	
	public LastDigitSettings () {
        super (NbBundle.getMessage(LastDigitSettings.class, "Filter_SUMsLastDigit"),
               new HelpCtx("com.cyleno.filters.basic.sum.LastDigitProvider"));
        
        // check all digits by default:
        Arrays.fill(digits, true);
    }

	@Override
	protected void initialize(TicketConfig config) {
		// initialization is independent of config.
	}

	public String describe() {
		StringBuilder res = new StringBuilder ();

		// Lists the selected digits in ascending order, each followed by a space; digits 0, 3 and
		// 7 give "0 3 7 ".
		for (int i = 0; i < digits.length; i++) {
			if (digits [i]) {
				res.append(i);
				res.append(' ');
			}
		}
		
		return res.toString();
	}

	public void validate(FilterValidationResult fvr) {
		validate(fvr, digits);
	}
	
	/**
	 * Reports Err_NoDigit only when no entry is true, since with every flag false LastDigitFilter
	 * would reject every ticket.
	 */
	static void validate(FilterValidationResult fvr, boolean[] digits) {
		for (int i = 0; i < digits.length; i++) {
			if (digits [i])
				return;
		}
		
		fvr.addError(NbBundle.getMessage(LastDigitSettings.class, "Err_NoDigit"));
	}
	
	public FilterCustomizer createCustomizer() {
		return new LastDigitCustomizer(this);
	}

	public TicketFilter[] createFilters(int filterCount) {
		TicketFilter[] res = new TicketFilter[filterCount];
		
		boolean[] copy = getDigits ();
		
		for (int i = 0; i < res.length; i++)
			res[i] = new LastDigitFilter(copy);
		
		return res;
	}

	//////////////////////////
	// Setters and getters: //
	//////////////////////////
	boolean[] getDigits() {
		boolean[] res = new boolean[digits.length];
		System.arraycopy(digits, 0, res, 0, res.length);
		return res;
	}

	void setDigits(boolean[] newDigits) {
		// These checks run only with assertions enabled; without them, a shorter array makes
		// arraycopy throw IndexOutOfBoundsException.
		assert null != newDigits;
		assert newDigits.length == 10;
		System.arraycopy(newDigits, 0, digits, 0, digits.length);
	}

}
