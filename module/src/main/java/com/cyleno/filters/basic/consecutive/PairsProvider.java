/*
 * Registered as a FilterProvider service through the Lookup annotation. It supplies the localized
 * name, description and help context of the pairs filter. It hands out PairsSettings only for
 * ticket configs with more than two main numbers.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Filters tickets by selected consecutive number pairs.
 */
@ServiceProvider(service = FilterProvider.class)
public class PairsProvider extends FilterProvider {

	public PairsProvider() {
		super (
			NbBundle.getMessage(PairsProvider.class, "LBL_PairsProvider"), 
			NbBundle.getMessage(PairsProvider.class, "Descr_PairsProvider"),
			new HelpCtx("com.cyleno.filters.basic.consecutive.PairsProvider")
		);
	}

	public FilterSettings createFilterSettings(TicketConfig config) {
		if (!isSupported(config)) {
			// Callers get null instead of settings for configs that isSupported rejects, for
			// example a ticket with exactly two main numbers.
			return null;
		}
		
		return new PairsSettings();
	}

	public boolean isSupported(TicketConfig config) {
		// Strictly more than two, so a pair can always have a neighbour on at least one side.
		return
			config.getMainNumberCount() > 2;
	}

	protected String getDefaultSettingsId() {
		return "com.cyleno.stats.basic.consecutive.CombosSingleIndexAnalyzerFactory2";
	}
}
