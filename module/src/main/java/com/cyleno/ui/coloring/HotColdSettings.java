package com.cyleno.ui.coloring;

import com.cyleno.core.api.wn.DrawFilter;

/**
 * Global hot/cold numbers settings: a number drawn at least {@link #getMinHotFrequency()} times in
 * the draws of {@link #getDrawFilter()} is hot, one drawn at most {@link #getMaxColdFrequency()}
 * times is cold.
 */
public final class HotColdSettings {

    private static final HotColdSettings DEFAULT = new HotColdSettings();

    private HotColdSettings() {
    }

    public static HotColdSettings getDefault() {
        return DEFAULT;
    }

    public DrawFilter getDrawFilter() {
        return DrawFilter.createDefault();
    }

    public int getMinHotFrequency() {
        return 3;
    }

    public int getMaxColdFrequency() {
        return 1;
    }
}
