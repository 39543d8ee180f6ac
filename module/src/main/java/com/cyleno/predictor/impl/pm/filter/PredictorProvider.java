/*
 * Registers the predictor filter as a FilterProvider service, with a localized label and
 * description, a help context and the winning-numbers filter icon. Each call for settings hands
 * out a fresh PredictorSettings.
 */
package com.cyleno.predictor.impl.pm.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service = FilterProvider.class)
public class PredictorProvider extends FilterProvider {

    public PredictorProvider() {
        super(NbBundle.getMessage(PredictorProvider.class, "LBL_PredictorProvider"),
                NbBundle.getMessage(PredictorProvider.class, "Descr_PredictorProvider"),
                new HelpCtx( "com.cyleno.predictor.impl.pm.filter.PredictorProvider" ),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON );
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported accepts every config, so each call returns a new PredictorSettings.
        if (!isSupported(config)) {
            return null;
        }
        return new PredictorSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }

}
