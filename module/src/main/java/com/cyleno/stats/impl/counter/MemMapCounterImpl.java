/*
 * Keeps per-value long hit counts in a temporary file mapped into memory, chosen by Counter's
 * default factory when eight bytes per value exceed the in-memory limit. The constructor sizes the
 * file and maps it whole, increment and getHits use absolute positions in the long view, and
 * dispose unmaps the buffer and hands the file back to TempFileManager.
 */
package com.cyleno.stats.impl.counter;

import com.cyleno.stats.impl.TempFileManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.LongBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * counter implementation backed by a memory mapped temporary file.
 */
class MemMapCounterImpl extends Counter {

    private final File storage;
    private LongBuffer hits;
    // keep the buffer
    private MappedByteBuffer buffer;
    private final String analyzerName;

    public MemMapCounterImpl(int propertySize, final String analyzerName) throws IOException {
        super(propertySize);
        this.analyzerName = analyzerName;

        long byteSize = propertySize * 8L;

        storage = TempFileManager.getDefault().newTempFile();

        RandomAccessFile input = new RandomAccessFile(storage, "rw");
        try {
        // force file to have specified size
        input.setLength(byteSize);

        FileChannel channel = input.getChannel();

        // get this buffer - then channel and input can be closed

        buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, byteSize);
        // The mapping stays usable after the channel and file are closed, so only the buffer is
        // kept; the long view reads index i at byte offset 8 * i.
        hits = buffer.asLongBuffer();
        channel.close();
        } finally {
            input.close();
        }
    }

    public void increment(int valueIndex) {
        try {
            if (valueIndex < 0 || valueIndex >= getSize()) {
                reportInvalidIndex(valueIndex, analyzerName);
            } else {
                // Absolute get and put leave the buffer position untouched, so repeated increments
                // need no rewinding.
                hits.put(valueIndex, hits.get(valueIndex) + 1);
            }
        } catch (IndexOutOfBoundsException iobe) {
            throw new ArrayIndexOutOfBoundsException(iobe.getMessage() + " from " + analyzerName);
        }
    }

    public long getHits(int index) {
        return hits.get(index);
    }

    @Override
    public void dispose() {
        super.dispose();
        hits = null;
        TempFileManager.unmapBuffer(buffer);
        buffer = null;
        TempFileManager.getDefault().dispose(storage);
    }

    @Override
    public void next() {
    }

    @Override
    public void finish() {
    }
}
