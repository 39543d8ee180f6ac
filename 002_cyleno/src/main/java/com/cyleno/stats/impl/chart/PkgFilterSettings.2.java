package com.cyleno.stats.impl.chart;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.license.License;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;

import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

/**
 * Settings for a range filter on one numeric evaluator. It keeps the raw bounds (min, max) used
 * for filtering, and the evaluator-converted bounds (minRange, maxRange) used for the description
 * and the customizer.
 */
class PkgFilterSettings extends FilterSettings {
    private final DrawAccessor drawAccessor;
    private final EvaluatorFactory evalFactory;
    private final int evaluatorIndex;
    private final Object minRange;
    private final Object maxRange;
    private final String evalName;
    private final Number min;
    private final Number max;
    
    public PkgFilterSettings(TicketConfig config,
            EvaluatorFactory evalFactory,
            int evaluatorIndex,
            DrawAccessor drawAccessor,
            Number minRange,
            Number maxRange,
            String evalDisplayName) throws IOException {

        super(NbBundle.getMessage(PkgFilterSettings.class, "Filter_STATISTICAL", evalDisplayName), //NOI18N
            new HelpCtx("com.cyleno.stats.impl.chart.PkgFilterProvider"));
        this.evalFactory = evalFactory;
        this.evaluatorIndex = evaluatorIndex;
        this.drawAccessor = drawAccessor;
        this.min = minRange;
        this.max = maxRange;

        // An index past the end of the evaluator array is reported as an IOException rather than
        // an array error.
        Evaluator[] evals = evalFactory.createEvaluators(config);
        if( evaluatorIndex >= evals.length ) {
            throw new IOException("Invalid evaluator index: " + evaluatorIndex + " (evaluator count is " + evals.length + ")"); //NOI18N
        }
        // This cast assumes the evaluator at this index is a NumberEvaluator.
        NumberEvaluator e = (NumberEvaluator)evals[evaluatorIndex];
        this.evalName = e.getDisplayName();
        
        // The evaluator is prepared only to convert the bounds, with a task that never cancels,
        // and is finished right after.
        e.prepare(Lookups.fixed(EMPTY_TASK, drawAccessor));
        this.minRange = ApiAccessor.DEFAULT.toValue(e, minRange);
        this.maxRange = ApiAccessor.DEFAULT.toValue(e, maxRange);
        e.finish();
    }

    protected void initialize(TicketConfig config) {

    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(minRange);
        sb.append(" - "); //NOI18N
        sb.append(maxRange);
        return sb.toString();
    }

    /**
     * Only the raw bounds are checked. Filters call doubleValue on them, so a null bound must be
     * caught here.
     */
    public void validate(FilterValidationResult fvr) {
        if( null == min || null == max )
            fvr.addError("Invalid range of statistical values."); //NOI18N
    }

    public FilterCustomizer createCustomizer() {
        return new PkgFilterCustomizer(this, evalName, minRange, maxRange);
    }

    /**
     * Each filter gets its own evaluator in prepare, so filters share no evaluator state.
     */
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new PkgTicketFilter(evalFactory, evaluatorIndex, drawAccessor, min, max);
        }
        return res;
    }

    public final boolean checkLicense() {
        return License.isValid(System.currentTimeMillis());
    }

    /**
     * Task with no progress output whose cancellation is never requested.
     */
    private static final TaskAccessor EMPTY_TASK = new TaskAccessor() {

        public void abort() {}

        public boolean isCancelRequested() {
            return false;
        }

        public void progress(String message) {
            // no-op
        }
    };
}
