package com.cyleno.history.impl;

/** The range of history sum changes that the in-range count takes by default: -10 to 10. */
public final class RangesSettingsPanel {

    private RangesSettingsPanel() {
    }

    public static int getDefaultRangeLower() {
        return -10;
    }

    public static int getDefaultRangeUpper() {
        return 10;
    }
}
