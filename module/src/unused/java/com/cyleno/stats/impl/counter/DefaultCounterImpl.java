/*
 * Keeps one long per index in a heap array; next and finish do nothing because each increment
 * updates its count directly.
 */
package com.cyleno.stats.impl.counter;

import java.io.IOException;

import org.openide.util.NbBundle;

/**
 * Just a bunch of longs (8 byte each), stored in an array.
 */
class DefaultCounterImpl extends Counter {

    protected long[] hits;

    public DefaultCounterImpl(final int propertySize) throws IOException {
        super(propertySize);
        try {
            this.hits = new long[propertySize];
        } catch (OutOfMemoryError oomE) {
            // An array allocation failure is rethrown as IOException with the localized low-memory
            // message.
            throw new IOException(NbBundle.getMessage(DefaultCounterImpl.class, "Err_LowMemory"), oomE);
        }
    }

    @Override
    public void increment(final int valueIndex) {
        if (valueIndex < 0 || valueIndex >= hits.length) {
            reportInvalidIndex(valueIndex);
            return;
        }
        hits[valueIndex]++;
    }

    /**
     * Unlike increment, this does no range check, and after dispose the array is null.
     */
    @Override
    public long getHits(final int index) {
        return hits[index];
    }

    @Override
    public void next() {
        // do nothing
    }

    @Override
    public void finish() {
        // do nothing
    }

    @Override
    public void dispose() {
        super.dispose();
        this.hits = null;
    }

}
