/*
 * Builds the preview executor for a complex filter node from the node's PreviewTicketCounter and
 * FilterSettings, and returns null when the node has no counter. The executor splits the ticket
 * stream across one PreviewFilterRunner thread per ticket filter. It reports progress and the
 * accepted, rejected and total counts through the panel's progress area and labels. The input
 * selector stays disabled for as long as the run lasts.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.PreviewTicketCounter;
import com.cyleno.filtering.impl.AbstractFilterExecutor;
import com.cyleno.filtering.impl.PreviewFilterRunner;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;

import org.openide.nodes.Node;
import org.openide.util.NbBundle;

class PreviewPanel extends AbstractExecutionPanel {
    public PreviewPanel (ComplexFilter filter, AbstractFilterTab parent) {
        super (NbBundle.getMessage (PreviewPanel.class, "Lbl_Preview"), filter, parent, false);
    }

    /**
     * A null return means this node offers no preview; the FilterSettings lookup is dereferenced
     * without a check, so any node carrying a PreviewTicketCounter is expected to carry settings
     * too.
     */
    protected TaskExecutor<StreamTaskAccessor> createExecutor (Node filterNode) {
        PreviewTicketCounter ptc = filterNode.getLookup().lookup (PreviewTicketCounter.class);
        if (null == ptc)
            return null;
        FilterSettings filterSettings = filterNode.getLookup().lookup (FilterSettings.class);
        // One filter is created per execution thread, so the thread count here fixes how many
        // runners createThreads will build.
        TicketFilter[] filters = ptc.createFilters (Utilities.getExecutionThreadCount(), true);
        return new FilterPreviewExecutor (filterNode.getDisplayName(), filterSettings.describe(), filters);
    }    

    private class FilterPreviewExecutor extends AbstractFilterExecutor<StreamTaskAccessor> {

        public FilterPreviewExecutor (String displayName, String description, TicketFilter[] filters) {
            // The panel's progress holder and five count labels are handed to the superclass,
            // which is what updates them during the run.
            super (NbBundle.getMessage (PreviewPanel.class, "Task_Filter_Preview", displayName), description, filters, panelProgress, 
                   lblCountAccepted, lblCountRejected, lblCountTotal, lblPercentageAccepted, lblPercentageRejected, false);
        }

        /**
         * Index i pairs ticketFilters[i] with streamFilters[i], so streamFilters must be at least
         * as long; the threads are returned unstarted.
         */
        protected Thread[] createThreads (TicketFilter[] ticketFilters, BatchTicketInputStream input, TicketFilter[] streamFilters) throws IOException {
            Thread[] filterThreads = new Thread [ticketFilters.length];
            for (int i=0; i < ticketFilters.length; i++) {
                PreviewFilterRunner fe = new PreviewFilterRunner (ticketFilters[i], input, streamFilters[i], this);
                filterThreads[i] = new Thread (fe);
            }
            return filterThreads;
        }

        /**
         * Disabling the selector while running keeps the input from being switched under active
         * runners.
         */
        protected void stateChanged (boolean isRunning) {
            inputSelector.getComponent().setEnabled (!isRunning);
        }
    }
}
