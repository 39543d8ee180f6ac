/*
 * Holds three integer settings for a consecutive-numbers filter: the run length and the minimum
 * and maximum counts. initialize seeds them from the ticket config, the customizer made here reads
 * and writes them through set and the getters, and validate reports problems. createFilters then
 * copies the same values into every filter it builds.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class NumbersSettings extends FilterSettings {

	private int consecutive;
	private int min;
	private int max;

	public NumbersSettings() {
		super(NbBundle.getMessage(NumbersSettings.class, "LBL_NumbersProvider"), 
			new HelpCtx("com.cyleno.filters.basic.consecutive.NumbersProvider"));
	}

	protected void initialize(TicketConfig config) {
		consecutive = 2;
		min = 0;
		// Integer division, so a ticket with 6 main numbers gets a default max of 3 and one with 5
		// gets 2.
		max = config.getMainNumberCount() / 2;
	}

	public String describe() {

		StringBuilder res = new StringBuilder();

		res.append(NbBundle.getMessage(NumbersSettings.class, "Descr_Numbers",
			consecutive, min, max));

		return res.toString();
	}

	public void validate(FilterValidationResult fvr) {
		// Delegates to the static overload, so the same checks can also run on values that are not
		// stored in this object.
		validate(fvr, consecutive, min, max, getTicketConfig());
	}
	
	static void validate(FilterValidationResult fvr, int consecutive, int min, int max,
		TicketConfig config) {

		// Only a warning: the settings stay usable even though they ask for a longer run than a
		// ticket holds.
		if (consecutive > config.getMainNumberCount()) {
			fvr.addWarning(NbBundle.getMessage(NumbersSettings.class,
				"Err_InvalidNumCount"));
		}

		// An error, because no count can be at least min and at most max when min is larger.
		if (min > max) {
			fvr.addError(NbBundle.getMessage(NumbersSettings.class, "Err_Min>Max"));
		}
	}

	public FilterCustomizer createCustomizer() {
		return new NumbersCustomizer(this);
	}

	public TicketFilter[] createFilters(int filterCount) {

		TicketFilter[] res = new TicketFilter[filterCount];

		for (int i = 0; i < res.length; i++) {
			res[i] = new NumbersFilter(consecutive, min, max);
		}

		return res;
	}

	void set(int consecutive, int min, int max) {
		this.consecutive = consecutive;
		this.min = min;
		this.max = max;
	}

	int getConsecutive() {
		return consecutive;
	}

	int getMax() {
		return max;
	}

	int getMin() {
		return min;
	}
}
