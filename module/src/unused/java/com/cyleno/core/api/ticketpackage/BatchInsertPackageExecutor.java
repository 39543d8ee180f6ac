/*
 * Copies a batched ticket stream into a new temp file and, unless the run is cancelled, makes that
 * file the package content. The constructor stores the stream, count and optional filter factory,
 * and takes the ticket factory and file manager from the current lottery. execute sets up
 * progress, prepares one filter if a factory was given, and copies batch by batch. Its finally
 * block closes both streams and finishes the filter. Without a filter each batch is written whole;
 * with one, each accepted ticket is copied into a single-ticket buffer and written alone.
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
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Replaces the package content with the tickets of the given stream, optionally filtered. The
 * package's current tickets are not copied.
 */
final class BatchInsertPackageExecutor extends TaskExecutor<WritePackageAccessor> {

    /**
     * Optional; when set, it gets the progress handle and the accessor before any ticket is
     * copied.
     */
    private final PackageTaskController progress;
    private final String description;
    private final String finalStatusMessage;
    private final TicketFactory factory;
    private final TicketFileManager fileManager;
    private final TicketFilterFactory filterFactory;
    /**
     * Reusable read buffer for up to 10240 tickets, refilled by every read of the insert stream.
     */
    private final TicketBatch batch;
    /**
     * Closed in the finally block of execute, whether the copy succeeds or fails.
     */
    private BatchTicketInputStream insertStream;
    private final long insertTicketCount;
    /**
     * Created anew by setupProgress at the start of each execute.
     */
    private ProgressHandleWrapper progressWrapper;

    public BatchInsertPackageExecutor(
            BatchTicketInputStream streamToInsert,
            long insertTicketCount,
            TicketFilterFactory filterFactory,
            String displayName,
            String description,
            String finalStatusMessage,
            PackageTaskController progress) {

        super(displayName);
        // Only the stream and display name are checked; a null filter factory, description, status
        // message or controller just turns that feature off.
        Parameters.notNull("streamToInsert", streamToInsert);
        Parameters.notNull("displayName", displayName);
        this.description = description;
        this.finalStatusMessage = finalStatusMessage;
        this.insertStream = streamToInsert;
        this.insertTicketCount = insertTicketCount;
        this.progress = progress;
        this.filterFactory = filterFactory;

        // The factory and file manager come from the lottery current at construction time, not at
        // execution time.
        Lottery l = Lottery.getCurrent();
        this.factory = l.getTicketFactory();
        this.fileManager = l.getLookup().lookup(TicketFileManager.class);
        this.batch = factory.createTicketBatch(10240);
    }

    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progressHandle) throws IOException {
        long time = System.currentTimeMillis();
        BatchTicketOutputStream outputStream = null;
        TicketFilter filter = null;
        TicketBuffer tb = null;
        TicketFilter[] filters;
        try {
            setupProgress(progressHandle);
            if (null != progress) {
                progress.setProgressHandle(progressHandle);
                progress.setPackageAccessor(accessor);
            }
            if (null != filterFactory) {
                // Exactly one filter is requested. Its lookup adds the accessor so the filter can
                // reach the package being written.
                filters = filterFactory.createFilters(1);
                assert null != filters;
                assert filters.length == 1;
                assert null != filters[0];
                filter = filters[0];
                filter.prepare(
                        Lottery.getCurrent().getTicketConfig(),
                        new ProxyLookup(
                        Lottery.getCurrent().getLookup(),
                        Lookups.fixed(accessor)));
                // Needed only with a filter, since a batch is then written ticket by ticket and
                // only accepted tickets go in.
                tb = factory.createTicketBuffer();
            }
            com.cyleno.core.api.io.TicketFileDescriptor result = fileManager.createTempFile();
            outputStream = result.getBatchOutputStream();
            // Counts tickets written, not read. Example: a batch of 100 with 30 accepted advances
            // progress by 100 but finalCount by 30.
            long finalCount = 0;
            int count;
            // Cancel is checked before each batch and, with a filter, before each ticket.
            while (!accessor.isCancelRequested() && (count = insertStream.read(batch)) > 0) {
                if (null == filter) {
                    outputStream.write(batch);
                    progressWrapper.increment(count, description);
                    finalCount += count;
                } else {
                    TicketBatch.Iterator it = batch.iterator();
                    while (it.moveNext() && !accessor.isCancelRequested()) {
                        progressWrapper.increment(1, description);
                        if (filter.accept(it)) {
                            tb.set(it);
                            outputStream.write(tb);
                            ++finalCount;
                        }
                    }
                }
            }
            // Closed before the file becomes package content so its data is complete; the close in
            // finally covers failures before this point.
            outputStream.close();
            // A cancelled run leaves the package as it was.
            if (accessor.isCancelRequested()) {
                return;
            }
            // Unlike append, content is replaced even when no ticket passed the filter.
            if (null != result) {
                accessor.setPackageContent(result);
            }
            if (null != finalStatusMessage && null != result) {
                // finalCount is argument 0 of the message pattern.
                String statusMessage = MessageFormat.format(finalStatusMessage, finalCount);
                StatusDisplayer.getDefault().setStatusText(statusMessage);
            }
            long runTime = System.currentTimeMillis() - time;
            // Logs tickets per second. Example: 50000 tickets in 2000 ms logs 25000. A run time of
            // 0 logs the raw count to avoid dividing by zero.
            Logger.getLogger("performance").log(Level.INFO, "Batch insert tickets speed: " + (runTime == 0 ? finalCount : ((finalCount * 1000) / runTime)));
        } finally {
            // Close errors are logged at FINE and not rethrown, so they never replace an exception
            // from the copy.
            try {
                if (null != insertStream) {
                    insertStream.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException ioE) {
                Logger.getLogger(BatchInsertPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
            }
            // Runs after both streams are closed, also when the copy threw.
            if (null != filter) {
                filter.finish();
            }
        }
    }

    private void setupProgress(ProgressHandle progress) {
        // The description, if any, is shown on the handle before counting starts.
        if (null != description) {
            progress.progress(description);
        }
        // The given insert count is used directly as the progress total.
        progressWrapper = new ProgressHandleWrapper(progress, insertTicketCount);
    }
}
