/*
 * Typed getters and setters over this module's NetBeans preferences for chart colors, the point
 * limit, default min and max ranges, moving-average lengths, and whether exported images are
 * opened. Colors are stored as strings through Utilities.encode and read back through decode, with
 * a default color passed for each key. Numbers are clamped to fixed ranges both when written and
 * when read, so an out-of-range value already in the store still comes back bounded. One shared
 * instance is created lazily by a holder class.
 */
package com.cyleno.chart.support;

import com.cyleno.ui.impl.Utilities;

import java.awt.Color;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

/**
 * Some JFreeChart related settings.
 */
public final class ChartSettings {

    private static final String COL_DEFAULT = "ColorDefault";
    private static final String COL_AVG = "ColorAverage";
    private static final String COL_MEDIAN = "ColorMedian";
    private static final String COL_LINEAR_FIT = "ColorLinearFit";
    private static final String COL_MOVING_AVG = "ColorMovingAverage";
    private static final String COL_BACKGROUND = "ColorBackground";
    private static final String COL_GRID = "ColorGrid";
    private static final String MAX_CHART_POINTS = "MaximumPointsInChart";
    private static final String PROP_DEFAULT_MIN_RANGE = "DefaultMaxRanges";
    private static final String PROP_DEFAULT_MAX_RANGE = "DefaultMaxRange";
    private static final String PROP_OPEN_EXPORTED_IMAGES = "OpenExportedImages";
    private static final String PROP_MOVING_AVERAGE = "MovingAverage";
    private final Preferences prefs = NbPreferences.forModule(ChartSettings.class);

    public static ChartSettings getDefault() {
        return Holder.theInstance;
    }

    /**
     * The JVM initializes the holder class only once, on the first getDefault call, so every
     * caller gets the same instance without explicit locking.
     */
    private static class Holder {

        private static final ChartSettings theInstance = new ChartSettings();
    }
    public boolean isOpenExportedImages () {
        return prefs.getBoolean(PROP_OPEN_EXPORTED_IMAGES, true);
    }
    public void setOpenExportedImages (boolean open) {
        prefs.putBoolean(PROP_OPEN_EXPORTED_IMAGES, open);
    }
    public Color getDefaultColor() {
        return Utilities.decode(prefs.get(COL_DEFAULT, ""), Color.green.darker());
    }

    public void setDefaultColor(Color c) {
        prefs.put(COL_DEFAULT, Utilities.encode(c));
    }

    public Color getAverageMarkerColor() {
        return Utilities.decode(prefs.get(COL_AVG, ""), Color.yellow);
    }

    public void setAverageMarkerColor(Color c) {
        prefs.put(COL_AVG, Utilities.encode(c));
    }

    public Color getMedianMarkerColor() {
        return Utilities.decode(prefs.get(COL_MEDIAN, ""), Color.magenta);
    }
    
    public void setMedianMarkerColor (Color c) {
        prefs.put(COL_MEDIAN, Utilities.encode(c));
    }
    public Color getBackgroundColor () {
        return Utilities.decode(prefs.get(COL_BACKGROUND, ""), Color.lightGray);
    }
    public void setBackgroundColor (Color c) {
        prefs.put(COL_BACKGROUND, Utilities.encode(c));
    }
    public Color getGridColor () {
        return Utilities.decode(prefs.get(COL_GRID, ""), Color.white);
    }
    public void setGridColor (Color c) {
        prefs.put(COL_GRID, Utilities.encode(c));
    }
    public Color getLinearFitColor () {
        return Utilities.decode(prefs.get(COL_LINEAR_FIT, ""), Color.red.darker());
    }
    public void setLinearFitColor (Color c) {
        prefs.put(COL_LINEAR_FIT, Utilities.encode(c));
    }
    /**
     * The deprecated forms read and write index 0, the first moving average.
     */
    @Deprecated
    public Color getMovingAverageColor () {
        return getMovingAverageColor(0);
    }
    /**
     * Each index has its own key, the prefix followed by the index, such as "ColorMovingAverage1".
     * Default colors: index 1 uses darker orange, any index above 1 uses darker cyan, and 0 or a
     * negative index uses darker blue.
     */
    public Color getMovingAverageColor (int index) {
        Color defaultColor = Color.blue.darker();
        if (index == 1) {
            defaultColor = Color.orange.darker();
        }
        if (index > 1) {
            defaultColor = Color.cyan.darker();
        }
        return Utilities.decode(prefs.get(COL_MOVING_AVG + index, ""), defaultColor);
    }
    @Deprecated
    public void setMovingAverageColor (Color c) {
        setMovingAverageColor(0, c);
    }
    public void setMovingAverageColor (int index, Color c) {
        prefs.put(COL_MOVING_AVG + index, Utilities.encode(c));
    }

    /**
     * Clamped to the range 10 to 100000 with a default of 15000; for example a stored 5 reads as
     * 10 and a stored 200000 reads as 100000.
     */
    public int getMaximumChartPoints () {
        int val = prefs.getInt(MAX_CHART_POINTS, 15000);
        val = Math.max(10, val);
        val = Math.min(val, 100000);
        return val;
    }
    public void setMaximumChartPoints (int maxPoints) {
        maxPoints = Math.max(10, maxPoints);
        maxPoints = Math.min(maxPoints, 100000);
        prefs.putInt(MAX_CHART_POINTS, maxPoints);
    }
    /**
     * Clamped to the range 1 to 99, with 5 when nothing is stored.
     */
    public int getDefaultMaxRange () {
        int val = prefs.getInt(PROP_DEFAULT_MAX_RANGE, 5);
        val = Math.max(1, val);
        val = Math.min(val, 99);
        return val;
    }
    public int getDefaultMinRange () {
        int val = prefs.getInt(PROP_DEFAULT_MIN_RANGE, 5);
        val = Math.max(1, val);
        val = Math.min(val, 99);
        return val;
    }
    /**
     * Each value is clamped on its own; nothing here makes min less than or equal to max.
     */
    public void setDefaultMinMaxRanges (int min, int max) {
        min = Math.max(1, min);
        min = Math.min(min, 99);
        prefs.putInt(PROP_DEFAULT_MIN_RANGE, min);
        max = Math.max(1, max);
        max = Math.min(max, 99);
        prefs.putInt(PROP_DEFAULT_MAX_RANGE, max);
    }
    /**
     * The default length is 10 for index 0, 15 for index 1 and 30 for higher indices, and every
     * value is clamped to 2 to 1000, so a stored 1 reads as 2.
     */
    public int getMovingAverage (int index) {
        int defaultValue = 10;
        if (index == 1) {
            defaultValue = 15;
        }
        if (index > 1) {
            defaultValue = 30;
        }
        int val = prefs.getInt(PROP_MOVING_AVERAGE+index, defaultValue);
        val = Math.max(2, val);
        val = Math.min(val, 1000);
        return val;
    }
    public void setMovingAverage (int index, int value) {
        value = Math.max(2, value);
        value = Math.min(value, 1000);
        prefs.putInt(PROP_MOVING_AVERAGE+index, value);
    }
    /**
     * A fixed count of 3, which matches the indices 0 to 2 that have their own defaults above.
     */
    public int getMovingAverageCount () {
        return 3;
    }
}
