/*
 * Registers the numbers-at-positions filter as a FilterProvider service. It supplies the localized
 * name, description, help context and the shared positional icon. createFilterSettings hands out a
 * new, uninitialized settings object on each call.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Provider for numbers-at-positions filter.
 *
 */
@ServiceProvider(service = FilterProvider.class)
public class NumbersAtPositionsProvider extends FilterProvider {

    /** Creates a new instance of NumbersAtPositionsProvider */
    public NumbersAtPositionsProvider() {
        super(NbBundle.getMessage(NumbersAtPositionsProvider.class, "LBL_NumbersAtPositionsProvider"),
              NbBundle.getMessage(NumbersAtPositionsProvider.class, "Descr_NumbersAtPositionsProvider"),
              new HelpCtx("com.cyleno.filters.basic.positional.NumbersAtPositionsProvider"),
              PositionalFilterSettings.POSITIONAL_FILTER_ICON);
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported is always true, so the null branch is never taken.
        if (!isSupported(config)) {
            return null;
        }

        return new NumbersAtPositionsSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

    @Override
    protected String getDefaultSettingsId() {
        // A fixed identifier naming a class in the stats package rather than this filter's own
        // package.
        return "com.cyleno.stats.basic.positional.TicketPositionsFactory";
    }
}
