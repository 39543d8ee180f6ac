/*
 * Accepts or rejects a ticket according to how many number sets read from a file share a given
 * count of numbers with it. The constructor narrows the per-count bounds to the selected counts.
 * prepare must run before accept, since it readies the provider and fetches the TaskController
 * that accept polls. The provider instance is shared by every filter that MatchNumbersSettings
 * creates for one run, and finish hands cleanup back to it.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.util.MatchCounter;

import java.io.IOException;
import java.util.ArrayList;

import org.openide.util.Lookup;

/**
 * Filters tickets by how many number sets from a file they match.
 */
class MatchNumbersFilter implements TicketFilter {

    private final NumbersProvider provider;
    private final MatchCounter counter;
    private final ArrayList<Integer> selectedMatchCounts;
    private TaskController controller;

    public MatchNumbersFilter(NumbersProvider provider, boolean[] matches, int[] minMatch, int[] maxMatch) {
        this.provider = provider;
        int matchCount = 0;
        for (boolean b : matches) {
            if (b) {
                matchCount++;
            }
        }
        // Compacts the selected counts: matches [false, true, true] gives selectedMatchCounts [1,
        // 2] with bounds taken from indexes 1 and 2, so counter slot k belongs to
        // selectedMatchCounts.get(k).
        int[] min = new int[matchCount];
        int[] max = new int[matchCount];
        selectedMatchCounts = new ArrayList<Integer>(matchCount);
        int index = 0;
        for (int i = 0; i < matches.length; i++) {
            if (matches[i]) {
                selectedMatchCounts.add(i);
                min[index] = minMatch[i];
                max[index] = maxMatch[i];
                index++;
            }
        }
        counter = MatchCounter.create(min, max);
    }

    @Override
    public void prepare(TicketConfig config, Lookup lkp) throws IOException {
        provider.prepare(config, lkp);
        controller = lkp.lookup(TaskController.class);
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        // Each ticket rescans the file from a fresh stream; the loop ends on cancellation, when
        // the counter reports full, or when read returns null at the end of input.
        counter.reset();
        ArrayStream input = provider.getInputStream();
        try {
        while (!controller.isCancelRequested() && !counter.isFull()) {
            int[] numbers = input.read(controller);
            if (null == numbers) {
                break;
            }
            int matchCount = 0;
            // Counts the ticket's unmasked main numbers that occur in this set; the inner break
            // stops a number from counting twice if the set repeats it.
            for(int i=0; i < t.getMainNumberCount(); i++) {
                if (!t.isMaskedAt(i)) {
                    int num = t.getNumberAt(i);
                    for(int j=0; j < numbers.length; j++) {
                        if (num == numbers[j]) {
                            matchCount++;
                            break;
                        }
                    }
                }
            }
            // indexOf yields -1 for a match count that was not selected.
            int matchIndex = selectedMatchCounts.indexOf(matchCount);
            counter.increment(matchIndex);
        }
        } finally {
            input.close();
        }
        return counter.isMatch();
    }

    @Override
    public void finish() {
        provider.finish();
    }
}
