/*
 * Holds the user's choices for a history filter that tests segment combinations over chosen
 * history levels: which levels, how many of them must pass, and which segment combinations count.
 * The values are seeded by initialize, edited through the package-private getters and setters,
 * checked by onValidate, and turned into text by describe. They are then handed unchanged to every
 * SegmentCombinationsTicketFilter built by createFilters. The main number count saved at
 * initialize is compared with the current one so that validation and the description can flag a
 * changed ticket configuration.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.SegmentDistribution;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryFilterSettings;
import com.cyleno.history.api.filter.HistoryTicketFilter;
import com.cyleno.ui.impl.Utilities;

import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 *
 * @see com.cyleno.history.filter.SegmentCombinationsTicketFilter
 * @see SegmentCombinationsCustomizer
 *
 */
public class SegmentCombinationsSettings extends HistoryFilterSettings {

    /**
     * Main Number count for the configuration in which this filter was defined. 
     * If the current number of main number changes, this filter must be put to test.
     */
    private int originalMainNumberCount;
    private int[] levels;
    private int[] segmentIndexes;
    private int minLevelsToPass;
    private int maxLevelsToPass;

    public SegmentCombinationsSettings() {
        super(NbBundle.getMessage(SegmentCombinationsSettings.class, "Filter_SEGMENT_COMBINATIONS_HISTORY"), new HelpCtx(SegmentCombinationsProvider.class));
    }

    @Override
    protected HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator) {
        return new SegmentCombinationsCustomizer(this, calculator, getTicketConfig());
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, levels, minLevelsToPass, maxLevelsToPass, segmentIndexes, originalMainNumberCount, getTicketConfig().getMainNumberCount());
    }

    /**
     * Static so that it can run on loose values without a settings instance. Checks stop at the
     * first error, so at most one error is reported, and the hint is added only when no error was
     * found. Null levels add nothing at all. Example: levels {0,1,2} with min 2 and max 3 pass;
     * min 4 fails because it exceeds the three chosen levels.
     */
    static void validate(FilterValidationResult fvr, int[] levels, int minLevelsToPass, int maxLevelsToPass, int[] segmentIndexes, int originalMainNumberCount, int currentMainNumberCount) {
        if (null == levels) {
            return;
        }
        if (levels.length == 0) {
            fvr.addError(NbBundle.getMessage(SegmentCombinationsSettings.class, "Err_SelectALevel"));
            return;
        }
        // Min above max, or min above the number of chosen levels, leaves a range that can never
        // be met.
        if (minLevelsToPass > maxLevelsToPass || minLevelsToPass > levels.length) {
            fvr.addError(NbBundle.getMessage(SegmentCombinationsSettings.class, "Err_InvalidMinMaxCount"));
            return;
        }

        if (segmentIndexes.length == 0) {
            fvr.addError(NbBundle.getMessage(SegmentCombinationsSettings.class, "Err_SelectASegmentCombo"));
            return;
        }

        // A changed main number count is only a hint, so the filter stays usable.
        if (originalMainNumberCount != currentMainNumberCount) {
            fvr.addHint(NbBundle.getMessage(SegmentCombinationsSettings.class, "Err_SegmentCombosDontMatch"));
        }

    }

    @Override
    protected void initialize(TicketConfig config) {
        originalMainNumberCount = config.getMainNumberCount();
        // One entry per history level, valued 0 to depth-1; a depth of 3 gives {0,1,2}.
        levels = new int[getHistorySettings().getDepth()];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = i;
        }
        segmentIndexes = new int[1];
        segmentIndexes[0] = 0;
        // Both bounds equal the level count, so with depth 3 the default needs exactly 3 levels.
        minLevelsToPass = levels.length;
        maxLevelsToPass = levels.length;
    }

    @Override
    public String describe() {
        if (null == levels) {
            return NbBundle.getMessage(SegmentCombinationsSettings.class, "<ERROR>");
        }

        // Segment index i maps to position i of this list; indexes past its end are handled below.
        List<? extends SegmentDistribution> allSegments = SegmentDistribution.list(getHistorySettings(), getTicketConfig());
        StringBuilder res = new StringBuilder();
        
        // Marks descriptions whose saved main number count differs from the current one.
        if (originalMainNumberCount != getTicketConfig().getMainNumberCount()) {
            res.append("(!) ");
        }
        
        res.append(NbBundle.getMessage(SegmentCombinationsSettings.class, "LBL_Levels"));
        res.append(' ');
        for (int i = 0; i < levels.length; i++) {
            res.append(levels[i]);
            if (i < (levels.length - 1))
                res.append(", ");
        }
        res.append(". ");
        res.append(NbBundle.getMessage(SegmentCombinationsSettings.class, "LBL_LevelsToPass",minLevelsToPass, maxLevelsToPass));
        res.append(' ');
        res.append(NbBundle.getMessage(SegmentCombinationsSettings.class, "LBL_SegmentCombos"));
        res.append(' ');
        for (int i = 0; i < segmentIndexes.length; i++) {
            int index = segmentIndexes[i];
            // An index beyond the current list is shown 1-based in angle brackets: index 4 with 3
            // segments prints "<5>".
            if (index < allSegments.size()) {
                res.append(allSegments.get(index));
            } else {
                res.append("<");
                res.append(index+1);
                res.append(">");
            }
            if (i < (segmentIndexes.length -1))
                res.append(", ");
        }
        res.append('.');
        res.append(' ');
        res.append(describeDrawFilter());
        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), getHistorySettings(), levels, minLevelsToPass, maxLevelsToPass, segmentIndexes);
    }

    /**
     * Builds filterCount filters, each given the same draw filter, settings and arrays; a count of
     * zero gives an empty array.
     */
    static HistoryTicketFilter[] createFilters(int filterCount, DrawFilter drawFilter, Settings historySettings, int[] levels, int minLevelsToPass, int maxLevelsToPass, int[] segmentIndexes) {
        HistoryTicketFilter[] filters = new HistoryTicketFilter[filterCount];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = new SegmentCombinationsTicketFilter(drawFilter, historySettings, levels, minLevelsToPass, maxLevelsToPass, segmentIndexes);
        }
        return filters;
    }

    int[] getSegmentIndexes() {
        return Utilities.copyArray(segmentIndexes);
    }

    int[] getLevels() {
        return Utilities.copyArray(levels);
    }

    int getMinLevelsToPass() {
        return minLevelsToPass;
    }

    int getMaxLevelsToPass() {
        return maxLevelsToPass;
    }

    void setLevels(int[] levels) {
        this.levels = Utilities.copyArray(levels);
    }

    void setMinMaxToPass(int minLevelsToPass, int maxLevelsToPass) {
        this.minLevelsToPass = minLevelsToPass;
        this.maxLevelsToPass = maxLevelsToPass;
    }

    void setSegments(int[] segments) {
        this.segmentIndexes = Utilities.copyArray(segments);
    }

    int getOriginalMainNumberCount() {
        return originalMainNumberCount;
    }
}
