/*
 * Offers this module's digit-movement filter as a pluggable provider, with its label, description,
 * help and icon taken from the bundle and the positional winning-number settings class. It creates
 * a fresh DigitMovementSettings only for ticket configurations that isSupported accepts.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalWnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * The annotation registers this class in the NetBeans default lookup under FilterProvider, so it
 * is found there without being created explicitly.
 */
@ServiceProvider(service = FilterProvider.class)
public class DigitMovementProvider extends FilterProvider {

    public DigitMovementProvider() {
        super(NbBundle.getMessage(DigitMovementProvider.class, "LBL_DigitMovementProvider"),
                NbBundle.getMessage(DigitMovementProvider.class, "Descr_DigitMovementProvider"),
                new HelpCtx(DigitMovementProvider.class.getName()),
                PositionalWnFilterSettings.POSITIONAL_WN_FILTER_ICON);
    }

    /**
     * Callers must check for null: a maximum number of 9 or 100 gives null rather than settings.
     */
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return new DigitMovementSettings();
    }

    public boolean isSupported(TicketConfig config) {
        // Limited to a maximum number of 10..99, so every number has at most two digits and /10
        // and %10 give the tens and units.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }
}
