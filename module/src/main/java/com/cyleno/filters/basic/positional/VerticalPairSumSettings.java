/*
 * Holds the vertical-pair-sum configuration, which is a draw distance plus a minimum and maximum
 * sum for each main-number position. onInitialize sets defaults of distance 0 and the widest
 * possible sum range. validatePosition flags any range that leaves twice the ticket number bounds
 * or is inverted. createFilters turns the values into VerticalPairSumFilter instances, and the
 * customizer reads and writes the arrays through the copyArray-based getters and setters.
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

class VerticalPairSumSettings extends PositionalWnFilterSettings<VerticalPairSumFilter> {

    private int drawDistance;
    private int[] minSums;
    private int[] maxSums;

    public VerticalPairSumSettings() {
        super(
                NbBundle.getMessage(VerticalPairSumSettings.class, "LBL_VerticalPairSumProvider"),
                new HelpCtx(VerticalPairSumProvider.class));

    }

    @Override
    protected void onInitialize(TicketConfig config) {
        // Distance 0 picks the latest draw; with numbers 1..49 each position defaults to 2..98, so
        // nothing is excluded until the user narrows it.
        drawDistance = 0;
        minSums = new int[config.getMainNumberCount()];
        maxSums = new int[config.getMainNumberCount()];
        Arrays.fill(minSums, 2 * config.getMinNumber());
        Arrays.fill(maxSums, 2 * config.getMaxNumber());
    }

    /**
     * A position is shown as its bounds joined by a dash, for example "40-50".
     */
    @Override
    protected String describePosition(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append(minSums[position]);
        sb.append("-");
        sb.append(maxSums[position]);
        return sb.toString();
    }

    @Override
    protected String describePreCondition() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(VerticalPairSumSettings.class, "Descr_draw_distance"));
        res.append(": ");
        res.append(drawDistance);
        return res.toString();
    }

    @Override
    protected void validatePosition(int position, FilterValidationResult fvr) {
        // An error is added when either bound falls outside 2*min..2*max or the minimum exceeds
        // the maximum; for example 60-50 fails, and so does 1-50 when numbers start at 1.
        if (minSums[position] < getTicketConfig().getMinNumber() * 2
                || minSums[position] > getTicketConfig().getMaxNumber() * 2
                || maxSums[position] > getTicketConfig().getMaxNumber() * 2
                || maxSums[position] < getTicketConfig().getMinNumber() * 2
                || minSums[position] > maxSums[position]) {
            fvr.addError(NbBundle.getMessage(VerticalPairSumSettings.class, "Err_invalid_sum_range"));
        }
    }

    @Override
    protected VerticalPairSumFilter[] doCreateFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), drawDistance, minSums, maxSums);
    }

    @Override
    protected WnFilterCustomizer<? extends WnFilterSettings, VerticalPairSumFilter> doCreateCustomizer() {
        return new VerticalPairSumCustomizer(this);
    }

    /**
     * The method is static so the customizer can build filters from unapplied spinner values
     * through the same path as the stored settings.
     */
    static VerticalPairSumFilter[] createFilters(int filterCount, DrawFilter drawFilter, int drawDistance, int[] minSums, int[] maxSums) {
        // Every filter in the result receives these same two array instances rather than its own.
        int[] min = Utilities.copyArray(minSums);
        int[] max = Utilities.copyArray(maxSums);
        VerticalPairSumFilter[] res = new VerticalPairSumFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new VerticalPairSumFilter(drawFilter, min, max, drawDistance);
        }
        return res;
    }

    public int getDrawDistance() {
        return drawDistance;
    }

    public void setDrawDistance(int drawDistance) {
        this.drawDistance = drawDistance;
    }

    public int[] getMinSums() {
        return Utilities.copyArray(minSums);
    }

    public void setMinSums(int[] minSums) {
        this.minSums = Utilities.copyArray(minSums);
    }

    public int[] getMaxSums() {
        return Utilities.copyArray(maxSums);
    }

    public void setMaxSums(int[] maxSums) {
        this.maxSums = Utilities.copyArray(maxSums);
    }
}
