/*
 * Replaces the current package with only its repeated tickets. It reads the package in windows of
 * CHUNK_SIZE tickets held in a hash set and catches repeats inside a window as they are read. Each
 * window is then matched against a fresh read of every ticket before it. The matches and the
 * in-window repeats are appended to a temporary result file, and both collections are cleared. The
 * result becomes the package content only when at least one duplicate was found and no cancel was
 * requested; the temp file manager is cleared in the finally block in every case.
 */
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

final class KeepDuplicatesPackageExecutor extends TaskExecutor<WritePackageAccessor> {
    /**
     * Window size, and also the number of progress steps reported by each store phase.
     */
    private static final int CHUNK_SIZE = 100000;
    
    private final TempFileManager fileManager;
    /**
     * One buffer serves the main read, every rescan and every write.
     */
    private final TicketBuffer buffer;
    /**
     * chunk and duplicatesChunk are shared by execute, findDuplicateTickets and
     * storeDuplicateTickets, and match tickets through Ticket's equals and hashCode.
     */
    private Set<Ticket> chunk;
    private List<Ticket> duplicatesChunk;
    private ProgressHandleWrapper progressWrapper;
    
    
    public KeepDuplicatesPackageExecutor() {
        super(NbBundle.getMessage(KeepDuplicatesPackageExecutor.class, "LBL_Keeping_Duplicates"));
        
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
            // Progress is sized from the package's ticket count before any reading starts.
            setupProgress(progress, accessor.getTicketCount());
            
            final TicketFileDescriptor result = fileManager.createTempFile();
            resultOutput = result.getOutputStream();
            long duplicatesCounter = 0;
            long baseCounter = 0;
            // packageIndex counts every ticket read so far; baseCounter counts only those in the
            // current window.
            long packageIndex = 0;
            chunk = new HashSet<Ticket>(CHUNK_SIZE);
            duplicatesChunk = new ArrayList<Ticket>(CHUNK_SIZE);
            // This stream drives the main pass; findDuplicateTickets opens its own streams on the
            // same package for each rescan.
            pkgStream = accessor.createStream();

            while (pkgStream.read(buffer)) {
                Ticket t = buffer.toTicket();
                
                // A repeat inside the current window is recorded at once. Tickets that already
                // occurred before the window are found by findDuplicateTickets.
                if (chunk.contains(t)) {
                    duplicatesChunk.add(t);
                    ++duplicatesCounter;
                }
                else {
                    chunk.add(t);
                }
                
                progressWrapper.increment();
                ++baseCounter;
                ++packageIndex;
                
                // Once a full window is read, the part of the package before it is scanned for its
                // tickets. The results are written, and both collections are then cleared.
                if (baseCounter >= CHUNK_SIZE) {
                    baseCounter = 0;
                    // After 300000 tickets the window covers tickets 200000 to 299999 (0-based),
                    // and the rescan reads the first 200000. For the first window the rescan reads
                    // nothing.
                    duplicatesCounter += findDuplicateTickets(packageIndex - CHUNK_SIZE, accessor);
                    storeDuplicateTickets(resultOutput, accessor);
                }
            }  // while
                
            // Handles a trailing partial window, scanning the part of the package before it.
            if (baseCounter > 0) {
                // With 250000 tickets, the trailing window covers the last 50000, and the rescan
                // reads the first 200000.
                duplicatesCounter += findDuplicateTickets(packageIndex - baseCounter, accessor);
                baseCounter = 0;
                storeDuplicateTickets(resultOutput, accessor);
            }
            
            // Closed before the result is used, so the file holds everything written.
            resultOutput.close();

            if (duplicatesCounter > 0 && !accessor.isCancelRequested()) {
                // Only on this path is the result marked permanent with the temp manager, and this
                // happens before it is set as package content.
                fileManager.makePermanent(result);
                accessor.setPackageContent(result, "Keeping " + duplicatesCounter + " duplicates");
            }
            
            if (!accessor.isCancelRequested()) {
                final String statusMessage;
                if (duplicatesCounter > 0) {
                    statusMessage = NbBundle.getMessage(KeepDuplicatesPackageExecutor.class, "LBL_KeepDuplicatesFinished", duplicatesCounter);
                }
                else {
                    statusMessage = NbBundle.getMessage(KeepDuplicatesPackageExecutor.class, "LBL_NoDuplicatesFound");
                }
                StatusDisplayer.getDefault().setStatusText(statusMessage);
                Utilities.logActivity(statusMessage);
            }
        }
        finally {
            try {
                if (null != pkgStream) {
                    pkgStream.close();
                }
                if (null != resultOutput) {
                    resultOutput.close();
                }
            }
            catch (IOException ioE) {
                Logger.getLogger(AppendPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
            }
            fileManager.clear();
        }
    }
    
    /**
     * Reopens the package and reads only the first packageIndex tickets, the ones before the
     * current window. Each window ticket found there is recorded once and dropped from the window.
     */
    private long findDuplicateTickets(long packageIndex, WritePackageAccessor accessor) throws IOException {
        long duplicateTickets = 0;
        TicketInputStream pkgInput = accessor.createStream();
        
        try {
            long readCount = 0;

            // Stops after packageIndex tickets, at the end of the stream, or on cancel; each
            // ticket read is one progress step.
            while (readCount < packageIndex && pkgInput.read(buffer) && !accessor.isCancelRequested()) {
                ++readCount;
                progressWrapper.increment();
                Ticket t = buffer.toTicket();

                // remove succeeds only the first time a window ticket is matched, so a ticket that
                // occurs many times before the window is recorded once for that window.
                if (chunk.remove(t)) {
                    ++duplicateTickets;
                    duplicatesChunk.add(t);
                }
            }
        }
        finally {
            pkgInput.close();
        }
        
        return duplicateTickets;
    }

    private void setupProgress(ProgressHandle progress, long packageTicketCount) {
        progress.progress(NbBundle.getMessage(KeepDuplicatesPackageExecutor.class, "LBL_KeepingDuplicatesDescription"));

        // Estimate: one step per ticket for the main read and one per ticket for storing, plus the
        // rescans, which grow by CHUNK_SIZE per window. For 250000 tickets: 500000, then
        // chunkCount 3, then (3-1)*350000/2 = 350000, for 850000 in total. An empty package gives
        // 0.
        long totalStepCount = 0;
        totalStepCount = packageTicketCount;
        totalStepCount += packageTicketCount;
        
        long chunkCount = packageTicketCount / CHUNK_SIZE;
        if (packageTicketCount % CHUNK_SIZE > 0) {
            ++chunkCount;
        }

        totalStepCount += (Math.max(chunkCount, 1)-1) * ((packageTicketCount + CHUNK_SIZE)) / 2;

        progressWrapper = new ProgressHandleWrapper(progress, totalStepCount);
    }

    /**
     * Writes the collected duplicates, then clears both collections for the next window. Each call
     * tops progress up to CHUNK_SIZE steps: 120 stored tickets add 120 steps in the loop and 99880
     * afterwards. A cancel stops the writing early, but the collections are still cleared.
     */
    private void storeDuplicateTickets(TicketOutputStream output, WritePackageAccessor accessor) throws IOException {
        for (Ticket t : duplicatesChunk) {
            buffer.set(t);
            output.write(buffer);
            progressWrapper.increment();
            if (accessor.isCancelRequested()) {
                break;
            }
        }

        int storedCount = duplicatesChunk.size();
        chunk.clear();
        duplicatesChunk.clear();
        progressWrapper.increment(CHUNK_SIZE - storedCount, null);
    }
}
