package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.Utilities;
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

/**
 * <p>
 * This {@link TaskExecutor} is used to remove duplicates inside the package.
 * It takes package batches of {@link #CHUNK_SIZE} elements, removes duplicates
 * inside the batches and then check each of the already parsed entries with the
 * next batches. If we find a duplicate we remove it. After each chunk of
 * {@link #CHUNK_SIZE} we write on a temporary file the content of the batch
 * that we're processing.
 * </p>
 * <p>
 * Theoretical and perfect case algorithm complexity is O(n^2/chunk).
 * </p>
 */
final class RemoveDuplicatesPackageExecutor extends TaskExecutor<WritePackageAccessor> {

    /**
     * How many tickets we keep in memory at the same time. THIS VALUE CAN NOT
     * BE > Integer.MAX_VALUE
     */
    private static final int CHUNK_SIZE = 100000;
    /**
     * Tracks the temporary result file; clear() in the finally block of execute deletes it unless
     * it was made permanent first.
     */
    private final TempFileManager fileManager;
    /**
     * One reusable buffer is shared by the main read loop, findDuplicateTickets and
     * storeUniqueTickets. These run one after another and never interleave.
     */
    private final TicketBuffer buffer;
    /**
     * Maps the tickets of the current chunk to their insertion index within that chunk, from 0 to
     * CHUNK_SIZE - 1. Duplicate detection rests on Ticket equality and hashing.
     */
    private Map<Ticket, Integer> chunk;
    private ProgressHandleWrapper progressWrapper;

    public RemoveDuplicatesPackageExecutor() {
        super(NbBundle.getMessage(RemoveDuplicatesPackageExecutor.class, "LBL_Removing_Duplicates"));
        Lottery lottery = Lottery.getCurrent();
        TicketFactory factory = lottery.getTicketFactory();
        this.fileManager = new TempFileManager(lottery.getLookup().
                lookup(TicketFileManager.class));
        this.buffer = factory.createTicketBuffer();
    }

    @Override
    public void execute(WritePackageAccessor accessor, final ProgressHandle progress) throws IOException {
        TicketInputStream pkgStream = null;
        TicketOutputStream resultOutput = null;
        try {
            /* Setup progress handler and count tickets */
            setupProgress(progress, accessor.getTicketCount());
            /* Open temporary file */
            TicketFileDescriptor result = fileManager.createTempFile();
            resultOutput = result.getOutputStream();

            chunk = new HashMap<Ticket, Integer>(CHUNK_SIZE);
            /* Process uniques and collisions over all the batches */
            pkgStream = accessor.createStream();
            long duplicatesCounter = 0;
            long baseCounter = 0;
            long packageIndex = 0;
            /* Read package tickets */
            while (pkgStream.read(buffer)) {
                Ticket t = buffer.toTicket();
                // A repeat within the same chunk is counted and dropped, and the first copy keeps
                // its index.
                if (null != chunk.get(t)) {
                    duplicatesCounter++;
                } else {
                    chunk.put(t, chunk.size());
                }
                progressWrapper.increment();
                baseCounter++;
                packageIndex++;
                // The chunk is full: drop every ticket that occurs again later in the package,
                // then write the survivors and empty the chunk before reading on.
                if (baseCounter >= CHUNK_SIZE) {
                    baseCounter = 0;
                    duplicatesCounter += findDuplicateTickets(packageIndex, accessor);
                    storeUniqueTickets(resultOutput, accessor);
                }
            }
            // This handles the last partial chunk. When the package size is an exact multiple of
            // CHUNK_SIZE it is skipped, because the chunk is already empty.
            if (baseCounter > 0) {
                baseCounter = 0;
                duplicatesCounter += findDuplicateTickets(packageIndex, accessor);
                storeUniqueTickets(resultOutput, accessor);
            }
            // Closed before the file is handed to the package, so its contents are complete.
            resultOutput.close();
            /*
             * Set new Package contents only if there are duplicates, otherwise
             * we will discard the new file.
             */
            if (duplicatesCounter > 0 && !accessor.isCancelRequested()) {
                fileManager.makePermanent(result);
                accessor.setPackageContent(result, "Removed " + duplicatesCounter
                        + " duplicates");
            }
            if (!accessor.isCancelRequested()) {
                String statusMessage;
                if (duplicatesCounter > 0) {
                    statusMessage = NbBundle.getMessage(RemoveDuplicatesPackageExecutor.class,
                            "LBL_RemoveDuplicatesFinished", duplicatesCounter);
                } else {
                    statusMessage = NbBundle.getMessage(RemoveDuplicatesPackageExecutor.class,
                            "LBL_NoDuplicatesFound");
                }
                StatusDisplayer.getDefault().setStatusText(statusMessage);
                Utilities.logActivity(statusMessage);
            }
        } finally {
            try {
                if (null != pkgStream) {
                    pkgStream.close();
                }
                if (null != resultOutput) {
                    resultOutput.close();
                }
            } catch (IOException ioException) {
                Logger.getLogger(AppendPackageExecutor.class.getName()).
                        log(Level.FINE, "Error while closing ticket stream", ioException);
            }
            fileManager.clear();
        }
    }

    /**
     * Scans the tickets after packageIndex and removes from the chunk each ticket found there, so
     * across chunks a ticket survives only in the last chunk that holds it. Returns the number
     * removed. It stops early on cancel, leaving the rest of the chunk unchecked.
     */
    private long findDuplicateTickets(long packageIndex,
            WritePackageAccessor accessor) throws IOException {
        long duplicateTickets = 0;
        TicketInputStream pkgInput = accessor.createStream();
        try {
            /* Skip tickets that we already processed */
            long skipped = pkgInput.skip(packageIndex);
            // Checked only with assertions enabled; otherwise a short skip goes unnoticed.
            assert skipped == packageIndex;

            while (pkgInput.read(buffer) && !accessor.isCancelRequested()) {
                progressWrapper.increment();
                Ticket t = buffer.toTicket();
                if (chunk.remove(t) != null) {
                    /* Collision found. */
                    duplicateTickets++;
                    // Nothing is left to match, so the rest of the package need not be read.
                    if (chunk.isEmpty()) {
                        return duplicateTickets;
                    }
                }
            }
        } finally {
            pkgInput.close();
        }
        return duplicateTickets;
    }

    /**
     * Calculate the total number of steps.
     *
     * @param progress
     * @param packageTicketCount
     */
    private void setupProgress(final ProgressHandle progress, long packageTicketCount) {
        progress.progress(NbBundle.getMessage(RemoveDuplicatesPackageExecutor.class,
                "LBL_RemovingDuplicatesDescription"));
        /* Tot. steps = count + read + process * (chunk_number - 1) */
        long totalStepCount = 0;
        /* Count all the tickets */
        totalStepCount = packageTicketCount;
        /* Read all tickets to parse them into the chunks */
        totalStepCount += packageTicketCount;
        /*
         * Process chunks. Every chunk has to process all the previous tickets +
         * the chunk content :
         *
         * chunk_count  =  packageTicketsCount / CHUNK_SIZE
         *
         * if packageTicketsCount % CHUNK_SIZE > 0 => chunk_count += 1
         *
         * total_tickets_processed = (packageTicketsCount + CHUNK_SIZE) / 2 *
         * (chunk_count - 1) ;
         */
        long chunkCount = packageTicketCount / CHUNK_SIZE;
        // A partial final chunk counts as one. Example: 250000 tickets give 3 chunks and a total
        // of 250000 + 250000 + 2 * 350000 / 2 = 850000 steps.
        if (packageTicketCount % CHUNK_SIZE > 0) {
            chunkCount += 1;
        }
        // The product is formed in long before halving, so the division truncates only the final
        // value.
        totalStepCount += (Math.max(chunkCount, 1) - 1) * (packageTicketCount + CHUNK_SIZE) / 2;
        progressWrapper = new ProgressHandleWrapper(progress, totalStepCount);
    }

    /**
     * Store all the unique tickets of the chunk into the output file and
     * clear the temporary data structs.
     *
     * @param output
     * @throws IOException
     */
    private void storeUniqueTickets(TicketOutputStream output, WritePackageAccessor accessor)
            throws IOException {
        /* Sort the tickets to keep their original order */
        final ArrayList<Ticket> uniqueTickets = new ArrayList<Ticket>(chunk.keySet());
        // Restores the read order of the chunk by insertion index. Indices lie between 0 and
        // CHUNK_SIZE - 1, so the subtraction cannot overflow.
        Collections.sort(uniqueTickets, new Comparator<Ticket>() {

            @Override
            public int compare(Ticket o1, Ticket o2) {
                Integer index1 = chunk.get(o1);
                Integer index2 = chunk.get(o2);
                if (null == index1 || null == index2) {
                    return 0;
                } else {
                    return index1.intValue() - index2.intValue();
                }
            }
        });
        /* Store the unique tickets into the output file */
        for (Ticket t : uniqueTickets) {
            buffer.set(t);
            output.write(buffer);
            progressWrapper.increment();
            // A cancel leaves this output incomplete; execute then discards the file instead of
            // installing it.
            if (accessor.isCancelRequested()) {
                break;
            }
        }
        chunk.clear();
        // Tops up the progress so each call accounts for CHUNK_SIZE steps when the loop ran to the
        // end, however many tickets were written.
        progressWrapper.increment(CHUNK_SIZE - uniqueTickets.size(), null);
    }
}
