/*
 * Registers the knight's-move filter with the Lookup as a FilterProvider, supplying its label,
 * description, help context and icon. Settings are produced only for ticket configurations whose
 * highest number exceeds 10.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class KnightsMoveProvider extends FilterProvider {
    
    public KnightsMoveProvider() {
        super(
            NbBundle.getMessage(KnightsMoveProvider.class, "LBL_KnightsMoveProvider"),
                NbBundle.getMessage(KnightsMoveProvider.class, "Descr_KnightsMoveProvider"),
                new HelpCtx("com.cyleno.filters.basic.wn.KnightsMoveProvider"),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON
        );
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        // Callers must handle the null returned for unsupported configurations.
        if(!isSupported(config)) {return null;}
        return new KnightsMoveSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return config.getMaxNumber() > 10;
    }
}
