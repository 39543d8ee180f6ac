/*
 * Holds a value range for one evaluator, named by its factory and index, and makes PkgTicketFilter
 * instances that apply it. The constructor makes the evaluators for the given config and prepares
 * the one at the index with an empty task and the draw accessor. It then turns both numeric bounds
 * into the evaluator's values and finishes the evaluator. Those converted values feed describe and
 * the customizer, while the raw numbers go into every filter. validate reports an error when
 * either raw bound is null.
 */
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

class PkgFilterSettings extends FilterSettings {
  private final DrawAccessor drawAccessor;
  private final EvaluatorFactory evalFactory;
  private final int evaluatorIndex;
  /**
   * Bounds in the evaluator's own value form, for display; min and max keep the raw numbers for
   * filtering.
   */
  private final Object minRange;
  private final Object maxRange;
  private final String evalName;
  private final Number min;
  private final Number max;

  public PkgFilterSettings (
    TicketConfig config, EvaluatorFactory evalFactory, int evaluatorIndex, DrawAccessor drawAccessor,
    Number minRange, Number maxRange, String evalDisplayName
  )
  throws IOException {
    super (
      NbBundle.getMessage (PkgFilterSettings.class, "Filter_STATISTICAL", evalDisplayName), // NOI18N
      new HelpCtx ("com.cyleno.stats.impl.chart.PkgFilterProvider")
    );

    this.evalFactory = evalFactory;
    this.evaluatorIndex = evaluatorIndex;
    this.drawAccessor = drawAccessor;
    this.min = minRange;
    this.max = maxRange;

    Evaluator[] evals = evalFactory.createEvaluators(config);

    // An index past the end for this config aborts construction, e.g. index 5 when 4 evaluators
    // exist.
    if (evaluatorIndex >= evals.length) {
      throw new IOException (
        "Invalid evaluator index: " + evaluatorIndex + " (evaluator count is " + evals.length + ")"
      );
    }

    NumberEvaluator e = (NumberEvaluator) evals[evaluatorIndex];

    this.evalName = e.getDisplayName();
    // prepare must come before the toValue conversions, and finish comes after them. The no-op
    // task keeps preparation from being cancelled or reporting progress.
    e.prepare(Lookups.fixed(new Object[] {EMPTY_TASK, drawAccessor}));
    this.minRange = ApiAccessor.DEFAULT.toValue(e, minRange);
    this.maxRange = ApiAccessor.DEFAULT.toValue(e, maxRange);
    e.finish();
  }

  @Override
  protected void initialize (TicketConfig config) {
  }

  @Override
  public String describe () {
    // Gives text such as "3 - 12" from the converted bounds.
    StringBuilder sb = new StringBuilder();

    sb.append(minRange);
    sb.append(" - "); // NOI18N
    sb.append(maxRange);

    return sb.toString();
  }

  @Override
  public void validate (FilterValidationResult fvr) {
    // Only the raw bounds are checked; their order is not compared.
    if ((null == min) || (null == max)) {
      fvr.addError("Invalid range of statistical values.");
    }
  }

  @Override
  public FilterCustomizer createCustomizer () {
    return new PkgFilterCustomizer (this, evalName, minRange, maxRange);
  }

  @Override
  public TicketFilter[] createFilters (int filterCount) {
    // Each slot gets its own filter built from the same range; a count of 0 gives an empty array.
    TicketFilter[] res = new TicketFilter[filterCount];

    for (int i = 0; i < (res.length); i++) {
      res[i] = new PkgTicketFilter (evalFactory, evaluatorIndex, drawAccessor, min, max);
    }

    return res;
  }

  /** Checks if this filter can be used, depending on the license.
   */
  public final boolean checkLicense () {
    // Checks the license against the current time at each call.
    return License.isValid(System.currentTimeMillis());
  }

  /**
   * Task passed to prepare that is never cancelled and ignores progress and abort.
   */
  private static final TaskAccessor EMPTY_TASK = new TaskAccessor() {
      public void abort() {}

      @Override
      public boolean isCancelRequested () {return false;}

      @Override
      public void progress (String message) {}
    };
}
