/*
 * Sorts the tickets of a package by their numbers, ascending or descending, as an external merge
 * sort. execute streams the package into memory in chunks of CHUNK_SIZE tickets.
 * sortAndStoreTickets sorts each chunk with TicketComparator and appends it to one temporary file,
 * so that file holds consecutive sorted runs. When there is more than one chunk, mergeSort opens
 * one reader per run on that same file and repeatedly writes the smallest head ticket picked by
 * selectTicketIndex. The shared buffer and progressWrapper are used by all these steps, and the
 * sorted file becomes the package content unless the task is cancelled.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

/**
 * Runs as a TaskExecutor on a WritePackageAccessor; the fields below are state shared between
 * execute and its helper methods during a sort.
 */
final class SortPackageExecutor extends TaskExecutor<WritePackageAccessor>
{
    /**
     * Max. number of tickets that can be sorted in internal memory.
     */
    private static final int CHUNK_SIZE = 100000;

    /**
     * Direction in which to sort the tickets.
     */
    private final boolean sortAscending;
    
    /**
     * Fileformat related components;
     */
    private final TicketFactory factory;

    /**
     * Fast buffer that holds the current ticket info.
     */
    private final TicketBuffer buffer;
    
    /**
     * Manages temp files created by this class.
     */
    private final TempFileManager fileManager;
    
    /**
     * Internal memory ticket storage.
     */
    private List<Ticket> packageTickets;
    
    /**
     * Spreads progress over the total number of read, write and merge steps set in execute, and is
     * incremented by every pass.
     */
    private ProgressHandleWrapper progressWrapper;


    public SortPackageExecutor(boolean sortAscending)
    {
        super(NbBundle.getMessage(SortPackageExecutor.class, "Task_Sort"));

        this.sortAscending = sortAscending;

        // The factory, buffer and file manager come from the lottery that is current when the
        // executor is constructed, not when it runs.
        Lottery l = Lottery.getCurrent();
        this.factory = l.getTicketFactory();
        fileManager = new TempFileManager(
            l.getLookup().lookup(TicketFileManager.class));
        buffer = factory.createTicketBuffer();
    }

    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progress)
        throws IOException
    {
        TicketInputStream pkgStream = null;
        TicketOutputStream resultOutput = null;

        try
        {
            Comparator<Ticket> ticketComparator =
                new TicketComparator(sortAscending);
            // With up to CHUNK_SIZE tickets there is one read and one write per ticket, so 2 *
            // count steps. Otherwise a merge pass writes every ticket again, so 250000 tickets
            // give 750000 steps.
            long ticketCount = accessor.getTicketCount();
            
            // depending on the file size we need one or more passes over the
            // ticket package file..
            if (ticketCount <= CHUNK_SIZE)
                progressWrapper = new ProgressHandleWrapper(progress, 
                    2 * accessor.getTicketCount());
            else
                progressWrapper = new ProgressHandleWrapper(progress, 
                    3 * accessor.getTicketCount());
            
            // open the output stream to store the resulting (sorted) tickets..
            TicketFileDescriptor result = fileManager.createTempFile();
            // All sorted chunks go to this single output one after another, so chunk i starts at
            // ticket i * CHUNK_SIZE, which mergeSort relies on.
            resultOutput = result.getOutputStream();
            
            // create memory list to store the tickets from the package..
            packageTickets = new ArrayList<Ticket>(CHUNK_SIZE);

            // open package stream, and read tickets ..
            pkgStream = accessor.createStream();
            // chunkCounter counts the tickets in the current chunk; when it reaches CHUNK_SIZE the
            // list is sorted and flushed, which also clears it.
            for (int chunkCounter = 0; pkgStream.read(buffer);)
            {
                packageTickets.add(buffer.toTicket());
                
                progressWrapper.increment();
                if (++chunkCounter >= CHUNK_SIZE)
                {
                    sortAndStoreTickets(resultOutput, accessor, ticketComparator);
                    chunkCounter = 0;
                }
            }
            
            // The last, partial chunk is flushed here; an empty package writes nothing, and the
            // result stays an empty file.
            if (!packageTickets.isEmpty())
                sortAndStoreTickets(resultOutput, accessor, ticketComparator);
            
            // Both streams are closed before merging because mergeSort reads the result file
            // through new streams of its own.
            pkgStream.close();
            resultOutput.close();
            
            // if we need to, merge sort all the temporary ticket files into one..
            if (ticketCount > CHUNK_SIZE && !accessor.isCancelRequested())
                result = mergeSort(result, accessor, ticketComparator);
            
            // all done..
            if (!accessor.isCancelRequested())
            {
                // makePermanent is called on the final file before the finally block's
                // fileManager.clear() runs. When the task is cancelled, no content is set.
                fileManager.makePermanent(result);
                accessor.setPackageContent(result);
                StatusDisplayer.getDefault().setStatusText(
                    NbBundle.getMessage(SortPackageExecutor.class, "Task_Sort_Done"));
            }
        }
        finally
        {
            try
            {
                // These closes also run after the normal closes above. Close failures are only
                // logged at FINE, so an exception from the try block still propagates.
                if (null != resultOutput)
                    resultOutput.close();
                if (null != pkgStream)
                    pkgStream.close();
            }
            catch (IOException ioE)
            {
                Logger.getLogger(AppendPackageExecutor.class.getName()).log(
                    Level.FINE, "Error while closing input stream", ioE);
            }

            // drop all temporary files we created now..
            fileManager.clear();
        }
    }

    /**
     * Orders tickets by their main numbers, then by their bonus numbers, comparing position by
     * position until a difference is found.
     */
    private static class TicketComparator implements Comparator<Ticket>
    {
        private final boolean ascending;
        
        public TicketComparator(boolean ascending)
        {
            this.ascending = ascending;
        }
        
        @Override
        public int compare(Ticket o1, Ticket o2)
        {
            // The position count is taken from o1 for both tickets, and a position masked in
            // either ticket is skipped. For example, {3,7} against {3,9} gives 0 and then 7 - 9 =
            // -2, so o1 sorts first in ascending order.
            int count = o1.getMainNumberCount();
            int result = 0;
            for (int i = 0; i < count && result == 0; i++)
                if (!o1.isMaskedAt(i) && !o2.isMaskedAt(i))
                    result = o1.getNumberAt(i) - o2.getNumberAt(i);
            
            // Bonus numbers only break ties left by the main numbers.
            if (result == 0)
            {
                count = o1.getBonusNumberCount();
                for (int i = 0; i < count && result == 0; i++)
                    result = o1.getBonusAt(i) - o2.getBonusAt(i);
            }

            // Descending order is produced by negating the ascending result.
            return ascending ? result : (-1 * result);
        }
    }

    private TicketFileDescriptor mergeSort(TicketFileDescriptor sortedChunks, 
        WritePackageAccessor accessor, Comparator<Ticket> ticketComparator)
        throws IOException
    {
        TicketFileDescriptor result = fileManager.createTempFile();
        // One reader per sorted run, ceil(count / CHUNK_SIZE). For example, 250000 tickets give 2
        // full runs plus one run of 50000, so 3 readers.
        int readerCount = (int)(sortedChunks.getTicketCount() / CHUNK_SIZE);
        if ((sortedChunks.getTicketCount() % CHUNK_SIZE) > 0)
            ++readerCount;
        
        TicketInputStream[] inputs = new TicketInputStream[readerCount];
        int[] readerCounters = new int[readerCount];
        TicketOutputStream output = null;
        
        try
        {
            // open the result stream, read first block..
            output = result.getOutputStream();
            Ticket[] tickets = new Ticket[readerCount];
            for (int i = 0; i < inputs.length; i++)
            {
                inputs[i] = sortedChunks.getInputStream();
                // Each reader skips to the start of its own run; a short skip means the file holds
                // fewer tickets than the run layout expects.
                if (inputs[i].skip(i * CHUNK_SIZE) != (i * CHUNK_SIZE))
                    throw new IOException("Ticket file seek operation failed.");

                // Each reader's first ticket becomes its head in tickets[], and readerCounters
                // tracks how many tickets it has taken from its run.
                if (inputs[i].read(buffer))
                {
                    tickets[i] = buffer.toTicket();
                    ++readerCounters[i];
                }
            }

            // now process all nodes and stream them into the output..
            while (!accessor.isCancelRequested())
            {
                // The smallest head across all runs is the next ticket of the merged output; -1
                // means every run is exhausted.
                int index = selectTicketIndex(tickets, ticketComparator);
                if (index < 0)
                    break;
                
                buffer.set(tickets[index]); // store next ticket in the buffer..
                output.write(buffer);       // write the buffer's content..

                // next ticket for the current stream available?
                if (readerCounters[index] < CHUNK_SIZE &&
                    inputs[index].read(buffer))
                {
                    tickets[index] = buffer.toTicket();
                    ++readerCounters[index];
                }
                else // release the current entry..
                {
                    // A null head marks the run as exhausted for selectTicketIndex, and a null
                    // stream is not closed again in the finally block.
                    tickets[index] = null;
                    inputs[index].close();
                    inputs[index] = null;
                }
                
                progressWrapper.increment();
            }
        }
        finally // cleanup..
        {
            try
            {
                if (null != output)
                    output.close();
            }
            finally
            {
                // The inner finally closes the remaining readers even if closing the output
                // throws, including readers still open after a cancel.
                for (int i = 0; i < inputs.length; i++)
                    if (null != inputs[i])
                        inputs[i].close();
            }
        }
        
        return result;
    }

    /**
     * Linear scan over the run heads. On equal tickets the lowest index wins, since only a
     * strictly smaller ticket replaces the best. Returns -1 when every entry is null.
     */
    private int selectTicketIndex(Ticket[] tickets,
        Comparator<Ticket> ticketComparator)
    {
        int bestIndex = -1;
        Ticket bestTicket = null;
        
        for (int i = 0; i < tickets.length; i++)
        {
            if (null == tickets[i])
                continue;
            
            if (null == bestTicket)
            {
                bestIndex = i;
                bestTicket = tickets[i];
            }
            else if (ticketComparator.compare(tickets[i], bestTicket) < 0)
            {
                bestIndex = i;
                bestTicket = tickets[i];
            }
        }
        
        return bestIndex;
    }

    private void sortAndStoreTickets(TicketOutputStream resultOutput,
        WritePackageAccessor accessor, Comparator<Ticket> ticketComparator)
        throws IOException
    {
        // sort tickets in memory..
        Collections.sort(packageTickets, ticketComparator);

        // and store the sorted list in the result stream..
        for (Ticket t : packageTickets)
        {
            buffer.set(t);
            resultOutput.write(buffer);
            
            progressWrapper.increment();
            // On cancel, writing stops early, but the list is still cleared below.
            if (accessor.isCancelRequested())
                break;
        }
        
        packageTickets.clear();
    }
}
