/*
 * Registers with the NetBeans lookup as a filter provider for unique number differences, passing
 * its localized label, description, help context and the history filter icon to the base class,
 * and returns a fresh settings object for each ticket configuration it accepts.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.history.api.filter.HistoryFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Provider of the unique number differences filter.
 */
@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class UniqueNumDiffsProvider extends FilterProvider {

    /**
     * Registers the filter with its localized label, description, help context and the shared
     * history filter icon.
     */
    public UniqueNumDiffsProvider() {
        super(
                NbBundle.getMessage(UniqueNumDiffsProvider.class, "LBL_UniqueNumDiffsProvider"),
                NbBundle.getMessage(UniqueNumDiffsProvider.class, "Descr_UniqueNumDiffsProvider"),
                new HelpCtx(UniqueNumDiffsProvider.class),
                HistoryFilterSettings.HISTORY_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // This null branch can only be reached if a subclass overrides isSupported, because the
        // check below accepts every configuration.
        if (!isSupported(config)) {
            return null;
        }
        // Each call builds its own settings object, so callers never share filter state.
        return new UniqueNumDiffsSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // The config is not inspected, so any configuration, including null, is accepted.
        return true;
    }
}
