package com.cyleno.coverage.optimizer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.util.Calculator;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Abstract class for ticket optimization.
 */
abstract class AbstractOptimizer {

    protected PackageAccessor accessor;
    private int ticketCounter = 0;
    /** Minimum match size (3, 4, 5). */
    protected final int matchSize;
    /** Size of sub set used to validate the hit (3, 4, 5, 6). */
    protected final int hitSize;
    /** The numbers used by optimizer. */
    protected final int[] poolNumbers;

    /** The minimum coverage percentage required. */
    private double requiredCoverage;
    /**
     * The threads persist across rounds. Each worker waits on its own starter semaphore, and
     * `workersFinished` collects one permit per finished run.
     */
    private final Semaphore workersFinished;
    private final Thread[] threads;
    private final Runnable[] workers;
    private final Semaphore[] workerStarters;
    /** Count of main numbers in a ticket. */
    protected final int mainNumberCount = Lottery.getCurrent().getTicketConfig().getMainNumberCount();
    /** Reference count of combinations to cover. */
    protected final long countOfCombinationsToCover;
    /** Current count of covered combinations. */
    protected long coveredCombinations = 0;

    private final AtomicBoolean workersAborted = new AtomicBoolean(false);

    /** Count of thread used during the execution. */
    protected final int THREAD_COUNT = Utilities.getExecutionThreadCount();
    protected boolean useFasterAlgorithm = false;

    AbstractOptimizer(int matchSize, int hitSize, int[] poolNumbers) {
        this.matchSize = matchSize;
        this.hitSize = hitSize;
        this.poolNumbers = poolNumbers;
        // The total is every hitSize-combination of the pool. For example, a pool of 10 and a hit
        // size of 3 give 120.
        countOfCombinationsToCover = Calculator.combinations(hitSize, poolNumbers.length).longValue();
        /*Initialize collections*/
        workersFinished = new Semaphore(THREAD_COUNT);
        threads = new Thread[THREAD_COUNT];
        workers = new Runnable[THREAD_COUNT];
        workerStarters = new Semaphore[THREAD_COUNT];
        for (int i = 0; i < workerStarters.length; i++) {
            workerStarters[i] = new Semaphore(0);
        }
    }

    /**
     * Load a ticket package in this optimizer.
     * @throws OutOfMemoryError
     */
    public abstract void loadTickets(ProgressHandleWrapper progress) throws OutOfMemoryError, IOException;

    /**
     * Initialize the combination bitset.
     * @throws OutOfMemoryError
     */
    public abstract void initCombinations() throws OutOfMemoryError, IOException;

    /**
     * Initialize thread runnables and start threads.
     */
    protected abstract void initWorkers();

    /**
     * Start batch optimization.
     * @param progress progress handle
     */
    public void optimize(ProgressHandle progress) throws OutOfMemoryError {
        // One round runs all workers, picks the best ticket they found and marks its coverage,
        // until cancelled, nothing is found, or the required coverage is reached.
        try {
            initWorkers();
            while (!isAborted()) {
                restartWorkers();
                // An interrupted wait ends the optimization.
                if (!waitForWorkers()) {
                    break;
                }
                // find best coverage ticket
                TicketCoverage tc = getCurrentBestCoverage();
                // Null means no worker found an unselected ticket to report.
                if (null == tc) {
                    break;
                }
                add(tc.ticketIndex);
                coveredCombinations += tc.coveredCombinations;
                incrementTicketProgress(progress);
                // stop when maximum coverage required percentage is reached
                if (1.0 * coveredCombinations / countOfCombinationsToCover >= requiredCoverage) {
                    break;
                }
                updateCoverage(tc);
            }
        } finally {
            // Runs on every exit path so the worker threads leave their loops.
            abortWorkers();
        }
    }

    /**
     * Query if the ticket is a solution.
     *
     * @param ticketIndex index of ticket.
     * @return true if the ticket is a solution.
     */
    public abstract boolean isSelected(int ticketIndex);

    /**
     * Add a ticket to the solution.
     *
     * @param ticketIndex index of ticket.
     */
    protected abstract void add(int ticketIndex);

    /**
     * Release resources held by the optimizer.
     */
    public void dispose() {
    }

    /**
     * Increment the ticket counter and report the covered percentage.
     *
     * @param progress progress handle to report to.
     */
    protected final void incrementTicketProgress(ProgressHandle progress) {
        ticketCounter++;
        Comparable strCoverage = ValueSupport.percentage(coveredCombinations, countOfCombinationsToCover);
        progress.progress(NbBundle.getMessage(AbstractOptimizer.class, "Progess_Covered", ticketCounter, strCoverage.toString()));
    }

    /**
     * Query if the calculation was aborted by the user.
     *
     * @return true if the calculation was aborted by the user.
     */
    protected final boolean isAborted() {
        return accessor.isCancelRequested();
    }

    /**
     * Wrap the jobs in workers and start a thread for each.
     */
    protected final void createWorkers(Runnable ... jobs) {
        assert(jobs.length == THREAD_COUNT);
        for (int i = 0; i < jobs.length; i++) {
            workers[i] = new Worker(i, jobs[i]);
            threads[i] = new Thread(workers[i]);
            threads[i].start();
        }
    }

    private void restartWorkers() {
        // Be sure that there are no waiters
        workersFinished.drainPermits();
        for (int i = 0; i < workers.length; i++) {
            synchronized (workers[i]) {
                workerStarters[i].release();
            }
        }
    }

    private void abortWorkers() {
        // The flag is set before the interrupts. A worker woken from acquire reads it and exits,
        // still releasing a finished permit.
        workersAborted.set(true);
        for (Thread t : threads) {
            if (null != t) {
                t.interrupt();
            }
        }
    }

    private boolean waitForWorkers() {
        try {
            // This returns only after every worker has finished its job for this round.
            workersFinished.acquire(THREAD_COUNT);
        } catch (InterruptedException ex) {
            return false;
        }
        return true;
    }

    /**
     * Get the last ticket to be stored in the final result.
     */
    protected abstract TicketCoverage getCurrentBestCoverage();

    /**
     * Do necessary coverage operations, storing data about last winning ticket.
     *
     * @param tc coverage of the last selected ticket.
     */
    protected abstract void updateCoverage(TicketCoverage tc);

    final void setAccessor(PackageAccessor accessor) {
        this.accessor = accessor;
    }

    final void setCoverage(float coverage) {
        requiredCoverage = coverage;
    }

    final void setFasterAlgorithm(boolean fasterAlgorithm) {
        useFasterAlgorithm = fasterAlgorithm;
    }

    // -- WORKER

    /**
     * Runs its job each time it is restarted, until the workers are aborted.
     */
    private class Worker implements Runnable {

        protected final int threadIndex;
        private final Runnable job;

        public Worker(int index, Runnable job) {
            threadIndex = index;
            this.job = job;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    workerStarters[threadIndex].acquire();
                } catch (InterruptedException ex) {
                }
                try {
                    if (workersAborted.get()) {
                        break;
                    }
                    try {
                        job.run();
                    } catch (RuntimeException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                } finally {
                    // Released even when the job throws or the worker exits, so the coordinator's
                    // count is never short.
                    workersFinished.release();
                }
            }
        }
    }
}
