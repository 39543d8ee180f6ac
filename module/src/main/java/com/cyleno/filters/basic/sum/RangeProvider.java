package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The filter accepts a ticket if the sum of its numbers is in a specified range. Both minimum and maximum value can be
 * set and they work as bounds, that is are admitted too.
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class RangeProvider extends FilterProvider {

    public RangeProvider() {
        super(NbBundle.getMessage(RangeProvider.class, "Filter_SUM_RANGE"), NbBundle.getMessage(RangeProvider.class, "Description_SumRange"), new HelpCtx("com.cyleno.filters.basic.sum.RangeProvider"));
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported returns true for every config here, so this provider always builds settings;
        // null is returned only for an unsupported config.
        if (!isSupported(config)) {
            return null;
        }
        return new RangeSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
