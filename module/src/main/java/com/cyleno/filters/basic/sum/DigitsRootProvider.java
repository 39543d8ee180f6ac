/*
 * Provider registered as a FilterProvider service through the ServiceProvider annotation. It
 * supplies the digit-root filter's display name, description and help id, and creates a
 * DigitsRootSettings for configurations whose maximum number is above 9.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Filter based on tickets digits root. Sum of digits is computed and sum is reduced to digit.
 *
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class DigitsRootProvider extends FilterProvider {

    public DigitsRootProvider() {
        super(NbBundle.getMessage(DigitsRootProvider.class, "Filter_DIGITS_SUM_ROOT"), //NOI18N
                NbBundle.getMessage(DigitsRootProvider.class, "Description_Digits_Sum_Root"),
                new HelpCtx("com.cyleno.filters.basic.sum.DigitsRootProvider"));
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            // Unsupported configurations get null instead of settings, so callers must check the
            // result.
            return null;
        } else {
            return new DigitsRootSettings();
        }
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // With a maximum of 9 or less every number is a single digit, so there are never any tens
        // digits to sum.
        return config.getMaxNumber() > 9;
    }
}
