/*
 * Stores chart appearance and behaviour options in the module's NetBeans preferences node and
 * reads them back with fixed defaults. One shared instance is reached through getDefault. Each
 * getter reads its key on every call, so the next read sees a value written by a setter, with no
 * caching here. Colors are written through Utilities.encode and read through Utilities.decode with
 * a fallback color for each key. Integer options are clamped into fixed ranges both when they are
 * stored and when they are read.
 */
package com.cyleno.chart.support;

import com.cyleno.ui.impl.Utilities;

import java.awt.Color;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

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
    private static final String PROP_SHOW_DATA_POINTS = "ShowDataPointsInLineCharts";
    private static final String PROP_OPEN_EXPORTED_IMAGES = "OpenExportedImages";

    /**
     * Preferences node tied to this module; every getter and setter in the class reads or writes
     * through it.
     */
    private final Preferences prefs = NbPreferences.forModule(ChartSettings.class);

    /**
     * Returns the single shared instance; the private nested holder means JVM class initialization
     * creates it on the first call, not when ChartSettings itself loads.
     */
    public static ChartSettings getDefault() {
        return Holder.theInstance;
    }

    private static class Holder {

        private static final ChartSettings theInstance = new ChartSettings();
    }
    
    public boolean isOpenExportedImages(){
        return prefs.getBoolean(PROP_OPEN_EXPORTED_IMAGES, true);
    }
    
    public void setOpenExportedImages(boolean open){
        prefs.putBoolean(PROP_OPEN_EXPORTED_IMAGES, open);
    }

    public Color getDefaultColor() {
        // The stored text and a fallback color (darker green for this key) are handed to
        // Utilities.decode; the other color getters follow the same pattern with their own key and
        // fallback.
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

    public void setMedianMarkerColor(Color c) {
        prefs.put(COL_MEDIAN, Utilities.encode(c));
    }

    public Color getBackgroundColor() {
        return Utilities.decode(prefs.get(COL_BACKGROUND, ""), Color.lightGray);
    }

    public void setBackgroundColor(Color c) {
        prefs.put(COL_BACKGROUND, Utilities.encode(c));
    }

    public Color getGridColor() {
        return Utilities.decode(prefs.get(COL_GRID, ""), Color.white);
    }

    public void setGridColor(Color c) {
        prefs.put(COL_GRID, Utilities.encode(c));
    }

    public Color getLinearFitColor() {
        return Utilities.decode(prefs.get(COL_LINEAR_FIT, ""), Color.red.darker());
    }

    public void setLinearFitColor(Color c) {
        prefs.put(COL_LINEAR_FIT, Utilities.encode(c));
    }

    public Color getMovingAverageColor() {
        return Utilities.decode(prefs.get(COL_MOVING_AVG, ""), Color.blue.darker());
    }

    public void setMovingAverageColor(Color c) {
        prefs.put(COL_MOVING_AVG, Utilities.encode(c));
    }

    /**
     * Reads the point limit, default 15000, and clamps it to 10..100000, so a stored 5 yields 10
     * and 250000 yields 100000; clamping on read also covers values written by anything other than
     * setMaximumChartPoints.
     */
    public int getMaximumChartPoints() {
        int val = prefs.getInt(MAX_CHART_POINTS, 15000);
        val = Math.max(10, val);
        val = Math.min(val, 100000);
        return val;
    }

    /**
     * Clamps to the same 10..100000 range before storing, so getMaximumChartPoints returns exactly
     * what was stored here.
     */
    public void setMaximumChartPoints(int maxPoints) {
        maxPoints = Math.max(10, maxPoints);
        maxPoints = Math.min(maxPoints, 100000);
        prefs.putInt(MAX_CHART_POINTS, maxPoints);
    }

    /**
     * Default 5, clamped to 1..99 on read; setDefaultMinMaxRanges is the setter that writes this
     * key.
     */
    public int getDefaultMaxRange() {
        int val = prefs.getInt(PROP_DEFAULT_MAX_RANGE, 5);
        val = Math.max(1, val);
        val = Math.min(val, 99);
        return val;
    }

    public int getDefaultMinRange() {
        int val = prefs.getInt(PROP_DEFAULT_MIN_RANGE, 5);
        val = Math.max(1, val);
        val = Math.min(val, 99);
        return val;
    }

    /**
     * Each bound is clamped to 1..99 on its own, so (0, 150) stores 1 and 99; nothing here
     * requires min to be at most max.
     */
    public void setDefaultMinMaxRanges(int min, int max) {
        min = Math.max(1, min);
        min = Math.min(min, 99);
        prefs.putInt(PROP_DEFAULT_MIN_RANGE, min);
        max = Math.max(1, max);
        max = Math.min(max, 99);
        prefs.putInt(PROP_DEFAULT_MAX_RANGE, max);
    }

    public void setShowDataPoints(boolean show) {
        prefs.putBoolean(PROP_SHOW_DATA_POINTS, show);
    }

    public boolean isShowDataPoints() {
        return prefs.getBoolean(PROP_SHOW_DATA_POINTS, false);
    }
}
