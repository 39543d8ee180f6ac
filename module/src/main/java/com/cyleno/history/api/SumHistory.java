package com.cyleno.history.api;

/** Per level, the sum of the history values of all numbers. */
public class SumHistory {

    final Settings settings;
    final NumberHistory history;

    SumHistory(Settings settings, NumberHistory history) {
        this.settings = settings;
        this.history = history;
    }

    public int getDepth() {
        return settings.getDepth();
    }

    public int getSum(int level) {
        return history.getSum(level);
    }
}
