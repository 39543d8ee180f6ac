/*
 * Registered through the lookup as a FilterProvider service. Supplies the label, description, help
 * context and the shared winning-numbers icon. Creates WnRangesSettings only for ticket configs
 * with a single main pool, and returns null for any other config.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class WnRangesProvider extends FilterProvider {

    public WnRangesProvider() {
        super(
                NbBundle.getMessage(WnRangesProvider.class, "LBL_WnRangesProvider"), 
                NbBundle.getMessage(WnRangesProvider.class, "Descr_WnRangesProvider"),
                new HelpCtx("com.cyleno.filters.basic.wn.WnRangesProvider"),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON
        );
    }


    public FilterSettings createFilterSettings(TicketConfig config) {
        // Callers get null here for unsupported configs and must check for it.
        if (!isSupported(config)) return null;
        return new WnRangesSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return config.isSingleMainPool();
    }

}
