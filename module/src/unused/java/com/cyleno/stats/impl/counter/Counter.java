/*
 * Abstract base for counters that tally hits per value index. Subclasses store the per-index
 * counts behind increment and getHits, while the running total is kept here and grows only through
 * incrementTotal. An optional IntervalCounter can be linked once; it is disposed together with the
 * counter, and dispose also runs from finalize. getDefaultFactory lazily builds one shared Factory
 * that chooses an in-memory or a memory-mapped implementation from the size and the memory budget
 * in Settings.
 */
package com.cyleno.stats.impl.counter;

import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.Settings;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Parameters;

/**
 * Elementary building block for collecting data.
 */
public abstract class Counter {

    /**
     * Number of value slots, fixed at construction; subclasses treat 0 to size-1 as the valid
     * index range.
     */
    private final int size;

    /** Total number of all hits. */
    private long totalHits;

    /** Optional details. */
    private IntervalCounter intervalDetails;

    protected Counter(final int size) {
        this.size = size;
    }

    public abstract void increment(int valueIndex);

    public final void incrementTotal() {
        this.totalHits++;
    }

    public abstract void next();

    public abstract void finish();

    public abstract long getHits(int index);

    public final long getTotal() {
        return totalHits;
    }

    public final int getSize() {
        return size;
    }

    public void link(final IntervalCounter intervalDetails) {
        Parameters.notNull("intervalDetails", intervalDetails);
        // Only one link is allowed and a second call throws, until dispose clears the field again.
        if (null != this.intervalDetails) {
            throw new IllegalStateException();
        }
        this.intervalDetails = intervalDetails;
    }

    /**
     * Releases all hard resources.
     */
    public void dispose() {
        if (null != intervalDetails) {
            intervalDetails.dispose();
        }
        // Cleared even when already null, so later calls find no details and do nothing more.
        this.intervalDetails = null;
    }

    /**
     * Returns optional details of this counter.
     */
    public IntervalCounter getIntervalDetails() {
        return intervalDetails;
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    private transient boolean alreadyReported = false;

    protected final void reportInvalidIndex(final int valueIndex) {
        // Only the first invalid index of each instance is logged, at INFO with a stack trace;
        // later ones are dropped silently.
        if (alreadyReported) {
            return;
        }
        alreadyReported = true;
        final String msg = MessageFormat.format("Invalid valueIndex ({0}), max size is {1}", valueIndex, getSize());
        final Throwable ex = new IllegalArgumentException(msg).fillInStackTrace();
        Logger.getLogger(Counter.class.getName()).log(Level.INFO, msg, ex);
    }

    public static Factory getDefaultFactory() {
        // Lazy creation under the class lock, so concurrent callers share one factory instance.
        synchronized (Counter.class) {
            if (null == theFactory) {
                theFactory = new Factory() {

                    @Override
                    public Counter createCounter(final int counterSize, final DrawAccessor drawAccessor) throws IOException {
                        if (counterSize < 1) {
                            throw new IllegalArgumentException("Invalid counter size: " + counterSize);
                        }
                        // make use of memory budget:
                        final long maxByteSize = Settings.getMaxMemoryCounterByteSize();
                        // Each slot takes 8 bytes for a long. For example, 1000 slots need 8000
                        // bytes, so with a 4096-byte budget the memory-mapped file is used,
                        // otherwise the plain array.
                        if (counterSize * 8 > maxByteSize) {
                            return new MemMapCounterImpl(counterSize);
                        } else {
                            return new DefaultCounterImpl(counterSize);
                        }
                    }

                };
            }
            return theFactory;
        }
    }

    private static Factory theFactory;

    /**
     * Responsible for creating counter instances.
     */
    public interface Factory {

        /**
         * Creates a new instance of counter.
         */
        Counter createCounter(int counterSize, DrawAccessor drawAccessor) throws IOException;

    }

}
