/*
 * Registers a filter provider through the lookup service annotation. It supplies a label and
 * description from the message bundle, a help context keyed by the class name and the shared
 * winning-numbers icon. createFilterSettings checks isSupported, then returns a new
 * AdjacentNumbersSettings on each call.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class AdjacentNumbersProvider extends FilterProvider {

    public AdjacentNumbersProvider() {
        // Both bundle keys must exist in this package's message bundle, or NbBundle.getMessage
        // throws MissingResourceException and the provider cannot be built.
        super(NbBundle.getMessage(AdjacentNumbersProvider.class, "LBL_AdjacentNumbersProvider"),
                NbBundle.getMessage(AdjacentNumbersProvider.class, "Descr_AdjacentNumbersProvider"),
                new HelpCtx("com.cyleno.filters.basic.wn.AdjacentNumbersProvider"), WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    }


    /**
     * The null branch is never taken, because isSupported accepts every config.
     */
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return new AdjacentNumbersSettings();
    }


    /**
     * Every ticket config is supported.
     */
    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
