/*
 * Stores the five per-value int figures of IntervalCounter in one temporary file mapped as five
 * consecutive regions, each exposed as its own IntBuffer view. The constructor sizes the file at
 * five times four bytes per value and maps the regions in turn, unmapping any already mapped
 * region if a later step fails. IntervalCounter drives all reads and writes through the accessor
 * overrides, and dispose drops the views, unmaps each region and returns the file to
 * TempFileManager.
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
 * interval counter implementation backed by a memory mapped temporary file.
 */
class MemMapIntervalCounterImpl extends IntervalCounter {

    private final File storage;
    // overall hit count
    private IntBuffer drawHits;
    // latest draw when property hit has been counted
    // note - this is the drawCounter + 1
    private IntBuffer latestDraw;
    // minimal drawing interval
    private IntBuffer minInterval;
    // maximal drawing interval
    private IntBuffer maxInterval;
    // sum of all drawing intervals - needed to compute the average value
    private IntBuffer avgIntervalSum;
    // keep the buffers
    private MappedByteBuffer[] buffers;
    private static final long SIZE_OF_INT = 4;

    public MemMapIntervalCounterImpl(int size, final String analyzerName) throws IOException {
        super(size, analyzerName);
        long byteSize = 0;
        
        // One term per stored figure; SIZE_OF_INT is a long, so the products are computed in long
        // arithmetic, and size 1000 gives 20000 bytes.
        byteSize += SIZE_OF_INT * size;
        byteSize += SIZE_OF_INT * size;
        byteSize += SIZE_OF_INT * size;
        byteSize += SIZE_OF_INT * size;
        byteSize += SIZE_OF_INT * size;

        storage = TempFileManager.getDefault().newTempFile();

        RandomAccessFile input = new RandomAccessFile(storage, "rw");
        boolean mapped = false;
        try {
            // force file to have specified size
            input.setLength(byteSize);

            // get the buffers - then channel and input can be closed


            long start = 0;
            long bufferSize = SIZE_OF_INT * size;

            FileChannel channel = input.getChannel();
            buffers = new MappedByteBuffer[5];

            int index = 0;

            // Regions follow one another: drawHits at offset 0, latestDraw at bufferSize, then
            // minInterval, maxInterval and avgIntervalSum; with size 1000 the sum region starts at
            // byte 16000.
            buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
            drawHits = buffers[index].asIntBuffer();
            start += bufferSize;

            index++;
            buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
            latestDraw = buffers[index].asIntBuffer();
            start += bufferSize;

            index++;
            buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
            minInterval = buffers[index].asIntBuffer();
            start += bufferSize;

            index++;
            buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
            maxInterval = buffers[index].asIntBuffer();
            start += bufferSize;

            index++;
            buffers[index] = channel.map(FileChannel.MapMode.READ_WRITE, start, bufferSize);
            avgIntervalSum = buffers[index].asIntBuffer();
            // Set only after the fifth map call returns, so if any mapping throws the finally
            // block unmaps the partial set.
            mapped = true;

            channel.close();
        } finally {
            // Each region mapped before the failure is unmapped and the array cleared, while the
            // file itself is still closed below.
            if (!mapped && null != buffers) {
                for (MappedByteBuffer buffer : buffers) {
                    if (null != buffer) {
                        TempFileManager.unmapBuffer(buffer);
                    }
                }
                buffers = null;
            }
            // closing the file also closes its channel
            input.close();
        }
    }

    @Override
    public int getDrawHits(int index) {
        return drawHits.get(index);
    }

    @Override
    public int getMaxInterval(int index) {
        return maxInterval.get(index);
    }

    @Override
    public int getMinInterval(int index) {
        return minInterval.get(index);
    }

    @Override
    protected void setMaxInterval(int index, int value) {
        maxInterval.put(index, value);
    }

    @Override
    protected void setMinInterval(int index, int value) {
        minInterval.put(index, value);
    }

    @Override
    protected void addAvgInterval(int index, int value) {
        avgIntervalSum.put(index, avgIntervalSum.get(index) + value);
    }

    @Override
    protected void incrementDrawHits(int index) {
        drawHits.put(index, drawHits.get(index) + 1);
    }

    @Override
    protected int getAvgIntervalSum(int index) {
        return avgIntervalSum.get(index);
    }

    @Override
    protected int getLatestDraw(int index) {
        return latestDraw.get(index);
    }

    @Override
    protected void setLatestDraw(int index, int value) {
        latestDraw.put(index, value);
    }

    @Override
    public void dispose() {
        super.dispose();
        drawHits = null;
        latestDraw = null;
        minInterval = null;
        maxInterval = null;
        avgIntervalSum = null;

        // A second call, such as from finalize after an explicit dispose, finds buffers null and
        // skips unmapping.
        if (null != buffers) {
            for (MappedByteBuffer buffer : buffers) {
                TempFileManager.unmapBuffer(buffer);
            }
            buffers = null;
        }

        TempFileManager.getDefault().dispose(storage);
    }
}
