/*
 * Registers the positional sum-range filter as a FilterProvider service through the NetBeans
 * lookup annotation, with its localized name, description, help context and the shared
 * positional-filter icon. Because isSupported returns true, createFilterSettings returns a new
 * PositionsRangeSettings for every configuration.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders(@ServiceProvider(service=FilterProvider.class))
public class PositionsRangeProvider extends FilterProvider {
	
	public PositionsRangeProvider() {
		super(NbBundle.getMessage(PositionsRangeProvider.class, "LBL_PositionsRangeProvider"), //NOI18N
				NbBundle.getMessage(PositionsRangeProvider.class, "Descr_PositionsRangeProvider"), //NOI18N
				new HelpCtx("com.cyleno.filters.basic.sum.PositionsRangeProvider"), //NOI18N
				PositionalFilterSettings.POSITIONAL_FILTER_ICON);
	}

	@Override
	public FilterSettings createFilterSettings(TicketConfig config) {
		if (!isSupported(config)) return null;
		return new PositionsRangeSettings();
	}

	@Override
	public boolean isSupported(TicketConfig config) {
		return true;
	}
}
