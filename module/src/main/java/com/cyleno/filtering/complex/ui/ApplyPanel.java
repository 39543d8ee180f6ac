/*
 * Runs a filter over the selected tickets and writes every accepted ticket to the Run tab's
 * results stream. createExecutor gets the node's settings, asks the Run tab whether results may be
 * overwritten, opens the output and then builds one filter per execution thread. Each thread
 * gathers accepted tickets in its own batch and writes full batches to the shared output under a
 * lock. After the run the output is closed and the Run tab refreshes its results.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.BatchTicketOutputStream;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.impl.AbstractFilterExecutor;
import com.cyleno.filtering.impl.PreviewFilterRunner;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;

import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Runs the complex filter (or the filter of a node) on the chosen tickets and writes the accepted
 * ones to the Run tab's results file.
 */
class ApplyPanel extends AbstractExecutionPanel {

    private final RunTab runTab;

    ApplyPanel(ComplexFilter filter, RunTab runTab) {
        // Passing true locks the filter for editing while a run lasts.
        super(NbBundle.getMessage(ApplyPanel.class, "Btn_Run"), filter, runTab, true);
        this.runTab = runTab;
    }

    @Override
    protected TaskExecutor<StreamTaskAccessor> createExecutor(Node filterNode) {
        FilterSettings settings = filterNode.getLookup().lookup(FilterSettings.class);
        // Returning null stops the run, either because the node has no settings or because the
        // user declined to overwrite the previous results.
        if (null == settings || !runTab.askOverwriteResults()) {
            return null;
        }
        BatchTicketOutputStream output;
        try {
            output = runTab.createOutputStream();
        } catch (IOException ioE) {
            Exceptions.printStackTrace(ioE);
            return null;
        }
        TicketFilter[] filters = settings.createFilters(Utilities.getExecutionThreadCount());
        return new ApplyExecutor(filterNode.getDisplayName(), settings.describe(), filters, output);
    }

    private class ApplyExecutor extends AbstractFilterExecutor<StreamTaskAccessor> {

        private final BatchTicketOutputStream output;

        ApplyExecutor(String displayName, String description, TicketFilter[] filters, BatchTicketOutputStream output) {
            super(NbBundle.getMessage(ApplyPanel.class, "Task_Run_Filter", displayName), description, filters, panelProgress,
                    lblCountAccepted, lblCountRejected, lblCountTotal, lblPercentageAccepted, lblPercentageRejected, false);
            this.output = output;
        }

        @Override
        protected Thread[] createThreads(TicketFilter[] filters, BatchTicketInputStream input, TicketFilter[] streamFilters) throws IOException {
            Thread[] res = new Thread[filters.length];
            for (int i = 0; i < filters.length; i++) {
                // Each thread has its own batch of 1024 tickets, so adding to it needs no lock;
                // only the write to the shared output does.
                final TicketBatch accepted = Lottery.getCurrent().getTicketFactory().createTicketBatch(1024);
                res[i] = new Thread(new PreviewFilterRunner(filters[i], input, streamFilters[i], this) {
                    @Override
                    protected void accepted(TicketBatch.Iterator ticket) throws IOException {
                        accepted.add(ticket);
                        if (accepted.isFull()) {
                            flush();
                        }
                    }

                    @Override
                    protected void finished() throws IOException {
                        // Writes the tickets left in the last, partly filled batch.
                        flush();
                    }

                    private void flush() throws IOException {
                        // The threads share one output, so the lock keeps one batch from being
                        // written in the middle of another.
                        synchronized (output) {
                            output.write(accepted);
                        }
                        accepted.clear();
                    }
                });
            }
            return res;
        }

        @Override
        protected void execute(BatchTicketInputStream input, TicketFilterFactory filterFactory) throws IOException {
            try {
                super.execute(input, filterFactory);
            } finally {
                output.close();
                runTab.refreshResults();
            }
        }

        @Override
        protected void stateChanged(boolean isRunning) {
            // The input selector stays disabled while the run lasts.
            inputSelector.getComponent().setEnabled(!isRunning);
        }
    }
}
