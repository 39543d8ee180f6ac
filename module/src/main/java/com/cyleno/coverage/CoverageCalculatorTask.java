/*
 * Computes the coverage of all tickets in a package on several worker threads and turns it into
 * sorted result groups. execute opens one shared batch stream. Each Executor reads a batch under
 * READ_LOCK, credits its tickets into a private map through its own CoverageCalculator, and then
 * merges that map into totalCoverage while holding its lock. When every worker has finished, the
 * first stored error is rethrown. Otherwise the combinations are grouped by CoverageItem equality
 * and sorted into finalResults, which the getters expose together with the total and uncovered
 * counts.
 */
package com.cyleno.coverage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.util.Calculator;
import com.cyleno.util.LowMemory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.util.NbBundle;

class CoverageCalculatorTask extends ExtendedTaskExecutor<PackageAccessor>
{
    /**
     * Maps a combination index to its counts summed over all workers. It is guarded by its own
     * monitor and emptied once grouping is done.
     */
    private final Map<Long, CoverageItem> totalCoverage;
    private PackageAccessor accessor;
    /**
     * Serialises reads from the shared input so workers never read from it at the same time.
     */
    private final Object READ_LOCK = new Object();
    private BatchTicketInputStream input;
    private final int matchingNumbersCount;
    private final int[] numberPool;
    /**
     * Keeps only the first failure any worker reports; it is set under this object's monitor.
     */
    private IOException runtimeError;
    private long uncoveredComboCount = 0;
    private long totalComboCount = 0L;
    private List<CoverageItem> finalResults =
            Collections.<CoverageItem>emptyList();
    
    /**
     * Creates a new instance of <code>CoverageCalculatorTask</code>.
     */
    public CoverageCalculatorTask(int matchingNumbersCount, int[] numberPool, JPanel progressPanel)
    {
        super(NbBundle.getMessage(CoverageCalculatorTask.class, "TASK_CoverageCalculator"), progressPanel, true, null, true);
        this.totalCoverage = new HashMap<Long, CoverageItem>();
        this.matchingNumbersCount = matchingNumbersCount;
        this.numberPool = numberPool;
    }
    
    /**
     * Calculates the coverage of the tickets in the given package.
     */
    @Override
    protected void execute(PackageAccessor accessor)
        throws IOException
    {
        this.accessor = accessor;
        
        initProgress(accessor.getTicketCount());
        this.input = accessor.createBatchStream(accessor);
        
        // Each thread gets its own Executor, and so its own calculator, batch and map, because
        // CoverageCalculator keeps scratch state for each ticket.
        final Thread[] executors = new Thread[Utilities.getExecutionThreadCount()];
        for (int i = 0; i < executors.length; ++i)
        {
            executors[i] = new Thread(new Executor());
            executors[i].start();
        }
        
        boolean interrupted = false;
        for (int i = 0; i < executors.length; ++i)
        {
            try
            {
                executors[i].join();
            }
            catch (InterruptedException ex)
            {
                Logger.getLogger(CoverageCalculatorTask.class.getName()).log(Level.INFO, null, ex);
                interrupted = true;
                // Decrementing i retries the join on the same thread, so execute never continues
                // while a worker may still be running; the interrupt flag is restored after all
                // joins.
                --i;
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
        
        // Closed only after every worker has joined, so no read overlaps the close.
        this.input.close();

        if (null != runtimeError)
        {
            // An OutOfMemoryError in a worker arrives as the cause of the wrapping IOException; it
            // is reported through LowMemory before the rethrow.
            if (runtimeError.getCause() instanceof OutOfMemoryError)
                LowMemory.warn((OutOfMemoryError)runtimeError.getCause());
            throw runtimeError;
        }
        
        if (!isCancelRequested())
        {
            // Groups items that are equal, that is, items with the same highest match level
            // holding a positive count and the same count there. The first item of a group becomes
            // the key and collates the others, which counts the combinations and widens the
            // min/max ranges.
            final Map<CoverageItem, CoverageItem> results = new HashMap<CoverageItem, CoverageItem>();

            for (CoverageItem ci : totalCoverage.values())
            {
                final CoverageItem existingItem = results.get(ci);
                if (null == existingItem)
                {
                    results.put(ci, ci);
                }
                else
                {
                    existingItem.collate(ci);
                }
            }

            // A combination missing from totalCoverage had no ticket sharing three or more numbers
            // with it, so the uncovered count is this combination total minus the map size.
            totalComboCount = Calculator.combinations(matchingNumbersCount, numberPool.length).longValue();
            uncoveredComboCount = totalComboCount - totalCoverage.size();

            // Cleared to free memory; results still refers to the grouped items.
            totalCoverage.clear();
            this.finalResults = new ArrayList<CoverageItem>(results.keySet());
            // CoverageItem.compareTo orders the groups from the highest match level downward.
            Collections.sort(finalResults);
        }
    }
    
    protected void stateChanged(boolean isRunning)
    {
    }
    
    public int getPoolSize()
    {
        return numberPool.length;
    }
    
    public long getUncoveredCombinationsCount()
    {
        return uncoveredComboCount;
    }
    
    public long getTotalCombinationsCount()
    {
        return totalComboCount;
    }
    
    public int getMatchingNumbersCount()
    {
        return matchingNumbersCount;
    }
    
    public List<? extends CoverageItem> getResults()
    {
        return this.finalResults;
    }
    
    private class Executor implements Runnable
    {
        /**
         * The batch and map belong to this worker; the map is sized to the default buffer size.
         */
        private final TicketBatch batch =
                Lottery.getCurrent().getTicketFactory().createTicketBatch(Utilities.getDefaultTicketBufferSize());
        private final Map<Long, CoverageItem> batchCoverage = new HashMap<Long, CoverageItem>(Utilities.getDefaultTicketBufferSize());
        private final CoverageCalculator calculator;
        
        public Executor()
        {
            this.calculator = new CoverageCalculator(matchingNumbersCount, numberPool);
        }
        
        @Override
        public void run()
        {
            try
            {
                while(read(batch))
                {
                    final TicketBatch.Iterator iterator = batch.iterator();
                    // The iterator itself is passed as the ticket being read. Once cancellation is
                    // requested, the remaining tickets of the batch are skipped.
                    while (iterator.moveNext() && !isCancelRequested())
                    {
                        calculator.updateCoverage(iterator, batchCoverage);
                        incrementProgress();
                    }
                    
                    // The lock on totalCoverage is taken once per batch rather than once per
                    // ticket. Clearing afterwards is required because the merged items now belong
                    // to totalCoverage, and the next batch would otherwise increment them again.
                    add(batchCoverage);
                    
                    batchCoverage.clear();
                }
            }
            catch (ThreadDeath td)
            {
                // ThreadDeath is rethrown so that stopping the thread still works; any other
                // throwable that is not an IOException is wrapped, so execute can rethrow it as an
                // IOException.
                throw td;
            }
            catch (IOException ioE)
            {
                setRuntimeError(ioE);
            }
            catch (Throwable e)
            {
                setRuntimeError(new IOException(e));
            }
        }
    }
    
    private boolean isCancelRequested()
    {
        // Returns false while the accessor has not yet been set by execute.
        return null != accessor && accessor.isCancelRequested();
    }
    
    private boolean read(TicketBatch batch)
        throws IOException
    {
        synchronized (READ_LOCK)
        {
            // A read that yields no tickets ends the worker's loop.
            return this.input.read(batch) > 0;
        }
    }
    
    private void add(Map<Long, CoverageItem> batchCoverage)
    {
        synchronized (totalCoverage)
        {
            for (Map.Entry<Long, CoverageItem> e : batchCoverage.entrySet())
            {
                // The same combination can come from several batches; a later item's counts are
                // added to the stored one.
                final CoverageItem existingItem = totalCoverage.get(e.getKey());
                if (null == existingItem)
                {
                    totalCoverage.put(e.getKey(), e.getValue());
                }
                else
                {
                    existingItem.add(e.getValue());
                }
            }
        }
    }
    
    private void setRuntimeError(IOException e)
    {
        synchronized (this)
        {
            // Later errors are dropped, so execute rethrows the first one.
            if (null != runtimeError)
                return;
            
            runtimeError = e;
        }
    }
}
