/*
 * Registers a digit movement pattern filter provider through the lookup annotation, with its
 * label, description, help context and the winning-numbers icon. isSupported gates
 * createFilterSettings, which returns a new DigitMovementPatternSettings for a config that passes
 * and null for one that fails.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class DigitMovementPatternProvider extends FilterProvider {

    public DigitMovementPatternProvider() {
      super(NbBundle.getMessage(DigitMovementPatternProvider.class, "LBL_DigitMovementPatternProvider"),
            NbBundle.getMessage(DigitMovementPatternProvider.class, "Descr_DigitMovementPatternProvider"),
            new HelpCtx("com.cyleno.filters.basic.wn.DigitMovementPatternProvider"), WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return  new DigitMovementPatternSettings();
    }

    
    /**
     * Requires numbers above 9, so that some numbers have two digits. The ticket main number count
     * must also equal the main number count of the current lottery's draws.
     */
    public boolean isSupported(TicketConfig config) {
        // Example: a config with maximum 49 and 6 main numbers passes against draws of 6 main
        // numbers. It fails when the maximum is 9 or the draws hold 5; with maximum 9, && skips
        // the lottery lookup.
        return  config.getMaxNumber() > 9 
                && config.getMainNumberCount() == Lottery.getCurrent().getDrawConfig().getMainNumberCount();
    }
}
