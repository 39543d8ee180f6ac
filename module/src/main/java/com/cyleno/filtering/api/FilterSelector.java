/*
 * Entry point for letting the user pick a ticket filter and optionally customize it. getDefault
 * hands out a new dialog-backed implementation on each call. The one-argument selection falls back
 * to the current lottery's ticket configuration. The select-and-customize call chains the
 * selection dialog into a customization dialog.
 */
package com.cyleno.filtering.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.impl.CustomizeFilterPanel;
import com.cyleno.filtering.impl.FilterSelectorPanel;
import com.cyleno.ui.api.TaskInputSelector;

import org.openide.util.Parameters;

public abstract class FilterSelector {

	public static FilterSelector getDefault() {
		return new DefaultFilterSelector();
	}

	public abstract FilterSettings selectTicketFilter(boolean allowCreateNewFilter);

	/** Lets the user choose a filter supported by the given configuration (e.g. the draw config). */
	public abstract FilterSettings selectTicketFilter(boolean allowCreateNewFilter, TicketConfig config);

	public abstract FilterSettings selectAndCustomizeTicketFilter(TaskInputSelector previewTickets);


	//++++DEFAULT SELECTOR IMPLEMENTATION
	private static class DefaultFilterSelector extends FilterSelector {

		@Override
		public FilterSettings selectTicketFilter(boolean allowCreateNewFilter) {

			TicketConfig config = Lottery.getCurrent().getTicketConfig();
			return selectTicketFilter(allowCreateNewFilter, config);
		}

		@Override
		public FilterSettings selectTicketFilter(boolean allowCreateNewFilter, TicketConfig config) {
			FilterSelectorPanel panel = new FilterSelectorPanel(allowCreateNewFilter, config);
			// The result is whatever the selector panel's dialog returns.
			return panel.showDialog();
		}

		@Override
		public FilterSettings selectAndCustomizeTicketFilter(TaskInputSelector previewTickets) {
			Parameters.notNull("preview tickets", previewTickets);
			// Creating a new filter is not offered here. The chosen settings go straight into the
			// customize dialog, together with the preview tickets and the current lottery's ticket
			// factory.
			FilterSettings filter = selectTicketFilter(false);
			if (null != filter) {
				CustomizeFilterPanel panel =
								new CustomizeFilterPanel(
								filter, previewTickets, Lottery.getCurrent().getTicketFactory());
				// When the customize dialog reports false, the selection is dropped. Callers
				// therefore get null both when no filter was chosen and when customizing was not
				// confirmed.
				if (!panel.showDialog()) {
					filter = null;
				}
			}

			return filter;
		}
	}
}
