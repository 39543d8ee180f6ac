/*
 * Registers the bonus-match filter with the Lookup as a FilterProvider and decides which ticket
 * configurations it applies to. It supports a configuration only when the main numbers come from a
 * single pool and every bonus number uses the pool with id "main". That lets bonus numbers be
 * compared directly with main ticket numbers.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class MatchBonusProvider extends FilterProvider {
    
    public MatchBonusProvider() {
        super(
                NbBundle.getMessage(MatchBonusProvider.class, "LBL_MatchBonusProvider"),
                NbBundle.getMessage(MatchBonusProvider.class, "Descr_MatchBonusProvider"),
                new HelpCtx(MatchBonusProvider.class),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON
        );
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        if(!isSupported(config)) {return null;}
        return new MatchBonusSettings();
    }

    public boolean isSupported(TicketConfig config) {
        // A configuration with a single main pool and no bonus numbers passes, because the loop
        // runs zero times.
        if(config.isSingleMainPool()) {
            for(int i = 0; i < config.getBonusNumberCount(); i++) {
                if(!"main".equals(config.getBonusNumberPoolId(i))) {
                    return false;
                }
            }
            return true;
        }
        
        return false;
    }

}
