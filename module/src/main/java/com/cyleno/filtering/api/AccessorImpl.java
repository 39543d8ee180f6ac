/*
 * Bridges the impl package's Accessor to members of the api types, several of them package-private
 * or protected, that code outside this package cannot call. Each override forwards its arguments
 * unchanged to the like-named member of FilterSettings, FilterProvider, FilterValidationResult or
 * WnFilterSettings and returns its result. FilterProvider's static initializer installs an
 * instance as Accessor.DEFAULT, so this bridge is in place once FilterProvider is loaded.
 */
package com.cyleno.filtering.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.impl.Accessor;

import java.util.List;

import javax.swing.JComponent;

@SuppressWarnings("deprecation")
class AccessorImpl extends Accessor {

	@Override
	public void initialize(FilterSettings filter, TicketConfig config) {
		filter.initialize(config);
	}

	@Override
	public void setTicketConfig(FilterSettings filter, TicketConfig config) {
		// Goes through FilterSettings.setTicketConfig, so calling this on settings that already
		// hold a non-null config throws IllegalStateException.
		filter.setTicketConfig(config);
	}

	@Override
	public TicketConfig getTicketConfig(FilterSettings filter) {
		return filter.getTicketConfig();
	}

	@Override
	public JComponent toSimpleComponent(FilterValidationResult fvr) {
		return fvr.toSimpleComponent();
	}

	@Override
	public FilterValidationResult createFilterValidationResult() {
		return new FilterValidationResult();
	}

	@Override
	public void setDisplayName(FilterSettings filterSettings, String newName) {
		filterSettings.setDisplayName(newName);
	}

	@Override
	public String getFirstErrorMessage(FilterValidationResult fvr) {
		return fvr.getFirstErrorMessage();
	}

	@Override
	public String getFirstWarningMessage(FilterValidationResult fvr) {
		return fvr.getFirstWarningMessage();
	}

	@Override
	public String getDefaultSettingsId(FilterProvider provider) {
		return provider.getDefaultSettingsId();
	}

	@Override
	public void applyDefaults(FilterSettings filter, DefaultFilterSettings defaults) {
		filter.applyDefaults(defaults);
	}

	@Override
	public DrawFilter getDrawFilter(WnFilterSettings filterSettings) {
		return filterSettings.getDrawFilter();
	}

	@Override
	public void setDrawFilter(WnFilterSettings filterSettings,
					DrawFilter drawFilter, List<Draw> filteredDraws) {
		// The draw filter and the draws it selected are handed over together in one call, as
		// WnFilterSettings expects them.
		filterSettings.setDrawFilter(drawFilter, filteredDraws);
	}

}
