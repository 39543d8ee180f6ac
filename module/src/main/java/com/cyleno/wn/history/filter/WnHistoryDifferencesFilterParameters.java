/*
 * Holds the settings of the history differences filter and turns them into a DiffCountFilter over
 * the latest draw history of the winning-number tickets picked by the draw selection. The
 * selection passes through copy() and the column mask through UtilFactory.copyArray on every set,
 * get and copy. validate requires ordered number, difference and in-column bounds and at least one
 * selected draw before getFilter is used.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.selection.DrawWnFilterImpl;

/** The settings of the history differences filter: a {@link DiffCountFilter} on the selected draws. */
public class WnHistoryDifferencesFilterParameters extends AbstractFilterParameters {

    /**
     * Starts as a draw selection; setWnFilter(null) leaves it null, which validate rejects.
     */
    private WnFilter wnFilter = new DrawWnFilterImpl();
    /**
     * All bounds start at 0.
     */
    private int minNumbers, maxNumbers, minDiff, maxDiff, minInColumn, maxInColumn, minEven, maxEven;
    private boolean[] colsToUse;

    public WnHistoryDifferencesFilterParameters() {
    }

    WnHistoryDifferencesFilterParameters(WnHistoryDifferencesFilterParameters p) {
        super(p);
        setWnFilter(p.wnFilter);
        minNumbers = p.minNumbers;
        maxNumbers = p.maxNumbers;
        minDiff = p.minDiff;
        maxDiff = p.maxDiff;
        minInColumn = p.minInColumn;
        maxInColumn = p.maxInColumn;
        minEven = p.minEven;
        maxEven = p.maxEven;
        colsToUse = UtilFactory.copyArray(p.colsToUse);
    }

    /**
     * The history is rebuilt from the current winning numbers on each call, so the filter reflects
     * the draws at build time.
     */
    protected TicketFilter doGetFilter() {
        return new DiffCountFilter(new SummaryWnHistory(Lottery.get().getWinningNumbers().getTickets(wnFilter.copy()))
            .getLatestDrawHistory(), minNumbers, maxNumbers, minDiff, maxDiff, minInColumn, maxInColumn,
            UtilFactory.copyArray(colsToUse), minEven, maxEven);
    }

    public boolean validate() {
        // The null test comes first so the ticket count, the only part that queries the winning
        // numbers, never runs on a null filter.
        return wnFilter != null && minNumbers <= maxNumbers && minDiff <= maxDiff && minInColumn <= maxInColumn
            && Lottery.get().getWinningNumbers().countTickets(wnFilter.copy()) > 0;
    }

    public AbstractFilterPanel createCustomizerPanel() {
        return new WnHistoryDifferencesFilterPanel();
    }

    public FilterParameters copy() {
        return new WnHistoryDifferencesFilterParameters(this);
    }

    /**
     * Example: numbers 1-3, differences 0-5, in column 2-4 give "1-3 0-5 2-4"; even bounds and
     * columns are not shown.
     */
    public String format() {
        return new StringBuffer().append(minNumbers).append('-').append(maxNumbers).append(' ').append(minDiff)
            .append('-').append(maxDiff).append(' ').append(minInColumn).append('-').append(maxInColumn).toString();
    }

    protected FilterNature createNature() {
        return new WnHistoryDifferencesFilterModule.Nature();
    }

    public WnFilter getWnFilter() { return wnFilter == null ? null : wnFilter.copy(); }
    public void setWnFilter(WnFilter filter) { wnFilter = filter == null ? null : filter.copy(); }
    public int getMinNumbers() { return minNumbers; }
    public void setMinNumbers(int value) { minNumbers = value; }
    public int getMaxNumbers() { return maxNumbers; }
    public void setMaxNumbers(int value) { maxNumbers = value; }
    public int getMinDiff() { return minDiff; }
    public void setMinDiff(int value) { minDiff = value; }
    public int getMaxDiff() { return maxDiff; }
    public void setMaxDiff(int value) { maxDiff = value; }
    public int getMinInColumn() { return minInColumn; }
    public void setMinInColumn(int value) { minInColumn = value; }
    public int getMaxInColumn() { return maxInColumn; }
    public void setMaxInColumn(int value) { maxInColumn = value; }
    public int getMinEven() { return minEven; }
    public void setMinEven(int value) { minEven = value; }
    public int getMaxEven() { return maxEven; }
    public void setMaxEven(int value) { maxEven = value; }
    public boolean[] getColsToUse() { return UtilFactory.copyArray(colsToUse); }
    public void setColsToUse(boolean[] value) { colsToUse = UtilFactory.copyArray(value); }
}
