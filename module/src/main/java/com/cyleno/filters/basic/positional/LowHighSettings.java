/*
 * Holds the low/high choice for each main-number position, where true means low. It hands that
 * choice to new filters, to a customizer and to the description text. onInitialize sizes the array
 * to the configured main number count and sets every position to low. LowHighCustomizer reads the
 * array through getLow when it is built and writes it back through setLow when changes are
 * applied. createFilters passes the same array argument to each LowHighFilter it creates.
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

class LowHighSettings extends PositionalFilterSettings {

    private boolean[] low;

    public LowHighSettings() {
        super(NbBundle.getMessage(LowHighSettings.class, "LBL_LowHighSettings"),
                new HelpCtx("com.cyleno.filters.basic.positional.LowHighProvider"));
    }

    @Override
    protected void onInitialize(TicketConfig config) {
        low = new boolean[config.getMainNumberCount()];
        Arrays.fill(low, true);
    }

    public FilterCustomizer createCustomizer() {
        return new LowHighCustomizer(this);
    }

    @Override
    protected String describePosition(int position) {
        // Guards positions the stored array does not reach, returning the error message instead of
        // reading out of bounds.
        if (position >= low.length) {
            return NbBundle.getMessage(LowHighSettings.class, "<ERR>");
        }
        return low[position] ?
            NbBundle.getMessage(LowHighSettings.class, "Descr_LOW"):
            NbBundle.getMessage(LowHighSettings.class, "Descr_HIGH");
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    @Override
    protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
        return createFilters(filterCount, low);
    }

    /**
     * Static so the customizer can build filters from its button state with the same code. A
     * filterCount of 3 yields three LowHighFilter instances, each given the same low argument.
     */
    static PositionalTicketFilter[] createFilters(int filterCount, boolean[] low) {
        LowHighFilter[] res = new LowHighFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new LowHighFilter(low);
        }
        return res;
    }

    boolean[] getLow() {
        return Utilities.copyArray(low);
    }

    void setLow(boolean[] odd) {
        this.low = Utilities.copyArray(odd);
    }




}
