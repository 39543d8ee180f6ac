package com.cyleno.core.api;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class utilities to perform often-needed operations.
 *
 */
public class Utilities {
    
    private Utilities() {
        
    }
    
    /**
     * @return The maximum allowed sum of a main number set according to cfg.
     */
    public static int getMaxPossibleSum(TicketConfig config) {
        int res = 0;
        // Main numbers from one pool are distinct, so the largest sum adds the top mainCount
        // values. For example, max 49 with 6 numbers gives 49+48+...+44 = 279. With separate pools
        // each number can be max, so 6 * 49 = 294.
        if (config.isSingleMainPool()) {
            for (int i = 0; i < config.getMainNumberCount(); i++) 
                res += config.getMaxNumber() - i;
        } else 
            res = config.getMainNumberCount() * config.getMaxNumber();
        return res;
    }

    /**
     * For example: 96 is 9 + 6 = 15, 1 + 5 = 6 (therefore 6 is the digit root).
     * Non-positive sums give 1. The digits are summed repeatedly until a
     * single digit remains.
     * @param sum The sum to be transformed into is sum root.
     */
    public static int sumRoot(int sum) {
        if (sum <= 0)
            return 1;
        if (sum < 10)
            return sum;
        String strSum = String.valueOf(sum);
        int res = 0;
        for (int i = 0; i < strSum.length(); i++) {
            char c = strSum.charAt(i);
            // Subtracting 48 turns an ASCII digit into its value. sum is positive here, so there
            // is no minus sign.
            int n = c - 48;
            res += n;
        }
        // Repeats until a single digit remains. For example, 9999 gives 36, which gives 9.
        return sumRoot(res);
    }
    
    public static Logger getActivityLogger() {
        return Logger.getLogger("ACTIVITY");
    }
    
    public static void logActivity(String activityDescription) {
        getActivityLogger().log(Level.INFO, activityDescription);
    }
}
