/*
 * Offers the number-groups filter with a localized label, description and help context, creating a
 * new SettingsImpl for each request.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ProviderImpl extends FilterProvider {

	public ProviderImpl() {
		super(NbBundle.getMessage(ProviderImpl.class, "Filter_NUMBER_GROUPS"),
				NbBundle.getMessage(ProviderImpl.class, "Descr_Filter_NUMBER_GROUPS"),
				new HelpCtx(ProviderImpl.class));
	}

	
	public FilterSettings createFilterSettings(TicketConfig config) {
		if( ! isSupported(config) ){
			return null;
		}
		return new SettingsImpl();
	}

	/**
	 * Needs more than one main number, so a configuration with exactly one makes
	 * createFilterSettings return null.
	 */
	public boolean isSupported(TicketConfig config) {
		return config.getMainNumberCount() > 1;
	}

}
