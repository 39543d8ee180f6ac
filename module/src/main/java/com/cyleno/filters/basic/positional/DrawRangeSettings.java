/*
 * Stores the draw-range filter's options: the all-draws/any-draw flag and a min and max count for
 * each position. onInitialize sizes both arrays to the main-number count, and the describe methods
 * render them as text. doCreateFilters and doCreateCustomizer turn the stored state into filters
 * or into a DrawRangeCustomizer. The static createFilters is shared with the customizer, so both
 * build filters from the same arguments.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalWnFilterSettings;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class DrawRangeSettings extends PositionalWnFilterSettings<DrawRangeFilter> {

    private boolean allDrawsMustPass;
    private int[] min;
    private int[] max;

    public DrawRangeSettings() {
        super(NbBundle.getMessage(DrawRangeSettings.class, "LBL_DrawRangeProvider"), new HelpCtx(DrawRangeProvider.class));
    }

    @Override
    protected void onInitialize(TicketConfig config) {
        // The defaults let every position pass. With 6 main numbers, min is 0 and max is 6
        // everywhere, and describePosition prints "0-6".
        this.min = new int[config.getMainNumberCount()];
        this.max = new int[config.getMainNumberCount()];
        Arrays.fill(this.min, 0);
        Arrays.fill(this.max, config.getMainNumberCount());
    }

    @Override
    protected String describePosition(int position) {
        return this.min[position] + "-" + this.max[position];
    }

    @Override
    protected String describePostCondition() {
        StringBuilder res = new StringBuilder();
        if (this.allDrawsMustPass) {
            res.append(NbBundle.getMessage(DrawRangeSettings.class, "Descr_AllMustPass"));
        } else {
            res.append(NbBundle.getMessage(DrawRangeSettings.class, "Descr_AnyMustPass"));
        }
        return res.toString();
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
    }

    @Override
    protected DrawRangeFilter[] doCreateFilters(int filterCount) {
        return DrawRangeSettings.createFilters(filterCount, this.getDrawFilter(), this.allDrawsMustPass, this.min, this.max);
    }

    @Override
    protected WnFilterCustomizer<? extends WnFilterSettings, DrawRangeFilter> doCreateCustomizer() {
        return new DrawRangeCustomizer(this);
    }

    /**
     * Each of the filterCount filters gets identical arguments; a filterCount of 0 yields an empty
     * array.
     */
    static DrawRangeFilter[] createFilters(int filterCount, DrawFilter drawFilter, boolean allDrawsMustPass, int[] min, int[] max) {
        DrawRangeFilter[] res = new DrawRangeFilter[filterCount];
        for (int i = 0; i<res.length; i++) {
            res[i] = new DrawRangeFilter(drawFilter, allDrawsMustPass, min, max);
        }
        return res;
    }

    boolean isAllDrawsMustPass() {
        return this.allDrawsMustPass;
    }

    void setAllDrawsMustPass(boolean allDrawsMustPass) {
        this.allDrawsMustPass = allDrawsMustPass;
    }

    int[] getMin() {
        return Utilities.copyArray(this.min);
    }

    int[] getMax() {
        return Utilities.copyArray(this.max);
    }

    void setMin(int[] min) {
        this.min = Utilities.copyArray(min);
    }

    void setMax(int[] max) {
        this.max = Utilities.copyArray(max);
    }
}
