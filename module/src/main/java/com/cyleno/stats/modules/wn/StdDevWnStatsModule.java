/*
 * Gives each ticket the standard deviation of its numbers, computed by StdDev and rounded to two
 * decimals, in place of the parent's sum.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.StdDev;

/**
 * The standard deviation of each ticket's numbers, to two decimals.
 */
public class StdDevWnStatsModule extends SumWnStatsModule {

    public StdDevWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    protected Number compute(int[] numbers) {
        StdDev stdDev = new StdDev();
        for (int i = 0; i < numbers.length; i++)
            stdDev.add(numbers[i]);
        // The value is rounded at hundredths, so 3.14159 becomes round(314.159) = 314, then 3.14.
        // The 100. divisor keeps the result a double.
        return Double.valueOf(Math.round(stdDev.result() * 100) / 100.);
    }

    public String getHeaderValue() {
        return "Std Dev";
    }

    public String getId() {
        return "StdDevWnStats";
    }
}
