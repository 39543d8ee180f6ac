/*
 * Accepts a ticket when the number of checked positions whose distance lies within that position's
 * bounds falls between minToPass and maxToPass. Entry i of positions is paired with minDistance[i]
 * and maxDistance[i]. A position p measures main number p against main number p-1, and
 * Integer.MAX_VALUE measures the last main number against the first.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

class NumberDistanceFilter implements TicketFilter {

    private final int[] positions;
    private final int[] minDistance;
    private final int[] maxDistance;
    private final int minToPass;
    private final int maxToPass;

    public NumberDistanceFilter(int[] positions, int[] minDistance, int[] maxDistance, int minToPass, int maxToPass) {
        this.positions = positions;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.minToPass = minToPass;
        this.maxToPass = maxToPass;
    }

    @Override
    public boolean accept(TicketNumbers ticket) throws IOException {
        int count = 0;
        for (int i = 0; i < positions.length; i++) {
            int pos = positions[i];
            int distance = -1;
            if (pos == Integer.MAX_VALUE) {
                distance = Math.abs(ticket.getNumberAt(ticket.getMainNumberCount() - 1) - ticket.getNumberAt(0));
            } else {
                // Positions beyond the main number count, or masked on this ticket, are skipped
                // and count toward neither bound.
                if (pos >= ticket.getMainNumberCount() || ticket.isMaskedAt(pos)) {
                    continue;
                }
                int num1 = ticket.getNumberAt(pos);
                // Position 0 is measured against zero, so a first number of 7 gives a distance of
                // 7.
                int num2 = (pos == 0) ? 0 : ticket.getNumberAt(pos-1);
                distance = Math.abs(num1 - num2);
            }
            if (distance >= minDistance[i] && distance <= maxDistance[i]) {
                count++;
                // Returns early once matches exceed maxToPass, since no later position can bring
                // the count back down.
                if (count > maxToPass) {
                    return false;
                }
            }
        }
        return count >= minToPass;
    }

    @Override
    public void prepare(TicketConfig config, Lookup context) throws IOException {

    }

    @Override
    public void finish() {

    }

}
