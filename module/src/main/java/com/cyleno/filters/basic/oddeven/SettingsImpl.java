/*
 * Holds the persisted odd-number count for the odd/even filter and passes it to the customizer and
 * to the filters it creates. initialize defaults the count to half the main numbers, describe
 * renders it as "odd/even", and validate warns when the count exceeds the main-number count.
 * CustomizerImpl reads and writes the count through the package-private accessors.
 */
package com.cyleno.filters.basic.oddeven;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class SettingsImpl extends FilterSettings{

    private int oddCount;
    
    public SettingsImpl() {
        super(
                NbBundle.getMessage(SettingsImpl.class, "Filter_ODD/EVEN"),
                new HelpCtx("com.cyleno.filters.basic.oddeven.ProviderImpl") // NOI18N
                );
    }

    @Override
    protected void initialize(TicketConfig config) {
        // Integer division rounds down: 7 main numbers give 3 odd, which describe shows as "3/4".
        oddCount = config.getMainNumberCount() / 2;
    }

    @Override
    public String describe() {
        int mainNumbers = getTicketConfig().getMainNumberCount();
        return oddCount + "/" + (mainNumbers - oddCount);
    }

    public void validate(FilterValidationResult fvr) {
        // Only a count above the main-number count is reported, and only as a warning; a negative
        // count passes unchecked.
        if (oddCount > getTicketConfig().getMainNumberCount()) {
            fvr.addWarning(NbBundle.getMessage(SettingsImpl.class, "Err_InvalidCount", oddCount));
        }
    }

    public FilterCustomizer createCustomizer() {
        return new CustomizerImpl(this);
    }

    /**
     * Uses the stored count, unlike CustomizerImpl.createFilters, which reads the spinner's
     * unsaved value.
     */
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new FilterImpl(oddCount);
        }
        return res;
    }
    
    int getOddCount() {
        return oddCount;
    }
    
    void setOddCount(int count) {
        oddCount = count;
    }
    
}
