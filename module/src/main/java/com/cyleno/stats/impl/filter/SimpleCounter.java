/*
 * Collects the set of counter indexes that an analyzer increments while analyzing one ticket, so
 * repeated increments of one index count once. PkgTicketFilter clears it, runs the analyzer, then
 * reads getIndexes, and getHits answers 1 or 0 from the same set.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.counter.Counter;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper counter used internally to get statistical index from ticket numbers.
 */
class SimpleCounter extends Counter {
    private final Set<Integer> indexes;

    public SimpleCounter(int maxValuesPerTicket) {
        super(1);
        indexes = new HashSet<Integer>(maxValuesPerTicket);
    }

    public Counter.Factory createFactory() {
        return new Counter.Factory() {
                public Counter createCounter(int counterSize, DrawAccessor drawAccessor, String analyzerName)
                                      throws IOException {
                    // Every request returns this one instance, ignoring size, draw accessor and
                    // name, so all analyzer output lands in the shared set.
                    return SimpleCounter.this;
                }
            };
    }

    public void increment(int valueIndex) {
        indexes.add(valueIndex);
    }

    public void next() {
    }

    public void finish() {
    }

    public long getHits(int counterIndex) {
        return indexes.contains(counterIndex) ? 1 : 0;
    }

    void clear() {
        indexes.clear();
    }

    Collection<? extends Integer> getIndexes() {
        return indexes;
    }
}
