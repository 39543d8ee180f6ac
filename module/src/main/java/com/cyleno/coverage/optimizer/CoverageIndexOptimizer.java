/*
 * Runs a coverage optimization in two progress-dialog phases. First a MemoryCacheWorker caches the
 * tickets of the current TicketPackage as byte rows. Then the subclass allocates its coverage
 * structure, and a builder worker and an optimizer worker run in one dialog, filling
 * ticketIndexes. A null result means that either the caching worker or the optimizer worker
 * reports isInterrupted.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.MemoryCacheWorker;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.util.UtilFactory;

import java.util.LinkedList;
import java.util.List;

abstract class CoverageIndexOptimizer extends AbstractPackageOptimizer {
    /**
     * Ticket indexes picked by the optimizer worker, in pick order; this same list is returned.
     */
    LinkedList ticketIndexes = new LinkedList();

    byte[][] ticketData;

    protected int[] invertedNumbertSwap;

    public CoverageIndexOptimizer(int nPletSize, int minNumber, int maxNumber, int[] numbertSwap) {
        super(nPletSize, minNumber, maxNumber, numbertSwap);
        // Inverse of the swap table, handed to each candidate that the subclass builders create
        // from a raw ticket row.
        this.invertedNumbertSwap = UtilFactory.invertNumberSwap(numbertSwap, minNumber, maxNumber);
    }

    @Override
    public List getTicketIndexList() throws ApplicationException {
        MemoryCacheWorker cacheWorker = new MemoryCacheWorker(TicketPackage.get().getTickets());
        new ProgressDlg().start(cacheWorker);
        if (cacheWorker.isInterrupted()) {
            return null;
        }
        ticketData = cacheWorker.getData();
        // Must follow the assignment of ticketData, because subclasses size their candidate list
        // from its length.
        createIndexArray();

        Worker indexBuilder = createIndexBuilder();
        Worker indexOptimizer = createIndexOptimizer();
        ProgressDlg progressDlg = new ProgressDlg();
        progressDlg.addWorker(indexBuilder);
        progressDlg.addWorker(indexOptimizer);
        progressDlg.start();

        // Only the optimizer's interrupt is checked here; a cancelled builder is not tested
        // directly.
        if (indexOptimizer.isInterrupted()) {
            return null;
        }
        return ticketIndexes;
    }

    protected abstract Worker createIndexOptimizer();

    protected abstract Worker createIndexBuilder();

    protected abstract void createIndexArray() throws ApplicationException;
}
