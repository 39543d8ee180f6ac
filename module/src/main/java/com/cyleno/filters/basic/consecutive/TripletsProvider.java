/*
 * Registered as a FilterProvider service through the Lookup annotation. It supplies the localized
 * name, description and help context of the triplets filter. It creates TripletsSettings only when
 * a ticket has more than three main numbers.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Filters tickets by selected runs of three consecutive numbers.
 */
@ServiceProvider(service = FilterProvider.class)
public class TripletsProvider extends FilterProvider {

	public TripletsProvider() {
		super (
			NbBundle.getMessage(TripletsProvider.class, "LBL_TripletsProvider"), 
			NbBundle.getMessage(TripletsProvider.class, "Descr_TripletsProvider"),
			new HelpCtx("com.cyleno.filters.basic.consecutive.TripletsProvider")
		);
	}

	public FilterSettings createFilterSettings(TicketConfig config) {
		if (!isSupported(config)) {
			// Unsupported configs, for example a ticket of exactly three numbers, get null rather
			// than settings.
			return null;
		}
		
		return new TripletsSettings();
	}

	public boolean isSupported(TicketConfig config) {
		return
			config.getMainNumberCount() > 3;
	}

	protected String getDefaultSettingsId() {
		return "com.cyleno.stats.basic.consecutive.CombosSingleIndexAnalyzerFactory3";
	}
}
