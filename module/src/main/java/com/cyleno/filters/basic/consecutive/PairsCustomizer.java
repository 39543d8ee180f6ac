/*
 * Builds PairsFilter instances from the values the customizer holds at that moment, read through
 * getSelection, getMin and getMax, rather than from the stored settings.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketFilter;

import org.openide.util.NbBundle;

class PairsCustomizer extends AbstractCustomizer {

	public PairsCustomizer(PairsSettings filterSettings) {
		super(filterSettings);
	}

	public TicketFilter[] createFilters(int filterCount) {

		TicketFilter[] res = new TicketFilter[filterCount];

		for (int i = 0; i < res.length; i++) {
			res[i] = new PairsFilter(getSelection(), getMin(), getMax());
		}

		return res;
	}

	@Override
	protected String getTableLabel() {
		return NbBundle.getMessage(PairsCustomizer.class, "LBL_SelectPairs");
	}
}
