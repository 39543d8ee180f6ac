/*
 * Registers the odd-even filter as a FilterProvider service with localized texts, a help context
 * and the positional icon. Each call to createFilterSettings returns new settings.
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
 * Provides the 'odd-even' filter.
 *
 */
@ServiceProvider(service = FilterProvider.class)
public class OddEvenProvider extends FilterProvider {

    /** Creates a new instance of OddEvenProvider */
    public OddEvenProvider() {
        super(NbBundle.getMessage(OddEvenProvider.class, "LBL_OddEvenProvider"),
              NbBundle.getMessage(OddEvenProvider.class, "Descr_OddEvenProvider"),
              new HelpCtx("com.cyleno.filters.basic.positional.OddEvenProvider"),
              PositionalFilterSettings.POSITIONAL_FILTER_ICON);
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported always returns true, so settings are always created.
        if (!isSupported(config)) {
            return null;
        }

        return new OddEvenSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
