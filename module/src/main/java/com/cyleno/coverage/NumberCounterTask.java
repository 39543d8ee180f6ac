/*
 * Reads the tickets of a package and collects every distinct main number that is not masked. The
 * scan stops early once the set holds as many numbers as the configured number range.
 * getPackageNumbers then returns the collected numbers as a sorted array.
 */
package com.cyleno.coverage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.ui.api.ExtendedTaskExecutor;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

import org.openide.util.NbBundle;

class NumberCounterTask extends ExtendedTaskExecutor<PackageAccessor>
{
    private final int poolSize; 
    private final Set<Integer> inspectedNumbers;
    private final TicketBuffer buffer;
    
    /**
     * Creates a new instance of <code>NumberCounterTask</code>.
     */
    public NumberCounterTask(JPanel panelProgress, boolean abortOnRemoveNotify)
    {
        super(NbBundle.getMessage(NumberCounterTask.class, "TASK_INSPECTING_TICKETS"), panelProgress, true, null, abortOnRemoveNotify);
        
        final TicketConfig config = Lottery.getCurrent().getTicketConfig();
        this.poolSize = config.getNumberRange();
        this.inspectedNumbers = new HashSet<Integer>(poolSize);
        // A single buffer is reused for every ticket read.
        this.buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
    }

    @Override
    protected void execute(PackageAccessor accessor)
        throws IOException
    {
        initProgress(accessor.getTicketCount());
        
        final TicketInputStream input = accessor.createStream(accessor);
        try
        {
        
        // Cleared so a repeated run does not keep numbers from an earlier package.
        this.inspectedNumbers.clear();
        while (input.read(buffer) && !accessor.isCancelRequested())
        {
            for (int i = 0; i < buffer.getMainNumberCount(); ++i)
            {
                if (!buffer.isMaskedAt(i))
                    inspectedNumbers.add(buffer.getNumberAt(i));
            }
            
            if (inspectedNumbers.size() == poolSize)
            {
                // getting more tickets won't help
                break;
            }
        }
        
        }
        finally
        {
            // The stream is closed even when reading fails or the loop stops early.
            input.close();
        }
    }
    
    protected void stateChanged(boolean isRunning)
    {
    }

    public int[] getPackageNumbers()
    {
        // Copies the set into an array and sorts it, because the HashSet has no useful order.
        final int[] res = new int[inspectedNumbers.size()];
        int pos = 0;
        for (int num : inspectedNumbers)
        {
            res[pos++] = num;
        }
        
        Arrays.sort(res);
        return res;
    }
}
