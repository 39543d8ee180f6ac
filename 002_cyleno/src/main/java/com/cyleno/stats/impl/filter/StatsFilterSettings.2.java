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

/**
 * Settings for the statistical filter. A chosen analyzer property is identified by both
 * counterIndex and propertyName, and the name wins whenever it matches one of the analyzer's
 * labels.
 */
public final class StatsFilterSettings extends WnFilterSettings<StatsTicketFilter> {

    private Condition[] conditions = new Condition[0];
    private boolean matchAll;
    private IndexAnalyzerFactory analyzerFactory;
    private int counterIndex;
    private String propertyName;
    private int minToPass;
    private int maxToPass;

    public StatsFilterSettings() {
        super(
                NbBundle.getMessage(StatsFilterSettings.class, "Provider_STATISTICAL"),
                new HelpCtx("com.cyleno.stats.impl.filter.StatsFilterProvider"));
    }

    /**
     * Without an analyzer only a warning is given and no other checks run. Otherwise all checks
     * run, so every problem is reported at once.
     */
    @Override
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
        // A mismatch means the stored index was resolved to another position by name. The second
        // test catches an index past the last property.
        int realCounterIndex = checkCounterIndex(analyzerFactory, counterIndex, propertyName, getTicketConfig());
        if (realCounterIndex != counterIndex
                || counterIndex > ApiAccessor.DEFAULT.getIndexCount(analyzerFactory.createAnalyzer(getTicketConfig())) - 1) {
            fvr.addWarning(NbBundle.getMessage(StatsFilterSettings.class, "Err_InvalidPropertyIndex", propertyName, analyzerFactory.getDisplayName()));
        }
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // The property name is resolved again here, so the filters use the index whose label
        // matches the name rather than a stale stored index.
        int realCounterIndex = checkCounterIndex(analyzerFactory, counterIndex, propertyName, getTicketConfig());
        // One FilterImpl is shared by every filter created. Each StatsTicketFilter still gets its
        // own analyzer and counter in prepare.
        FilterImpl impl = new FilterImpl(analyzerFactory, realCounterIndex, conditions, matchAll, minToPass, maxToPass);
        WnTicketFilter[] res = new WnTicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new StatsTicketFilter(getDrawFilter(), impl);
        }
        return res;
    }

    @Override
    protected WnFilterCustomizer<StatsFilterSettings, StatsTicketFilter> doCreateCustomizer() {
        return new StatsFilterCustomizer(this);
    }

    @Override
    protected void initialize(TicketConfig config) {
    }

    @Override
    public String describe() {
        if (null == analyzerFactory) {
            return NbBundle.getMessage(StatsFilterSettings.class, "<NOANALYZERSELECTED>");
        }
        StringBuilder res = new StringBuilder();
        res.append(analyzerFactory.getDisplayName());
        IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(getTicketConfig());
        int indexCount = ApiAccessor.DEFAULT.getIndexCount(analyzer);
        if (indexCount > 1) {
            res.append(" - ");
            // A stored name takes precedence over the label. The label is read only when the index
            // is in range, so an out-of-range index adds nothing after the dash.
            if (null != propertyName && !propertyName.isEmpty()) {
                res.append(propertyName);
            } else {
                if (counterIndex < indexCount) {
                    res.append(ApiAccessor.DEFAULT.getIndexLabel(analyzer, counterIndex));
                }
            }
        }
        res.append(": ");
        for (int i = 0; i < conditions.length; i++) {
            Condition c = conditions[i];
            res.append(c.getParameter().toString());
            res.append(" ");
            res.append(c.getOperator().toString());
            res.append(" ");
            res.append(c.getValue());
            if (i < conditions.length - 1) {
                res.append(", ");
            }
        }
        // The min/max range is described only for properties that give more than one value per
        // ticket.
        if (counterIndex < indexCount && ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, counterIndex) > 1) {
            res.append(NbBundle.getMessage(StatsFilterSettings.class, "Descr_APPLIES_TO", minToPass, maxToPass));
        }
        // The analyzer was created only for this description and is disposed before the draw
        // filter is described.
        analyzer.dispose();
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    public final boolean checkLicense() {
        return License.isValid(System.currentTimeMillis());
    }

    IndexAnalyzerFactory getAnalyzerFactory() {
        return analyzerFactory;
    }

    void setAnalyzerFactory(IndexAnalyzerFactory analyzerFactory) {
        // The result of createSnapshot is kept, not the factory passed in. Null clears the
        // selection.
        this.analyzerFactory = null == analyzerFactory ? null : analyzerFactory.createSnapshot();
    }

    Condition[] getConditions() {
        return conditions;
    }

    void setConditions(Condition[] conditions) {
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
     * Returns the index whose label equals propertyName. The given index is kept when no name is
     * set, when there is at most one property, when the index is out of range or when no label
     * matches.
     */
    private static int checkCounterIndex(IndexAnalyzerFactory factory, int counterIndex, String propertyName, TicketConfig config) {
        if (null == propertyName || propertyName.isEmpty()) {
            // nothing to do here
            return counterIndex;
        }
        IndexAnalyzer analyzer = factory.createAnalyzer(config);
        int indexCount = ApiAccessor.DEFAULT.getIndexCount(analyzer);
        if (indexCount <= 1 || counterIndex >= indexCount) {
            // only one property to use or the requested index is invalid -> nothing to do here
            return counterIndex;
        }
        String realPropertyName = ApiAccessor.DEFAULT.getIndexLabel(analyzer, counterIndex);
        if (propertyName.equals(realPropertyName)) {
            // nothing to do here, it matches
            return counterIndex;
        }
        // The stored index points at another label, so every index is searched for the name. The
        // first match wins.
        for (int i = 0; i < indexCount; i++) {
            realPropertyName = ApiAccessor.DEFAULT.getIndexLabel(analyzer, i);
            if (propertyName.equals(realPropertyName)) {
                // found
                return i;
            }
        }
        // still not found -> nothing to do here
        return counterIndex;
    }

}
