/*
 * Registers a filter provider through the lookup annotation. It hands out a new
 * BestMatchWnSettings on each call, but only when the current lottery can build a draw matcher for
 * the ticket config. createFilterSettings defers to isSupported, so an unsupported config yields
 * null instead of settings. Support is worked out again on every call by building a throwaway
 * matcher.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class BestMatchWnProvider extends FilterProvider {

    public BestMatchWnProvider() {
        super(NbBundle.getMessage(BestMatchWnProvider.class, "Filter_BEST_MATCH"),
              NbBundle.getMessage(BestMatchWnProvider.class, "Desc_Best_Match"),
              new HelpCtx("com.cyleno.filters.basic.wn.BestMatchWnProvider"), WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    }


    /**
     * Static factory; returns a new provider each call.
     */
    public static FilterProvider create() {
        return new BestMatchWnProvider();
    }
    
            
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return new BestMatchWnSettings();
    }


    /**
     * Supported only if the current lottery offers a DrawMatcher.Factory that builds a matcher for
     * this config without throwing.
     */
    public boolean isSupported(TicketConfig config) {
        // Lottery.getCurrent() is read here and again below, so the check follows whichever
        // lottery is current when it is called.
        DrawMatcher.Factory factory = Lottery.getCurrent().getLookup().lookup(DrawMatcher.Factory.class);
        if (null == factory) {
            return false;
        }
        try {
            // A null matcher also counts as unsupported.
            return null != factory.createDrawMatcher(Lottery.getCurrent().getLookup(), Lottery.getCurrent().getDrawConfig(), config);
        } catch (UnsupportedLotteryException e) {
            // A lottery that rejects the config with UnsupportedLotteryException counts as
            // unsupported. Runtime exceptions from the factory are not caught and reach the
            // caller.
            return false;
        }
    }
}
