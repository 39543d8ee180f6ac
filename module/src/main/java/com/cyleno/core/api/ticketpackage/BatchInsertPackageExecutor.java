/*
 * Copies the tickets of a batch input stream into a new temporary ticket file, one batch at a
 * time, optionally passing each ticket through a single filter, and then makes that file the
 * content of the current ticket package. The constructor captures the lottery's factory and file
 * manager and allocates one reusable batch. execute does the copy and reports progress through a
 * wrapper sized to the expected ticket count. Its finally block closes both streams and finishes
 * the filter. A cancel request stops the copy and leaves the package content unchanged.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.BatchTicketOutputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

final class BatchInsertPackageExecutor extends TaskExecutor<WritePackageAccessor> {
    private final PackageTaskController progress;
    private final String description;
    private final String finalStatusMessage;
    private final TicketFactory factory;
    private final TicketFileManager fileManager;
    private final TicketFilterFactory filterFactory;
    private final TicketBatch batch;
    private BatchTicketInputStream insertStream;
    private final long insertTicketCount;
    private ProgressHandleWrapper progressWrapper;

    public BatchInsertPackageExecutor(BatchTicketInputStream streamToInsert, long insertTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progress) {
        super(displayName);

        Parameters.notNull("streamToInsert", streamToInsert); 
        Parameters.notNull("displayName", displayName);

        this.description = description;
        this.finalStatusMessage = finalStatusMessage;
        insertStream = streamToInsert;
        this.insertTicketCount = insertTicketCount;
        this.progress = progress;
        this.filterFactory = filterFactory;
        Lottery l = Lottery.getCurrent();
        factory = l.getTicketFactory();
        fileManager = l.getLookup().lookup(TicketFileManager.class);
        // One batch with capacity 10240 is reused for every read, so each read overwrites the
        // tickets of the previous one.
        batch = factory.createTicketBatch(10240);
    }

    @Override
    @SuppressWarnings({"UnnecessaryBoxing"})
    public void execute(WritePackageAccessor accessor, ProgressHandle progressHandle) throws IOException {
        long startTime = System.currentTimeMillis();
        BatchTicketOutputStream outputStream = null;
        TicketFilter filter = null;
        TicketBuffer tb = null;

        try {
            // This creates the progress wrapper, so it must run before the loop below calls
            // increment on it.
            setupProgress(progressHandle);

            // The controller is optional; when present it gets the handle and the accessor before
            // any ticket is copied.
            if (null != progress) {
                progress.setProgressHandle(progressHandle);
                progress.setPackageAccessor(accessor);
            }

            if (null != filterFactory) {
                // Exactly one filter is requested; the asserts check that contract only when
                // assertions are enabled. The filter's lookup joins the lottery's lookup with the
                // accessor, so the filter can reach the package being written.
                final TicketFilter[] tmpFilters = filterFactory.createFilters(1);  
                assert(null != tmpFilters);
                assert(tmpFilters.length == 1);
                assert(null != tmpFilters[0]);
                filter = tmpFilters[0];
                filter.prepare(Lottery.getCurrent().getTicketConfig(), new ProxyLookup(Lottery.getCurrent().getLookup(), Lookups.fixed(accessor)));
                // A single ticket buffer is needed only on the filtered path, where accepted
                // tickets are written one at a time.
                tb = factory.createTicketBuffer();
            }

            final TicketFileDescriptor result = fileManager.createTempFile();
            outputStream = result.getBatchOutputStream();

            int count;  
            long finalCount = 0;

            // read returns the number of tickets placed in the batch, and a value of zero or less
            // ends the loop. A cancel request is checked before each read.
            while (!accessor.isCancelRequested() && (count = insertStream.read(batch))>0) {
                if (null == filter) {
                    // No filtering.
                    outputStream.write(batch);  
                    // The whole batch advances progress by its count; a full read of 10240 tickets
                    // adds 10240 steps.
                    progressWrapper.increment(count, description);
                    finalCount += count;
                }
                else {
                    // Progress advances for every ticket examined, but finalCount grows only for
                    // accepted ones: 10240 read and 300 accepted gives 10240 steps and a count of
                    // 300. Cancel is checked per ticket, so a large batch can stop partway.
                    final TicketBatch.Iterator it = batch.iterator();
                    while (it.moveNext() && !accessor.isCancelRequested()) {
                        progressWrapper.increment(1, description);
                        if (filter.accept(it)) {
                            tb.set(it);
                            outputStream.write(tb);  
                            ++finalCount;
                        }
                    }   
                }  // if-else
            }  // while

            // The output is closed before the cancel check. On cancel the method returns without
            // touching the package, while the finally block still closes the input and finishes
            // the filter.
            outputStream.close();
            if (accessor.isCancelRequested()) {
                return;
            }

            if (null != result) {
                // The stream name is recorded on the current package before the new content is
                // installed.
                TicketPackage.getCurrent().setLastInsertedStreamName(description);               
                accessor.setPackageContent(result);
            }

            if (null != finalStatusMessage  &&  null != result) {
                // The pattern receives finalCount as argument {0}; for example, "{0} tickets
                // inserted" with 300 becomes "300 tickets inserted".
                final String statusMessage = MessageFormat.format(finalStatusMessage, Long.valueOf(finalCount));
                StatusDisplayer.getDefault().setStatusText(statusMessage);
            }

            long runTime = System.currentTimeMillis() - startTime;
            // Logs tickets per second: 50000 tickets in 2000 ms gives 50000*1000/2000 = 25000. A
            // run time of 0 ms logs the count itself, which avoids a division by zero.
            Logger.getLogger("performance").log(Level.INFO, "Batch insert tickets speed: " + (runTime == 0 ? finalCount : (finalCount * 1000) / runTime) + " (" + formatDuration(runTime)+ ")");
        }
        finally {
            // Each close has its own try, so a failed input close does not skip the output close
            // or filter.finish; close errors are only logged at FINE.
            try {
                if (null != insertStream) {
                    insertStream.close();
                }
            }
            catch (IOException ioE) {
                Logger.getLogger(BatchInsertPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
            }
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
            }
            catch (IOException ioE) {
                Logger.getLogger(BatchInsertPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
            }
            if (null != filter) {
                filter.finish();
            }
        }
    }

    /**
     * Shows the description on the handle when there is one, and sizes the wrapper to
     * insertTicketCount, the total the caller expects.
     */
    private void setupProgress(ProgressHandle progress) {
        if (null != description ) {
            progress.progress(description);
        }

        progressWrapper = new ProgressHandleWrapper(progress, insertTicketCount);
    }

    /**
     * Formats milliseconds as h:mm:ss and drops fractions: 3725000 ms gives s = 3725, which is 1
     * hour, 2 minutes and 5 seconds, so "1:02:05". Hours are neither padded nor capped.
     */
    private static String formatDuration(float durationMillis) {
        int s = (int)(durationMillis/1000.0);
        return String.format("%d:%02d:%02d", s/3600, (s%3600)/60, (s%60));
    }
}
