package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class HighLowNumbersProvider extends FilterProvider {

	public HighLowNumbersProvider() {
        super (NbBundle.getMessage(OddEvenNumbersProvider.class, "LBL_HighLowNumbersProvider"),
               NbBundle.getMessage(OddEvenNumbersProvider.class, "Descr_HighLowNumbersProvider"),
               new HelpCtx("com.cyleno.filters.basic.sum.HighLowNumbersProvider"));
    }

    /**
     * isSupported always returns true, so as written this always returns new settings.
     */
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config))
            return null;
        
        return new HighLowNumbersSettings();
    }

    /**
     * Every ticket configuration is accepted.
     */
    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
}
