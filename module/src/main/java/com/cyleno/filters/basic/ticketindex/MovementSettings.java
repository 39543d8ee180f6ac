/*
 * Holds the minimum and maximum movement fractions; initialize resets them to the full 0–1 range.
 * The static validate and createFilters are shared with MovementCustomizer, so stored values and
 * on-screen values obey the same rules and build identical filters. describe joins localized min
 * and max texts with the draw-filter description. The customizer writes edits back through setMin
 * and setMax.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class MovementSettings extends WnFilterSettings<MovementFilter> {

    private double min, max;

    public MovementSettings() {
        super(
            NbBundle.getMessage(MovementSettings.class, "LBL_MovementSettings"),
            new HelpCtx("com.cyleno.filters.basic.ticketindex.MovementProvider"));
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, min, max);
    }

    /**
     * The range check runs first and returns on failure, so at most one error is added. For
     * example, min 0.3 with max 0.2 gives the order error, while min -0.1 with max 0.2 gives only
     * the range error.
     */
    static void validate(FilterValidationResult fvr, double min, double max) {
        if (min < 0 || max > 1) {
            fvr.addError(NbBundle.getMessage(MovementSettings.class, "Err_InvalidMovementRange"));
            return;
        }

        if (min > max)
            fvr.addError(NbBundle.getMessage(MovementSettings.class, "Err_MinIndex>Max"));
    }

    @Override
    protected WnFilterCustomizer<? extends MovementSettings, MovementFilter> doCreateCustomizer() {
        return new MovementCustomizer(this);
    }

    @Override
    protected void initialize(TicketConfig config) {
        // The defaults cover every possible movement, so a new filter accepts all tickets.
        min = 0;
        max = 1;
    }

    @Override
    public String describe() {
        final StringBuilder res = new StringBuilder();

        res.append(NbBundle.getMessage(MovementSettings.class, "LBL_MIN", min));
        res.append(' ');
        res.append(NbBundle.getMessage(MovementSettings.class, "LBL_MAX", max));
        res.append(' ');
        res.append(NbBundle.getMessage(MovementSettings.class, "LBL_ComparedWith"));
        res.append(' ');
        res.append(describeDrawFilter());

        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), min, max);
    }

    static MovementFilter[] createFilters(int filterCount, DrawFilter drawFilter, double min, double max) {
        // A filterCount of 0 yields an empty array; a negative count throws
        // NegativeArraySizeException.
        final MovementFilter[] res = new MovementFilter[filterCount];
        // Each filter gets its own instance because MovementFilter keeps per-run state (the
        // calculator and latest index) that prepare sets.
        for (int i = 0; i < res.length; i++)
            res[i] = new MovementFilter(drawFilter, min, max);

        return res;
    }

    double getMax() {
        return max;
    }

    void setMax(double max) {
        this.max = max;
    }

    double getMin() {
        return min;
    }

    void setMin(double min) {
        this.min = min;
    }
}
