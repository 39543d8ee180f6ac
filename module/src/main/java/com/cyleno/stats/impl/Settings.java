package com.cyleno.stats.impl;

import com.cyleno.chart.support.ChartSettings;
import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.impl.Utilities;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Shared settings for the stats views. Changes are announced through propSupport, and values are
 * stored either in per-lottery preferences (prefs) or in module-wide preferences (colours and
 * toggles).
 */
public class Settings {

    public static final String PROP_MAX_VALUES_IN_CHART = "MaxValuesInChart";
    /** @deprecated this setting is replaced by moving average settings for each individual chart view. */
    @Deprecated
    public static final String PROP_WN_MOVING_AVG = "WinningNumbersMovingAverage";
    /** @deprecated this setting is replaced by moving average settings for each individual chart view. */
    @Deprecated
    public static final String PROP_INTERVAL_SEQUENCE_MOVING_AVG = "IntervalSequenceMovingAverage";
    public static final String PROP_DECIMAL_PLACES = "DecimalPlaces";
    public static final String PROP_SHOW_TABLE_ROW_NUMBERS = "ShowTableRowNumbers";
    /**
     * Internal event used only to keep the two colour toggle buttons in sync. Its old and new
     * values are constants, so listeners re-read the getters.
     */
    private static final String PROP_BK_COLORS_TOGGLE = "prop_bkg_colors_toggle";
    public static final String PROP_DRAW_FILTER = "DrawFilter";
    public static final String PROP_EVALUATORS = "Evaluators";

    /**
     * Creates a <code>JToggleButton</code> that modifies the background colors in a table of stats values
     * or events such that color is based on the underlying column.
     *
     * @return the <code>JToggleButton</code> that modifies the background colors in a table
     * of stats values or events such that color is based on the underlying column.
     */
    JComponent createBackgroundColorsButton() {
        final JToggleButton res = new JToggleButton();
        res.setIcon(new ImageIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/bkg_colors.png")));
        res.setSelected(isShowBackgroundColors());
        res.setToolTipText(NbBundle.getMessage(Settings.class, "Hint_ShowBkColors"));
        res.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                Settings.this.setShowBackgroundColors(res.isSelected());
                // Background colours and same-value highlighting exclude each other: switching one
                // on switches the other off.
                if (res.isSelected()) {
                    setHighlightSameValues(false);
                }
                // Fired later on the EDT to make tables redraw. Because the old value is null,
                // PropertyChangeSupport always delivers the event.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        propSupport.firePropertyChange(Settings.PROP_EVALUATORS, null, new Object());
                    }
                });
            }
        });
        final PropertyChangeListener l;
        l = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (PROP_BK_COLORS_TOGGLE.equals(evt.getPropertyName())) {
                    // Reacts to changes made by either button, so the pair stays consistent after
                    // the mutual switch-off.
                    res.setSelected(Settings.this.isShowBackgroundColors());
                }
            }
        };
        // The listener is registered only while the button is in a displayed hierarchy.
        // Registering again on each ancestorAdded attaches it to the current propSupport, which
        // lotteryClosed() replaces.
        res.addAncestorListener(new AncestorListener() {

            @Override
            public void ancestorAdded(AncestorEvent event) {
                Settings.getDefault().addPropertyChangeListener(l);
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                Settings.getDefault().removePropertyChangeListener(l);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
                // nothing to do.
            }
        });
        return res;
    }

    /**
     * Creates a <code>JToggleButton</code> that modifies the background color in a table of stats values
     * or events such that cells containing equal values will be given the same background color based on
     * the underlying column.
     *
     * @return the <code>JToggleButton</code> that modifies the background color in a table
     * of stats values or events such that cells containing equal values will be given the same
     * background color based on the underlying column.
     */
    JComponent createSameValuesButton() {
        final JToggleButton res = new JToggleButton();
        res.setIcon(new ImageIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/bkg_colors_same_values.png")));
        res.setSelected(isHighLightSameValues());
        res.setToolTipText(NbBundle.getMessage(Settings.class, "Hint_HighlightSameValues"));
        res.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                Settings.this.setHighlightSameValues(res.isSelected());
                // Mirror of the rule in createBackgroundColorsButton: turning highlighting on
                // turns background colours off.
                if (res.isSelected()) {
                    setShowBackgroundColors(false);
                }
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        propSupport.firePropertyChange(Settings.PROP_EVALUATORS, null, new Object());
                    }
                });
            }
        });
        final PropertyChangeListener l;
        l = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (PROP_BK_COLORS_TOGGLE.equals(evt.getPropertyName())) {
                    // Refreshes this button when either toggle changes.
                    res.setSelected(Settings.this.isHighLightSameValues());
                }
            }
        };
        res.addAncestorListener(new AncestorListener() {

            @Override
            public void ancestorAdded(AncestorEvent event) {
                Settings.getDefault().addPropertyChangeListener(l);
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                Settings.getDefault().removePropertyChangeListener(l);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
                // nothing to do.
            }
        });
        return res;
    }
    /**
     * Replaced in lotteryClosed(), which drops every listener registered before.
     */
    private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
    /**
     * Read when the singleton is first created, so Lottery.getCurrent() must be usable at that
     * moment. lotteryOpened() rebinds it.
     */
    private Preferences prefs = Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), Settings.class);
    private boolean enabled = true;
    private boolean highlightSameValues = false;
    private boolean useBackgroundColors = false;
    /**
     * Palette of ten column colours, indexed modulo its length.
     */
    private final Color[] backgroundColors = new Color[10];
    private static final Color[] DEFAULT_BK_COLORS = {
        // Yellow-ish
        new Color(255, 230, 100),
        // Blue-ish
        new Color(158, 158, 255),
        // Green-ish
        new Color(153, 255, 102),
        // Magenta
        new Color(255, 102, 255),
        // Yellow
        new Color(204, 204, 0),
        // Cyan
        new Color(51, 255, 255),
        // Green
        new Color(51, 255, 51),
        // Peachpuff-ish
        new Color(255, 198, 198),
        // Yellow-ish
        new Color(255, 255, 102),
        // Blue-ish green ... greenblue?
        new Color(0, 204, 153),};

    private Settings() {
        Preferences colorPrefs = NbPreferences.forModule(Settings.class);
        int count = 10;
        count = Math.max(count, 1);
        count = Math.min(count, 100);

        for (int i = 0; i < count; i++) {

            // Keys are "bkColor0" to "bkColor9". The default colour for the same index is passed
            // as the fallback.
            backgroundColors[i] = Utilities.decode(colorPrefs.get("bkColor" + i, null), (i < DEFAULT_BK_COLORS.length ? DEFAULT_BK_COLORS[i] : null));
        }
        // Toggles live in module preferences, not lottery preferences, so they persist across
        // lotteries.
        useBackgroundColors = colorPrefs.getBoolean("useBkColors", false);
        highlightSameValues = colorPrefs.getBoolean("highlightSameValues", false);
    }

    public static Settings getDefault() {
        // Holder idiom: the instance is created on the first call, guarded by class
        // initialization.
        return Holder.theInstance;
    }

    public void evaluatorsChanged() {
        // Listeners are always notified on the EDT; the call is re-posted when it comes from
        // another thread.
        if (SwingUtilities.isEventDispatchThread()) {
            propSupport.firePropertyChange(PROP_EVALUATORS, null, new Object());
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    propSupport.firePropertyChange(PROP_EVALUATORS, null, new Object());
                }
            });
        }
    }

    /**
     * Sets whether or not the Table is to use background colors.
     *
     * @param showColors <code>true</code> to use background colors.  <code>false</code> to not use
     * background colors.
     */
    void setShowBackgroundColors(boolean showColors) {
        // The preference is written even when unchanged, but an event fires only on a real change.
        boolean isChange = useBackgroundColors != showColors;
        this.useBackgroundColors = showColors;
        Preferences colorPrefs = NbPreferences.forModule(Settings.class);
        colorPrefs.putBoolean("useBkColors", useBackgroundColors);
        if (isChange) {
            propSupport.firePropertyChange(PROP_BK_COLORS_TOGGLE, false, true);
        }
    }

    /**
     * Checks if the Table is to use background colors.
     *
     * @return <code>true</code> if the table is to use background colors.  Otherwise, <code>false</code>.
     */
    boolean isShowBackgroundColors() {
        return useBackgroundColors;
    }

    /**
     * Checks whether or not stats items will be highlighted if they are equal to another
     * highlighted stat item.
     *
     * @return <code>true</code> to highlight stats table items if they are equal to a selected item.
     * Otherwise, <code>false</code>.
     */
    boolean isHighLightSameValues() {
        return highlightSameValues;
    }

    /**
     * Sets whether or not stats items with the same values should be highlighted.
     *
     * @param highlight <code>true</code> to highlight stats items with the same values.  Otherwise,
     * <code>false</code>.
     */
    void setHighlightSameValues(boolean highlight) {
        boolean isChange = highlightSameValues != highlight;
        this.highlightSameValues = highlight;
        Preferences colorPrefs = NbPreferences.forModule(Settings.class);
        colorPrefs.putBoolean("highlightSameValues", highlightSameValues);
        if (isChange) {
            propSupport.firePropertyChange(PROP_BK_COLORS_TOGGLE, false, true);
        }
    }

    private static class Holder {

        private static final Settings theInstance = new Settings();
    }

    public int getMaxValuesInChart() {
        // Clamped to 10..100000, with a default of 1000. A stored 5 reads as 10, and 250000 reads
        // as 100000.
        int val = prefs.getInt(PROP_MAX_VALUES_IN_CHART, 1000);
        val = Math.max(10, val);
        val = Math.min(val, 100000);
        return val;
    }

    void setMaxValuesInChart(int maxValues) {
        // The same clamp is applied on write, so the stored value is always within range.
        maxValues = Math.max(10, maxValues);
        maxValues = Math.min(maxValues, 100000);
        prefs.putInt(PROP_MAX_VALUES_IN_CHART, maxValues);
        // The old value 0 lies outside the clamped range, so this event is always delivered, even
        // when the value is unchanged.
        propSupport.firePropertyChange(PROP_MAX_VALUES_IN_CHART, 0, maxValues);
    }

    public int getDecimalPlaces() {
        return Utilities.getDecimalPlaces();
    }

    void setDecimalPlaces(int value) {
        // The previous value is captured first. If it equals the new value, PropertyChangeSupport
        // sends no event.
        int oldValue = getDecimalPlaces();
        Utilities.setDecimalPlaces(value);
        propSupport.firePropertyChange(PROP_DECIMAL_PLACES, oldValue, value);
    }

    /**
     * @deprecated this setting is replaced by moving average settings for each individual chart view.
     */
    @Deprecated
    public int getIntervalSequenceMovingAverage() {
        return ChartSettings.getDefault().getMovingAverage(0);
    }

    /**
     * @deprecated this setting is replaced by moving average settings for each individual chart view.
     */
    @Deprecated
    public int getWinningNumbersMovingAverage() {
        return ChartSettings.getDefault().getMovingAverage(0);
    }

    public DrawFilter getDrawFilter() {
        // A missing stored filter yields a default one, which is not written back.
        DrawFilter filter = Serialization.getDefault().readObject(DrawFilter.class, prefs, PROP_DRAW_FILTER);
        if (null == filter) {
            filter = DrawFilter.createDefault();
        }
        return filter;
    }

    void setDrawFilter(final DrawFilter filter) {
        Serialization.getDefault().writeObject(filter, prefs, PROP_DRAW_FILTER);
        // The filter is stored immediately; listeners are told later on the EDT.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                propSupport.firePropertyChange(PROP_DRAW_FILTER, null, filter);
            }
        });
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propSupport.removePropertyChangeListener(l);
    }

    boolean isEnabled() {
        return enabled;
    }

    public boolean isEnabled(EvaluatorFactory factory, TicketConfig config) {
        // A null factory counts as disabled. Otherwise config must be non-null.
        if (null == factory) {
            return false;
        }
        String subNode = null;
        // Draw configs and package configs keep separate on/off lists. Absent ids default to
        // enabled.
        if (config.isDrawConfig()) {
            subNode = "wnProperties";
        } else {
            subNode = "pkgProperties";
        }
        String id = ApiAccessor.DEFAULT.getId(factory);
        return prefs.node(subNode).getBoolean(id, true);
    }

    void setShowTableRowNumbers(boolean showNumbers) {
        prefs.putBoolean(PROP_SHOW_TABLE_ROW_NUMBERS, showNumbers);
        // The old value is the negation of the new one, so the event always fires, even when
        // nothing changed.
        propSupport.firePropertyChange(PROP_SHOW_TABLE_ROW_NUMBERS, !showNumbers, showNumbers);
    }

    /**
     * Get's the desired background color for the table cell with the specified column index.
     *
     * @param columnIndex the index of the column that the desired color is to be returned for.
     *
     * @return the desired background color for the table cell with the specified column index.
     * Returns <code>null</code> if background colors are not being used by the Stats table.
     */
    public Color getBackgroundColorForColumnIndex(int columnIndex) {
        // Null means the renderer keeps its own background.
        if (!useBackgroundColors) {
            return null;
        }
        return _getBackgroundColorForColumnIndex(columnIndex);
    }

    /**
     * Get's the desired background color for the table cell with the specified column index; overriding
     * the <code>useBackgroundColors</code> setting.
     *
     * @param columnIndex the index of the column that the desired color is to be returned for.
     *
     * @return the desired background color for the table cell with the specified column index overriding
     * the <code>useBackgroundColors</code> setting.
     */
    public Color getSameValueBackgroundColorForColumnIndex(int columnIndex) {
        return _getBackgroundColorForColumnIndex(columnIndex);
    }

    public Color _getBackgroundColorForColumnIndex(int columnIndex) {
        // columnIndex must be non-negative, or the remainder goes negative. Column 13 maps to slot
        // 3.
        int index = columnIndex % backgroundColors.length;
        return backgroundColors[index];
    }

    Color getBackgroundColorAt(int index) {
        // index must be 0..9.
        return backgroundColors[index];
    }

    void setBackgroundColors(Color[] colors) {
        int len = colors.length;
        int len2 = backgroundColors.length;
        // Copies only the overlapping prefix. Extra input entries are ignored, and slots past a
        // shorter input keep their colours.
        for (int i = 0; (i < len) && (i < len2); i++) {
            backgroundColors[i] = colors[i];
        }

        Preferences colorPrefs = NbPreferences.forModule(Settings.class);
        // All ten slots are rewritten, not just the ones copied.
        for (int i = 0; i < backgroundColors.length; i++) {
            colorPrefs.put("bkColor" + i, (null == backgroundColors[i] ? "" : Utilities.encode(backgroundColors[i])));
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                propSupport.firePropertyChange(PROP_EVALUATORS, null, new Object());
            }
        });
    }

    public boolean isShowTableRowNumbers() {
        return prefs.getBoolean(PROP_SHOW_TABLE_ROW_NUMBERS, false);
    }

    void disable(Collection<? extends EvaluatorFactory> factories, boolean pkgConfig) {
        // The true branch matches isEnabled(): a non-draw config reads "pkgProperties".
        String subNode = pkgConfig ? "pkgProperties" : "wnProperties";
        try {
            // The node is cleared first so that afterwards exactly the given factories are
            // disabled and all others revert to the default of enabled. A removal failure is only
            // logged, and the loop still runs.
            prefs.node(subNode).removeNode();
        } catch (BackingStoreException bsE) {
            Logger.getLogger(Settings.class.getName()).log(Level.INFO, "Cannot store application settings.", bsE);
        }
        for (EvaluatorFactory ef : factories) {
            prefs.node(subNode).putBoolean(ApiAccessor.DEFAULT.getId(ef), false);
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                propSupport.firePropertyChange(PROP_EVALUATORS, null, new Object());
            }
        });
    }

    void lotteryOpened() {
        enabled = true;
        prefs = Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), Settings.class);
    }

    void lotteryClosed() {
        // While no lottery is open, writes go to a throwaway node in module preferences, and all
        // listeners are dropped.
        prefs = NbPreferences.forModule(Settings.class).node("dummy");
        propSupport = new PropertyChangeSupport(this);
        enabled = false;
    }

    public static int getMaxMemoryCounterByteSize() {
        // The default is 3 * 1024 * 1024 = 3,145,728 bytes.
        return NbPreferences.forModule(Settings.class).getInt("MemoryCounterByteSize", 3 * 1024 * 1024);
    }
}
