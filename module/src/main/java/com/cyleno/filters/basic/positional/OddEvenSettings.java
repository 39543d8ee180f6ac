/*
 * Stores one odd/even flag per main-number position, where true means odd. It builds odd-even
 * filters from these flags and describes each position as odd or even. onInitialize sizes the
 * array to the main-number count and sets every flag to odd. The customizer exchanges flags
 * through getOdd and setOdd, which pass arrays through Utilities.copyArray.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalFilterSettings;
import com.cyleno.filtering.api.PositionalTicketFilter;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Setting for the odd-even filter.
 *
 */
class OddEvenSettings extends PositionalFilterSettings {
    private boolean[] odd;

    /** Creates a new instance of OddEvenSettings */
    public OddEvenSettings() {
        super(NbBundle.getMessage(OddEvenSettings.class, "LBL_OddEvenSettings"),
                new HelpCtx("com.cyleno.filters.basic.positional.OddEvenProvider"));
    }

    @Override
    protected void onInitialize(TicketConfig config) {
        this.odd = new boolean[config.getMainNumberCount()];

        Arrays.fill(odd, true);
    }

    public FilterCustomizer createCustomizer() {
        return new OddEvenCustomizer(this);
    }

    @Override
    protected String describePosition(int position) {
        // Positions past the flag array get the "<ERR>" message instead of an index error.
        if (position>=odd.length) {
            return NbBundle.getMessage(OddEvenSettings.class, "<ERR>");
        }

        return (odd[position] ? NbBundle.getMessage(OddEvenSettings.class, "Descr_ODD") : NbBundle.getMessage(OddEvenSettings.class, "Descr_EVEN"));
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
        // always valid
    }

    @Override
    protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
        return createFilters(filterCount, odd);
    }

    /**
     * Every filter is built from the same flag array.
     */
    static PositionalTicketFilter[] createFilters(int filterCount, boolean[] odd) {
        OddEvenFilter[] res = new OddEvenFilter[filterCount];

        for (int i=0; i<res.length; i++) {
            res[i] = new OddEvenFilter(odd);
        }

        return res;
    }

    boolean[] getOdd() {
        return Utilities.copyArray(odd);
    }

    void setOdd(boolean[] odd) {
        this.odd = Utilities.copyArray(odd);
    }
}
