/*
 * Registers the odd/even sum-range filter as a FilterProvider service through the NetBeans lookup
 * annotation, supplying its localized name, description and help context. Because isSupported
 * returns true, createFilterSettings returns a new OddEvenRangeSettings for every configuration.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders(@ServiceProvider(service=FilterProvider.class))
public class OddEvenRangeProvider extends FilterProvider {
	
	public OddEvenRangeProvider() {
		// The label key and help ID are the same ones OddEvenRangeSettings passes to its own
		// superclass.
		super(NbBundle.getMessage(OddEvenRangeProvider.class, "LBL_OddEvenRangeProvider"), //NOI18N
				NbBundle.getMessage(OddEvenRangeProvider.class, "Descr_OddEvenRangeProvider"), //NOI18N
				new HelpCtx("com.cyleno.filters.basic.sum.OddEvenRangeProvider")); //NOI18N
	}

	@Override
	public FilterSettings createFilterSettings(TicketConfig config) {
		if (!isSupported(config)) return null;
		return new OddEvenRangeSettings();
	}

	@Override
	public boolean isSupported(TicketConfig config) {
		return true;
	}
}
