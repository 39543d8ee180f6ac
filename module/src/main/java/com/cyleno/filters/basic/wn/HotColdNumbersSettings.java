/*
 * Holds the six limits of the hot/cold numbers filter, fills defaults from the ticket layout and
 * the global hot/cold settings, and turns the limits into filters and a text description. The
 * static validate and createFilters are shared with the customizer, which passes its live spinner
 * values, while the instance versions pass the stored fields. doCreateCustomizer hands this object
 * to the panel, which reads it at construction and writes back to it in applyChanges.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.ui.coloring.HotColdSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class HotColdNumbersSettings extends WnFilterSettings<HotColdNumbersFilter> {
    /**
     * Draw-count thresholds: a number is hot when drawn minHotOccurrence times or more, and cold
     * when drawn maxColdOccurrence times or fewer.
     */
    private int minHotOccurrence;
    private int maxColdOccurrence;
    /**
     * How many hot and how many cold numbers an accepted ticket may hold, with both bounds
     * inclusive.
     */
    private int minHot;
    private int maxHot;
    private int minCold;
    private int maxCold;

    public HotColdNumbersSettings() {
        super(
                NbBundle.getMessage(HotColdNumbersSettings.class, "LBL_HotColdNumbersProvider"),
                new HelpCtx(HotColdNumbersProvider.class.getName())
        );
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minHot, maxHot, minCold, maxCold, minHotOccurrence, maxColdOccurrence);
    }

    /**
     * One error message covers all three conditions. Equal thresholds also fail; for example, hot
     * 3 and cold 3 would make a number drawn three times both hot and cold.
     */
    static void validate(FilterValidationResult fvr, int minHot, int maxHot, int minCold, int maxCold, int minHotOccurrence, int maxColdOccurrence) {
        if (minHot > maxHot || minCold > maxCold || maxColdOccurrence >= minHotOccurrence)
            fvr.addError(NbBundle.getMessage(HotColdNumbersSettings.class, "Err_InvalidMinMaxCount"));
    }

    @Override
    protected WnFilterCustomizer<? extends HotColdNumbersSettings, HotColdNumbersFilter> doCreateCustomizer() {
        return new HotColdNumbersCustomizer(this);
    }

    /**
     * The count limits default to the widest range, 0 to the main number count; only the two
     * thresholds come from HotColdSettings.
     */
    protected void initialize(TicketConfig config) {
        minHot = 0;
        maxHot = config.getMainNumberCount();
        minCold = 0;
        maxCold = config.getMainNumberCount();
        maxColdOccurrence = HotColdSettings.getDefault().getMaxColdFrequency();
        minHotOccurrence = HotColdSettings.getDefault().getMinHotFrequency();
    }

    /**
     * Joins four localized fragments (hot range, cold range, hot threshold and cold threshold),
     * then the draw filter's description in parentheses.
     */
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(HotColdNumbersSettings.class, "DescrHotNumbers", minHot, maxHot));
        res.append(NbBundle.getMessage(HotColdNumbersSettings.class, "DescrColdNumbers", minCold, maxCold));
        res.append(NbBundle.getMessage(HotColdNumbersSettings.class, "DescrHotFreq", minHotOccurrence));
        res.append(NbBundle.getMessage(HotColdNumbersSettings.class, "DescrColdFreq", maxColdOccurrence));
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), minHot, maxHot, minCold, maxCold, minHotOccurrence, maxColdOccurrence);
    }

    /**
     * Each of the filterCount slots gets its own filter instance with identical limits, and each
     * instance keeps its own pool maps from its own prepare call.
     */
    static HotColdNumbersFilter[] createFilters(int filterCount, DrawFilter drawFilter, int minHot, int maxHot, int minCold, int maxCold, int minHotOccurrence, int maxColdOccurrence) {
        HotColdNumbersFilter[] res = new HotColdNumbersFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new HotColdNumbersFilter(drawFilter, minHot, maxHot, minCold, maxCold, minHotOccurrence, maxColdOccurrence);
        }
        return res;
    }

    public int getMaxCold() {
        return maxCold;
    }

    public void setMaxCold(int maxCold) {
        this.maxCold = maxCold;
    }

    public int getMaxColdOccurrence() {
        return maxColdOccurrence;
    }

    public void setMaxColdOccurrence(int maxColdOccurrence) {
        this.maxColdOccurrence = maxColdOccurrence;
    }

    public int getMaxHot() {
        return maxHot;
    }

    public void setMaxHot(int maxHot) {
        this.maxHot = maxHot;
    }

    public int getMinCold() {
        return minCold;
    }

    public void setMinCold(int minCold) {
        this.minCold = minCold;
    }

    public int getMinHot() {
        return minHot;
    }

    public void setMinHot(int minHot) {
        this.minHot = minHot;
    }

    public int getMinHotOccurrence() {
        return minHotOccurrence;
    }

    public void setMinHotOccurrence(int minHotOccurrence) {
        this.minHotOccurrence = minHotOccurrence;
    }
}
