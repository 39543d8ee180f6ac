/*
 * Steps the inherited wheel iterator by a fixed distance between emitted tickets, so only every
 * distance-th combination is read. The first ticket is the iterator's first combination. The task
 * controller is polled for cancellation on each step.
 */
package com.cyleno.generator.jackpot;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;

/**
 * Full wheel stream that skips a given distance of combinations between generated tickets.
 * For "standard" full-wheel (distance 1) FullWheel is used instead.
 *
 */
class DistancedFullWheel extends FullWheel {
    private long distance;
    private boolean firstCombo = true;
    private TaskController progress;
    
    DistancedFullWheel (TicketConfig config, int comboSize, int[] pool,
                long ticketCount, long distance, TaskController controller) {
        super(config, comboSize, pool, ticketCount);
        this.distance = distance;
        progress = controller;
    }

    /**
     * After the first call, this advances the iterator distance times. A cancel request stops the
     * stepping early but still reports a ticket at the current position. Running out partway
     * through the steps reports no ticket.
     */
    protected boolean moveNext() {
        if (!firstCombo) {
            for (long i = 0; i < distance; ++i) {
                if (progress.isCancelRequested())
                    return true;
                
                if (!iterator.moveNext())
                    return false;
            }
        }
        else {
            if (!iterator.moveNext())
                return false;
            firstCombo = false;
        }
        return true;
    }
}
