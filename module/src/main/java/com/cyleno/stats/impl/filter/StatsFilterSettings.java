/*
 * Holds the settings for a statistical ticket filter: an analyzer factory, a counter index
 * optionally named by a property label, a list of conditions, a match-all flag and min/max bounds.
 * When a property name is set it takes precedence over the stored index. checkCounterIndex finds
 * the analyzer index whose label equals that name, so the filter still targets the same property
 * if the index order shifts. onValidate warns when no factory is set or the index no longer fits,
 * and reports an error for each unsupported ticket or draw config. createFilters builds a single
 * FilterImpl from the resolved index and wraps it, together with the draw filter, in each
 * StatsTicketFilter. Every analyzer created here for a query is disposed after use.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.license.License;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class StatsFilterSettings extends WnFilterSettings<StatsTicketFilter> {

  /**
   * Starts as an empty array so that describe and createFilters work before any conditions are
   * set.
   */
  private Condition[] conditions = new Condition[0];
  private boolean matchAll;
  private IndexAnalyzerFactory analyzerFactory;
  private int counterIndex;
  private String propertyName;

  private int minToPass;
  private int maxToPass;

  public StatsFilterSettings() {
    super(NbBundle.getMessage(StatsFilterSettings.class, "Provider_STATISTICAL"), new HelpCtx("com.cyleno.stats.impl.filter.StatsFilterProvider"));
  }
  
  protected void onValidate(FilterValidationResult fvr) {
    if (null == analyzerFactory) {
      fvr.addWarning(NbBundle.getMessage(StatsFilterSettings.class, "Err_NoAnalyzer"));
      return;
    }
    if (!analyzerFactory.isSupported(getTicketConfig())) {
      fvr.addError(NbBundle.getMessage(StatsFilterSettings.class, "Err_LotteryConfigNotSupported"));
    }
    if (!analyzerFactory.isSupported(getDrawConfig())) {
      fvr.addError(NbBundle.getMessage(StatsFilterSettings.class, "Err_LotteryConfigNotSupported"));
    }
    // This value differs from counterIndex when the property name is found at a different
    // position.
    int realCounterIndex = checkCounterIndex(analyzerFactory, counterIndex, propertyName, getTicketConfig());
    final IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(getTicketConfig());
    final int indexCount = ApiAccessor.DEFAULT.getIndexCount(analyzer);
    analyzer.dispose();
    // A warning is raised when the name resolved to another index, or when the stored index is
    // past the last one. For example, with indexCount 3 a counterIndex of 3 warns because 3 > 2.
    if (realCounterIndex != counterIndex || counterIndex > indexCount - 1) {
      fvr.addWarning(NbBundle.getMessage(StatsFilterSettings.class, "Err_InvalidPropertyIndex", propertyName, analyzerFactory.getDisplayName()));
    }
  }

  @Override
  public TicketFilter[] createFilters(int filterCount) {
    int realCounterIndex = checkCounterIndex(analyzerFactory, counterIndex, propertyName, getTicketConfig());
    // A single FilterImpl is shared by all the filters created below.
    final FilterImpl impl = new FilterImpl(analyzerFactory, realCounterIndex, conditions, matchAll, minToPass, maxToPass);
    final WnTicketFilter[] res = new WnTicketFilter[filterCount];
    for (int i = 0; i < res.length; i++) {
      res[i] = new StatsTicketFilter(getDrawFilter(), impl);
    }
    return res;
  }

  protected WnFilterCustomizer<StatsFilterSettings, StatsTicketFilter> doCreateCustomizer() {
    return new StatsFilterCustomizer(this);
  }

  protected void initialize(TicketConfig config) {
  }


  @Override
  public String describe() {
    if (null == analyzerFactory) {
      return NbBundle.getMessage(StatsFilterSettings.class, "<NOANALYZERSELECTED>");
    }
    final StringBuilder res = new StringBuilder();
    res.append(analyzerFactory.getDisplayName());
    final IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(getTicketConfig());
    int indexCount = ApiAccessor.DEFAULT.getIndexCount(analyzer);
    // The property part is added only when the analyzer has more than one index. The stored name
    // is preferred, otherwise the analyzer's label is used, but only if the index is in range.
    if (indexCount > 1) {
      res.append(" - ");
      if (null != propertyName && !propertyName.isEmpty()) {
        res.append(propertyName);
      } else if (counterIndex < indexCount) {
        res.append(ApiAccessor.DEFAULT.getIndexLabel(analyzer, counterIndex));
      }
    }
    res.append(": ");
    for (int i = 0; i < conditions.length; i++) {
      final Condition c = conditions[i];
      res.append(c.getParameter().toString());
      res.append(" ");
      res.append(c.getOperator().toString());
      res.append(" ");
      res.append(c.getValue());
      if (i < conditions.length - 1) {
        res.append(", ");
      }
    }
    // The min/max range is shown only when the index is in range and a ticket yields more than one
    // value for it.
    if (counterIndex < indexCount && ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, counterIndex) > 1) {
      res.append(NbBundle.getMessage(StatsFilterSettings.class, "Descr_APPLIES_TO", getMinToPass(), getMaxToPass()));
    }
    analyzer.dispose();
    res.append(" (");
    res.append(describeDrawFilter());
    res.append(")");
    return res.toString();
  }

  public final boolean checkLicense() {
    return License.isValid(System.currentTimeMillis());
  }

  // Getters and Setters
  IndexAnalyzerFactory getAnalyzerFactory() {
    return analyzerFactory;
  }

  void setAnalyzerFactory(IndexAnalyzerFactory analyzerFactory) {
    // Stores the result of createSnapshot rather than the factory passed in. A null argument
    // clears the factory.
    this.analyzerFactory = null == analyzerFactory ? null : analyzerFactory.createSnapshot();
  }

  Condition[] getConditions() {
    return conditions;
  }

  void setConditions(Condition[] conditions) {
    // The array reference is stored as given, without copying.
    this.conditions = conditions;
  }

  int getCounterIndex() {
    return counterIndex;
  }

  void setCounterIndex(int counterIndex) {
    this.counterIndex = counterIndex;
  }

  boolean isMatchAll() {
    return matchAll;
  }

  void setMatchAll(boolean matchAll) {
    this.matchAll = matchAll;
  }

  int getMaxToPass() {
    return maxToPass;
  }

  void setMaxToPass(int maxToPass) {
    this.maxToPass = maxToPass;
  }

  int getMinToPass() {
    return minToPass;
  }

  void setMinToPass(int minToPass) {
    this.minToPass = minToPass;
  }

  String getPropertyName() {
    return propertyName;
  }

  void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }

  /**
   * Returns the index whose label equals propertyName. counterIndex comes back unchanged when the
   * name is null or empty, when there is only one index, when counterIndex is out of range, when
   * the label already matches, or when no label matches. For example, with name "Sum", labels
   * [Odd, Sum, Even] and counterIndex 0, the loop stops at 1 and returns 1.
   */
  private static int checkCounterIndex(IndexAnalyzerFactory factory, int counterIndex, String propertyName, TicketConfig config) {
    if (null != propertyName && !propertyName.isEmpty()) {
      final IndexAnalyzer analyzer = factory.createAnalyzer(config);
      int indexCount = ApiAccessor.DEFAULT.getIndexCount(analyzer);
      if (indexCount > 1 && counterIndex < indexCount) {

        String realPropertyName = ApiAccessor.DEFAULT.getIndexLabel(analyzer, counterIndex);
        if (!propertyName.equals(realPropertyName)) {
          for (int i = 0; i < indexCount; i++) {
            realPropertyName = ApiAccessor.DEFAULT.getIndexLabel(analyzer, i);
            if (propertyName.equals(realPropertyName)) {
              counterIndex = i;
              // The analyzer is disposed before this early return, because the later dispose call
              // is skipped on this path.
              analyzer.dispose();
              return counterIndex;
            }
          }
        }
      }
      analyzer.dispose();
    }
    return counterIndex;
  }

}
