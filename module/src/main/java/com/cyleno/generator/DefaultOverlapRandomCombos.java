/*
 * Produces a fixed number of random tickets, each drawn without repeats from a number pool, and
 * rejects any ticket that shares more than maxOverlap numbers with an earlier one. Every accepted
 * ticket stays in previousTickets, so later draws can be checked against all of them. read draws
 * with fill and checks with validateOverlap, using a calculator chosen on the first read. It then
 * copies the ticket into the caller's buffer, while a TaskController supplies cancellation and
 * receives progress text.
 */
package com.cyleno.generator;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.util.RandomNumbersIterator;

import java.io.IOException;
import java.util.Arrays;

public class DefaultOverlapRandomCombos implements TicketInputStream {

    /**
     * 5 * 1024 gives 5120 ms between progress messages.
     */
    private static final int UPDATE_PROGRESS_INTERVAL_MILLIS = 5 * 1024;
    private final RandomNumbersIterator random = RandomNumbersIterator.getDefault();
    protected final int ticketCount;
    protected final TicketConfig config;
    protected final int[] pool;
    protected final boolean[] usedNumbers;
    protected final int comboSize;
    protected final int maxOverlap;
    protected final TaskController controller;
    /**
     * Holds one row per ticket, allocated up front; for example, 1,000,000 tickets of 6 numbers
     * take about 6 MB, which is why the constructor can throw OutOfMemoryError. Each pool value
     * must fit in 8 bits.
     */
    private final byte[][] previousTickets;
    private int counter = 0;
    private OverlapCalculator overlapCalculator;
    private final String defaultProgressMessage;
    private long lastReadTime = -1;

    public DefaultOverlapRandomCombos(TicketConfig config, int comboSize, int[] pool, int ticketCount, int maxOverlap,
            TaskController controller, String defaultProgressMessage) throws OutOfMemoryError {
        this.config = config;
        this.ticketCount = ticketCount;
        this.pool = new int[pool.length];
        System.arraycopy(pool, 0, this.pool, 0, pool.length);
        this.comboSize = comboSize;
        this.controller = controller;
        this.maxOverlap = maxOverlap;
        usedNumbers = new boolean[pool.length];
        previousTickets = new byte[ticketCount][comboSize];
        this.defaultProgressMessage = defaultProgressMessage;
    }

    @Override
    public boolean read(TicketBuffer tb) throws IOException {
        if (counter >= ticketCount) {
            return false;
        }
        if (lastReadTime < 0) {
            lastReadTime = System.currentTimeMillis();
        }
        // The calculator is created on the first read rather than in the constructor, so an
        // override of createOverlapCalculator sees subclass fields already set.
        if (null == overlapCalculator) {
            overlapCalculator = createOverlapCalculator();
        }
        boolean progressUpdated = false;
        // This row is overwritten on each retry and stays as the stored ticket once it is
        // accepted.
        byte[] combo = previousTickets[counter];
        while (!controller.isCancelRequested()) {
            fill(combo);
            long currentTime = System.currentTimeMillis();
            // Progress is reported at most once per read, and only once 5120 ms have passed since
            // the previous read finished.
            if (currentTime - lastReadTime >= UPDATE_PROGRESS_INTERVAL_MILLIS && !progressUpdated) {
                lastReadTime = currentTime;
                controller.progress(counter + "/" + ticketCount + " " + defaultProgressMessage);
                progressUpdated = true;
            }
            if (validateOverlap()) {
                break;
            }
        }
        Arrays.fill(tb.getMainNumbers(), config.getMaskedNumber());
        int[] ticket = tb.getMainNumbers();
        for (int i = 0; i < combo.length; i++) {
            // The mask reads the byte as unsigned: pool value 200 is stored as byte -56 and comes
            // back as 200.
            ticket[i] = 0xff & combo[i];
        }
        counter++;
        lastReadTime = System.currentTimeMillis();
        // Returns false when cancellation was requested, which tells the caller to stop even
        // though the buffer was written.
        return !controller.isCancelRequested();
    }

    @Override
    public final long skip(long ticketCount) throws IOException {
        // The count is clamped to the tickets left, so the int cast cannot overflow because res
        // never exceeds ticketCount.
        long res = Math.min(this.ticketCount - counter, ticketCount);
        counter += (int) res;
        return res;
    }

    @Override
    public final void close() throws IOException {
        counter = ticketCount;
    }

    protected OverlapCalculator createOverlapCalculator() {
        // With maxOverlap at comboSize - 1, only a ticket equal at every position exceeds it, so a
        // plain equality test is enough.
        if (maxOverlap == comboSize - 1) {
            return OverlapCalculator.createMaxOverlapCalculator();
        } else if (config.numbersAreSorted()) {
            return OverlapCalculator.createSortedNumbersOverlapCalculator();
        } else {
            return OverlapCalculator.createUnsortedNumbersOverlapCalculator();
        }
    }

    /**
     * Each number is drawn by rejection, so comboSize must not exceed pool.length or the loop
     * never ends.
     */
    protected void fill(byte[] combo) {
        Arrays.fill(usedNumbers, false);
        for (int i = 0; i < combo.length; i++) {
            int num = -1;
            do {
                num = random.next(0, pool.length);
            } while (usedNumbers[num]);
            usedNumbers[num] = true;
            combo[i] = (byte) pool[num];
        }
        if (config.numbersAreSorted()) {
            // Flipping the sign bit makes the signed sort follow the unsigned number order.
            for (int i = 0; i < combo.length; i++) {
                // For example, 10 becomes -118 and 200 (byte -56) becomes 72, so 10 sorts before
                // 200.
                combo[i] ^= 0x80;
            }
            Arrays.sort(combo);
            for (int i = 0; i < combo.length; i++) {
                combo[i] ^= 0x80;
            }
        }
    }

    protected final void translate(byte[] combo, int[] ticket) {
    }

    private boolean validateOverlap() {
        byte[] combo = previousTickets[counter];
        // Every attempt is compared with all earlier tickets, so the work per read grows with the
        // count already produced.
        for (int i = 0; i < counter && !controller.isCancelRequested(); i++) {
            if (overlapCalculator.isOverlap(combo, previousTickets[i], maxOverlap)) {
                return false;
            }
        }
        return !controller.isCancelRequested();
    }
}
