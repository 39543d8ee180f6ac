/*
 * Accepts a ticket position only when the number drawn there is in that position's allowed list.
 * The constructor turns each list into a boolean table indexed by number, so each check is one
 * array lookup. prepare and finish do nothing, because all state is fixed at construction.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.filtering.api.PositionalTicketFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openide.util.Lookup;

class NumbersAtPositionsFilter extends PositionalTicketFilter {
    private final boolean[][] data;

    public NumbersAtPositionsFilter(List<List<Integer>> numbers) {
        this.data = new boolean[numbers.size()][];

        for (int pos=0; pos<data.length; pos++) {
            // A null or empty list gives a zero-length table, which rejects every number at that
            // position.
            if (null==numbers.get(pos) || numbers.get(pos).isEmpty()) {
                data[pos] = new boolean[0];
                continue;
            }

            List<Integer> posNumbers = new ArrayList<Integer>(numbers.get(pos));
            Collections.sort(posNumbers);

            // For [7, 3], sorting gives [3, 7], so maxNum is 7. The table has 8 slots, with true
            // at indices 3 and 7.
            int maxNum = Math.max(0, posNumbers.get(posNumbers.size()-1));

            data[pos] = new boolean[maxNum+1];

            for (int num=0; num<=maxNum; num++) {
                data[pos][num] = posNumbers.contains(num);
            }
        }
    }

    public void prepare(TicketConfig config, Lookup lkp) {

    }

    public void finish() {

    }

    @Override
    protected boolean acceptPosition(int position, TicketNumbers t) {
        // Positions beyond the configured lists are rejected.
        if (position>=data.length) {
            return false;
        }

        int num = t.getNumberAt(position);

        // Numbers above the list's maximum fall outside the table and are rejected without an
        // index error.
        return num<data[position].length && data[position][num];
    }

}
