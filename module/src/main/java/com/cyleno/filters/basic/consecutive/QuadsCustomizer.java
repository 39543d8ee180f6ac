/*
 * Builds QuadsFilter instances from the customizer's current selection and min and max values
 * rather than from the stored settings, and labels its table for quads.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketFilter;

import org.openide.util.NbBundle;

class QuadsCustomizer extends AbstractCustomizer {

	public QuadsCustomizer(QuadsSettings filterSettings) {
		super(filterSettings);
	}

	public TicketFilter[] createFilters(int filterCount) {

		TicketFilter[] res = new TicketFilter[filterCount];

		for (int i = 0; i < res.length; i++) {
			res[i] = new QuadsFilter(getSelection(), getMin(), getMax());
		}

		return res;
	}

	@Override
	protected String getTableLabel() {
		return NbBundle.getMessage(QuadsCustomizer.class, "LBL_SelectQuads");
	}
}
