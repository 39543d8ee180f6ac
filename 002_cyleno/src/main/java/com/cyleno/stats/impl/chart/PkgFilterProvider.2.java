package com.cyleno.stats.impl.chart;

import com.cyleno.chart.support.Chart;
import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;

import java.io.IOException;
import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Filter provider built from the chart's current range for one evaluator, applied to the current
 * lottery's ticket config.
 */
final class PkgFilterProvider extends FilterProvider {

    private final NumberEvaluator evaluator;
    private final int evaluatorIndex;
    private final DrawAccessor drawAccessor;
    private final Chart chart;

    private PkgFilterProvider(NumberEvaluator evaluator, int evaluatorIndex, DrawAccessor drawAccessor, Chart chart) {
        super(
                NbBundle.getMessage(PkgFilterProvider.class, "Lbl_FILTER"),
                NbBundle.getMessage(PkgFilterProvider.class, "Descr_Pkg_Filter"),
                new HelpCtx("com.cyleno.stats.impl.chart.PkgFilterProvider"));
        this.evaluator = evaluator;
        this.evaluatorIndex = evaluatorIndex;
        this.drawAccessor = drawAccessor;
        this.chart = chart;
    }

    // ---------- Public API ----------

    static FilterProvider create(NumberEvaluator eval, DrawAccessor drawAccessor, Chart chart) {
        // Each check that fails returns the shared provider that reports filtering as unsupported.
        if(!ApiAccessor.DEFAULT.isPackageFilteringSupported(eval)) {
            return FILTERING_NOT_SUPPORTED;
        }
        EvaluatorFactory evalFactory = ApiAccessor.DEFAULT.getFactory(eval);
        TicketConfig pkgConfig = Lottery.getCurrent().getTicketConfig();
        if(!evalFactory.isSupported(pkgConfig)) {
            return FILTERING_NOT_SUPPORTED;
        }
        // The evaluator's position among those of its own ticket config is assumed to pick the
        // matching evaluator under the current config. That position must therefore exist in both
        // lists.
        Evaluator[] origEvals = evalFactory.createEvaluators(
                ApiAccessor.DEFAULT.getTicketConfig(eval)
                );
        // indexOf compares with equals, so eval must equal one of the newly created evaluators.
        int evaluatorIndex = Arrays.asList(origEvals).indexOf(eval);
        if (evaluatorIndex < 0) {
            return FILTERING_NOT_SUPPORTED;
        }
        Evaluator[] pkgEvals = evalFactory.createEvaluators(pkgConfig);
        if(evaluatorIndex >= pkgEvals.length) {
            return FILTERING_NOT_SUPPORTED;
        }
        return new PkgFilterProvider(eval, evaluatorIndex, drawAccessor, chart);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return ApiAccessor.DEFAULT.getFactory(evaluator).isSupported(config);
    }

    public FilterSettings createFilterSettings(TicketConfig config) throws IOException {
        // The range is read when the settings are created, so it matches the chart's range at that
        // moment.
        Number min = chart.getMinRange();
        Number max = chart.getMaxRange();
        if (evaluator instanceof IndexEvaluator) {
            // Index evaluators round to the nearest whole index: 3.6 becomes 4. The int cast
            // truncates toward zero, so -0.6 becomes 0.
            min = (int) (min.doubleValue() + 0.5d);
            max = (int) (max.doubleValue() + 0.5d);
        }

        EvaluatorFactory factory = ApiAccessor.DEFAULT.getFactory(evaluator);
        return new PkgFilterSettings(config, factory, evaluatorIndex, drawAccessor, min, max, evaluator.getDisplayName());
    }

    // ---------- Private Implementation ----------

    private static final FilterProvider FILTERING_NOT_SUPPORTED = new FilterProvider("filtering", "not supported") { // NOI18N

        @Override
        public boolean isSupported(TicketConfig config) {
            return false;
        }

        public FilterSettings createFilterSettings(TicketConfig config) throws IOException {
            throw new IllegalStateException("Filtering not supported."); // NOI18N
        }
    };

}
