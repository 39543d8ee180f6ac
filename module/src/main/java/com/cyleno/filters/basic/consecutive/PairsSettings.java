/*
 * Settings for the pairs filter on top of the shared base class. It provides the customizer, the
 * filter type, the error text used when nothing is selected, and a run length of 2.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class PairsSettings extends AbstractSettings {

	public PairsSettings() {
		super(
			NbBundle.getMessage(PairsSettings.class, "LBL_PairsProvider"),
			new HelpCtx("com.cyleno.filters.basic.consecutive.PairsProvider")
		);
	}

	public FilterCustomizer createCustomizer() {
		return new PairsCustomizer(this);
	}

	public TicketFilter[] createFilters(int filterCount) {

		TicketFilter[] res = new TicketFilter[filterCount];

		for (int i = 0; i < res.length; i++) {
			// selection, minCount and maxCount are inherited fields, and every filter gets the
			// same values.
			res[i] = new PairsFilter(selection, minCount, maxCount);
		}
		
		return res;
	}

	@Override
	protected String getErrSelectAtLeastOne() {
		return NbBundle.getMessage(PairsSettings.class, "Err_SelectAPair");
	}

	@Override
	int getComboSize() {
		// The pair length, matching the two positions that PairsFilter compares.
		return 2;
	}

}
