/*
 * Holds one split of a ticket's main numbers over the segments. It builds every split by filling
 * one shared counts array depth-first and storing a copy at each complete split.
 */
package com.cyleno.history.api;

import com.cyleno.core.api.TicketConfig;

import java.util.ArrayList;
import java.util.List;

/** How many main numbers of a ticket fall into each segment, shown as e.g. "3-2-1". */
public class SegmentDistribution {

    private final int[] counts;

    SegmentDistribution(int[] counts) {
        // The array is cloned because fill keeps overwriting the same array after each
        // distribution is added.
        this.counts = counts.clone();
    }

    public int getCount(int segment) {
        return counts[segment];
    }

    /** All distributions of the config's main numbers over the settings' segments. */
    public static List<? extends SegmentDistribution> list(Settings settings, TicketConfig config) {
        List<SegmentDistribution> res = new ArrayList<SegmentDistribution>();
        fill(res, new int[settings.getSegmentCount()], 0, config.getMainNumberCount());
        return res;
    }

    private static void fill(List<SegmentDistribution> res, int[] counts, int segment, int left) {
        // The last segment takes the remainder, so every distribution sums to the main-number
        // count.
        if (segment == counts.length - 1) {
            counts[segment] = left;
            res.add(new SegmentDistribution(counts));
            return;
        }
        // Counting n down puts fuller early segments first. For example, 2 numbers over 2 segments
        // yields 2-0, then 1-1, then 0-2.
        for (int n = left; n >= 0; n--) {
            counts[segment] = n;
            fill(res, counts, segment + 1, left - n);
        }
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < counts.length; i++) {
            if (i > 0) {
                res.append('-');
            }
            res.append(counts[i]);
        }
        return res.toString();
    }
}
