/*
 * Registered as a FilterProvider service through the Lookup annotation. It supplies the localized
 * name, description and help context of the quads filter. It creates QuadsSettings only when a
 * ticket has more than four main numbers.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Filters tickets by selected runs of four consecutive numbers.
 */
@ServiceProvider(service = FilterProvider.class)
public class QuadsProvider extends FilterProvider {

	public QuadsProvider() {
		super (
			NbBundle.getMessage(QuadsProvider.class, "LBL_QuadsProvider"), 
			NbBundle.getMessage(QuadsProvider.class, "Descr_QuadsProvider"),
			new HelpCtx("com.cyleno.filters.basic.consecutive.QuadsProvider")
		);
	}

	public FilterSettings createFilterSettings(TicketConfig config) {
		if (!isSupported(config)) {
			// Unsupported configs, for example a ticket of exactly four numbers, get null rather
			// than settings.
			return null;
		}
		
		return new QuadsSettings();
	}

	public boolean isSupported(TicketConfig config) {
		return
			config.getMainNumberCount() > 4;
	}

	protected String getDefaultSettingsId() {
		return "com.cyleno.stats.basic.consecutive.CombosSingleIndexAnalyzerFactory4";
	}
}
