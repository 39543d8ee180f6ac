/*
 * Reads every ticket of the package once and collects, per pool id, the set of numbers seen at the
 * positions of that pool. A masked main position adds its position index under MASK_POOL_ID
 * instead. The result is published through a volatile field so it can be read from another thread
 * after the task, and it stays null when a cancel was requested.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.ui.api.ExtendedTaskExecutor;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Counts which numbers of each pool occur in the package. Masked slots are counted under the
 * pool "__masked__" by their position.
 */
public class CountNumbersExecutor extends ExtendedTaskExecutor<PackageAccessor> {

    /**
     * A ticket masked at main position 2 adds 2 to the set under this id.
     */
    static final String MASK_POOL_ID = "__masked__";
    private final TicketConfig config;
    /**
     * Written by execute and read through getAvailableNumbers, possibly on another thread;
     * volatile makes the finished map visible there.
     */
    private volatile Map<String, Set<Integer>> availableNumbers;

    public CountNumbersExecutor(TicketConfig config, JPanel progressPanel, boolean cancellable) {
        super(NbBundle.getMessage(CountNumbersExecutor.class, "Task_Counting_Numbers"),
                progressPanel, cancellable,
                NbBundle.getMessage(CountNumbersExecutor.class, "Task_Counting_Numbers"));
        this.config = config;
    }

    /** @return the numbers found per pool id, null while not counted or after a cancel */
    public Map<String, Set<Integer>> getAvailableNumbers() {
        return availableNumbers;
    }

    @Override
    protected void execute(PackageAccessor accessor) throws IOException {
        TicketInputStream input = null;
        // Progress starts at the package's ticket count and advances once per ticket read.
        initProgress(accessor.getTicketCount());
        TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        Map<String, Set<Integer>> found = new HashMap<String, Set<Integer>>();
        try {
            input = accessor.createStream(accessor);
            while (input.read(buffer)) {
                int[] mainNumbers = buffer.getMainNumbers();
                for (int i = 0; i < mainNumbers.length; i++) {
                    // A masked slot is recorded by its position because it carries no number.
                    if (buffer.isMaskedAt(i))
                        foundNumber(found, i, MASK_POOL_ID);
                    else
                        foundNumber(found, mainNumbers[i], config.getMainNumberPoolId(i));
                }
                int[] bonusNumbers = buffer.getBonusNumbers();
                for (int i = 0; i < bonusNumbers.length; i++)
                    foundNumber(found, bonusNumbers[i], config.getBonusNumberPoolId(i));
                incrementProgress();
            }
            // A cancelled count is incomplete, so it is not used to hide numbers.
            availableNumbers = accessor.isCancelRequested() ? null : found;
        } finally {
            // A failure while closing is logged at FINE and not rethrown; the result has already
            // been stored by then.
            try {
                if (null != input)
                    input.close();
            } catch (IOException ioE) {
                Logger.getLogger(CountNumbersExecutor.class.getName()).log(Level.FINE,
                        "Error while closing ticket stream.", ioE);
            }
        }
    }

    /**
     * Creates the set for a pool on first use; as a set it keeps each number once however often it
     * occurs.
     */
    private void foundNumber(Map<String, Set<Integer>> found, int num, String poolId) {
        Set<Integer> numbers = found.get(poolId);
        if (null == numbers) {
            numbers = new HashSet<Integer>();
            found.put(poolId, numbers);
        }
        numbers.add(num);
    }
}
