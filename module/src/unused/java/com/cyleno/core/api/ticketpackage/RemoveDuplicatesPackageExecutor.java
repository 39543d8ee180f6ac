/*
 * Removes duplicate tickets so that each distinct ticket remains once, preserving package order.
 * The package is read in chunks of 100000 into a map from ticket to its first position in the
 * chunk, counting and dropping repeats inside the chunk. After each chunk, findDuplicateTickets
 * scans the rest of the package and drops from the map any ticket that appears again later, so the
 * later copy is the one kept. storeUniqueTickets then writes the surviving tickets in their
 * original order and empties the map. The result is adopted only when duplicates were found and no
 * cancellation was requested.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

final class RemoveDuplicatesPackageExecutor extends TaskExecutor<WritePackageAccessor> {

    private static final int CHUNK_SIZE = 100000;
    private final TempFileManager fileManager;
    private final TicketBuffer buffer;
    /**
     * Maps each ticket of the current chunk to its insertion position, 0 to 99999.
     */
    private Map<Ticket, Integer> chunk;
    private ProgressHandleWrapper progressWrapper;

    @SuppressWarnings("LeakingThisInConstructor")
    public RemoveDuplicatesPackageExecutor() {
        super(NbBundle.getMessage(RemoveDuplicatesPackageExecutor.class, "LBL_Removing_Duplicates"));
        Lottery l = Lottery.getCurrent();
        TicketFactory factory = l.getTicketFactory();
        fileManager = new TempFileManager(l.getLookup().lookup(TicketFileManager.class));
        buffer = factory.createTicketBuffer();
    }

    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
        TicketInputStream pkgStream = null;
        TicketOutputStream resultOutput = null;

        try {
            setupProgress(progress, accessor.getTicketCount());

            TicketFileDescriptor result = fileManager.createTempFile();

            resultOutput = result.getOutputStream();
            chunk = new HashMap<Ticket, Integer>(CHUNK_SIZE);
            pkgStream = accessor.createStream();
            long duplicatesCounter = 0L;
            long baseCounter = 0L;
            long packageIndex = 0L;
            while (pkgStream.read(buffer)) {
                Ticket t = buffer.toTicket();

                if (null != chunk.get(t)) {
                    duplicatesCounter++;
                } else {
                    // chunk.size() before the put is the ticket's position within the chunk, which
                    // storeUniqueTickets later sorts by.
                    chunk.put(t, chunk.size());
                }
                progressWrapper.increment();
                baseCounter++;
                packageIndex++;

                if (baseCounter >= CHUNK_SIZE) {
                    baseCounter = 0L;
                    // Must run before storeUniqueTickets, because it removes tickets that reappear
                    // later and storeUniqueTickets clears the map.
                    duplicatesCounter += findDuplicateTickets(packageIndex, accessor);
                    storeUniqueTickets(resultOutput, accessor);
                }
            }
            if (baseCounter > 0L) {
                baseCounter = 0L;
                duplicatesCounter += findDuplicateTickets(packageIndex, accessor);
                storeUniqueTickets(resultOutput, accessor);
            }
            resultOutput.close();
            // With no duplicates the package stays untouched and the temp file is discarded by
            // clear.
            if (duplicatesCounter > 0 && !accessor.isCancelRequested()) {
                fileManager.makePermanent(result);
                accessor.setPackageContent(result);
            }
            if (!accessor.isCancelRequested()) {
                String statusMessage;

                if (duplicatesCounter > 0) {
                    statusMessage = NbBundle.getMessage(RemoveDuplicatesPackageExecutor.class, "LBL_RemoveDuplicatesFinished", duplicatesCounter);
                } else {
                    statusMessage = NbBundle.getMessage(RemoveDuplicatesPackageExecutor.class, "LBL_NoDuplicatesFound");
                }
                StatusDisplayer.getDefault().setStatusText(statusMessage);
            }
        } finally {
            try {
                if (null != pkgStream) {
                    pkgStream.close();
                }
                if (null != resultOutput) {
                    resultOutput.close();
                }
            } catch (IOException ioE) {
                Logger.getLogger(AppendPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
            }
            fileManager.clear();
        }
    }

    /**
     * Starts right after the current chunk, since packageIndex counts every ticket read so far.
     * Each chunk ticket found again later is removed from the map and counted once, and any
     * further copies find nothing to remove.
     */
    private long findDuplicateTickets(long packageIndex, WritePackageAccessor accessor) throws IOException {
        long duplicateTickets = 0L;
        TicketInputStream pkgInput = accessor.createStream();

        try {
            long skipped = pkgInput.skip(packageIndex);

            assert skipped == packageIndex;
            while (pkgInput.read(buffer) && !accessor.isCancelRequested()) {
                progressWrapper.increment();

                Ticket t = buffer.toTicket();

                if (null != chunk.remove(t)) {
                    duplicateTickets++;
                    // Stops scanning early once every ticket of the chunk has been seen again
                    // later.
                    if (chunk.isEmpty()) {
                        return duplicateTickets;
                    }
                }
            }
            return duplicateTickets;
        } finally {
            pkgInput.close();
        }
    }

    private void setupProgress(ProgressHandle progress, long packageTicketCount) {
        progress.progress(NbBundle.getMessage(RemoveDuplicatesPackageExecutor.class, "LBL_RemovingDuplicatesDescription"));

        long totalStepCount = 0L;

        totalStepCount = packageTicketCount;  // 1. read all tickets of package
        totalStepCount += packageTicketCount; // 2. write unique tickets to result.
        long chunkCount = packageTicketCount / CHUNK_SIZE;

        if (0 < packageTicketCount % CHUNK_SIZE) {
            chunkCount++;
        }
        // Approximates the later-chunk scans; for example, 250000 tickets give 3 chunks,
        // 2*350000/2 = 350000, for a total of 850000 steps. A package of one chunk or none adds
        // nothing here.
        totalStepCount += (Math.max(chunkCount, 1L) - 1) * (packageTicketCount + CHUNK_SIZE) / 2; // 3. compare tickets of each chunk to all "newer" chunks

        progressWrapper = new ProgressHandleWrapper(progress, totalStepCount);
    }

    private void storeUniqueTickets(TicketOutputStream output, WritePackageAccessor accessor) throws IOException {
        // HashMap key order is arbitrary, so sorting by the stored positions restores package
        // order.
        final ArrayList<Ticket> uniqueTickets = new ArrayList<Ticket>(chunk.keySet());

        Collections.sort(uniqueTickets, new Comparator<Ticket>() {

            @Override
            public int compare(Ticket o1, Ticket o2) {
                Integer index1 = chunk.get(o1);
                Integer index2 = chunk.get(o2);

                if (null == index1 || null == index2) {
                    return 0;
                }
                // The subtraction cannot overflow because both positions are below 100000.
                return index1 - index2;
            }
        });
        for (Ticket t : uniqueTickets) {
            buffer.set(t);
            output.write(buffer);
            progressWrapper.increment();
            if (accessor.isCancelRequested()) {
                break;
            }
        }
        chunk.clear();
        // Adds steps for tickets that were not written, so each chunk accounts for a full 100000
        // write steps.
        progressWrapper.increment(CHUNK_SIZE - uniqueTickets.size(), null);
    }
}
