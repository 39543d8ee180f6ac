/*
 * Registers a filter provider through the NetBeans lookup, with its name and description taken
 * from the package's message bundle. It hands out a new SettingsImpl for any ticket configuration
 * it is asked about.
 */
package com.cyleno.filters.basic.positional.numbermovement;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalWnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class ProviderImpl extends FilterProvider {

	public ProviderImpl() {
		// The help id is the fully qualified class name, and the icon is the constant from
		// PositionalWnFilterSettings.
		super(NbBundle.getMessage(ProviderImpl.class, "Filter_NUMBER_MOVEMENT"),
				NbBundle.getMessage(ProviderImpl.class, "Descr_NumberMovement"),
				new HelpCtx("com.cyleno.filters.basic.positional.numbermovement.ProviderImpl"),
				PositionalWnFilterSettings.POSITIONAL_WN_FILTER_ICON);
	}

	public FilterSettings createFilterSettings(TicketConfig config) {
		// isSupported always returns true, so this never returns null as written.
		if (!isSupported(config)) {
			return null;
		}
		return new SettingsImpl();
	}

	/**
	 * Every ticket configuration is accepted.
	 */
	public boolean isSupported(TicketConfig config) {
		return true;
	}
}
