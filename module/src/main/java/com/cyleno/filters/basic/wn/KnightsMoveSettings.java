/*
 * Holds the stored bounds and per-position flag for the knight's-move filter and turns them into
 * KnightsMoveFilter instances. initialize sets the range to the full 0..main-number count, and the
 * customizer writes edits back through setMinMax and setMatchPositions. The static validate and
 * createFilters are shared with the customizer, so stored and live values follow the same rules.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class KnightsMoveSettings extends WnFilterSettings<KnightsMoveFilter> {

    private int min;
    private int max;
    private boolean matchPositions;

    public KnightsMoveSettings() {
        super(
                NbBundle.getMessage(KnightsMoveSettings.class, "LBL_KnightsMoveProvider"),
                new HelpCtx("com.cyleno.filters.basic.wn.KnightsMoveProvider")
        );
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, min, max);
    }

    /**
     * Reports an error only when min exceeds max; equal bounds, such as 2 and 2, pass.
     */
    static void validate(FilterValidationResult fvr, int min, int max) {
        if (min > max) {
            fvr.addError(NbBundle.getMessage(KnightsMoveSettings.class, "Err_MinMax"));
        }
    }

    @Override
    protected WnFilterCustomizer<? extends KnightsMoveSettings, KnightsMoveFilter> doCreateCustomizer() {
        return new KnightsMoveCustomizer(this);
    }

    @Override
    protected void initialize(TicketConfig config) {
        min = 0;
        max = config.getMainNumberCount();
    }

    /**
     * Produces text such as "0-6 " followed by the per-position or per-ticket bundle text, then
     * the draw filter description in parentheses.
     */
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(min).append('-').append(max).append(' ');
        if(matchPositions) {
            res.append(NbBundle.getMessage(KnightsMoveSettings.class, "Descr_PERPOSITION"));
        } else {
            res.append(NbBundle.getMessage(KnightsMoveSettings.class, "Descr_PERTICKET"));
        }
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), min, max, matchPositions);
    }

    /**
     * Makes filterCount separate filters that share the same DrawFilter; a count of 0 gives an
     * empty array. Each filter keeps its own latest draw, set by its own prepare call.
     */
    static KnightsMoveFilter[] createFilters(int filterCount, DrawFilter drawFilter, int min, int max, boolean matchPositions) {
        KnightsMoveFilter[] res = new KnightsMoveFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new KnightsMoveFilter(drawFilter, min, max, matchPositions);
        }
        return res;
    }

    void setMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    int getMin() {
        return min;
    }

    int getMax() {
        return max;
    }

    boolean isMatchPositions() {
        return matchPositions;
    }

    void setMatchPositions(boolean matchPositions) {
        this.matchPositions = matchPositions;
    }

}
