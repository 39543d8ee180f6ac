/*
 * Supplies the digits-patterns filter to the filtering framework. The constructor gives the base
 * class a localized name and description, a help context and the shared winning-numbers icon, and
 * each createFilterSettings call yields a new settings object.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Registers the digits-patterns filter. isSupported accepts every ticket config, so
 * createFilterSettings returns new settings for any config.
 */
@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class DigitsPatternsProvider extends FilterProvider {
 
    public DigitsPatternsProvider () {
        // The label and description are looked up by key in this class's resource bundle, so a
        // missing key fails when the provider is constructed.
        super(
            NbBundle.getMessage(DigitsPatternsProvider.class, "LBL_DigitsPatternsProvider"),
            NbBundle.getMessage(DigitsPatternsProvider.class, "Descr_DigitsPatternsProvider"),
            new HelpCtx("com.cyleno.filters.basic.wn.DigitsPatternsProvider"),
            WnFilterSettings.WINNING_NUMBERS_FILTER_ICON
        );
    }
    
    
    
    public FilterSettings createFilterSettings(TicketConfig config) {
        // Checking isSupported first ties the result to that method, so a rejected config gets
        // null instead of settings. With isSupported as written, this branch is never taken.
        if (!isSupported(config)) return null;
        return new DigitsPatternsSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
}
