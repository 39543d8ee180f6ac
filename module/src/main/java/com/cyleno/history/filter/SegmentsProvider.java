/*
 * Registers a filter provider with a localized name, description, help context and history icon.
 * Every ticket configuration is accepted, and each one gets a fresh SegmentsSettings.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.Utils;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The ServiceProvider annotation registers the class in the global lookup as a FilterProvider, so
 * the filtering framework can find it at runtime without a direct reference.
 */
@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class SegmentsProvider extends FilterProvider {

    public SegmentsProvider() {
        super(NbBundle.getMessage(SegmentsProvider.class, "LBL_SegmentsProvider"),
                NbBundle.getMessage(SegmentsProvider.class, "Descr_SegmentsProvider"),
                new HelpCtx(SegmentsProvider.class),
                Utils.IMG_HISTORY_FILTER);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported always returns true, so every config gets a new SegmentsSettings here.
        if (!isSupported(config)) {
            return null;
        }
        return new SegmentsSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
