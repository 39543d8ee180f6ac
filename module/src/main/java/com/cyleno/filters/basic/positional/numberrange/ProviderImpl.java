/*
 * Supplies the number range filter to lookup through @ServiceProvider, with its name, description,
 * help context and the positional icon. Because isSupported returns true for every config,
 * createFilterSettings always returns a new SettingsImpl.
 */
package com.cyleno.filters.basic.positional.numberrange;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class ProviderImpl extends FilterProvider {

	public ProviderImpl() {
		super(NbBundle.getMessage(ProviderImpl.class, "Filter_NUMBER_RANGE"),
				NbBundle.getMessage(ProviderImpl.class, "Description"),
				new HelpCtx("com.cyleno.filters.basic.positional.numberrange.ProviderImpl"),
				PositionalFilterSettings.POSITIONAL_FILTER_ICON);
	}

	public FilterSettings createFilterSettings(TicketConfig config) {
		// This null branch is never taken while isSupported returns true.
		if (!isSupported(config)) {
			return null;
		}
		return new SettingsImpl();
	}

	public boolean isSupported(TicketConfig config) {
		return true;
	}
}
