/*
 * Reduces the parent's sum of a ticket's numbers to a single digit by repeatedly adding its
 * digits.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;

/**
 * The root of each ticket's sum: its digits added up until one digit is left.
 */
public class SumRootWnStatsModule extends SumWnStatsModule {

    public SumRootWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    protected Number compute(int[] numbers) {
        int root = super.compute(numbers).intValue();
        // For example, a sum of 199 gives 1+9+9=19, then 1+9=10, then 1. Sums from 0 to 9 are
        // returned as they are.
        while (root > 9) {
            int digits = 0;
            for (; root > 0; root /= 10)
                digits += root % 10;
            root = digits;
        }
        return Integer.valueOf(root);
    }

    public String getHeaderValue() {
        return "Sum Root";
    }

    public String getId() {
        return "SumRootWnStats";
    }
}
