/*
 * Holds the settings from which OccurrenceFilter instances are built for one analyzer counter
 * index: a minimum and maximum bound, the chosen indexes and their labels. create() gathers the
 * analyzer's display name, its index label and a factory snapshot, then applies the current
 * lottery's ticket config. It starts both bounds at the analyzer's values-per-ticket. The bounds
 * are checked in onValidate() and handed, with the snapshot, counter index and indexes, to every
 * filter that createFilters() builds.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.ui.impl.Utilities;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class OccurrenceFilterSettings extends WnFilterSettings<OccurrenceFilter> {

    private final IndexAnalyzerFactory analyzerFactory;
    private final int counterIndex;
    private String propertyName;
    private int minToPass, maxToPass;
    private final int[] indexes;
    private final String[] labels;
    private int valuesPerTicket;

    private OccurrenceFilterSettings(String analyzerName, IndexAnalyzerFactory factory, int counterIndex, int[] indexes, String[] labels) {
        super(NbBundle.getMessage(OccurrenceFilterSettings.class, "Lbl_OccurrencesFilter", analyzerName), new HelpCtx("com.cyleno.stats.impl.filter.OccurrenceSettings"));
        analyzerFactory = factory;
        this.counterIndex = counterIndex;
        this.indexes = Utilities.copyArray(indexes);
        this.labels = Utilities.copyArray(labels);
    }

    public static FilterSettings create(IndexAnalyzer analyzer, int counterIndex, int[] indexes, String[] labels) {
        String analyzerName = ApiAccessor.DEFAULT.getDisplayName(analyzer);
        String propName = ApiAccessor.DEFAULT.getIndexLabel(analyzer, counterIndex);
        IndexAnalyzerFactory factory = ApiAccessor.DEFAULT.getFactory(analyzer).createSnapshot();
        OccurrenceFilterSettings res = new OccurrenceFilterSettings(analyzerName, factory, counterIndex, indexes, labels);
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        Accessor.DEFAULT.setTicketConfig(res, config);
        Accessor.DEFAULT.initialize(res, config);
        // Both bounds start equal to valuesPerTicket, which nothing here changes afterwards, so
        // fresh settings pass validate().
        res.minToPass = ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, counterIndex);
        res.maxToPass = res.minToPass;
        res.valuesPerTicket = res.maxToPass;
        res.propertyName = propName;
        return res;
    }

    /**
     * Does nothing; create() assigns the fields directly after Accessor.DEFAULT.initialize runs.
     */
    protected void initialize(TicketConfig config) {
    }

    public @Override
    String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(propertyName);
        sb.append(": ");

        // Each label is followed by ", "; the min and max parts are added only when
        // valuesPerTicket exceeds 1.
        for (String label : labels) {
            sb.append(label);
            sb.append(", ");
        }
        if (valuesPerTicket > 1) {
            sb.append(NbBundle.getMessage(OccurrenceFilterSettings.class, "Descr_MIN", minToPass));
            sb.append(", ");
            sb.append(NbBundle.getMessage(OccurrenceFilterSettings.class, "Descr_MAX", maxToPass));
        }
        return sb.toString();
    }

    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minToPass, maxToPass, valuesPerTicket);
    }

    /**
     * Takes the bounds as arguments, so values can be checked before they are stored. Only min is
     * compared: min 3 with max 2 fails, and min 4 with 3 values per ticket fails, while min 2, max
     * 5 with 3 per ticket passes.
     */
    static void validate(FilterValidationResult fvr, int min, int max, int valuesPerTicket) {
        if (min > max || min > valuesPerTicket) {
            fvr.addError(NbBundle.getMessage(OccurrenceFilterSettings.class, "Err_InvalidMinMax"));
        }
    }

    protected WnFilterCustomizer<? extends WnFilterSettings, OccurrenceFilter> doCreateCustomizer() {
        return new OccurrenceFilterCustomizer(this);
    }

    public @Override
    TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, minToPass, maxToPass);
    }

    /**
     * Builds the filters from the given bounds rather than the stored ones; every filter gets the
     * same factory, counter index and indexes array.
     */
    OccurrenceFilter[] createFilters(int filterCount, int min, int max) {
        OccurrenceFilter[] res = new OccurrenceFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new OccurrenceFilter(getDrawFilter(), analyzerFactory, counterIndex, valuesPerTicket, min, max, indexes);
        }
        return res;
    }

    public int getMinToPass() {
        return minToPass;
    }

    /**
     * The setters store values without checking them; an invalid pair is reported only through
     * onValidate().
     */
    public void setMinToPass(int minToPass) {
        this.minToPass = minToPass;
    }

    public int getMaxToPass() {
        return maxToPass;
    }

    public void setMaxToPass(int maxToPass) {
        this.maxToPass = maxToPass;
    }

    public int getValuesPerTicket() {
        return valuesPerTicket;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String[] getLabels() {
        return labels;
    }
}
