/*
 * Registers the match-digits filter through the lookup, using a bundled label and description, a
 * class-named help id and the winning-numbers filter icon. createFilterSettings builds a fresh
 * MatchDigitsSettings for each supported config.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class MatchDigitsProvider extends FilterProvider {

    public MatchDigitsProvider() {
        super(NbBundle.getMessage(MatchDigitsProvider.class, "LBL_MatchDigitsProvider"),
                NbBundle.getMessage(MatchDigitsProvider.class, "Descr_MatchDigitsProvider"),
                new HelpCtx("com.cyleno.filters.basic.wn.MatchDigitsProvider"),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        // Returns null when the lottery is not supported.
        if (!isSupported(config)) {
            return null;
        }
        return new MatchDigitsSettings();
    }

    /**
     * For example, a config whose max number is 9 is rejected, while 10 is accepted because 10 has
     * tens digit 1.
     */
    @Override
    public boolean isSupported(TicketConfig config) {
        // With no numbers above 9, every first digit would be 0.
        return config.getMaxNumber() > 9;
    }
}
