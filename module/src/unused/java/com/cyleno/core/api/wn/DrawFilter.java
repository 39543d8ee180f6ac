package com.cyleno.core.api.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;

import java.util.List;

/**
 * Selects matching draws to be used, for instance, in a filter.
 *
 */
public abstract class DrawFilter {

    /**
     * Returns all given draws matching this filter.
     *
     * @param  draws  draws to be filtered
     *
     * @return  filtered draw list
     */
    public abstract List<Draw> filter(List<? extends Draw> draws, TaskController controller);

    /**
     * Creates a default draw filter.
     */
    public static DrawFilter createDefault() {
        // Needs a current lottery. Each call asks its WinningNumbers for a new default filter.
        return Lottery.getCurrent().getWinningNumbers().createDefaultDrawFilter();
    }

}
