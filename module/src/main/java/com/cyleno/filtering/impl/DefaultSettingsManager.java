package com.cyleno.filtering.impl;

import com.cyleno.filtering.api.DefaultFilterSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the rows selected in the statistics tables, by default settings id and counter, so
 * that new filters start from them.
 */
public final class DefaultSettingsManager {

    private static final DefaultSettingsManager INSTANCE = new DefaultSettingsManager();

    private final Map<String, Map<Integer, int[]>> selections = new HashMap<String, Map<Integer, int[]>>();

    private DefaultSettingsManager() {
    }

    public static DefaultSettingsManager getDefault() {
        return INSTANCE;
    }

    /**
     * A null or empty selection forgets the counter's rows.
     */
    public synchronized void selectionChanged(String id, int counterIndex, int[] selectedRows) {
        Map<Integer, int[]> rows = selections.get(id);
        if (null == selectedRows || selectedRows.length == 0) {
            if (null != rows) {
                rows.remove(counterIndex);
            }
            return;
        }
        if (null == rows) {
            rows = new HashMap<Integer, int[]>();
            selections.put(id, rows);
        }
        rows.put(counterIndex, selectedRows.clone());
    }

    /**
     * The defaults under the id, or null when nothing is selected.
     */
    public synchronized DefaultFilterSettings getDefaults(String id) {
        Map<Integer, int[]> rows = null == id ? null : selections.get(id);
        return null == rows || rows.isEmpty() ? null : new DefaultFilterSettings(rows);
    }
}
