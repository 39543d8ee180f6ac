package com.cyleno.history.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans draws from the latest back and records, per translated number, how many draws back it was
 * drawn: 1 for the latest draw, 2 for the one before, and so on, ascending.
 */
public final class NumberHistoryCalculator {

    private final TicketNumberTranslator translator;

    private NumberHistoryCalculator(TicketNumberTranslator translator) {
        this.translator = translator;
    }

    public static NumberHistoryCalculator create(TicketNumberTranslator translator) {
        return new NumberHistoryCalculator(translator);
    }

    /**
     * Scans the last drawCount draws of the list. Each row holds the found values and then depth
     * more entries of drawCount + 1 (not drawn within the scanned draws), so any start index of
     * a found value plus a level below depth stays in the row.
     */
    public int[][] scanDraws(List<? extends Draw> draws, int drawCount, int depth) {
        int range = translator.getNumberRange();
        List<List<Integer>> found = new ArrayList<List<Integer>>(range);
        for (int i = 0; i < range; i++) {
            found.add(new ArrayList<Integer>());
        }
        int last = draws.size() - 1;
        for (int back = 0; back < drawCount && last - back >= 0; back++) {
            Draw draw = draws.get(last - back);
            TicketConfig config = draw.getConfig();
            for (int i = 0; i < draw.getMainNumberCount(); i++) {
                add(found, translator.translate(draw.getNumberAt(i), config.getMainNumberPoolId(i)), back + 1);
            }
            for (int i = 0; i < draw.getBonusNumberCount(); i++) {
                String poolId = config.getBonusNumberPoolId(i);
                if (config.getSeparateBonusPoolIds().contains(poolId)) {
                    add(found, translator.translate(draw.getBonusAt(i), poolId), back + 1);
                }
            }
        }
        int[][] history = new int[range][];
        for (int num = 0; num < range; num++) {
            List<Integer> values = found.get(num);
            history[num] = new int[values.size() + depth];
            for (int i = 0; i < history[num].length; i++) {
                history[num][i] = i < values.size() ? values.get(i) : drawCount + 1;
            }
        }
        return history;
    }

    private static void add(List<List<Integer>> found, int num, int value) {
        if (num < 0 || num >= found.size()) {
            return;
        }
        List<Integer> values = found.get(num);
        if (values.isEmpty() || values.get(values.size() - 1) != value) {
            values.add(value);
        }
    }
}
