package com.cyleno.core.api.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;

import java.util.List;

/**
 * The filter is used by the computing tasks to limit the amount of data involved in the computation process.
 * The main application of the {@code DrawFilter} is to allow computation of results for a specified playing period.
 * 
 * <p>
 * <strong>Note:</strong> Classes that implement or extend this {@code DrawFilter} must
 * be thread-safe. They will be used by worker threads and their methods can be called simultaneously from
 * multiple threads.
 * 
 * <p>
 * <i>Note: An error in this filter implementation can result in a significant distortion of the generation results.</i>
 */
public abstract class DrawFilter {
    
    
    /**
     * Takes a list consisting of draws and returns a new {@code List} of the draws that pass this filter.
     * A call to the {@code filter()} must not have side effects.
     * 
     * @param sortedDraws a non-null list of draws sorted descending, 
     * i.e. draws with most recent winning numbers usually come first.
     * @param taskController the {@code TaskController} of the task running this operation
     * @return the non-null {@code List} of draws that will be used for a generation.
     */
    public abstract List<Draw> filter(List<? extends Draw> sortedDraws, TaskController taskController);
    
    /**
     * Return "Default" draw filter for the current Lottery.
     */
    public static DrawFilter createDefault() {
        // Resolves the current lottery on every call, so the result follows whichever lottery is
        // current at that moment.
        return Lottery.getCurrent().getWinningNumbers().createDefaultDrawFilter();    
    }
    
    /**
     * Also read from the current lottery on each call rather than stored. Subclasses may override
     * this, as the dummy filter does, to tie it to their own draws.
     */
    public TicketConfig getDrawConfig() {
        return Lottery.getCurrent().getDrawConfig();
    }
}
