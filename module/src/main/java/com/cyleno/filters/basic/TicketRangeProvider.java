/*
 * Registers the ticket-range filter as a FilterProvider service, with its name, description and
 * help id taken from the bundle. isSupported always returns true, so createFilterSettings always
 * returns new settings and never null.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Comprueba si en un determinado ticket los números contiguos ocupan un rango dentro de los límites indicados.
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class TicketRangeProvider extends FilterProvider {

	public TicketRangeProvider() {
		super(NbBundle.getMessage(TicketRangeProvider.class, "LBL_TicketRangeProvider"),
				NbBundle.getMessage(TicketRangeProvider.class, "Descr_TicketRangeProvider"),
				new HelpCtx("com.cyleno.filters.basic.TicketRangeProvider"));
	}

	@Override
	public FilterSettings createFilterSettings(TicketConfig config) {
		return isSupported(config) ? new TicketRangeSettings() : null;
	}

	@Override
	public boolean isSupported(TicketConfig config) {
		return true;
	}
}
