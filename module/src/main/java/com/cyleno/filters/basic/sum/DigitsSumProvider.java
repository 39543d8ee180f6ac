/*
 * Provider registered as a FilterProvider service through the ServiceProvider annotation. It
 * supplies the digit-sum filter's display name, description and help id, and creates a
 * DigitsSumSettings only when the configuration's maximum number is above 9, returning null
 * otherwise.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Ticket filter provider for digits sum filter.
 *
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class DigitsSumProvider extends FilterProvider {

    public DigitsSumProvider() {
        super(NbBundle.getMessage(DigitsSumProvider.class, "LBL_DigitsSumProvider"), //NOI18N
                NbBundle.getMessage(DigitsSumProvider.class, "Descr_DigitsSumProvider"),
                new HelpCtx("com.cyleno.filters.basic.sum.DigitsSumProvider")
        );
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return new DigitsSumSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // When the maximum is 9 or less every number is a single digit, so there are no tens
        // digits to sum.
        return config.getMaxNumber() > 9;
    }

}
