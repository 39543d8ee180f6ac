/*
 * Settings for the quads filter on the shared base class. It provides the quads customizer,
 * QuadsFilter creation from the inherited selection and counts, the error text used when nothing
 * is selected, and a run length of 4.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class QuadsSettings extends AbstractSettings {

	public QuadsSettings() {
		super(
			NbBundle.getMessage(QuadsSettings.class, "LBL_QuadsProvider"),
			new HelpCtx("com.cyleno.filters.basic.consecutive.QuadsProvider")
		);
	}

	public FilterCustomizer createCustomizer() {
		return new QuadsCustomizer(this);
	}

	public TicketFilter[] createFilters(int filterCount) {

		TicketFilter[] res = new TicketFilter[filterCount];

		for (int i = 0; i < res.length; i++) {
			// Every filter receives the same inherited selection, minCount and maxCount.
			res[i] = new QuadsFilter(selection, minCount, maxCount);
		}
		
		return res;
	}

	@Override
	protected String getErrSelectAtLeastOne() {
		return NbBundle.getMessage(QuadsSettings.class, "Err_SelectAQuad");
	}

	@Override
	int getComboSize() {
		// The quad length, matching the four positions that QuadsFilter compares.
		return 4;
	}
}
