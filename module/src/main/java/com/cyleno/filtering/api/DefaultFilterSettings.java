package com.cyleno.filtering.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Defaults for new filter settings: the rows selected in the statistics table of each counter,
 * found under a provider's default settings id.
 */
public final class DefaultFilterSettings {

    private final Map<Integer, int[]> selectedRows;

    public DefaultFilterSettings(Map<Integer, int[]> selectedRows) {
        this.selectedRows = new HashMap<Integer, int[]>(selectedRows);
    }

    /**
     * The selected rows of the counter, empty when none are selected.
     */
    public int[] getSelectedRows(int counterIndex) {
        int[] res = selectedRows.get(counterIndex);
        return null == res ? new int[0] : res.clone();
    }
}
