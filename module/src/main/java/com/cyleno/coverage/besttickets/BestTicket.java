/*
 * Wraps one ticket with its original position and per-level match counts, so a list of tickets can
 * be ranked by their match counts and later put back in their original order.
 */
package com.cyleno.coverage.besttickets;

import com.cyleno.core.api.TicketNumbers;

import java.util.Comparator;

class BestTicket implements Comparable<BestTicket> {

    private final TicketNumbers tn;
    private final int index;
    private final boolean best;
    private final int[] matches;

    public BestTicket(TicketNumbers tn, int index, boolean best, int matchSize) {
        this.tn = tn;
        this.index = index;
        this.best = best;
        matches = new int[matchSize];
    }

    static Comparator<BestTicket> getIndexComparator() {
        return new Comparator<BestTicket>() {
            public int compare(BestTicket o1, BestTicket o2) {
                return o1.index - o2.index;
            }
        };
    }

    /**
     * Indices outside the counts array are ignored rather than throwing.
     */
    void increment(int matchIndex) {
        if (matchIndex >= 0 && matchIndex < matches.length) {
            matches[matchIndex]++;
        }
    }

    /**
     * Compares match counts level by level from index 0, breaks ties by index, and negates the
     * result when best is set. For example, counts {2,0} against {1,5} give 1, or -1 when best, so
     * that ticket sorts first.
     */
    public int compareTo(BestTicket other) {
        int res = 0;
        for (int i = 0; i < matches.length && res == 0; i++) {
            res = matches[i] - other.matches[i];
        }

        if (0 == res) {
            res = index - other.index;
        }
        if (best) {
            res *= -1;
        }
        return res;
    }

    TicketNumbers getTicketNumbers() {
        return tn;
    }
}
