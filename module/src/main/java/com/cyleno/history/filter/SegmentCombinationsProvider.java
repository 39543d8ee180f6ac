/*
 * Registers the segment combinations history filter as a FilterProvider service, giving its
 * display name and description from the bundle, a help context and the shared history filter icon.
 * Each createFilterSettings call returns new default settings, and isSupported returns true for
 * every ticket config.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.history.api.filter.HistoryFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Provides the segment combinations history filter.
 */
@ServiceProvider(service = FilterProvider.class)
public class SegmentCombinationsProvider extends FilterProvider {

    public SegmentCombinationsProvider() {
        super(NbBundle.getMessage(SegmentCombinationsProvider.class, "Filter_SEGMENT_COMBINATIONS_HISTORY"),
                NbBundle.getMessage(SegmentCombinationsProvider.class, "Descr_SEGMENT_COMBINATIONS_HISTORY"),
                new HelpCtx(SegmentCombinationsProvider.class), HistoryFilterSettings.HISTORY_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // The config argument is not used.
        return new SegmentCombinationsSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // The filter is offered for every ticket config.
        return true;
    }
}
