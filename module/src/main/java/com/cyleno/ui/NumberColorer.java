/*
 * Counts how often each lottery number appears across a batch of WnTicket objects and maps each
 * count to one of ten colors, so a number counted more often gets a later color slot. One shared
 * instance holds the per-number counts, the color table and a weakly held listener list. Count
 * changes notify coloredNumbersChanged listeners and the dependency manager; color changes notify
 * colorsChanged listeners. Colors are read from user properties on construction and written back
 * on shutdown, and load/save exchange both counts and colors with a binary file.
 */
package com.cyleno.ui;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.ReadonlyProperties;
import com.cyleno.util.UserProperties;
import com.cyleno.wn.WnTicket;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class NumberColorer implements DataComponent, ShutdownHook {

  /**
   * Number of color slots; every count at or above this shares the last slot.
   */
  public static final int COLOR_COUNT = 10;
  /**
   * Holds WeakReference wrappers around NumberColorListener objects, so registration alone does
   * not keep a listener alive; access is guarded by synchronizing on this list.
   */
  Collection listeners = new ArrayList();
  private static NumberColorer instance;
  /**
   * One counter per number in the lottery's range, indexed by number minus the lottery's minimum
   * number.
   */
  long[] numberCount;
  Color defaultColor;
  Color[] colors = new Color[COLOR_COUNT];
  /**
   * Number of tickets behind the current counts, or -1 after clear() or setNumberCount().
   */
  int ticketCount = -1;

  /**
   * Index 0 is the prefix for the numbered color property keys (prefix + 1 through prefix + 10);
   * index 1 is the key for the default color.
   */
  private static String[] keys = new String[]{decode(""), decode("")};

  // XOR-decodes an obfuscated key string
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 18;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 69;
          break;
        default:
          key = 8;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Creates the shared instance on first call; reset() drops it so the next call builds a fresh
   * one sized to the current lottery.
   */
  public static NumberColorer get() {
    if (instance == null)
      instance = new NumberColorer();
    return instance;
  }

  /**
   * Defaults are set before loadColors so any slot without a stored property keeps its default;
   * registering with Main makes shutdown() and reset() run later.
   */
  private NumberColorer() {
    numberCount = new long[Lottery.get().getNumberRange()];
    Arrays.fill(numberCount, 0l);
    useDefaultColors();
    loadColors();
    Main.get().register(this);
  }

  public void clear() {
    Arrays.fill(numberCount, 0l);
    ticketCount = -1;
    notifyColoredNumbersChanged();
  }

  /**
   * Adds to the existing counts rather than replacing them, so a fresh tally needs clear() first,
   * while ticketCount is overwritten with this batch's size. Example: in a lottery starting at 1,
   * a ticket holding 3 and 7 increments numberCount[2] and numberCount[6].
   */
  public void update(Collection tickets) {
    ticketCount = tickets.size();
    for (Iterator iterator = tickets.iterator(); iterator.hasNext(); ) {
      WnTicket ticket = (WnTicket) iterator.next();
      for (int i = 0, len = ticket.getTicketNumberCount(); i < len; ++i)
        ++ numberCount[ticket.getNumberAt(i) - Lottery.get().getMinNumber()];
    }
    notifyColoredNumbersChanged();
  }

  /**
   * Returns null when the number lies past the range or has never been counted; otherwise a count
   * of 1 gives colors[0], 4 gives colors[3], and any count of 10 or more gives colors[9].
   */
  public Color getColorForNumber(int n) {
    if (n - Lottery.get().getMinNumber() >= numberCount.length)
      return null;
    long count = numberCount[n - Lottery.get().getMinNumber()];
    if (count == 0)
      return null;
    if (count >= colors.length)
      count = colors.length;
    return colors[(int) count - 1];
  }

  public long[] getNumberCount() {
    return numberCount;
  }

  /**
   * Keeps the caller's array itself, so later update() and load() calls write into it.
   */
  public void setNumberCount(long[] numberCount) {
    this.numberCount = numberCount;
    ticketCount = -1;
    notifyColoredNumbersChanged();
  }

  /**
   * Purging after the add drops entries whose listeners have already been garbage collected.
   */
  public void addListener(NumberColorListener listener) {
    synchronized (listeners) {
      listeners.add(new WeakReference(listener));
    }
    purgeListeners();
  }

  /**
   * Walks a snapshot so removing from the live list cannot break the iteration; cleared references
   * are removed too, which is what purgeListeners relies on by passing null.
   */
  public void removeListener(NumberColorListener listener) {
    synchronized (listeners) {
      for (Iterator iter = new ArrayList(listeners).iterator(); iter.hasNext(); ) {
        WeakReference item = (WeakReference) iter.next();
        if (item.get() == null || listener == item.get())
          listeners.remove(item);
      }
    }
  }

  private void purgeListeners() {
    removeListener(null);
  }

  /**
   * Copies the list under the lock and calls listeners outside it, so a callback may add or remove
   * listeners without a concurrent modification error.
   */
  void notifyColorsChanged() {
    ArrayList listeners_;
    synchronized (listeners) {
      listeners_ = new ArrayList(listeners);
    }
    for (int j = 0; listeners_ != null && j < listeners_.size(); j++) {
      WeakReference reference = (WeakReference) listeners_.get(j);
      if (reference.get() != null) {
        ((NumberColorListener) reference.get()).colorsChanged();
      }
    }
    purgeListeners();
  }

  /**
   * Same snapshot pattern as notifyColorsChanged, then also reports this component's data change
   * to ComponentDependencyManager.
   */
  void notifyColoredNumbersChanged() {
    ArrayList listeners_;
    synchronized (listeners) {
      listeners_ = new ArrayList(listeners);
    }
    for (int j = 0; listeners_ != null && j < listeners_.size(); j++) {
      WeakReference reference = (WeakReference) listeners_.get(j);
      if (reference.get() != null) {
        ((NumberColorListener) reference.get()).coloredNumbersChanged();
      }
    }
    purgeListeners();
    fireDataContentChanged();
  }

  public Color getColor(int i) {
    return colors[i];
  }

  public void setColor(int i, Color color) {
    colors[i] = color;
    notifyColorsChanged();
  }

  public int getColorCount() {
    return colors.length;
  }

  /**
   * Slot i falls back to a grey of 192 - 10*i per channel when the lottery has no color for it:
   * slot 0 gets (192,192,192), slot 9 gets (102,102,102).
   */
  public void useDefaultColors() {
    defaultColor = Lottery.get().getColor(keys[1]);
    String base = keys[0];
    for (int i = 0; i < colors.length; ++i)
      colors[i] = Lottery.get().getColor(base + (i + 1), new Color(192 - i * 10, 192 - i * 10, 192 - i * 10));
    notifyColorsChanged();
  }

  /**
   * Reads the layout save() writes: one long per number, then red, green and blue ints per color
   * slot. The file must match the current number range, and only colorsChanged listeners are told.
   */
  public void load(File file) throws IOException {
    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
    for (int i = 0; i < numberCount.length; ++i)
      numberCount[i] = ois.readLong();
    for (int i = 0; i < colors.length; ++i)
      colors[i] = new Color(ois.readInt(), ois.readInt(), ois.readInt());
    ois.close();
    notifyColorsChanged();
  }

  public void save(File file) throws IOException {
    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
    for (int i = 0; i < numberCount.length; ++i)
      oos.writeLong(numberCount[i]);
    for (int i = 0; i < colors.length; ++i) {
      oos.writeInt(colors[i].getRed());
      oos.writeInt(colors[i].getGreen());
      oos.writeInt(colors[i].getBlue());
    }
    oos.close();
  }

  /**
   * Clears the listeners, then persists the current colors to user properties.
   */
  public void shutdown() {
    listeners.clear();
    saveColors();
  }

  public void reset() {
    instance = null;
  }

  /**
   * Ready once at least one number has a positive count.
   */
  public boolean isReady() {
    for (int i = 0; i < numberCount.length; ++i)
      if (numberCount[i] > 0)
        return true;
    return false;
  }

  public void fireDataContentChanged() {
    ComponentDependencyManager.get().dataContentChanged(this);
  }

  public int getWNTicketCount() {
    return ticketCount;
  }

  private void saveColors() {
    ReadWriteProperties prop = UserProperties.get();
    String base = keys[0];
    for (int i = 0; i < colors.length; ++i)
      prop.set(base + (i + 1), colors[i]);
  }

  /**
   * Overwrites only slots whose property exists, leaving the others at their defaults.
   */
  private void loadColors() {
    ReadonlyProperties prop = UserProperties.get();
    String base = keys[0];
    for (int i = 0; i < colors.length; ++i)
      if (prop.has(base + (i + 1)))
        colors[i] = prop.getColor(base + (i + 1), new Color(192 - i * 10, 192 - i * 10, 192 - i * 10));
    notifyColorsChanged();
  }
}
