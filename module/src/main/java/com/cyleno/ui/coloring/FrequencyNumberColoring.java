/*
 * Colors each number by how often it occurs in its pool, counted either from ticket numbers or
 * from a list of number arrays. Both public constructors build a map from pool id to number to
 * count and hand it to the private constructor, which also reloads the shared color table.
 * getColor looks up the count and maps it to a color through that static table, which is read from
 * the current lottery's preferences while holding the lock on DEFAULT_COLORS.
 */
package com.cyleno.ui.coloring;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.NumberColoring;
import com.cyleno.ui.impl.NumberArray;
import com.cyleno.ui.impl.Utilities;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.openide.util.Parameters;

public final class FrequencyNumberColoring extends NumberColoring {

    // note, first color is at index zero
    static final Color DEFAULT_COLORS[] = new Color[]{
        null,
        new Color(158, 158, 255),
        new Color(178, 178, 255),
        new Color(198, 198, 255),
        new Color(255, 255, 198),
        new Color(255, 255, 158),
        new Color(255, 255, 118),
        new Color(255, 198, 198),
        new Color(255, 178, 178),
        new Color(255, 158, 158)};
    static final String PROP_FREQUENCY_COUNT = "frequency_count";
    static final String PROP_FREQUENCY_COLOR = "frequency_color_";
    static final String PROP_FREQUENCY_ENABLED = "frequency_enable_";
    static final String PROP_FREQUENCY_INCLUDE_BONUS = "frequency_include_bonus";
    /**
     * Shared by all instances and by AbstractArrayNumberColoring; read and replaced only while
     * holding the DEFAULT_COLORS lock.
     */
    private static Color[] colors;
    private final Map<String, Map<Integer, Integer>> pool2frequency = new HashMap<String, Map<Integer, Integer>>(5);

    public FrequencyNumberColoring(String displayName, TicketNumbers[] tickets) {
        this(displayName, toFrequencies(tickets));
    }

    public FrequencyNumberColoring(String displayName, String poolId, List<? extends NumberArray> arrays) {
        this(displayName, toFrequencies(poolId, arrays));
    }

    private FrequencyNumberColoring(String displayName, Map<String, Map<Integer, Integer>> frequencies) {
        super(displayName);
        pool2frequency.putAll(frequencies);

        // Every new instance rereads the preferences, so saved color changes take effect for all
        // instances at once.
        reloadColors();
    }

    public Color getColor(int number, String poolId) {
        Parameters.notEmpty("pool id", poolId);

        // A pool or number missing from the map counts as frequency 0.
        int frequency = 0;

        Map<Integer, Integer> frequencies = pool2frequency.get(poolId);
        if (null != frequencies) {
            Integer f = frequencies.get(number);

            if (null != f) {
                frequency = f.intValue();
            }
        }

        return getColorForFrequency(frequency);
    }

    static Color getColorForFrequency(int frequency) {
        Color color;
        synchronized (DEFAULT_COLORS) {
            if (null == colors) {
                reloadColors();
            }
            // Clamping: with the default 10 colors, a frequency of 25 uses colors[9] and a
            // negative value uses colors[0].
            frequency = Math.min(frequency, colors.length - 1);
            frequency = Math.max(frequency, 0);

            color = colors[frequency];
        }

        return color;
    }

    static void reloadColors() {
        synchronized (DEFAULT_COLORS) {
            Preferences prefs = Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), FrequencyNumberColoring.class);

            // The count defaults to 10 and is kept within 1 to 100, so the table is never empty; a
            // stored 0 becomes 1 and a stored 500 becomes 100.
            int count = prefs.getInt(PROP_FREQUENCY_COUNT, 10);

            count = Math.max(count, 1);
            count = Math.min(count, 100);

            colors = new Color[count];
            for (int i = 0; i < count; i++) {
                // A disabled slot stays null, so numbers at that frequency are not colored; slots
                // past the ten defaults have no fallback color.
                if (prefs.getBoolean(PROP_FREQUENCY_ENABLED + i, true)) {
                    colors[i] = Utilities.decode(
                            prefs.get(PROP_FREQUENCY_COLOR + i, null),
                            i < DEFAULT_COLORS.length ? DEFAULT_COLORS[i] : null);
                }
            }
        }
    }

    private static Map<String, Map<Integer, Integer>> toFrequencies(TicketNumbers[] tickets) {
        if (null == tickets || tickets.length == 0) {
            return Collections.emptyMap();
        }

        // The pool layout is taken from the first ticket only, and every ticket is read with it.
        TicketConfig config = tickets[0].getConfig();
        Map<String, Map<Integer, Integer>> result = new HashMap<String, Map<Integer, Integer>>(
                config.getMainNumberCount() + config.getBonusNumberCount());

        Preferences prefs = Utilities.nodeForClass(Lottery.getCurrent().getPreferences(), FrequencyNumberColoring.class);
        // Bonus numbers are counted unless the preference turns them off.
        boolean includeBonus = prefs.getBoolean(PROP_FREQUENCY_INCLUDE_BONUS, true);

        for (TicketNumbers t : tickets) {

            for (int i = 0; i < config.getMainNumberCount(); i++) {
                int num = t.getNumberAt(i);
                String poolId = config.getMainNumberPoolId(i);

                increment(result, num, poolId);
            }

            if (includeBonus) {
                for (int i = 0; i < config.getBonusNumberCount(); i++) {
                    int num = t.getBonusAt(i);
                    String poolId = config.getBonusNumberPoolId(i);

                    increment(result, num, poolId);
                }
            }
        }

        return result;
    }

    private static Map<String, Map<Integer, Integer>> toFrequencies(String poolId, List<? extends NumberArray> arrays) {
        if (null == arrays || arrays.isEmpty()) {
            return Collections.emptyMap();
        }

        // All arrays are counted under the single given pool id.
        Map<String, Map<Integer, Integer>> result = new HashMap<String, Map<Integer, Integer>>(1);

        for (NumberArray arr : arrays) {
            int count = arr.getSize();

            for (int i = 0; i < count; i++) {
                int num = arr.getNumberAt(i);

                increment(result, num, poolId);
            }
        }

        return result;
    }

    private static void increment(Map<String, Map<Integer, Integer>> frequencies, int num, String pool) {
        Map<Integer, Integer> poolFrequencies = frequencies.get(pool);

        if (null == poolFrequencies) {
            poolFrequencies = new HashMap<Integer, Integer>(100);
            frequencies.put(pool, poolFrequencies);
        }

        Integer currentValue = poolFrequencies.get(num);
        // The first occurrence stores 1 and each later one adds 1; number 7 seen in three tickets
        // of one pool ends at 3.
        poolFrequencies.put(num, currentValue == null ? 1 : currentValue.intValue() + 1);
    }
}
