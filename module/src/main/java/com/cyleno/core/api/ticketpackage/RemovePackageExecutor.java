/*
 * Removes from the package every ticket that also occurs in a second stream, keeping the order of
 * the remaining tickets. Tickets accepted by the optional filter are collected into a HashSet of
 * up to 100000 entries. For each full or final set, the whole current package is copied into a
 * temp file, skipping tickets in the set. The first pass reads the accessor's stream and later
 * passes read the previous pass's output, with two temp descriptors swapping roles. After the last
 * pass the result is made permanent and set as package content unless cancellation was requested.
 * A status message then reports how many tickets were removed.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

final class RemovePackageExecutor extends TaskExecutor<WritePackageAccessor> {

    private static final int CHUNK_SIZE = 100000;
    private final PackageTaskController progress;
    private final String description;
    private final String finalStatusMessage;
    private final TicketFactory factory;
    private final TempFileManager fileManager;
    private final TicketBuffer buffer;
    private final TicketFilterFactory filterFactory;
    /**
     * Holds the current chunk of tickets to remove; it is emptied after each pass over the
     * package.
     */
    private Set<Ticket> removeTickets;
    private TicketInputStream removeStream;
    /**
     * File the next pass writes into.
     */
    private TicketFileDescriptor tempOut;
    /**
     * Output of the last completed pass; it stays null until the first pass, which is how
     * removeTickets knows to read the accessor instead.
     */
    private TicketFileDescriptor result = null;
    private final long removeTicketCount;
    private ProgressHandleWrapper progressWrapper;

    @SuppressWarnings("LeakingThisInConstructor")
    public RemovePackageExecutor(TicketInputStream streamToRemove, long removeTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progress) {
        super(displayName);
        Parameters.notNull("streamToRemove", streamToRemove);
        Parameters.notNull("displayName", displayName);
        this.description = description;
        this.finalStatusMessage = finalStatusMessage;
        removeStream = streamToRemove;
        this.removeTicketCount = removeTicketCount;
        this.progress = progress;
        this.filterFactory = filterFactory;
        Lottery l = Lottery.getCurrent();
        factory = l.getTicketFactory();
        fileManager = new TempFileManager(l.getLookup().lookup(TicketFileManager.class));
        buffer = factory.createTicketBuffer();
    }

    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progressHandle) throws IOException {
        TicketFilter filter = null;
        try {
            // Progress is sized from the package count before any reading, because each pass reads
            // the whole package.
            setupProgress(progressHandle, accessor.getTicketCount());
            // Giving the controller the handle and accessor lets outside code query cancellation
            // and send messages while this task runs.
            if (null != progress) {
                progress.setProgressHandle(progressHandle);
                progress.setPackageAccessor(accessor);
            }

            if (null != filterFactory) {
                // Exactly one filter is requested, and the asserts expect the factory to return
                // one non-null filter.
                TicketFilter[] filters = filterFactory.createFilters(1);

                assert null != filters;
                assert filters.length == 1;
                assert null != filters[0];
                filter = filters[0];
                // The filter is prepared with the lottery's lookup extended by this accessor, so
                // it can see the package being changed.
                filter.prepare(Lottery.getCurrent().getTicketConfig(), new ProxyLookup(new Lookup[]{Lottery.getCurrent().getLookup(), Lookups.fixed(accessor)}));
            }
            long originalPackageSize = accessor.getTicketCount();
            tempOut = fileManager.createTempFile();
            result = null;
            removeTickets = new HashSet<Ticket>(CHUNK_SIZE);
            long baseCounter = 0L;
            boolean ticketsToMergeExist = true;
            while (removeStream.read(buffer) && ticketsToMergeExist) {
                // Only accepted tickets join the set, but every ticket read still advances
                // progress, matching the removeTicketCount term in setupProgress.
                if (null == filter || filter.accept(buffer)) {
                    removeTickets.add(buffer.toTicket(0));
                    baseCounter++;
                }

                progressWrapper.increment();
                // Counts accepted tickets only; for example, 250000 accepted tickets give passes
                // at 100000 and 200000, and a final 50000-ticket pass after the loop.
                if (baseCounter >= CHUNK_SIZE) {
                    baseCounter = 0L;
                    removeTickets(accessor);
                }
            }
            // Flushes the partial last chunk; if no ticket was accepted at all, result stays null
            // and the package is left unchanged.
            if (baseCounter > 0L) {
                baseCounter = 0L;
                removeTickets(accessor);
            }
            long finalCount = originalPackageSize;
            // finalCount stays at the original size when no pass ran or the task was cancelled, so
            // the message then reports zero.
            if (null != result && !accessor.isCancelRequested()) {
                fileManager.makePermanent(result);
                finalCount = result.getTicketCount();
                accessor.setPackageContent(result);
            }
            if (null != finalStatusMessage && !accessor.isCancelRequested()) {
                // The argument is the number of removed tickets, e.g. 1000 original minus 940
                // remaining gives 60.
                String statusMessage = MessageFormat.format(finalStatusMessage, originalPackageSize - finalCount);

                StatusDisplayer.getDefault().setStatusText(statusMessage);
            }
        } finally {
            // The remove stream is closed on every exit path, and a close failure is only logged
            // at FINE so it cannot hide an earlier exception.
            if (null != removeStream) {
                try {
                    removeStream.close();
                } catch (IOException ioE) {
                    Logger.getLogger(AppendPackageExecutor.class.getName()).log(Level.FINE, "Error while closing input stream", ioE);
                }
            }
            fileManager.clear();
            if (null != filter) {
                filter.finish();
            }
        }
    }

    /**
     * One full pass: copies the current package, minus tickets in removeTickets, into tempOut,
     * then swaps the descriptors so result names the new output.
     */
    private void removeTickets(WritePackageAccessor accessor) throws IOException {
        TicketOutputStream tempOutput = tempOut.getOutputStream();
        TicketInputStream pkgStream = null;

        try {
            if (null == result) {
                pkgStream = accessor.createStream();
            } else {
                pkgStream = result.getInputStream();
            }
            // Cancellation stops the copy mid-way; the partial file is then never adopted because
            // execute checks cancellation before setPackageContent.
            while (pkgStream.read(buffer) && !accessor.isCancelRequested()) {
                progressWrapper.increment();
                if (!removeTickets.contains(buffer.toTicket(0))) {
                    tempOutput.write(buffer);
                }
            }
        } finally {
            if (null != tempOutput) {
                tempOutput.close();
            }
            if (null != pkgStream) {
                pkgStream.close();
            }
        }
        removeTickets.clear();
        TicketFileDescriptor tmp = tempOut;

        // The first pass allocates a second temp file, and later passes reuse the previous result
        // as the next output. For example, pass 1 writes A (result=A, tempOut=B), pass 2 reads A
        // and writes B (result=B, tempOut=A).
        tempOut = (result == null ? fileManager.createTempFile() : result);
        result = tmp;
    }

    /**
     * Estimates one step per remove-stream ticket plus one full package read per chunk. For
     * example, 250000 remove tickets and a 1000000-ticket package give 3 chunks and 3250000 steps.
     * Filtered-out tickets and a shrinking result mean fewer steps may actually be taken. A
     * removeTicketCount of zero or less passes -1 to the wrapper.
     */
    private void setupProgress(ProgressHandle progress, long packageTicketCount) {
        if (null != description) {
            progress.progress(description);
        }

        long totalStepCount = (-1);

        if (removeTicketCount > 0) {
            totalStepCount = 0L;
            long chunkCount = removeTicketCount / CHUNK_SIZE;

            if (0 < removeTicketCount % CHUNK_SIZE) {
                chunkCount++;
            }
            totalStepCount += chunkCount * packageTicketCount;
            totalStepCount += removeTicketCount;
        }
        progressWrapper = new ProgressHandleWrapper(progress, totalStepCount);
    }
}
