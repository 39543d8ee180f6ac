/*
 * Builds a filter provider that turns the chart's visible value range into a statistical ticket
 * filter. create passes through these checks in order: package filtering support, factory support
 * for the current lottery's ticket config, the evaluator's position among the evaluators the
 * factory makes for its own config, and whether that position also exists for the current config.
 * If any check fails, create returns a shared provider that reports no support. Evaluators are
 * remembered by that position, so PkgFilterSettings can make the matching evaluator again for
 * whatever config it is given.
 */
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

final class PkgFilterProvider extends FilterProvider {
  private final NumberEvaluator evaluator;
  /**
   * Position of the evaluator in the factory's list; new evaluator instances are matched through
   * this position.
   */
  private final int evaluatorIndex;
  private final DrawAccessor drawAccessor;
  private final Chart chart;

  private PkgFilterProvider (
    NumberEvaluator evaluator, int evaluatorIndex, DrawAccessor drawAccessor, Chart chart
  ) {
    super (
      NbBundle.getMessage (PkgFilterProvider.class, "Lbl_FILTER"),
      NbBundle.getMessage (PkgFilterProvider.class, "Descr_Pkg_Filter"),
      new HelpCtx ("com.cyleno.stats.impl.chart.PkgFilterProvider")
    );
    this.evaluator = evaluator;
    this.evaluatorIndex = evaluatorIndex;
    this.drawAccessor = drawAccessor;
    this.chart = chart;
  }

  static FilterProvider create (NumberEvaluator eval, DrawAccessor drawAccessor, Chart chart) {
    if (!ApiAccessor.DEFAULT.isPackageFilteringSupported(eval)) {
      return FILTERING_NOT_SUPPORTED;
    }

    EvaluatorFactory evalFactory = ApiAccessor.DEFAULT.getFactory(eval);
    TicketConfig pkgConfig = Lottery.getCurrent().getTicketConfig();

    if (!evalFactory.isSupported(pkgConfig)) {
      return FILTERING_NOT_SUPPORTED;
    }

    Evaluator[] origEvals = evalFactory.createEvaluators(ApiAccessor.DEFAULT.getTicketConfig(eval));
    // Lookup uses equals, and gives -1 when the evaluator is not among the ones made for its own
    // config.
    int evaluatorIndex = Arrays.asList(origEvals).indexOf(eval);

    if (evaluatorIndex < 0) {return FILTERING_NOT_SUPPORTED;}

    Evaluator[] pkgEvals = evalFactory.createEvaluators(pkgConfig);

    // The current config may yield fewer evaluators than the original, e.g. index 4 when only 3
    // exist.
    if (evaluatorIndex >= pkgEvals.length) {return FILTERING_NOT_SUPPORTED;}

    return new PkgFilterProvider (eval, evaluatorIndex, drawAccessor, chart);
  }

  @Override
  public boolean isSupported (TicketConfig config) {
    return ApiAccessor.DEFAULT.getFactory(evaluator).isSupported(config);
  }

  @Override
  public FilterSettings createFilterSettings (TicketConfig config)
  throws IOException {
    // Bounds are taken from the chart at the moment settings are created, so they follow the
    // user's current zoom or range.
    Number min = chart.getMinRange();
    Number max = chart.getMaxRange();

    if (evaluator instanceof IndexEvaluator) {
      // For index evaluators the bounds are rounded to the nearest whole index, e.g. 3.6 becomes 4
      // and 2.4 becomes 2.
      min = (int) (min.doubleValue() + 0.5);
      max = (int) (max.doubleValue() + 0.5);
    }

    EvaluatorFactory factory = ApiAccessor.DEFAULT.getFactory(evaluator);

    return new PkgFilterSettings (
      config, factory, evaluatorIndex, drawAccessor, min, max, evaluator.getDisplayName()
    );
  }

  /** Used as dummy if filtering is not supported for this evaluator.
   */
  private static final FilterProvider FILTERING_NOT_SUPPORTED = new FilterProvider (
    "filtering",
    "not supported"
  ) {
    // isSupported always answers false for this shared instance.
    @Override
    public boolean isSupported (TicketConfig config) {return false;}

    @Override
    public FilterSettings createFilterSettings (TicketConfig config)
    throws IOException {
      // Has no settings to offer, so it fails instead of returning null.
      throw new IllegalStateException ("Filtering not supported.");
    }
  };
}
