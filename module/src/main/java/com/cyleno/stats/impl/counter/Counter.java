package com.cyleno.stats.impl.counter;

import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.impl.Settings;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Parameters;

/**
 * Hit counter for draw property values.
 * <p>
 * Smaller counters are kept in memory by DefaultCounterImpl, larger ones
 * are backed by a memory mapped file.
 */
public abstract class Counter {
    /**
     * Fixed at construction; valid value indices run from 0 to size - 1.
     */
    private final int size;
    private long totalHits;

    /**
     * Constructor
     *
     * @param size number of property variants
     */
    protected Counter(int size) {
        this.size = size;
    }

    /**
     * simple access by array index - increment a cell, in this case a draw property counter hit
     *
     * @param valueIndex property index
     */
    public abstract void increment(int valueIndex);

    /** increment total hit count */
    public final void incrementTotal() {
        totalHits++;
    }

    /** next draw - increment counter */
    public abstract void next();

    /** called from analyzer after the draw set has been processed */
    public abstract void finish();

    /**
     * simple access to a cell - get a counter value
     *
     * @param index property index
     * @return hit count
     */
    public abstract long getHits(int index);

    /**
     * get total hit count
     *
     * @return total number of hits
     */
    public final long getTotal() {
        return totalHits;
    }

    /**
     * get total property value count
     *
     * @return total number of property values
     */
    public final int getSize() {
        return size;
    }
    private IntervalCounter intervalDetails;

    /**
     * At most one interval counter may be linked; null is rejected and a second link throws
     * IllegalStateException.
     */
    public void link(IntervalCounter intervalDetails) {
        Parameters.notNull("intervalDetails", intervalDetails);
        if (null != this.intervalDetails) {
            throw new IllegalStateException();
        }
        this.intervalDetails = intervalDetails;
    }

    /**
     * Also disposes the linked interval counter and drops the link, so a later call leaves the
     * link alone.
     */
    public void dispose() {
        if (null != intervalDetails) {
            intervalDetails.dispose();
        }
        intervalDetails = null;
    }

    public IntervalCounter getIntervalDetails() {
        return intervalDetails;
    }

    /**
     * Disposes on collection as well, so the link and subclass storage are released even if
     * dispose was never called.
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }
    private transient boolean alreadyReported = false;

    /**
     * Logs only the first invalid index of each counter, so a faulty analyzer does not flood the
     * log; later invalid indices pass silently.
     */
    protected final void reportInvalidIndex(int valueIndex, String analyzerName) {
        if (alreadyReported) {
            return;
        }

        alreadyReported = true;

        String msg = MessageFormat.format("Invalid valueIndex ({0}), max size is {1}", valueIndex, getSize());

        // The exception is only logged, never thrown, so the log entry carries the caller's stack
        // trace.
        Throwable ex = new IllegalArgumentException(msg).fillInStackTrace();
        Logger.getLogger(Counter.class.getName()).log(Level.INFO, msg + " from " + analyzerName, ex);
    }
    private static Factory theFactory;

    /**
     * Creates one shared factory on first use, guarded by the class lock.
     */
    public static Factory getDefaultFactory() {
        synchronized (Counter.class) {
            if (null == theFactory) {
                theFactory = new Factory() {

                    public Counter createCounter(int counterSize, DrawAccessor drawAccessor, final String analyzerName) throws IOException {

                        if (counterSize < 1) {
                            throw new IllegalArgumentException("Invalid counter size: " + counterSize);
                        } else if (counterSize * 8L > Settings.getMaxMemoryCounterByteSize()) {
                            return new MemMapCounterImpl(counterSize, analyzerName);
                        } else {
                            return new DefaultCounterImpl(counterSize, analyzerName);
                        }
                    }
                };
            }
            return theFactory;
        }
    }

    public static interface Factory {
        Counter createCounter(int counterSize, DrawAccessor drawAccessor, final String analyzerName) throws IOException;
    }
}
