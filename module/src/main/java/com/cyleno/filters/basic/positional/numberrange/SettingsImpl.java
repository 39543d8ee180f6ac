/*
 * Stores inclusive per-position number bounds. It starts each position at the ticket's full number
 * range, so new filters accept everything until the bounds are edited. It validates that no
 * position has its minimum above its maximum. It builds one FilterImpl per requested filter
 * through the static createFilters, which CustomizerImpl also calls with unapplied spinner values.
 */
package com.cyleno.filters.basic.positional.numberrange;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalFilterSettings;
import com.cyleno.filtering.api.PositionalTicketFilter;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class SettingsImpl extends PositionalFilterSettings {

	/**
	 * Both arrays stay null until onInitialize, and the customizer reads them through the getters.
	 */
	private int[] minRanges;
	private int[] maxRanges;

	public SettingsImpl() {
		super(NbBundle.getMessage(SettingsImpl.class, "Title_Number_Range"),
				new HelpCtx("com.cyleno.filters.basic.positional.numberrange.ProviderImpl"));
	}

	@Override
	protected void onInitialize(TicketConfig config) {
		minRanges = new int[config.getMainNumberCount()];
		maxRanges = new int[config.getMainNumberCount()];
		// For a 1 to 49 ticket, each position starts as "1-49", which also keeps the customizer's
		// spinner start values in range.
		Arrays.fill(minRanges, config.getMinNumber());
		Arrays.fill(maxRanges, config.getMaxNumber());
	}

	public FilterCustomizer createCustomizer() {
		return new CustomizerImpl(this);
	}

	@Override
	protected String describePosition(int i) {
		return minRanges[i] + "-" + maxRanges[i];
	}

	@Override
	protected void validatePosition(int pos, FilterValidationResult fvr) {
		// Equal bounds are accepted and pin a position to one number.
		if (minRanges[pos] > maxRanges[pos]) {
			fvr.addError(NbBundle.getMessage(SettingsImpl.class, "Err_MinRange>Max"));
		}
	}

	@Override
	protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
		return createFilters(filterCount, minRanges, maxRanges);
	}
	
	/**
	 * The same two arrays go to every FilterImpl. A count of 0 gives an empty array.
	 */
	static PositionalTicketFilter[] createFilters(int filterCount, int[] minRanges,
			int[] maxRanges) {
		PositionalTicketFilter[] res = new PositionalTicketFilter[filterCount];
		for (int i = 0; i < res.length; i++) {
			res[i] = new FilterImpl(minRanges, maxRanges);
		}
		return res;
	}

	/**
	 * Reads and writes pass through Utilities.copyArray.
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
}
