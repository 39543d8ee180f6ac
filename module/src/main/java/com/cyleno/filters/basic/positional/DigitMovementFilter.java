/*
 * Compares each main-number position of a ticket with the same position of earlier draws. It takes
 * either the tens digit or the units digit and classifies the ticket digit as lower, equal or
 * higher than the draw's digit. A draw passes when the number of positions whose movement is
 * allowed falls within the positional min/max range. prepare must run before accept, because it
 * supplies the draw list.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.PositionalWnTicketFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.openide.util.Lookup;

class DigitMovementFilter extends PositionalWnTicketFilter {
    private final int[] data;
    private final boolean firstDigit;
    private final boolean allDrawsMustPass;
    private java.util.List<Draw> draws;

    public DigitMovementFilter(DrawFilter drawFilter, boolean allDrawsMustPass, boolean firstDigit, int[] data) {
        super(drawFilter);
        this.firstDigit = firstDigit;
        this.data = data;
        this.allDrawsMustPass = allDrawsMustPass;
    }

    /**
     * In all-draws mode, the first failing draw rejects the ticket and an empty draw list accepts
     * it. In any-draw mode, the first passing draw accepts it and an empty list rejects it.
     */
    public boolean accept(TicketNumbers t) throws IOException {
        boolean accepted;
        for (Draw d : draws) {
            accepted = accept(d, t);
            if (accepted && !allDrawsMustPass)
                return true;
            if (!accepted && allDrawsMustPass)
                return false;
        }
        return allDrawsMustPass;
    }

    private boolean accept(Draw d, TicketNumbers t) {
        int matchCount = 0;
        // Only positions present in the draw, the ticket and the movement data are compared.
        int count = Math.min(d.getMainNumberCount(), t.getMainNumberCount());
        count = Math.min(count, data.length);
        for (int i = 0; i < count; ++i) {
            if (t.isMaskedAt(i) || !isPositionEnabled(i))
                continue;
            int tDigit = t.getNumberAt(i);
            int dDigit = d.getNumberAt(i);
            // Example: ticket 37 against draw 42 gives tens digits 3 < 4, which is DOWN, or units
            // digits 7 > 2, which is UP.
            if (firstDigit) {
                tDigit = tDigit / 10;
                dDigit = dDigit / 10;
            } else {
                tDigit = tDigit % 10;
                dDigit = dDigit % 10;
            }
            int match = DigitMovementSettings.SAME;
            if (tDigit < dDigit) {
                match = DigitMovementSettings.DOWN;
            } else if (tDigit > dDigit) {
                match = DigitMovementSettings.UP;
            }
            if ((data[i] & match) > 0) {
                ++matchCount;
                // Rejects this draw as soon as the maximum is exceeded.
                if (matchCount > getMaxPositionsToPass())
                    return false;
            }
        }
        if (matchCount < getMinPositionsToPass())
            return false;
        return true;
    }

    protected void prepare(TicketConfig config, Lookup context, java.util.List<Draw> draws) throws IOException {
        this.draws = new ArrayList(draws);
    }

    /**
     * Positions are judged together in accept instead of one at a time here.
     */
    protected boolean acceptPosition(int position, TicketNumbers t) {
        return true;
    }

}
