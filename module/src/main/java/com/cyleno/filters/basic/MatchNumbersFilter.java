/*
 * Accepts a ticket when its number of hits against the chosen numbers is one of the allowed match
 * counts; prepare and finish do nothing.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.util.Set;

import org.openide.util.Lookup;

class MatchNumbersFilter implements TicketFilter {
	private final boolean[] match;
    /**
     * The array is kept by reference, and createFilters gives every filter the same one.
     */
    private final Set<? extends Integer>[] numbers;

    public MatchNumbersFilter(boolean[] match, Set<? extends Integer>[] numbers) {
        this.match = Utilities.copyArray(match);
        this.numbers = numbers;
    }

	public void prepare(TicketConfig config, Lookup lkp) throws IOException {
	}
    public boolean accept(TicketNumbers t) {
        int matchCount = 0;
        int size = t.getMainNumberCount();
        if(t.getConfig().isSingleMainPool()) {
            // Masked positions are skipped; in a single pool each number is tested against the
            // first set.
            for (int pos = 0; pos < size; pos++) {
                if (!t.isMaskedAt(pos)) {
                    int num = t.getNumberAt(pos);
                    if (this.numbers[0].contains(num))
                        matchCount++;
                }
            }
        } else {
            // Also stops at the end of the sets array.
            for (int pos = 0; pos < size && (pos < this.numbers.length) ; pos++) {
                if (!t.isMaskedAt(pos)) {
                    int num = t.getNumberAt(pos);
                    if (this.numbers[pos].contains(num))
                        matchCount++;
                }
            }
        }
        // Flags are stored from the highest count down: with 6 main numbers the array has 7
        // entries, and 2 hits read index 7 - 2 - 1 = 4.
        return (matchCount < this.match.length) && this.match[this.match.length - matchCount - 1];
    }

	public void finish() {
	}

}
