/*
 * Keeps one shared set of history settings: the history depth, an upper bound and a color for each
 * segment, and a moving-average length. All of them are read from and written to a preferences
 * node under the current lottery. loadDefaults reads and clamps every value, publishes depth and
 * segments through ApiAccessor, then notifies the ChangeListeners. The setters persist at once;
 * setDepth and setSegments also clear FilterStorage and republish, while setMovingAvg only stores
 * its value.
 */
package com.cyleno.history.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.filtering.impl.FilterStorage;
import com.cyleno.ui.impl.Utilities;

import java.awt.Color;
import java.util.prefs.Preferences;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 * Holds the history module settings (depth, segments, segment colors and
 * moving average) and stores them in the lottery preferences.
 */
public final class SettingsImpl {
    
    private ChangeSupport changeSupport = new ChangeSupport(this);

    private static final String PREF_MOVING_AVG = "movingAvg"; //NOI18N
    private static final String PREF_DEPTH = "historyDepth"; //NOI18N
    private static final String PREF_SEG_COUNT = "segmentCount"; //NOI18N
    private static final String PREF_SEG_SIZE = "segmentSize"; //NOI18N
    private static final String PREF_SEG_COLOR = "segmentColor"; //NOI18N
    
    private int depth;
    /**
     * Upper bound of each segment, in segment order; after loadDefaults the last one is
     * Integer.MAX_VALUE.
     */
    private int[] segments;
    private Color[] segmentColors;
    private int movingAvg;
    
    private SettingsImpl() {
        loadDefaults();
    }

    public static SettingsImpl getDefault() {
        return Holder.theInstance;
    }

    /**
     * Returns the index of the first segment whose upper bound is not less
     * than the given difference, or 0 if there is none.
     */
    public int getSegmentForDifference(int diff) {
        // Example with bounds {6, 12, MAX_VALUE}: diff 9 fails 6 and matches 12, giving 1, while
        // diff 40 matches only the last bound and gives 2.
        int res=0;
        
        for(int i = 0; i < segments.length; i++) {
            if( diff <= segments[i]) {
                res = i;
                break;
            }            
        }
        
        return res;
    }

    /**
     * The JVM initializes Holder, and with it the constructor and loadDefaults, only on the first
     * getDefault call.
     */
    private static class Holder {

        private static final SettingsImpl theInstance = new SettingsImpl();
    }

    public void addChangeListener(ChangeListener l) {
        changeSupport.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeSupport.removeChangeListener(l);
    }

    void loadDefaults() {
        Preferences prefs = getPreferences();
        
        // Depth defaults to 11 and is clamped to 2..9999.
        depth = prefs.getInt(PREF_DEPTH,11);
        depth = Math.max(2,depth);
        depth = Math.min(9999,depth);
        // Segment count defaults to 3 and is clamped to 2..50, which also keeps
        // getDefaultSegmentColor from dividing by zero.
        int segCount = prefs.getInt(PREF_SEG_COUNT,3);
        segCount = Math.max(2,segCount);
        segCount = Math.min(50,segCount);
        segments = new int[segCount];
        segmentColors = new Color[segCount];
        for(int i = 0; i < segCount; i++) {
            // Stored bound i defaults to 6*(i+1), so three segments default to 6, 12 and the
            // forced last bound.
            int defValue = 6 * (i+1);
            segments[i] = prefs.getInt(PREF_SEG_SIZE + i,defValue);
            // Whatever is stored, the last bound becomes Integer.MAX_VALUE, so
            // getSegmentForDifference finds a segment for any difference.
            if( i == segCount - 1) {
                segments[i] = Integer.MAX_VALUE;
            }
            // Colors are stored as packed RGB ints, and the default depends on the clamped segment
            // count.
            segmentColors[i] = new Color( prefs.getInt( PREF_SEG_COLOR + i, getDefaultSegmentColor(i,segments.length).getRGB() ));
        }
        // Moving average defaults to 10 and is clamped to 2..1000, the same range setMovingAvg
        // enforces.
        movingAvg = prefs.getInt(PREF_MOVING_AVG,10);
        movingAvg = Math.max(2,movingAvg);
        movingAvg = Math.min(1000,movingAvg);

        // Settings are published only after every field is rebuilt, and listeners are notified
        // last, so they see the new values.
        ApiAccessor.DEFAULT.setCurrentSettings(depth,segments);
        fireChangeEvent();
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Stores the value as given, without the clamping loadDefaults applies, and fires no change
     * event.
     */
    void setDepth(int newDepth) {
        depth = newDepth;
        getPreferences().putInt(PREF_DEPTH,newDepth);
        resetCurrentSettings();
    }
    
    public int getSegmentCount() {
        return segments.length;
    }
    
    public int[] getSegments() {
        return Utilities.copyArray(segments);
    }

    void setSegments(int[] newSegments,Color[] colors) {
        // A change is a different length, a different bound, or a color with a different RGB
        // value; colors must hold at least newSegments.length entries.
        boolean change = newSegments.length != segments.length;
        
        if( ! change ) {
            for(int i = 0; i < newSegments.length && ! change; i++) {
                change = newSegments[i] != segments[i];
            }
            for(int j = 0; j < newSegments.length && ! change; j++) {
                change = segmentColors[j].getRGB() != colors[j].getRGB();
            }
        }
        
        // When nothing differs, preferences, FilterStorage and the published settings are left
        // untouched.
        if( change ) {
            segments = Utilities.copyArray(newSegments);
            segmentColors = new Color[newSegments.length];
            System.arraycopy(colors,0,segmentColors,0,segmentColors.length);
            Preferences prefs = getPreferences();

            // Writes the count plus one size key and one color key per segment, the same keys
            // loadDefaults reads back.
            prefs.putInt(PREF_SEG_COUNT,segments.length);
            for(int i = 0; i < segments.length; i++) {
                prefs.putInt(PREF_SEG_SIZE + i,segments[i]);
                prefs.putInt(PREF_SEG_COLOR + i,getSegmentColor(i).getRGB());
            }
            resetCurrentSettings();
        }
    }
    
    /**
     * Clears FilterStorage first, then republishes depth and segments to ApiAccessor.
     */
    private void resetCurrentSettings() {
        FilterStorage.getDefault().clear();
        ApiAccessor.DEFAULT.setCurrentSettings(depth,segments);
    }

    public Color getSegmentColor(int segmentIndex) {
        return segmentColors[segmentIndex];
    }

    public int getMovingAverage() {
        return movingAvg;
    }
    
    void fireChangeEvent() {
        changeSupport.fireChange();
    }

    /**
     * Only clamps and persists; no filters are cleared, nothing is republished and no event is
     * fired.
     */
    void setMovingAvg(int newMovingAvg) {
        newMovingAvg = Math.max(2,newMovingAvg);
        newMovingAvg = Math.min(1000,newMovingAvg);
        movingAvg = newMovingAvg;
        getPreferences().putInt(PREF_MOVING_AVG,newMovingAvg);
    }

    /**
     * Index 0 is always white; the others keep red at 255 while green and blue drop by equal steps
     * to 125 at the last index. Example for 3 segments: delta is 110/2 = 55, so index 1 gives
     * (255,180,180) and index 2 gives (255,125,125). segmentCount must be at least 2 whenever
     * segmentIndex is above 0.
     */
    static Color getDefaultSegmentColor(int segmentIndex,int segmentCount) {
        if( 0 == segmentIndex ) {
            return Color.white;
        }

        int minColor = 235;
        int maxColor = 125;
        int range = minColor - maxColor;
        int delta = range / (segmentCount-1);
        int color = (segmentCount - segmentIndex - 1) * delta + maxColor;
        return new Color(255,color,color);
    }

    /**
     * Settings are per lottery: the node sits under the preferences of whichever lottery is
     * current at call time.
     */
    private Preferences getPreferences() {
        Preferences prefs = Lottery.getCurrent().getPreferences();
        return Utilities.nodeForClass(prefs,SettingsImpl.class);
    }
}
