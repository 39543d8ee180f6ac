/*
 * Turns the current package into fewer, larger tickets by a greedy search. execute first loads
 * every ticket that has no masked main number, then repeats rounds. In each round ComboIterator
 * proposes suffixes for a base ticket, and the suffix that covers the most other tickets is kept.
 * The base and the covered tickets are removed, and the merged ticket is written to a temporary
 * file shown by the results component. Rounds end when the list empties, cancel is requested, no
 * suffix is found or the covered share reaches the target; stateChanged tells the component when
 * the task stops.
 */
package com.cyleno.coverage.resizer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

class ResizerExecutor extends ExtendedTaskExecutor<PackageAccessor> {
    /**
     * Passed to ComboIterator for every round; the panel also adds it to the main number count of
     * the resized config.
     */
    private final int ticketIncrement;
    /**
     * True tries every remaining ticket as a base in each round; false tries only the first, which
     * is what the panel's faster option selects.
     */
    private final boolean maximizeCoverage;
    /**
     * Target share of input tickets to cover, from 0 to 1, e.g. 0.95 for a spinner value of 95; it
     * also sets the progress length.
     */
    private final float desiredCoverage;

    /** Factory for the resized tickets. */
    private final TicketFactory resizedFactory;
    private final TicketFileManager fileManager;
    private final ResultsTopComponent tc;

    public ResizerExecutor(String displayName, TicketFactory resizedFactory, TicketFileManager resizedFileManager, int increment,
            boolean maximizeCoverage, float desiredCoverage, ResultsTopComponent tc) {
        // The results component supplies the progress holder, so progress appears there.
        super(displayName, tc.getProgressHolder(), true, NbBundle.getMessage(ResizerExecutor.class, "Progress-Working"), true);
        this.ticketIncrement = increment;
        this.maximizeCoverage = maximizeCoverage;
        this.desiredCoverage = desiredCoverage;
        this.resizedFactory = resizedFactory;
        this.tc = tc;
        this.fileManager = resizedFileManager;
    }

    @Override
    protected void execute(PackageAccessor accessor) throws IOException {
        ArrayList<TicketWithIndex> tickets = loadPackageTickets(accessor);
        int inputCount = tickets.size();

        // The list is empty when the package has no tickets, every ticket has a masked main
        // number, or loading was cancelled early; the user is told and no output file is created.
        if (tickets.isEmpty()) {
            DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ResizerExecutor.class, "Err_NoMaskedNumbers")));
            return;
        }

        // The temporary file is given to the component before any ticket is written, and the
        // finally block closes its stream however the loop ends.
        TicketFileDescriptor tfd = fileManager.createTempFile();
        tc.setFile(tfd);
        TicketOutputStream outputStream = tfd.getOutputStream();
        TicketBuffer tb = resizedFactory.createTicketBuffer();
        int outputCounter = 0;
        try {

        accessor.progress(NbBundle.getMessage(ResizerExecutor.class, "Progress-Resizing"));
        // Progress is counted in rounded percentage points up to the target, e.g. 0.95 gives 95
        // steps.
        initProgress((int) (100 * desiredCoverage + 0.5));
        float prevCoverage = 0;

        // now we have list of all the tickets
        ComboIterator iterator = new ComboIterator(ticketIncrement);

        // need to iterate through all tickets, find one with which it yields
        // the maxium possible coverage and then remove all covered tickets;

        ArrayList<TicketWithIndex> bestCoverage = new ArrayList<TicketWithIndex>(10);

        // Each round writes one output ticket and removes at least its base ticket, so the list
        // shrinks every round.
        while (!tickets.isEmpty() && !accessor.isCancelRequested()) {
            // find ticket with which it can cover most tickets;

            // will be defined as soon we've found ticket with some suffix
            byte [] suffix = null;
            TicketWithIndex bestTicket = null;
            // Fast mode uses only the first remaining ticket, in load order, as the base.
            int maxIndex = maximizeCoverage ? tickets.size() : 1;
            for (int index = 0; index < maxIndex; ++index) {
                TicketWithIndex current = tickets.get(index);
                iterator.setTicket(current);
                // Cancel is checked before each base ticket; breaking here before any suffix was
                // accepted leaves bestTicket null and ends the outer loop below.
                if (accessor.isCancelRequested()) {
                    break;
                }

                // Each suffix from the iterator is compared against every other remaining ticket
                // before its coverage is read.
                while (iterator.next()) {
                    // collect the other tickets covered by the current suffix
                    for (int i = 0; i < tickets.size(); ++i) {
                        if (i == index) {
                            continue;
                        }
                        iterator.compareWith(tickets.get(i));
                    }
                    int coverage = iterator.getCoverage();
                    // bestCoverage is emptied at the end of every round, so the first suffix of a
                    // round is always accepted and a ticket with no partners still gets one. After
                    // that, a suffix must cover more than the stored count, so ties keep the
                    // earliest.
                    if (coverage <= bestCoverage.size() && !bestCoverage.isEmpty()) {
                        continue;
                    }
                    bestCoverage.clear();
                    bestCoverage.addAll(iterator.getCoveredTickets());
                    suffix = iterator.getSuffix();
                    bestTicket = current;
                }
            }
            // no suffix could be found - nothing more can be resized
            if (null == bestTicket) {
                // No base yielded any suffix, or cancel came first; the remaining tickets stay
                // uncovered.
                break;
            }

            // we have iterated through all tickets.
            // well, we have the tiket with maximum coverage and the sufix -> remove
            // all those tickets.

            bestTicket.setSuffix(suffix);
            // The base keeps its chosen suffix and is removed along with the tickets that suffix
            // covers.
            tickets.remove(bestTicket);
            tickets.removeAll(bestCoverage);


            // merge, save and update UI
            bestCoverage.clear();
            // The same buffer is refilled every round: the base and its suffix are merged into its
            // main numbers and written as one resized ticket.
            bestTicket.mergeTo(tb.getMainNumbers());
            outputStream.write(tb);
            // update UI here...
            String percentage = ValueSupport.percentage(inputCount - tickets.size(), inputCount).toString();
            tc.refresh(++outputCounter, percentage);

            // Example: 200 inputs with 10 left gives 0.95, which ends the loop for a 0.95 target
            // before the progress update.
            float currentCoverage = 1f * (inputCount - tickets.size()) / inputCount;
            if (currentCoverage >= desiredCoverage) {
                break;
            }
            // The progress step is the gain in rounded percentage points since the last round,
            // e.g. 0.93 to 0.96 gives 3 steps.
            int progress = (int) (currentCoverage * 100 + 0.5) - (int) (prevCoverage * 100 + 0.5);
            for (int i = 0; i < progress; ++i) {
                incrementProgress();
            }
            prevCoverage = currentCoverage;
        }
        } finally {
            outputStream.close();
        }
        // The final refresh repeats the count and share after the loop, whether it ended by
        // target, cancel, empty list or no suffix.
        String percentage = ValueSupport.percentage(inputCount - tickets.size(), inputCount).toString();
        tc.refresh(outputCounter, percentage);
    }

    @Override
    protected void stateChanged(boolean isRunning) {
        // Only the stop is forwarded to the component; the start is ignored.
        if (!isRunning) {
            tc.taskFinished();
        }
    }

    /**
     * Reads the whole package once, keeping only tickets whose main numbers have no masked
     * position, each paired with its index from TicketIndexCalculator; the progress length is set
     * to the package's ticket count.
     */
    private ArrayList<TicketWithIndex> loadPackageTickets(PackageAccessor accessor) throws IOException {
        // The list is sized by an int, so counts of Integer.MAX_VALUE or more are refused with an
        // IOException.
        if (accessor.getTicketCount() >= Integer.MAX_VALUE) {
            throw new IOException(NbBundle.getMessage(ResizerExecutor.class, "Err_TooManyTickets"));
        }
        ArrayList<TicketWithIndex> res = new ArrayList<TicketWithIndex>((int) accessor.getTicketCount());

        TicketBuffer tb = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        // The stream is closed in the finally block even if reading or indexing fails.
        TicketInputStream input = accessor.createStream(accessor);
        try {
        TicketIndexCalculator indexer = TicketIndexCalculator.create(config);
        initProgress(accessor.getTicketCount());
        accessor.progress(NbBundle.getMessage(ResizerExecutor.class, "Progress-Caching"));

        Map<Long, TicketWithIndex> index2ticket = new HashMap<Long, TicketWithIndex>(5000);

        // read runs before the cancel check, so a cancel drops the ticket just read and ends
        // loading with what was kept.
        while (input.read(tb) && !accessor.isCancelRequested()) {
            boolean isMasked = false;
            // One masked main position is enough to skip the ticket.
            for (int i = 0; i < config.getMainNumberCount(); ++i) {
                if (tb.isMaskedAt(i)) {
                    isMasked = true;
                    break;
                }
            }
            if (!isMasked) {
                long index = indexer.toIndex(tb);
                TicketWithIndex ticket = TicketWithIndex.create(tb, index);
                res.add(ticket);
                index2ticket.put(index, ticket);
            }
        }
        } finally {
            input.close();
        }

        return res;
    }
    
}
