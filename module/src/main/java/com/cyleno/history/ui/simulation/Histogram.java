/*
 * Counts how often each value of one level occurs in a simulation's results, optionally shifted so
 * the latest sum sits at zero, and paints those counts as bars with a red line at the latest
 * value. The constructor fills the sorted count map once, and painting only reads it.
 */
package com.cyleno.history.ui.simulation;

import com.cyleno.history.api.TicketSumHistory;

import java.awt.Color;
import java.awt.Graphics;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.UIManager;

/** Bar chart of how often each sum (or difference to the latest sum) of a level occurred. */
final class Histogram extends JComponent {

    private final TreeMap<Integer, Integer> counts = new TreeMap<Integer, Integer>();
    private final int latest;

    private Histogram(int level, Results results, boolean showDiffs, TicketSumHistory latestSums) {
        // With differences shown every value is shifted by the latest sum, so the latest value
        // itself becomes 0 and the bars show distances from it.
        int base = showDiffs ? latestSums.getSum(level) : 0;
        latest = latestSums.getSum(level) - base;
        for (int v : results.getValues(level)) {
            Integer c = counts.get(v - base);
            counts.put(v - base, null == c ? 1 : c + 1);
        }
    }

    static JComponent create(int level, Results results, boolean showDiffs, SimulationEstimatesHints hints, TicketSumHistory latestSums) {
        return new Histogram(level, results, showDiffs, latestSums);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(UIManager.getColor("Table.background"));
        g.fillRect(0, 0, getWidth(), getHeight());
        if (counts.isEmpty()) {
            return;
        }
        int min = Math.min(counts.firstKey(), latest);
        int max = Math.max(counts.lastKey(), latest);
        int maxCount = 0;
        for (int c : counts.values()) {
            maxCount = Math.max(maxCount, c);
        }
        // The x range spans the counted values and the latest value, so the red line always falls
        // inside; with width 110 and values -3..2, each of the 6 slots is 100/6 ≈ 16.7 pixels
        // wide.
        double w = (double) (getWidth() - 10) / (max - min + 1);
        int h = getHeight() - 10;
        g.setColor(new Color(90, 120, 200));
        for (java.util.Map.Entry<Integer, Integer> e : counts.entrySet()) {
            int x = 5 + (int) ((e.getKey() - min) * w);
            int bh = h * e.getValue() / maxCount;
            g.fillRect(x, 5 + h - bh, Math.max(1, (int) w - 1), bh);
        }
        g.setColor(Color.red);
        int x = 5 + (int) ((latest - min) * w + w / 2);
        g.drawLine(x, 5, x, 5 + h);
    }
}
