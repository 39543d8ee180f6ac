/*
 * Supplies the ranges filter's localized label and description, a help context and the shared
 * winning-numbers icon. It creates a new WnRangesSettings for each ticket configuration that has a
 * single main number pool.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class WnRangesProvider extends FilterProvider {

    public WnRangesProvider() {
        super(
                NbBundle.getMessage(WnRangesProvider.class, "LBL_WnRangesProvider"),
                NbBundle.getMessage(WnRangesProvider.class, "Descr_WnRangesProvider"),
                new HelpCtx(WnRangesProvider.class),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // Configurations without a single main pool get null instead of settings, so callers must
        // check isSupported or handle a null result.
        if (!isSupported(config)){
            return null;
        }
        return new WnRangesSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return config.isSingleMainPool();
    }
}
