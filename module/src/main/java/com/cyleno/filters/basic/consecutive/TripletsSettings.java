/*
 * Settings for the triplets filter on the shared base class. It provides the triplets customizer,
 * TripletsFilter creation from the inherited selection and counts, the error text used when
 * nothing is selected, and a run length of 3.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class TripletsSettings extends AbstractSettings {

	public TripletsSettings() {
		super(
			NbBundle.getMessage(TripletsSettings.class, "LBL_TripletsProvider"),
			new HelpCtx("com.cyleno.filters.basic.consecutive.TripletsProvider")
		);
	}

	public FilterCustomizer createCustomizer() {
		return new TripletsCustomizer(this);
	}

	public TicketFilter[] createFilters(int filterCount) {

		TicketFilter[] res = new TicketFilter[filterCount];

		for (int i = 0; i < res.length; i++) {
			// Every filter receives the same inherited selection, minCount and maxCount.
			res[i] = new TripletsFilter(selection, minCount, maxCount);
		}
		
		return res;
	}

	@Override
	protected String getErrSelectAtLeastOne() {
		return NbBundle.getMessage(TripletsSettings.class, "Err_SelectATriplet");
	}

	@Override
	int getComboSize() {
		// The triplet length, matching the three positions that TripletsFilter compares.
		return 3;
	}
}
