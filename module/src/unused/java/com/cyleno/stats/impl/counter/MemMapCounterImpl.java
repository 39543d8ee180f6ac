package com.cyleno.stats.impl.counter;

import com.cyleno.stats.impl.TempFileManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.LongBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stores the hits in a memory mapped temp file.
 */
class MemMapCounterImpl extends Counter {

    private final File storage;
    private LongBuffer hits;
    private MappedByteBuffer buffer;

    public MemMapCounterImpl(final int propertySize) throws IOException {
        super(propertySize);
        final long byteSize = propertySize * 8; // one long per property (8 byte)
        this.storage = TempFileManager.getDefault().newTempFile();
        final RandomAccessFile input = new RandomAccessFile(this.storage, "rw");
        input.setLength(byteSize);
        final FileChannel channel = input.getChannel();
        buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, byteSize);
        // the mapping stays valid after the channel is closed; it is released in dispose()
        this.hits = buffer.asLongBuffer();
        channel.close();
        input.close();
    }

    @Override
    public void increment(final int valueIndex) {
        if (valueIndex < 0 || valueIndex >= this.getSize()) {
            reportInvalidIndex(valueIndex);
            return;
        }
        hits.put(valueIndex, hits.get(valueIndex) + 1);
    }

    @Override
    public long getHits(final int index) {
        return hits.get(index);
    }

    @Override
    public void dispose() {
        super.dispose();
        this.hits = null;
        TempFileManager.unmapBuffer(buffer);
        buffer = null;
        TempFileManager.getDefault().dispose(storage);
    }

    @Override
    public void next() {
        // does not need support here
    }

    @Override
    public void finish() {
        // does not need support here
    }

}
