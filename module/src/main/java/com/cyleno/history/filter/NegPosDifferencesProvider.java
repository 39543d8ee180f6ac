/*
 * Plugs a negative/positive differences filter into the filtering framework. The ServiceProvider
 * annotation registers the class in the NetBeans lookup as a FilterProvider. The constructor
 * supplies the label, description, help context and shared history icon, and createFilterSettings
 * returns a NegPosDifferencesSettings for any ticket configuration.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.history.api.filter.HistoryFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Registers the negative/positive differences history filter.
 */
@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class NegPosDifferencesProvider extends FilterProvider {

    public NegPosDifferencesProvider() {
        // Label and description are read by key from the package's resource bundle, and NbBundle
        // throws if a key is absent.
        super(NbBundle.getMessage(NegPosDifferencesProvider.class, "LBL_NegPosDifferencesProvider"),
                NbBundle.getMessage(NegPosDifferencesProvider.class, "Descr_NegPosDifferencesProvider"),
                new HelpCtx(NegPosDifferencesProvider.class), HistoryFilterSettings.HISTORY_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported always returns true, so null is never returned here.
        if (!isSupported(config)) {
            return null;
        }
        // A fresh object is built on each call, so separate callers never share one settings
        // instance.
        return new NegPosDifferencesSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
