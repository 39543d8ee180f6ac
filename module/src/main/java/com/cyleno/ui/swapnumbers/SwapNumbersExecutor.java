/*
 * Rewrites the package by streaming every ticket through swap, sorting it with the default sorter
 * and writing it to a temporary ticket file. The package content is replaced with that file only
 * when no cancel was requested, so a cancelled run leaves the package as it was. swap chooses the
 * replacement array for each position by the pool id that the ticket config gives for it.
 */
package com.cyleno.ui.swapnumbers;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.util.Map;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

/**
 * Rewrites the package with the numbers swapped. swap maps a pool id to an array indexed by the
 * original number holding its replacement (-1: the number becomes a masked slot); masked holds
 * per main position the number that masked slots get (-1: they stay masked).
 */
class SwapNumbersExecutor extends TaskExecutor<WritePackageAccessor> {

    private final TicketConfig config;
    /**
     * Arrays are indexed directly by ticket number, so each must be longer than the largest number
     * that can occur in its pool.
     */
    private final Map<String, int[]> swap;
    private final int[] masked;

    SwapNumbersExecutor(TicketConfig config, Map<String, int[]> swap, int[] masked) {
        super(NbBundle.getMessage(SwapNumbersExecutor.class, "Task_Swap_Numbers"));
        this.config = config;
        this.swap = swap;
        this.masked = masked;
    }

    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
        TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        TicketSorter sorter = TicketSorter.createDefault();
        // Progress is counted per ticket against the package's ticket count.
        ProgressHandleWrapper progressWrapper = new ProgressHandleWrapper(progress, accessor.getTicketCount());
        TicketFileDescriptor result = TicketFileManager.getDefault().createTempFile();
        TicketInputStream input = accessor.createStream(accessor);
        TicketOutputStream output = result.getOutputStream();
        long count = 0;
        // The finally block closes both streams even when reading or writing throws; the temporary
        // file is then never assigned to the package.
        try {
            // Cancel is checked before each read, so the loop stops after the current ticket.
            while (!accessor.isCancelRequested() && input.read(buffer)) {
                swap(buffer);
                // Sorting follows the swap because replacements can put a ticket's numbers out of
                // order; it is skipped when no default sorter is returned.
                if (null != sorter)
                    sorter.sort(buffer);
                output.write(buffer);
                progressWrapper.increment();
                count++;
            }
        } finally {
            input.close();
            output.close();
        }
        if (!accessor.isCancelRequested()) {
            accessor.setPackageContent(result);
            StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(SwapNumbersExecutor.class,
                    "Task_Swap_Numbers_Done", count));
        }
    }

    void swap(TicketBuffer buffer) {
        int[] numbers = buffer.getMainNumbers();
        for (int i = 0; i < numbers.length; i++) {
            // A masked slot holds no number, so no pool lookup is made. It takes masked[i] when
            // that is at least 0, otherwise it stays masked. With masked {-1, 7}, a masked slot at
            // position 1 gets 7 and one at position 0 is left alone.
            if (buffer.isMaskedAt(i)) {
                if (masked[i] >= 0)
                    numbers[i] = masked[i];
                continue;
            }
            int[] s = swap.get(config.getMainNumberPoolId(i));
            if (null == s)
                continue;
            // With s[5] == -1 a 5 at this position turns into a masked slot; with s[5] == 9 it
            // becomes 9.
            if (s[numbers[i]] < 0)
                buffer.maskAt(i);
            else
                numbers[i] = s[numbers[i]];
        }
        int[] bonus = buffer.getBonusNumbers();
        for (int i = 0; i < bonus.length; i++) {
            int[] s = swap.get(config.getBonusNumberPoolId(i));
            // Bonus numbers cannot be masked, so a -1 entry leaves the bonus number unchanged.
            if (null != s && s[bonus[i]] >= 0)
                bonus[i] = s[bonus[i]];
        }
    }
}
