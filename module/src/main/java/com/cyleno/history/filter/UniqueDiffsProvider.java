/*
 * Registers a filter provider that is found through the global lookup and shows the shared history
 * filter icon. Its name and description come from the resource bundle. It accepts every ticket
 * configuration and hands out a new UniqueDiffsSettings on each request.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.history.api.filter.HistoryFilterSettings;

import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class UniqueDiffsProvider extends FilterProvider {

    public UniqueDiffsProvider() {
        // The name and description keys are resolved once, when the provider is constructed, so
        // the bundle for the locale active at that time supplies both strings.
        super(NbBundle.getMessage(UniqueDiffsProvider.class, "Filter_UniqueSumDifferences"),
                NbBundle.getMessage(UniqueDiffsProvider.class, "Descr_Filter_UniqueSumDiffs"),
                new HelpCtx(UniqueDiffsProvider.class),
                HistoryFilterSettings.HISTORY_FILTER_ICON);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) throws IOException {
        // Returns a new UniqueDiffsSettings for every config, matching isSupported always
        // returning true.
        return new UniqueDiffsSettings();
    }
}
