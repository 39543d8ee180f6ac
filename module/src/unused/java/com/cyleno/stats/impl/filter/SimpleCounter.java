package com.cyleno.stats.impl.filter;

import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.counter.Counter;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A simple counter that offers a method <code>createFactory()</code> returning
 * a <code>Factory</code> that hands out this single counter instance instead
 * of a new one with each
 * <code>Factory#createCounter(int, DrawAccessor)</code> call.<p>
 * The counter stores the indexes that occur in the ticket under analysis.
 */
class SimpleCounter extends Counter {

    /**
     * These are the distinct indexes of the current ticket. Repeated increments of one index are
     * recorded once.
     */
    private final Set<Integer> indexes;

    /**
     * Standard constructor.
     * @param maxValuesPerTicket the max number of values that will be
     *                           encountered in one ticket.
     */
    public SimpleCounter(int maxValuesPerTicket) {
        super(1);
        // The argument is only the initial capacity; tickets with more values still fit.
        indexes = new HashSet<Integer>(maxValuesPerTicket);
    }

    /**
     * Returns a factory returning this counter, always the same
     * instance regardless of the creation parameters.
     * @return a factory returning this counter, always the same
     *         instance regardless of the creation parameters.
     */
    public Factory createFactory() {
        return new Factory() {
            @Override
            public Counter createCounter(int counterSize, DrawAccessor drawAccessor) throws IOException {
                // counterSize and drawAccessor are ignored. Returning this instance lets the
                // owning filter read what the analyzer recorded.
                return SimpleCounter.this;
            }
        };
    }

    /**
     * Adds the index to the set of indexes occurring in the ticket under
     * analysis.
     *
     * @param valueIndex the index whose occurrence is to be recorded
     */
    @Override
    public void increment(int valueIndex) {
        indexes.add(valueIndex);
    }

    /**
     * The set is not reset per draw or at finish. The filter empties it with clear before each
     * ticket.
     */
    @Override
    public void next() {
        // NOOP
    }

    @Override
    public void finish() {
        // NOOP
    }

    @Override
    public long getHits(int counterIndex) {
        // Returns 1 or 0, because occurrences beyond the first are not kept.
        return indexes.contains(counterIndex) ? 1 : 0;
    }

    /**
     * Clears all recorded indexes.
     */
    void clear() {
        indexes.clear();
    }

    /**
     * Returns the set of encountered value indexes in the current ticket
     * under analysis.
     *
     * @return the set of encountered value indexes in the current ticket under
     * analysis
     */
    Collection<? extends Integer> getIndexes() {
        // This is the live set, not a copy, so clear also empties what a caller holds.
        return indexes;
    }

}
