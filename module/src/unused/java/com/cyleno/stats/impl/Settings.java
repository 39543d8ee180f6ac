/*
 * Holds the statistics settings of the current lottery as one shared instance, stored in a
 * Preferences node derived from that lottery's preferences. Numeric getters and setters clamp
 * values to fixed ranges. Evaluator on/off flags live in two child nodes, one per ticket
 * configuration. Setters notify the registered PropertyChangeListeners. lotteryOpened() and
 * lotteryClosed() switch the storage between the lottery's node and a module-level placeholder
 * node.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.impl.Utilities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.openide.util.NbPreferences;

public class Settings {
  public static final String PROP_MAX_VALUES_IN_CHART = "MaxValuesInChart";
  public static final String PROP_WN_MOVING_AVG = "WinningNumbersMovingAverage";
  public static final String PROP_INTERVAL_SEQUENCE_MOVING_AVG = "IntervalSequenceMovingAverage";
  public static final String PROP_DECIMAL_PLACES = "DecimalPlaces";
  public static final String PROP_SHOW_TABLE_ROW_NUMBERS = "ShowTableRowNumbers";
  public static final String PROP_DRAW_FILTER = "DrawFilter";
  public static final String PROP_EVALUATORS = "Evaluators";
  private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);
  /**
   * Taken from whichever lottery is current when the instance is first created; lotteryOpened()
   * and lotteryClosed() replace it later.
   */
  private Preferences prefs = Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), Settings.class);
  private boolean enabled = true;

  public static Settings getDefault() {
    return Holder.theInstance;
  }

  /**
   * Fires on the event dispatch thread, and posts the event there when called from any other
   * thread. The old value is null and the new value is a fresh object, so the event is never
   * skipped as unchanged.
   */
  public void evaluatorsChanged() {
    if(SwingUtilities.isEventDispatchThread()) {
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
   * Holder class: the single instance is built on the first call to getDefault(), not when
   * Settings itself is loaded.
   */
  private static class Holder {
    private static final Settings theInstance = new Settings();
  }

  public int getMaxValuesInChart() {
    // Stored values are clamped to 10..100000 when read, so a value written outside the setter is
    // still returned in range; for example, a stored 5 reads as 10.
    int val = prefs.getInt(PROP_MAX_VALUES_IN_CHART, 1000);
    val = Math.max(10, val);
    val = Math.min(val, 100000);
    return val;
  }

  void setMaxValuesInChart(int maxValues) {
    maxValues = Math.max(10, maxValues);
    maxValues = Math.min(maxValues, 100000);
    prefs.putInt(PROP_MAX_VALUES_IN_CHART, maxValues);
    // The old value 0 can never equal a clamped value, which is at least 10, so this event is
    // always fired.
    propSupport.firePropertyChange(PROP_MAX_VALUES_IN_CHART, 0, maxValues);
  }

  public int getDecimalPlaces() {
    return Utilities.getDecimalPlaces();
  }

  void setDecimalPlaces(int value) {
    // The old value is read before the write so that listeners receive the real previous number of
    // decimal places.
    int oldValue = getDecimalPlaces();
    Utilities.setDecimalPlaces(value);
    propSupport.firePropertyChange(PROP_DECIMAL_PLACES, oldValue, value);
  }

  public int getIntervalSequenceMovingAverage() {
    int val = prefs.getInt(PROP_INTERVAL_SEQUENCE_MOVING_AVG, 10);
    val = Math.max(2, val);
    val = Math.min(val, 1000);
    return val;
  }

  void setIntervalSequenceMovingAverage(int value) {
    value = Math.max(2, value);
    value = Math.min(value, 1000);
    prefs.putInt(PROP_INTERVAL_SEQUENCE_MOVING_AVG, value);
    propSupport.firePropertyChange(PROP_INTERVAL_SEQUENCE_MOVING_AVG, 0, value);
  }

  public int getWinningNumbersMovingAverage() {
    int val = prefs.getInt(PROP_WN_MOVING_AVG, 10);
    val = Math.max(2, val);
    val = Math.min(val, 1000);
    return val;
  }

  void setWinningNumbersMovingAverage(int value) {
    value = Math.max(2, value);
    value = Math.min(value, 1000);
    prefs.putInt(PROP_WN_MOVING_AVG, value);
    propSupport.firePropertyChange(PROP_WN_MOVING_AVG, 0, value);
  }

  public DrawFilter getDrawFilter() {
    // Falls back to the default filter when nothing is stored under this key.
    DrawFilter filter = (DrawFilter)Serialization.getDefault().readObject(DrawFilter.class, prefs, PROP_DRAW_FILTER);
    if(null == filter) {
      filter = DrawFilter.createDefault();
    }
    return filter;
  }

  void setDrawFilter(DrawFilter filter) {
    Serialization.getDefault().writeObject(filter, prefs, PROP_DRAW_FILTER);
    propSupport.firePropertyChange(PROP_DRAW_FILTER, null, filter);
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

  /**
   * A config identical (==) to the winning numbers' config reads from wnProperties, and any other
   * config reads from pkgProperties. A factory with no stored flag counts as enabled, and a null
   * factory is never enabled.
   */
  public boolean isEnabled(EvaluatorFactory factory, TicketConfig config) {
    if(null == factory) {
      return false;
    }
    String subNode = null;
    if(Lottery.getCurrent().getWinningNumbers().getTicketConfig() == config) {
      subNode = "wnProperties";
    } else {
      subNode = "pkgProperties";
    }
    String id = ApiAccessor.DEFAULT.getId(factory);
    return prefs.node(subNode).getBoolean(id, true);
  }

  void setShowTableRowNumbers(boolean showNumbers) {
    prefs.putBoolean(PROP_SHOW_TABLE_ROW_NUMBERS, showNumbers);
    // The negated value is passed as the old value, so old and new always differ and the event
    // always fires.
    propSupport.firePropertyChange(PROP_SHOW_TABLE_ROW_NUMBERS, !showNumbers, showNumbers);
  }

  public boolean isShowTableRowNumbers() {
    return prefs.getBoolean(PROP_SHOW_TABLE_ROW_NUMBERS, false);
  }

  /**
   * Rewrites the whole flag node: the node is removed, then a false flag is written for each given
   * factory, so any factory left out of the list reads as enabled again. If the removal fails, the
   * error is only logged and the flags are still written.
   */
  void disable(Collection<? extends EvaluatorFactory> factories, boolean pkgConfig) {
    String subNode = pkgConfig ? "pkgProperties" : "wnProperties";
    try {
      prefs.node(subNode).removeNode();
    } catch(BackingStoreException bsE) {
      Logger.getLogger(Settings.class.getName()).log(Level.INFO, "Cannot store application settings.", bsE);
    }
    for(EvaluatorFactory ef : factories) {
      prefs.node(subNode).putBoolean(ApiAccessor.DEFAULT.getId(ef), false);
    }
    // Unlike evaluatorsChanged(), this always posts the event to the event dispatch thread, even
    // when it is already running there.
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
    // While no lottery is open, settings go to a placeholder "dummy" node.
    prefs = NbPreferences.forModule(Settings.class).node("dummy");
    // The new PropertyChangeSupport drops every listener registered so far, and enabled stays
    // false until lotteryOpened() runs.
    propSupport = new PropertyChangeSupport(this);
    enabled = false;
  }

  /**
   * Read from the module-wide node rather than the lottery's node, with a default of 1024 * 1024 *
   * 3 = 3145728 bytes.
   */
  public static int getMaxMemoryCounterByteSize() {
    return NbPreferences.forModule(Settings.class).getInt("MemoryCounterByteSize", 1024 * 1024 * 3);
  }
}
