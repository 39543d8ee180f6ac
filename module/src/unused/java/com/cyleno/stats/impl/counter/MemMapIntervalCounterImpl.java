/*
 * Supplies the storage primitives of IntervalCounter from one temp file holding five int regions
 * of equal length. Each region is mapped separately and viewed as an IntBuffer with absolute get
 * and put. The file and channel are closed right after mapping, since the mappings stay valid on
 * their own. dispose unmaps all five buffers and hands the file back to TempFileManager.
 */
package com.cyleno.stats.impl.counter;

import com.cyleno.stats.impl.TempFileManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stores the interval data in a memory mapped temp file.
 */
class MemMapIntervalCounterImpl extends IntervalCounter {

    /** Backing temp file, needed for file resource cleanup. */
    private final File storage = TempFileManager.getDefault().newTempFile();
    // one mapped buffer for each array area
    private IntBuffer drawHits;
    private IntBuffer latestDraw;
    private IntBuffer minInterval;
    private IntBuffer maxInterval;
    private IntBuffer avgIntervalSum;
    /**
     * Kept so dispose can unmap each region; only these mapped buffers, not the IntBuffer views,
     * are passed to unmapBuffer.
     */
    private MappedByteBuffer[] buffers;
    /**
     * Declared long so every SIZE_OF_INT * size product is computed in long arithmetic.
     */
    private static final long SIZE_OF_INT = 4;

    public MemMapIntervalCounterImpl(final int size) throws IOException {
        super(size);
        long byteSize = 0;
        byteSize += SIZE_OF_INT * size; // drawHits
        byteSize += SIZE_OF_INT * size; // latestDraw
        byteSize += SIZE_OF_INT * size; // minInterval
        byteSize += SIZE_OF_INT * size; // maxInterval
        byteSize += SIZE_OF_INT * size; // avgIntervalSum

        final RandomAccessFile input = new RandomAccessFile(storage, "rw");
        // Sizes the file to hold all five regions before mapping, so each mapping lies within the
        // file.
        input.setLength(byteSize);
        int start = 0;
        // Example: size 1000 gives 4000-byte regions at offsets 0, 4000, 8000, 12000 and 16000 in
        // a 20000-byte file.
        long bufferSize = SIZE_OF_INT * size;
        final FileChannel channel = input.getChannel();

        buffers = new MappedByteBuffer[5];

        int index = 0;
        // Regions follow the order drawHits, latestDraw, minInterval, maxInterval, avgIntervalSum;
        // each is mapped read-write so puts reach the file.
        buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
        this.drawHits = buffers[index].asIntBuffer();
        start += bufferSize;

        index ++;
        buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
        this.latestDraw = buffers[index].asIntBuffer();
        start += bufferSize;

        index ++;
        buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
        this.minInterval = buffers[index].asIntBuffer();
        start += bufferSize;

        index ++;
        buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
        this.maxInterval = buffers[index].asIntBuffer();
        start += bufferSize;

        index ++;
        buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
        this.avgIntervalSum = buffers[index].asIntBuffer();

        // Closing the channel and the file does not invalidate the mappings already created.
        channel.close();
        input.close();
    }

    @Override
    public int getDrawHits(final int index) {
        return drawHits.get(index);
    }

    @Override
    public int getMaxInterval(final int index) {
        return maxInterval.get(index);
    }

    @Override
    public int getMinInterval(final int index) {
        return minInterval.get(index);
    }

    @Override
    protected void setMaxInterval(final int index, final int value) {
        maxInterval.put(index, value);
    }

    @Override
    protected void setMinInterval(final int index, final int value) {
        minInterval.put(index, value);
    }

    @Override
    protected void addAvgInterval(final int index, final int value) {
        // Read-modify-write of one slot; incrementDrawHits below uses the same pattern.
        avgIntervalSum.put(index, avgIntervalSum.get(index) + value);
    }

    @Override
    protected void incrementDrawHits(final int index) {
        drawHits.put(index, drawHits.get(index) + 1);
    }

    @Override
    protected int getAvgIntervalSum(int index) {
        return avgIntervalSum.get(index);
    }

    @Override
    protected int getLatestDraw(final int index) {
        return latestDraw.get(index);
    }

    @Override
    protected void setLatestDraw(final int index, final int value) {
        latestDraw.put(index, value);
    }

    @Override
    public void dispose() {
        super.dispose();

        this.drawHits = null;
        this.latestDraw = null;
        this.minInterval = null;
        this.maxInterval = null;
        this.avgIntervalSum = null;

        // A second dispose skips unmapping because buffers is already null.
        if (null != buffers) {
            for (MappedByteBuffer buffer : buffers) {
                TempFileManager.unmapBuffer(buffer);
            }
            this.buffers = null;
        }
        // The temp file is handed back for cleanup on every dispose call.
        TempFileManager.getDefault().dispose(storage);
    }

}
