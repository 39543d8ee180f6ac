/*
 * Counts hits per property value in a plain in-memory long array with one cell per value index.
 * Counter's default factory picks it when eight bytes per value fit under the configured memory
 * limit. An out-of-range index is reported once through reportInvalidIndex rather than thrown, and
 * next and finish do nothing because only raw hit counts are kept.
 */
package com.cyleno.stats.impl.counter;

import java.io.IOException;

import org.openide.util.NbBundle;

/**
 * default counter implementation - a simple array.
 * <p>
 * everything stored in memory
 */
class DefaultCounterImpl extends Counter {

    protected long[] hits;
    private final String analyzerName;

    public DefaultCounterImpl(int propertySize, final String analyzerName) throws IOException {
        super(propertySize);
        this.analyzerName = analyzerName;
        try {
            this.hits = new long[propertySize];
        } catch(OutOfMemoryError oomE) {
            // An allocation failure is turned into an IOException, the same checked exception
            // createCounter declares for the file-backed variant.
            throw new IOException(NbBundle.getMessage(DefaultCounterImpl.class, "Err_LowMemory"), oomE);
        }
    }

    public void increment(int valueIndex) {
        try {
            if (valueIndex < 0 || valueIndex >= hits.length) {
                reportInvalidIndex(valueIndex, analyzerName);
            } else {
                hits[valueIndex]++;
            }
        } catch (ArrayIndexOutOfBoundsException aiobe) {
            throw new ArrayIndexOutOfBoundsException(aiobe.getMessage() + " from " + analyzerName);
        }
    }

    public long getHits(int index) {
        return hits[index];
    }

    @Override
    public void next() {
    }

     @Override
    public void finish() {
    }


    @Override
    public void dispose() {
        super.dispose();
        this.hits = null;
    }


}
