/*
 * Registers the adjacent-digits filter as a FilterProvider service and offers its settings only
 * for games whose highest number has two digits.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class AdjacentDigitsProvider extends FilterProvider {

	public AdjacentDigitsProvider() {
		super(
		    NbBundle.getMessage(AdjacentDigitsProvider.class, "LBL_AdjacentDigitsProvider"),
		    NbBundle.getMessage(AdjacentDigitsProvider.class, "Descr_AdjacentDigitsProvider"),
		    new HelpCtx("com.cyleno.filters.basic.wn.AdjacentDigitsProvider"),
		    WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
	}

	@Override
	public FilterSettings createFilterSettings(TicketConfig config) {
		if (!isSupported(config)) return null;

		return new AdjacentDigitsSettings();
	}

	@Override
	public boolean isSupported(TicketConfig config) {
		// Accepts a highest number from 10 to 99, so every number splits into a tens digit and a
		// units digit; for any other config createFilterSettings returns null.
		return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
	}

}
