package com.cyleno.history.ui.simulation;

/** Direction in which the sums went, with the share of draws that went that way. */
final class TrendValue implements Comparable<TrendValue> {

    private final boolean increase;
    private final double share;

    private TrendValue(boolean increase, double share) {
        this.increase = increase;
        this.share = share;
    }

    static TrendValue createIncrease(double share) {
        return new TrendValue(true, share);
    }

    static TrendValue createDecrease(double share) {
        return new TrendValue(false, share);
    }

    /** Rising share: a decrease counts as the opposite share of increases. */
    private double rising() {
        return increase ? share : 1D - share;
    }

    @Override
    public int compareTo(TrendValue o) {
        return Double.compare(rising(), o.rising());
    }

    @Override
    public String toString() {
        return (increase ? "\u2191 " : "\u2193 ") + Math.round(share * 100) + "%";
    }
}
