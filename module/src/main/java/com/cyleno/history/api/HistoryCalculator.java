/*
 * Builds and serves per-number history for a list of draws. Every factory ends in the
 * four-argument create. That method puts the preceding draws ahead of the selected draws and scans
 * them once through NumberHistoryCalculator into a per-number table. It keeps that table together
 * with the selected draws, settings, config and translator. The getters then wrap the same table
 * in history views, either for a chosen draw index or for the latest draw. Index 0 is the first
 * selected draw and getDrawCount()-1 the last, which getNumbers treats as the latest; the
 * index-based getters also accept -1.
 */
package com.cyleno.history.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.impl.NumberHistoryCalculator;
import com.cyleno.history.impl.TicketNumberTranslator;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Calculates history statistics for the winning numbers held on the {@link Lottery} API.
 *
 */
public class HistoryCalculator {

    /**
     * Table built by scanDraws, with one row per translated number (findStartIndexes walks rows 0
     * to getNumberRange()-1). The same array reference is handed to every history object this
     * class returns.
     */
    private final int[][] history;
    private final Settings settings;
    private final List<? extends Draw> draws;
    private final TicketConfig config;
    private final TicketNumberTranslator translator;

    private HistoryCalculator(List<? extends Draw> draws, int[][] history, Settings settings,
            TicketConfig config, TicketNumberTranslator translator)
    {
        this.history = history;
        this.settings = settings;
        // Copies the caller's list into a new ArrayList, so later changes to that list do not
        // shift the draw count or the indexes used here.
        this.draws = new ArrayList<Draw>(draws);
        this.config = config;
        this.translator = translator;
    }

    /**
     * The preceding draws go first in allDraws, so the scan sees them before the selected draws
     * and can use them as context for the earliest selected ones.
     */
    static HistoryCalculator create(List<? extends Draw> draws,
                                    List<? extends Draw> precedingDraws,
                                    TicketConfig config,
                                    Settings settings)
    {
        ArrayList<Draw> allDraws = new ArrayList<Draw>(draws.size() + precedingDraws.size());
        allDraws.addAll(precedingDraws);
        allDraws.addAll(draws);

        int drawCount = draws.size();
        // At most depth preceding draws are added to the count. For example, 50 draws with 200
        // preceding and depth 10 give 60; with only 4 preceding draws they give 54.
        drawCount += Math.min(settings.getDepth(), allDraws.size() - drawCount);

        TicketNumberTranslator translator = TicketNumberTranslator.create(config);
        int[][] history = NumberHistoryCalculator.create(translator).scanDraws(allDraws, drawCount, settings.getDepth());
        // Only the selected draws are kept, so getDrawCount and getDraw ignore the context draws
        // used for the scan.
        return new HistoryCalculator(draws, history, settings, config, translator);
    }

    /** Creates instance filtered by a given filter for the specified {@link Lottery#getCurrent() active lottery}
     * and settings.
     * @param filter the draw filter to use
     * @param settings the settings of the history calculations
     * @param controller the task controller used while filtering the draws
     * @return the history calculator
     */
    static HistoryCalculator create(DrawFilter filter, Settings settings, TaskController controller) {
        // Applies the filter to all draws of the shared winning-numbers instance, then asks for
        // the draws that come before the filtered set.
        List<Draw> filteredDraws = filter.filter(WinningNumbersImpl.getInstance().getDraws(), controller);
        List<? extends Draw> precedingDraws = WinningNumbersImpl.getInstance().getDrawsBefore(filter, filteredDraws);
        TicketConfig config = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        return create(filteredDraws, precedingDraws, config, settings);
    }

    public static HistoryCalculator create(DrawFilter filter, List<? extends Draw> filteredDraws, Settings settings, TaskController controller) {
        List<? extends Draw> precedingDraws = WinningNumbersImpl.getInstance().getDrawsBefore(filter, filteredDraws);
        TicketConfig config = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        return create(filteredDraws, precedingDraws, config, settings);
    }

    static HistoryCalculator createEmpty() {
        TicketConfig config = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        // Both lists are empty, so drawCount is 0 and the table is built with the current settings
        // and config only.
        return create(new ArrayList<Draw>(0), new ArrayList<Draw>(0), config, Settings.getCurrent());
    }

    /** Creates new history calculator instance using the draws covered by
     * the draw accessor as input for the history calculations.
     *
     * @param drawAccessor the draw accessor providing the draws and corresponding contextual information
     * @return the created history calculator
     */
    public static HistoryCalculator create(DrawAccessor drawAccessor) {
        return create(drawAccessor, Settings.getCurrent());
    }

    public static HistoryCalculator create(DrawAccessor drawAccessor, Settings settings) {
        List<? extends Draw> draws = drawAccessor.getDraws();
        List<? extends Draw> precedingDraws = Collections.emptyList();
        // An empty accessor leaves precedingDraws empty, because there is no first draw to look
        // back from.
        if (draws.size() > 0) {
            // The first draw is converted to TicketNumbers because that is the form getDrawsBefore
            // takes.
            TicketNumbers firstDraw = WinningNumbersImpl.draw2ticket(draws.get(0));
            precedingDraws = drawAccessor.getDrawsBefore(firstDraw);
        }
        TicketConfig config = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        return create(draws, precedingDraws, config, settings);
    }

    public Settings getSettings() {
        return settings;
    }

    public int getDrawCount() {
        return draws.size();
    }

    public Draw getDraw(int drawIndex) {
        if (drawIndex < 0 || drawIndex >= draws.size()) {
            throw new IllegalArgumentException("Draw index out of range: " + drawIndex);
        }
        return draws.get(drawIndex);
    }

    public TicketConfig getTicketConfig() {
        return config;
    }

    /** Returns history for the sums of the winning numbers. */
    public final SumHistory getSums(int drawIndex) {
        // -1 passes this check and is handed to getNumbers, where it maps to one step past the
        // first draw.
        if (drawIndex < -1 || drawIndex >= draws.size()) {
            throw new IllegalArgumentException("Draw index out of range: " + drawIndex);
        }
        NumberHistory nh = getNumbers(drawIndex);
        return new SumHistory(settings, nh);
    }

    /** Returns the sum history for the draw previous to the latest draw. */
    public final SumHistory getPreviousSums() {
        // With fewer than two draws there is no previous draw, so an empty history is wrapped
        // instead of calling getSums.
        if (draws.size() < 2) {
            return new SumHistory(settings, new EmptyTicketNumberHistory(settings, history, translator));
        }
        return getSums(draws.size() - 2);
    }

    /** Returns history for the segmentation of the winning numbers. */
    public final SegmentationHistory getSegmentation(int drawIndex, TicketConfig ticketConfig) {
        if (drawIndex < -1 || drawIndex >= draws.size()) {
            throw new IllegalArgumentException("Draw index out of range: " + drawIndex);
        }
        NumberHistory nh = getNumbers(drawIndex);
        // The translator is reused only when the very same config object is passed, since this is
        // a reference comparison. An equal but distinct config gets a newly created translator.
        TicketNumberTranslator tnt = (ticketConfig == getTicketConfig() ? translator : TicketNumberTranslator.create(ticketConfig));
        return new SegmentationHistory(settings, nh, tnt);
    }

    /** Returns history for the winning numbers in a given draw index. */
    public final NumberHistory getNumbers(int drawIndex) {
        if (drawIndex < -1 || drawIndex >= draws.size()) {
            throw new IllegalArgumentException("Draw index out of range: " + drawIndex);
        }
        // The last index gets the latest-draw view instead of a searched one. So does -1 when
        // there are no draws, because size-1 is then -1.
        if (drawIndex == draws.size() - 1) {
            return new LatestNumberHistory(settings, history, translator);
        }

        // Reverses the index so it counts back from the latest draw. With 10 draws, index 3
        // becomes 6 and -1 becomes 10.
        drawIndex = draws.size() - drawIndex - 1;
        int[] start = findStartIndexes(drawIndex);
        return new DefaultNumberHistory(settings, drawIndex, history, start, translator);
    }

    /** Returns history for the latest draw. If there is no latest draw, an "empty" history is
     * returned. */
    public TicketNumberHistory getLatestNumbers() {
        // An empty draw list gets the empty variant, which still holds the table and translator.
        if (draws.isEmpty()) {
            return new EmptyTicketNumberHistory(settings, history, translator);
        }
        return new TicketNumberHistory(settings, history, translator);
    }

    public TicketSumHistory getLatestSums()
    {
        return new TicketSumHistory(settings, getLatestNumbers(), translator);
    }

    public SegmentationHistory getLatestSegmentation(TicketConfig ticketConfig)
    {
        TicketNumberTranslator tnt = (ticketConfig == getTicketConfig() ? translator : TicketNumberTranslator.create(ticketConfig));
        return new LatestSegmentationHistory(settings, getLatestNumbers(), tnt);
    }

    TicketNumberTranslator getTranslator() {
        return translator;
    }
    
    List<? extends Draw> getDraws() {
        // Read-only view of this instance's own list, so callers cannot add or remove draws.
        return Collections.unmodifiableList(draws);
    }
    
    /**
     * For each translated number, picks the first position in its row whose value is at least
     * drawIndex+1, where drawIndex has already been reversed. If no value qualifies, or the row is
     * empty, the position stays 0, the same result as when the first entry qualifies.
     */
    private int[] findStartIndexes(int drawIndex) {
        int[] res = new int[translator.getNumberRange()];
        for (int num = 0; num < res.length; num++) {
            res[num] = 0;
            for (int i = 0; i < history[num].length; i++) {
                if (history[num][i] >= drawIndex + 1) {
                    res[num] = i;
                    break;
                }
            }
        }
        return res;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HistoryCalculator other = (HistoryCalculator) obj;
        if (!Arrays.deepEquals(this.history, other.history)) {
            return false;
        }
        if (this.settings != other.settings && (this.settings == null || !this.settings.equals(other.settings))) {
            return false;
        }
        if (this.config != other.config && (this.config == null || !this.config.equals(other.config))) {
            return false;
        }
        // Draws are compared only by emptiness, not by content. Two calculators with the same
        // table, settings and config are therefore equal even over different draws.
        if (this.draws.isEmpty() != other.draws.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, including only whether draws is empty, so equal
        // instances get the same hash.
        int hash = 7;
        hash = 59 * hash + Arrays.deepHashCode(this.history);
        hash = 59 * hash + (this.settings != null ? this.settings.hashCode() : 0);
        hash = 59 * hash + (this.config != null ? this.config.hashCode() : 0);
        hash = 59 * hash + (this.draws.isEmpty() ? 0 : 1);
        return hash;
    }

}
