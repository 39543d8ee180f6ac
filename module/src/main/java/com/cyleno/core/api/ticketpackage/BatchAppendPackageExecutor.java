/*
 * Rebuilds a package as its existing tickets followed by tickets from an appended stream, written
 * to a fresh temp file. That file becomes the package content only if at least one ticket was
 * appended and the run was not cancelled. The constructor gets the factory and file manager from
 * the current Lottery and allocates one reusable batch. execute copies the package batch by batch,
 * then appends. With a filter, each appended ticket is tested on its own and written singly
 * through a TicketBuffer. Streams are closed and the filter finished in finally.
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

final class BatchAppendPackageExecutor extends TaskExecutor<WritePackageAccessor> {

    private final PackageTaskController progress;
    private final String description;
    private final String finalStatusMessage;
    private final TicketFactory factory;
    private final TicketFileManager fileManager;
    private final TicketBatch          batch;
    private final TicketFilterFactory filterFactory;
    private BatchTicketInputStream appendStream;
    /**
     * Zero or less means the count is unknown, and setupProgress then makes progress
     * indeterminate.
     */
    private final long appendTicketCount;
    private ProgressHandleWrapper progressWrapper;

    public BatchAppendPackageExecutor(
            BatchTicketInputStream streamToAppend,
            long appendTicketCount,
            TicketFilterFactory filterFactory,
            String displayName,
            String description,
            String finalStatusMessage,
            PackageTaskController progress) {

        super(displayName);
        Parameters.notNull("streamToAppend", streamToAppend);
        Parameters.notNull("displayName", displayName);
        this.description = description;
        this.finalStatusMessage = finalStatusMessage;
        this.appendStream = streamToAppend;
        this.appendTicketCount = appendTicketCount;
        this.progress = progress;
        this.filterFactory = filterFactory;

        Lottery l = Lottery.getCurrent();
        this.factory = l.getTicketFactory();
        this.fileManager = l.getLookup().lookup(TicketFileManager.class);
        // One batch with capacity 10240 is reused by both read loops; each read refills it and
        // returns the number of tickets it now holds.
        this.batch = factory.createTicketBatch(10240);
    }

    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progressHandle) throws IOException {
        BatchTicketInputStream pkgInput = null;
        BatchTicketOutputStream outputStream = null;
        TicketFilter   filter = null;
        TicketBuffer   tb = null;
        TicketFilter[] filters;
        try {
            setupProgress(progressHandle, accessor.getTicketCount());
            // The controller is optional; when present it gets the live handle and accessor for
            // this run.
            if (null != progress) {
                progress.setProgressHandle(progressHandle);
                progress.setPackageAccessor(accessor);
            }
            if (null != filterFactory) {
                // Exactly one filter is requested. Its prepare lookup combines the lottery's
                // lookup with the accessor, so the filter can reach the package being written.
                filters = filterFactory.createFilters(1);
                assert null != filters;
                assert filters.length == 1;
                assert null != filters[0];
                filter = filters[0];
                filter.prepare(
                        Lottery.getCurrent().getTicketConfig(),
                        new ProxyLookup(
                            Lottery.getCurrent().getLookup(),
                            Lookups.fixed(accessor)
                        )
                );
                tb     = factory.createTicketBuffer();
            }
            com.cyleno.core.api.io.TicketFileDescriptor result = fileManager.createTempFile();
            outputStream = result.getBatchOutputStream();
            pkgInput = accessor.createStream();
            int count;
            // The existing tickets are copied unfiltered first; only appended tickets pass through
            // the filter.
            while ((count = pkgInput.read(batch)) > 0) {
                outputStream.write(batch);
                progressWrapper.increment(count, description);
            }
            pkgInput.close();
            long finalCount = 0;
            // Cancel is checked before each batch. A cancelled run leaves the package as it was.
            while (!accessor.isCancelRequested() && (count = appendStream.read(batch)) > 0) {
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
            appendStream.close();
            outputStream.close();
            // finalCount counts only appended tickets actually written. Example: 500 tickets read,
            // none accepted by the filter, gives 0, so the package keeps its content and the temp
            // file is not installed.
            if (null != result && finalCount > 0 && !accessor.isCancelRequested()) {
                accessor.setPackageContent(result);
            }
            if (null != finalStatusMessage && finalCount > 0 && !accessor.isCancelRequested()) {
                // finalCount is substituted as argument {0} of the message pattern.
                String statusMessage = MessageFormat.format(finalStatusMessage, finalCount);
                StatusDisplayer.getDefault().setStatusText(statusMessage);
            }
        } finally {
            // On the normal path these streams are already closed; here they are closed when an
            // exception ended the run early. Close errors are only logged, so they cannot replace
            // the exception that is propagating.
            try {
                if (null != pkgInput) {
                    pkgInput.close();
                }
                if (null != appendStream) {
                    appendStream.close();
                }
            } catch (IOException ioE) {
                Logger.getLogger(BatchAppendPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
            }
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException ioE) {
                Logger.getLogger(BatchAppendPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
            }
            // filter is assigned before prepare runs, so finish is called even if prepare throws.
            if (null != filter) {
                filter.finish();
            }
        }
    }

    /**
     * The total is the package count plus the append count when the latter is known, otherwise -1.
     * Example: 1000 existing + 200 appended gives 1200 units. The unfiltered loop adds whole batch
     * counts and the filtered loop adds 1 per ticket, so both reach the number of tickets read.
     */
    private void setupProgress(ProgressHandle progress, long packageTicketCount) {
        if (null != description) {
            progress.progress(description);
        }
        progressWrapper = new ProgressHandleWrapper(
            progress,
            appendTicketCount > 0 ? packageTicketCount + appendTicketCount : -1
        );
    }
}
