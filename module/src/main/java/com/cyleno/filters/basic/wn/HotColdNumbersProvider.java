/*
 * Registers the hot/cold numbers filter with the platform lookup as a FilterProvider, giving it a
 * localized name and description, a help context and the shared winning-numbers icon. isSupported
 * returns true for every config, so createFilterSettings returns a new HotColdNumbersSettings on
 * each call.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class HotColdNumbersProvider extends FilterProvider {
    public HotColdNumbersProvider() {
        super(
                NbBundle.getMessage(HotColdNumbersProvider.class, "LBL_HotColdNumbersProvider"),
                NbBundle.getMessage(HotColdNumbersProvider.class, "Descr_HotColdNumbersProvider"),
                new HelpCtx(HotColdNumbersProvider.class.getName()),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON
        );
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) return null;
        return new HotColdNumbersSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
