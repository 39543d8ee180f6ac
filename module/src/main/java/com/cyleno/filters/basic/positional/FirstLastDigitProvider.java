/*
 * Registers the first/last-digit filter as a FilterProvider service with its localized texts, help
 * id and the positional filter icon. It hands out FirstLastDigitSettings for supported
 * configurations and returns null for all others.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class FirstLastDigitProvider extends FilterProvider {

    public FirstLastDigitProvider() {
        super(NbBundle.getMessage(FirstLastDigitProvider.class, "LBL_FirstLastDigitProvider"),
                NbBundle.getMessage(FirstLastDigitProvider.class, "Descr_FirstLastDigitProvider"),
                new HelpCtx("com.cyleno.filters.basic.positional.FirstLastDigitProvider"),
                PositionalFilterSettings.POSITIONAL_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!this.isSupported(config)) {
            return null;
        } else {
            return new FirstLastDigitSettings();
        }
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Supported only when the largest number has two digits: 49 qualifies, while 9 and 100 do
        // not. This keeps num / 10 and num % 10 within 0..9, the index range of the filter's digit
        // rows.
        return config.getMaxNumber() >9 && config.getMaxNumber()<100;
    }

    @Override
    protected String getDefaultSettingsId() {
        // The defaults id is a fixed class name from the stats package, not this provider's own
        // name.
        return "com.cyleno.stats.basic.positional.DigitsIndexEvaluatorFactory";
    }
}
