/*
 * Registers the any-order digits filter with the framework through the ServiceProvider lookup, and
 * creates its settings only for ticket configurations whose highest number has two digits.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class AnyOrderDigitsProvider extends FilterProvider {

    public AnyOrderDigitsProvider() {
        super(NbBundle.getMessage(AnyOrderDigitsProvider.class, "LBL_AnyOrderDigitsProvider"),
                NbBundle.getMessage(AnyOrderDigitsProvider.class, "Descr_DigitsProvider"),
                new HelpCtx("com.cyleno.filters.basic.consecutive.AnyOrderDigitsProvider"));
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // An unsupported configuration gets null instead of settings.
        if (!isSupported(config)) {
            return null;
        }
        return new AnyOrderDigitsSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // In this range, num / 10 and num % 10 split every ticket number into its tens and units
        // digit.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }
}
