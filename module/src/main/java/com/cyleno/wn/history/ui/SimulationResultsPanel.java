package com.cyleno.wn.history.ui;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows how a history sum came out over random tickets: how many sums were higher than the
 * drawn one and how many not, the lowest and highest sum, the tickets tried and the median.
 */
class SimulationResultsPanel extends JPanel {

    private final JLabel higher = new JLabel(), notHigher = new JLabel(), range = new JLabel(),
        iterations = new JLabel(), median = new JLabel();

    SimulationResultsPanel() {
        super(new GridLayout(0, 1));
        add(higher);
        add(notHigher);
        add(range);
        add(iterations);
        add(median);
    }

    void update(int higherCount, int notHigherCount, int minSum, int maxSum, int iteration) {
        higher.setText("Higher: " + higherCount + " (" + (100 * higherCount / Math.max(1, iteration)) + "%)");
        notHigher.setText("Not higher: " + notHigherCount);
        range.setText("Sums: " + minSum + " - " + maxSum);
        iterations.setText("Tickets: " + iteration);
    }

    void updateMedian(int value) {
        median.setText("Median: " + value);
    }
}
