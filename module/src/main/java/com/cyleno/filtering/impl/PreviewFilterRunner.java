/*
 * Runs as one of several threads over a shared batch stream. Each runner reads a batch under the
 * stream's lock, counts the tickets that pass both the stream filter and its own filter, and
 * reports the counts to the shared progress. Subclasses act on each accepted ticket and on the end
 * of the run through the two hooks.
 */
package com.cyleno.filtering.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.io.BatchTicketInputStream;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * One filtering thread: reads batches from the shared input and counts the tickets the filter
 * accepts. Tickets the stream's own filter rejects count as rejected.
 */
public class PreviewFilterRunner implements Runnable {

    private final TicketFilter filter;
    private final BatchTicketInputStream input;
    private final TicketFilter streamFilter;
    protected final FilterProgress progress;

    public PreviewFilterRunner(TicketFilter filter, BatchTicketInputStream input, TicketFilter streamFilter, FilterProgress progress) {
        this.filter = filter;
        this.input = input;
        this.streamFilter = streamFilter;
        this.progress = progress;
    }

    @Override
    public void run() {
        Lottery lottery = Lottery.getCurrent();
        TicketConfig config = lottery.getTicketConfig();
        // Each runner has its own batch of 1024 tickets, so only the read needs locking.
        TicketBatch batch = lottery.getTicketFactory().createTicketBatch(1024);
        // Progress is added to the lookup so that filters can find it while they prepare.
        Lookup lkp = new ProxyLookup(lottery.getLookup(), Lookups.singleton(progress));
        try {
            filter.prepare(config, lkp);
            if (null != streamFilter) {
                streamFilter.prepare(config, lkp);
            }
            while (!progress.isCancelRequested()) {
                int count;
                // Runners share the stream, so their reads are serialized on it.
                synchronized (input) {
                    count = input.read(batch);
                }
                if (count <= 0) {
                    break;
                }
                int accepted = 0;
                TicketBatch.Iterator it = batch.iterator();
                while (it.moveNext()) {
                    // The stream filter goes first, and when it rejects a ticket the runner's own
                    // filter is not asked. For example, a batch of 1024 with 300 tickets passing
                    // both reports increment(1024, 300).
                    if ((null == streamFilter || streamFilter.accept(it)) && filter.accept(it)) {
                        accepted++;
                        accepted(it);
                    }
                }
                progress.increment(count, accepted);
            }
            // Also reached when cancellation ends the loop, not only at the end of input.
            finished();
        } catch (Throwable e) {
            progress.report(e);
        } finally {
            filter.finish();
            if (null != streamFilter) {
                streamFilter.finish();
            }
        }
    }

    /**
     * Called for each accepted ticket.
     */
    protected void accepted(TicketBatch.Iterator ticket) throws java.io.IOException {
    }

    /**
     * Called when the input is read to its end.
     */
    protected void finished() throws java.io.IOException {
    }
}
