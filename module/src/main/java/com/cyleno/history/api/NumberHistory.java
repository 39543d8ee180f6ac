package com.cyleno.history.api;

import com.cyleno.history.impl.TicketNumberTranslator;

/**
 * History containing information for each single winning number in specific draws
 *
 */
public abstract class NumberHistory {

    final Settings settings;
    final int[][] history;
    final TicketNumberTranslator translator;

    NumberHistory(Settings settings, int[][] history, TicketNumberTranslator translator) {
        this.settings = settings;
        this.history = history;
        this.translator = translator;
    }

    public final int getDepth() {
        return settings.getDepth();
    }

    /** Returns the difference between the given level and the previous level for a number of a pool. */
    public int getDifference(int level, int number, String poolId)
    {
        int numIndex = translator.translate(number, poolId);
        return getDifference(level, numIndex);
    }

    /** Returns the difference between the given level and the previous level for a translated number. */
    int getDifference(int level, int translatedNumber)
    {
        // Level must be below the depth, which is checked only when assertions are enabled. Level
        // 0 gives the raw value. A history of 3 at level 0 and 8 at level 1 gives a difference of
        // 5 at level 1.
        assert level < getDepth();
        if (level == 0) {
            return getHistory(level, translatedNumber);
        }

        return getHistory(level, translatedNumber) - getHistory(level - 1, translatedNumber);
    }

    public final int getHistory(int level, int number, String poolId)
    {
        int numIndex = translator.translate(number, poolId);
        return getHistory(level, numIndex);
    }

    /* History value of a translated number at the given level */
    abstract int getHistory(int level, int translatedNumber);

    /**
     * Each number is counted in the first segment whose size is at least its difference. A number
     * above every segment size is counted in none.
     */
    public final int[] countNumbersPerSegment(int level)
    {
        int[] res = new int[settings.getSegmentCount()];
        int range = translator.getNumberRange();
        for (int num = 0; num < range; num++) {
            int diff = getDifference(level, num);
            for (int i = 0; i < res.length; i++) {
                if (diff <= settings.getSegmentSize(i)) {
                    res[i]++;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Adds the history values at the level over every translated number, from 0 to the number
     * range.
     */
    int getSum(int level)
    {
        int sum = 0;
        int range = translator.getNumberRange();
        for (int i = 0; i < range; i++) {
            sum += getHistory(level, i);
        }
        return sum;
    }
}
