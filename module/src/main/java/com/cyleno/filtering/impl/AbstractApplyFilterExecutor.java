package com.cyleno.filtering.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.BatchTicketOutputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base class for filter executors which process their data in a single batch and do not accept a
 * target stream but a target file.
 * <p/>
 * During the execution of {@link #createThreads(com.cyleno.core.api.TicketFilter[], com.cyleno.core.api.io.BatchTicketInputStream, com.cyleno.core.api.TicketFilter[], com.cyleno.core.api.io.BatchTicketOutputStream)
 * } - implementations are supposed to use custom functionality for real processing which is
 * intialized with a {@link BatchTicketInputStream} for reading the original tickets, a
 * {@link BatchTicketOutputStream} for writing the filtered tickets and relevant information from
 * the {@link TicketFilter}s
 * <p/>
 * The user interface behaviour is standardised with additional parameters for UI (so all
 * {@link AbstractApplyFilterExecutor}s not only display the standardized UI information but have
 * also implemented a standard way for handling progress abort)
 *
 * @param <T> underlying stream task accessor
 * @see com.cyleno.core.api.io.BatchTicketInputStream
 * @see com.cyleno.core.api.io.BatchTicketOutputStream
 */
public abstract class AbstractApplyFilterExecutor<T extends StreamTaskAccessor> extends AbstractFilterExecutor<T> {

    public AbstractApplyFilterExecutor(String caption, String description, TicketFilter[] filters, JPanel panel,
            JLabel lblAcceptedCount, JLabel lblRejectedCount,
            JLabel lblTotalCount, JLabel lblPercentageAccepted, JLabel lblPercentageRejected,
            boolean abortOnComponentRemove) {
        super(caption, description, filters, panel, lblAcceptedCount, lblRejectedCount, lblTotalCount,
                lblPercentageAccepted, lblPercentageRejected,
                abortOnComponentRemove);
    }

    @Override
    protected final Thread[] createThreads(TicketFilter[] filters, BatchTicketInputStream accessor,
            TicketFilter[] streamFilters) throws IOException {
        // This overload is sealed and always throws. Subclasses supply the four-argument variant,
        // which also receives the output stream, and execute below calls only that one.
        throw new IllegalStateException();
    }

    /**
     * Creates one or more threads for for processing the tickets from the given input stream.
     *
     * @param filters filters which have been attached to the filtering panel in the UI (can be used
     * to initialize batch filters)
     * @param accessor input stream for reading tickets
     * @param streamFilters "original" filters
     * @param outputStream stream for storing the filtered tickets in.
     * @return threads which are responsible for the whole process
     * @throws IOException
     */
    protected abstract Thread[] createThreads(TicketFilter[] filters,
            BatchTicketInputStream accessor, TicketFilter[] streamFilters,
            BatchTicketOutputStream outputStream) throws IOException;

    /**
     * Callback for the finishing part of the process. At this point the ticket file is completely
     * processed.
     *
     * @param resultFile file with the resulting tickets
     * @throws IOException if there is an error reading the file
     */
    protected abstract void finished(TicketFileDescriptor resultFile) throws IOException;

    @Override
    protected final void execute(BatchTicketInputStream accessor, TicketFilterFactory streamFilterFactory) throws IOException {

        // Without a factory the stream filters stay an array of filters.length null entries rather
        // than null, so createThreads can index it in step with filters.
        TicketFilter[] streamFilters = new TicketFilter[filters.length];
        if (null != streamFilterFactory) {
            // create filters for the particular stream
            streamFilters = streamFilterFactory.createFilters(filters.length);
        }

        // create a file for storing the resulting tickets of the process
        TicketFileManager ticketFileManager = Lottery.getCurrent().getLookup().lookup(
                TicketFileManager.class);
        // Results go to a fresh temp file from the TicketFileManager registered for the current
        // lottery, not back into the source stream.
        TicketFileDescriptor destFile = ticketFileManager.createTempFile();
        BatchTicketOutputStream outputStream = destFile.getBatchOutputStream();

        boolean interrupted = false;
        try {
            // execute real work
            Thread[] threads = createThreads(filters, accessor, streamFilters, outputStream);
            // Every thread is started before any is joined, so they run at the same time.
            for (int i = 0; i < threads.length; i++) {
                threads[i].start();
            }
            for (int i = 0; i < threads.length; i++) {
                try {
                    // An interrupted join is logged at FINER and the same thread is joined
                    // again; the interrupt status is restored afterwards.
                    threads[i].join();
                } catch (InterruptedException ex) {
                    Logger.getLogger(AbstractFilterExecutor.class.getName()).log(Level.FINER, null, ex);
                    interrupted = true;
                    i--;
                }
            }
        } finally {
            // The stream is closed only after all joins, so finished sees the complete file. If
            // createThreads or a start throws, the stream is still closed but finished is not
            // reached.
            outputStream.close();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        // execute post processing
        finished(destFile);
    }
}
