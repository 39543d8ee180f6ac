/*
 * Registers a filter provider through the lookup service annotation. It builds settings for the
 * first/last digit filter only when the ticket configuration's largest number has exactly two
 * digits, and it returns null otherwise.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Creates and reads settings for
 * com.cyleno.filters.basic.FirstLastDigitsFilter.
 *
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class FirstLastDigitsProvider extends FilterProvider {

    /**
     * Creates new instance of provider.
     */
    public FirstLastDigitsProvider() {
        super(
                NbBundle.getMessage(FirstLastDigitsProvider.class,
                "LBL_FirstLastDigitsProvider"),
                NbBundle.getMessage(FirstLastDigitsProvider.class,
                "Descr_FirstLastDigitsProvider"),
                new HelpCtx("com.cyleno.filters.basic.FirstLastDigitsProvider"));
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return new FirstLastDigitsSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Requiring a maximum from 10 to 99 keeps every number within two digits, so num / 10 and
        // num % 10 both give an index from 0 to 9 into the filter's digit array; with a maximum of
        // 49, for example, 37 gives first digit 3 and last digit 7.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }

    @Override
    protected String getDefaultSettingsId() {
        return "com.cyleno.stats.basic.DigitsIndexAnalyzerFactory";
    }
}
