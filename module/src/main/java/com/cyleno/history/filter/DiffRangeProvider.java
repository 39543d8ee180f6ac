/*
 * Provides the history-difference filter, accepting every ticket config and producing
 * DiffRangeSettings. An Estimates object given to create(Estimates) is passed to each new settings
 * object to prefill its level ranges. Without it, the settings start from their defaults.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.history.api.filter.HistoryFilterSettings;
import com.cyleno.history.impl.Estimates;

import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/** Provides a filter based on history differences. */
public class DiffRangeProvider extends FilterProvider {
    /**
     * Null when the provider comes from create(). Being transient, it is left out of Java
     * serialization.
     */
    private final transient Estimates estimates;

    private DiffRangeProvider(Estimates estimates) {
        super(
            NbBundle.getMessage(DiffRangeProvider.class, "Filter_SUMS_HISTORY"),
            NbBundle.getMessage(DiffRangeProvider.class, "Descr_Sums_History"),
            new HelpCtx(DiffRangeProvider.class),
            HistoryFilterSettings.HISTORY_FILTER_ICON);
        this.estimates = estimates;
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

    public FilterSettings createFilterSettings(TicketConfig config) throws IOException {
        // Chooses the constructor by whether estimates exist; the no-argument one leads to the
        // same default path as passing null.
        if (null != estimates) {
            return new DiffRangeSettings(estimates);
        } else {
            return new DiffRangeSettings();
        }
    }

    /** Creates provider using given estimates. */
    public static DiffRangeProvider create(Estimates estimates) {
        return new DiffRangeProvider(estimates);
    }

    public static FilterProvider create() {
        return new DiffRangeProvider(null);
    }
}
