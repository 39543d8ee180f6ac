package com.cyleno.coverage.optimizer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;
import com.cyleno.util.LowMemory;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.NbBundle;

/**
 * Executes the tickets optimizer
 *
 */
final class Executor extends TaskExecutor<WritePackageAccessor> {

    private final OptimizerFactory factory;

    /**
     * Construct new executor
     *
     * @param factory Helper class to create the optimizer.
     */
    public Executor(OptimizerFactory factory) {
        super(NbBundle.getMessage(Executor.class, "TASK_OPTIMIZER"));
        this.factory = factory;
    }

    /**
     * Execute optimizer
     *
     * The optimizer uses two passes. In the first pass the tickets
     * are loaded, the combination markers are initialized and the
     * optimizer selects the tickets.
     *
     * In the second pass, the tickets of the package are scanned
     * once again and the selected tickets are written to a new
     * ticket storage, which is set to the accessor.
     *
     * @param accessor the provider dependent access
     * @param progressHandle display progress bar
     *
     * @throws java.io.IOException
     */
    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progressHandle) throws IOException {
        // The ticket count sizes both the loading pass and the filtering pass of the progress bar.
        long ticketCount = accessor.getTicketCount();

        factory.setAccessor(accessor);
        AbstractOptimizer optimizer = factory.createOptimizer();

        // Init progress
        ProgressHandleWrapper progress = new ProgressHandleWrapper(progressHandle,
            ticketCount);

        progress.increment(0L, NbBundle.getMessage(Executor.class, "Progress_CACHING_TICKETS"));

        try {
            optimizer.loadTickets(progress);

            // Combination setup and optimizing have no per-ticket step count, so the bar switches
            // to indeterminate.
            progressHandle.switchToIndeterminate();
            progressHandle.progress(NbBundle.getMessage(Executor.class, "Progress_INIT_COMBOS"));
            optimizer.initCombinations();

            progressHandle.progress(NbBundle.getMessage(Executor.class, "Progress_OPTIMIZE"));
            optimizer.optimize(progressHandle);

        } catch (OutOfMemoryError oomE) {
            optimizer.dispose();
            LowMemory.warn(oomE);
            return;
        }

        // A cancelled run also skips the second pass and leaves the package untouched.
        if (!accessor.isCancelRequested()) {
            optimizer.dispose();

            // Second pass: Filter tickets
            progress.setStepCount(ticketCount, 0L);
            filterTickets(accessor, optimizer, progress);

        }
    }

    private void filterTickets(WritePackageAccessor accessor,
        AbstractOptimizer optimizer, ProgressHandleWrapper progress)
        throws IOException {
        progress.increment(0L, NbBundle.getMessage(Executor.class, "Progress_FILTER"));
        Lottery lot = Lottery.getCurrent();
        TicketFileManager fileManager = (TicketFileManager) lot.getLookup()
            .lookup(TicketFileManager.class);
        TicketBuffer buffer = lot.getTicketFactory().createTicketBuffer();
        TicketFileDescriptor result = fileManager.createTempFile();
        TicketOutputStream output = result.getOutputStream();
        try {
            TicketInputStream input = accessor.createStream(accessor);
            try {
                // Positions are counted in read order. This stream must return tickets in the same order
                // the first pass loaded them, or isSelected will match the wrong tickets.
                int index = 0;
                while (input.read(buffer) && !accessor.isCancelRequested()) {
                    if (optimizer.isSelected(index)) {
                        output.write(buffer);
                    }
                    index++;
                    progress.increment();
                }
            } finally {
                input.close();
            }
        } finally {
            output.close();
        }
        output = null;

        // The temporary result replaces the package content only if the scan was not cancelled.
        if (!accessor.isCancelRequested()) {
            accessor.setPackageContent(result);
        }
    }
}
