/*
 * Holds the settings for a filter that checks tickets against the table rows gathered by the index
 * collector. The constructor asks a temporary analyzer how many values one ticket yields for the
 * counter index, and uses that count as the starting min and max bounds. describe lists the labels
 * of the collected rows that are visible in the view, then the bounds and the draw accessor.
 * createFilters runs each collected index through the translator, drops negative results, and
 * builds the requested number of filters that all share one index set. The customizer reads and
 * writes the bounds through the package-private accessors.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.license.License;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.ApiAccessor;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class PkgFilterSettings extends FilterSettings {

  private final IndexAnalyzerFactory analyzerFactory;
  private final int counterIndex;
  private final JTable table;
  private final int perTicketCount;
  private final DrawAccessor drawAccessor;
  private int minToPass;
  private int maxToPass;
  private final IndexTranslator translator;
  private final PkgFilterProvider.IndexCollector indexCollector;

  public PkgFilterSettings(TicketConfig config, IndexAnalyzerFactory analyzerFactory, int counterIndex, JTable table, DrawAccessor drawAccessor, IndexTranslator translator, PkgFilterProvider.IndexCollector indexCollector) {
    super(NbBundle.getMessage(PkgFilterSettings.class, "Filter_STATISTICAL", analyzerFactory.getDisplayName()), new HelpCtx("com.cyleno.stats.impl.filter.PkgFilterProvider"));
    this.analyzerFactory = analyzerFactory;
    this.counterIndex = counterIndex;
    this.table = table;
    this.drawAccessor = drawAccessor;
    this.translator = translator;
    this.indexCollector = indexCollector;
    // The analyzer exists only to read the per-ticket value count for counterIndex, so it is
    // disposed as soon as the count is known.
    final IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(config);
    perTicketCount = ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, counterIndex);
    analyzer.dispose();
    // Both bounds start at the full per-ticket count. For example, a count of 6 gives min=6 and
    // max=6 until the customizer changes them.
    minToPass = maxToPass = perTicketCount;
  }

  protected void initialize(TicketConfig config) {
    //not needed
  }

  @Override
  public String describe() {
    final StringBuilder sb = new StringBuilder();
    for (Integer idx : indexCollector.collectIndexes()) {
      // The collected indexes are model rows. They are checked against the model row count first
      // because convertRowIndexToView throws IndexOutOfBoundsException for an out-of-range model
      // index when a sorter is set.
      if (idx < table.getModel().getRowCount()) {
        idx = table.convertRowIndexToView(idx);
        // convertRowIndexToView returns -1 for a row hidden by the table's filter, so hidden rows
        // are left out of the description.
        if (idx >= 0 && idx < table.getRowCount()) {
          sb.append(table.getValueAt(idx, 0));
          sb.append(", ");
        }
      }
    }
    sb.append("min=" + minToPass);
    sb.append(", max=" + maxToPass);
    sb.append(", ");
    sb.append(drawAccessor.toString());
    return sb.toString();
  }

  @Override
  public void validate(FilterValidationResult fvr) {
    // no need to do anything
  }

  @Override
  public FilterCustomizer createCustomizer() {
    return new PkgFilterCustomizer(this, table, perTicketCount, indexCollector);
  }

  @Override
  public TicketFilter[] createFilters(int filterCount) {
    final Set<Integer> indexes = indexCollector.collectIndexes();
    Set<Integer> translatedIndex = new HashSet<Integer>(indexes.size());
    for (int index : indexes) {
      // Indexes that translate to a negative value have no counterpart for the current ticket
      // config and are skipped.
      index = translator.convertIndex(index, getTicketConfig());
      if (index < 0) {
        continue;
      }
      translatedIndex.add(index);
    }
    TicketFilter[] res = new TicketFilter[filterCount];
    for (int i = 0; i < res.length; i++) {
      // Every filter receives the same translatedIndex set instance. The bounds are the values at
      // this moment, so later setter calls do not reach filters that were already created.
      res[i] = new PkgTicketFilter(analyzerFactory, counterIndex, perTicketCount, minToPass, maxToPass, drawAccessor, translatedIndex);
    }
    return res;
  }

  public final boolean checkLicense() {
    return License.isValid(System.currentTimeMillis());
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
}
