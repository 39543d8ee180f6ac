/*
 * Registers the powerball filter as a lookup service and offers it only for ticket configurations
 * that have at least one separate bonus pool.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class PowerballProvider extends FilterProvider {

    public PowerballProvider() {
        super(NbBundle.getMessage(PowerballProvider.class, "LBL_PowerballProvider"), NbBundle.getMessage(PowerballProvider.class, "Descr_PowerballProvider"), new HelpCtx("com.cyleno.filters.basic.PowerballProvider"));
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // Returns null for an unsupported configuration instead of building settings.
        if (!isSupported(config))
            return null;
        return new PowerballSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // A configuration qualifies when getSeparateBonusPoolIds returns a non-empty collection.
        return !config.getSeparateBonusPoolIds().isEmpty();
    }

    @Override
    protected String getDefaultSettingsId() {
        return "com.cyleno.stats.basic.BonusNumbersIndexAnalyzerFactory";
    }

}
