/*
 * Registers the pattern filter with a localized label, description, help context and the
 * winning-numbers filter icon. It hands out a fresh PatternSettings for each request.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class PatternProvider extends FilterProvider{

	public PatternProvider() {
		super( NbBundle.getMessage( PatternProvider.class, "LBL_PatternProvider"),
				NbBundle.getMessage( PatternProvider.class, "Descr_PatternProvider"),
				new HelpCtx(PatternProvider.class),
				WnFilterSettings.WINNING_NUMBERS_FILTER_ICON );
	}

	public FilterSettings createFilterSettings(TicketConfig config) {
		if( ! isSupported(config) ){
			return null;
		}
		return new PatternSettings();
	}

	/**
	 * Accepts every configuration, so createFilterSettings here does not return null.
	 */
	public boolean isSupported(TicketConfig config) {
		return true;
	}

}
