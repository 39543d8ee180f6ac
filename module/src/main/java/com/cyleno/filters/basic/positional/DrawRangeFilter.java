/*
 * Ticket filter that compares a ticket with each past draw. For a given draw, position p covers
 * the interval of numbers between the draw's neighbouring numbers, and the position passes when
 * the count of ticket numbers in that interval lies within min[p]..max[p]. accept(Draw, ticket)
 * counts passing enabled positions against the base class's minimum and maximum positions to pass.
 * accept(ticket) then combines the per-draw results under the all-draws or any-draw rule. prepare
 * must run before accept, because it supplies the draw list and the number bounds used for the
 * first and last intervals.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.PositionalWnTicketFilter;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

class DrawRangeFilter extends PositionalWnTicketFilter {
    private final int[] min;
    private final int[] max;
    private final boolean allDrawsMustPass;
    /**
     * Set only in prepare; accept iterates over it, so it stays null until prepare has run.
     */
    private List<Draw> draws;
    private int maxNumber;
    private int minNumber;

    public DrawRangeFilter(DrawFilter drawFilter, boolean allDrawsMustPass, int[] min, int[] max) {
        super(drawFilter);
        this.allDrawsMustPass = allDrawsMustPass;
        this.min = Utilities.copyArray(min);
        this.max = Utilities.copyArray(max);
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        boolean accepted;
        for (Draw d : this.draws) {
            accepted = this.accept(d, t);
            if (accepted && !this.allDrawsMustPass) {
                return true;
            }
            if (!accepted && this.allDrawsMustPass) {
                return false;
            }
        }
        return this.allDrawsMustPass; //if allDrawmustPass and this code is reached, then all pass
    }

    /**
     * Counts enabled positions whose interval holds an acceptable number of ticket numbers. It
     * returns false as soon as the count exceeds getMaxPositionsToPass; with a maximum of 3, for
     * example, the fourth passing position ends the scan. Otherwise the count must reach
     * getMinPositionsToPass.
     */
    private boolean accept(Draw d, TicketNumbers t) throws IOException {
        int passCount = 0;
        for (int i = 0; i<t.getMainNumberCount(); i++) {
            if (this.isPositionEnabled(i)) {
                if (this.acceptPosition(i, t, d)) {
                    passCount++;
                    if (passCount > this.getMaxPositionsToPass()) {
                        return false;
                    }
                }
            }
        }
        return passCount >= this.getMinPositionsToPass();
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        this.draws = new ArrayList<Draw>(draws);
        this.minNumber = config.getMinNumber();
        this.maxNumber = config.getMaxNumber();
    }

    @Override
    protected boolean acceptPosition(int position, TicketNumbers t) throws IOException {
        return true; //this filter operates on draws
    }

    protected boolean acceptPosition(int position, TicketNumbers t, Draw d) throws IOException {
        // Example with numbers 1..49 and draw 5,12,20,33,41,49: position 0 covers 1..5, position 2
        // covers 13..20, and the last position covers 42..49, running to the configured maximum
        // rather than to the draw's last number.
        int minRange = position == 0 ? this.minNumber : d.getNumberAt(position - 1) + 1;
        int maxRange = position == t.getMainNumberCount() - 1 ? this.maxNumber : d.getNumberAt(position);
        int count = 0;
        // Masked ticket numbers are skipped. Ticket 3,15,18,30,44,47 puts 15 and 18 into position
        // 2's interval, giving a count of 2. The scan returns false as soon as the count exceeds
        // max[position].
        for (int i = 0; i < t.getMainNumberCount() && i < this.min.length; i++) {
            if (!t.isMaskedAt(i)) {
                int num = t.getNumberAt(i);
                if (num >= minRange && num <= maxRange) {
                    count++;
                    if (count > this.max[position]) {
                        return false;
                    }
                }
            }
        }
        return count >= this.min[position];
                
    }
    
}
