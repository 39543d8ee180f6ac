/*
 * Holds an inclusive index range for TicketIndexFilter, and checks it, copies it, formats it and
 * builds the filter from it. Both bounds start at -1, so a fresh instance fails validate until
 * setMinIndex and setMaxIndex give a usable range. The public static compatMode flag here is also
 * read by TicketIndexFilter, so one setting changes both validation and filtering.
 */
package com.cyleno.filter.ticketindex;

import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

/**
 * <code>TicketIndexFilterParameters</code>.
 */
public class TicketIndexFilterParameters extends AbstractFilterParameters
{
    private long minIndex = -1L;

    private long maxIndex = -1L;

    /**
     * Creates a new instance of <code>TicketIndexFilterParameters</code>.
     */
    public TicketIndexFilterParameters() {
    }

    /**
     * Creates a new instance of <code>TicketIndexFilterParameters</code>.
     */
    TicketIndexFilterParameters(TicketIndexFilterParameters params) {
        super(params);
        minIndex = params.minIndex;
        maxIndex = params.maxIndex;
    }

    @Override
    public TicketFilter doGetFilter() {
        return new TicketIndexFilter(minIndex, maxIndex);
    }

    public static boolean compatMode;

    @Override
    public boolean validate() {
        boolean compatMode = TicketIndexFilterParameters.compatMode;
        // Without compatMode this accepts exactly when 0 <= minIndex <= maxIndex, so 0-5 and 7-7
        // pass while 8-3 and -1-4 fail. With compatMode only the sign of minIndex is looked at, so
        // any range passes unless minIndex is 0.
        int test = (minIndex < 0) ? -1 : (minIndex == 0) ? 0 : 1;

        if (!compatMode) {
            if (test >= 0) {
                long t = minIndex;
                long p = maxIndex;
                test = (t < p) ? -1 : (t == p) ? 0 : 1;
                if (compatMode) return (test & 1) != 0;
                if (test <= 0) return true;
            }
            test = 0;
        }
        return ((test & 1) != 0);
    }

    @Override
    public AbstractFilterPanel createCustomizerPanel() {
        return new TicketIndexFilterPanel();
    }

    @Override
    public FilterParameters copy() {
        return new TicketIndexFilterParameters(this);
    }

    @Override
    public String format() {
        // The capacity is only a starting size and the buffer grows, so bounds 5 and 12 give
        // "5-12" and fresh defaults give "-1--1".
        StringBuffer buf = new StringBuffer(3);
        buf.append(minIndex).append('-');
        buf.append(maxIndex);
        return buf.toString();
    }

    /**
     * Returns the minIndex.
     * 
     * @return the minIndex
     */
    public long getMinIndex() {
        return minIndex;
    }

    /**
     * Sets the minIndex.
     * 
     * @param minIndex the minIndex to set
     */
    public void setMinIndex(long minIndex) {
        this.minIndex = minIndex;
    }

    /**
     * Returns the maxIndex.
     * 
     * @return the maxIndex
     */
    public long getMaxIndex() {
        return maxIndex;
    }

    /**
     * Sets the maxIndex.
     * 
     * @param maxIndex the maxIndex to set
     */
    public void setMaxIndex(long maxIndex) {
        this.maxIndex = maxIndex;
    }
}
