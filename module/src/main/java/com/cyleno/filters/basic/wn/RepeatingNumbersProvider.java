/*
 * Registers a filter provider through the NetBeans lookup ServiceProvider annotation, giving it a
 * localized label and description, a help context and the shared winning-numbers icon. It hands
 * out a fresh RepeatingNumbersSettings for each ticket configuration that isSupported accepts.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class RepeatingNumbersProvider extends FilterProvider {

    public RepeatingNumbersProvider() {
        super(
                NbBundle.getMessage(RepeatingNumbersProvider.class, "LBL_RepeatingNumbersProvider"),
                NbBundle.getMessage(RepeatingNumbersProvider.class, "Descr_RepeatingNumbersProvider"),
                new HelpCtx(RepeatingNumbersProvider.class),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // The null return is only for configurations that isSupported rejects, and as written here
        // isSupported accepts every configuration.
        if (!isSupported(config)){
            return null;
        }
        return new RepeatingNumbersSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
