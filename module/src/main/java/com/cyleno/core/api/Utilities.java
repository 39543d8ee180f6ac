package com.cyleno.core.api;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Various common utilities. */
public class Utilities {

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private Utilities() {
    }
    
    /**
     * Calculates the maximum possible sum of all ticket numbers with the specified config.
     * 
     * @param config non-null object
     * @return non-negative result
     */
    public static int getMaxPossibleSum(TicketConfig config) {
        int res = 0;
        // With a single shared pool, numbers cannot repeat, so the largest sum uses the top
        // distinct values. For 6 of 49 that is 49+48+47+46+45+44 = 279.
        if (config.isSingleMainPool()) {
            for (int i=0; i<config.getMainNumberCount(); i++) {
                res += config.getMaxNumber() - i;
            }
        } else {
            // Without a single pool each number may reach the maximum. For 6 of 49 that gives 6*49
            // = 294.
            res = config.getMainNumberCount() * config.getMaxNumber();
        }
        return res;
    }
    
    
    /**
     * Returns the root number of the provided integer.
     * The root of a number is its recursive digital representation i.e. in the interval [1 - 9].<br>
     * Examples:
     * <pre><tt>
     * (1) (# in input) -> # in output    (because is in the interval [1 - 9])
     * (2) 8742 -> 3    
     *     (because 8 + 7 + 4 + 2 = 21)
     *     (because 2 + 1 = 3)
     * (3) 14 -> 5      (because 1 + 4 = 5)
     * </tt></pre>
     * 
     * @param sum any integer
     * @return value in the range [1-9]
     */
    public static int sumRoot(int sum) {
        // Zero and negative input have no digit root here and map to 1, keeping the result within
        // [1-9].
        if (sum <= 0) {
            return 1;
        }
        if (sum < 10) {
            return sum;
        }
        // The digits are summed from the decimal text. For 8742 that gives 21, and the recursion
        // reduces 21 to 3.
        final String strSum = String.valueOf(sum);
        int res = 0;
        for (int i=0; i<strSum.length(); i++) {
            final char c = strSum.charAt(i);
            res += c - '0';
        }
        // The recursion ends because the digit sum of a number of 10 or more is always smaller
        // than the number.
        return sumRoot(res);
    }
    
    /**
     * Returns the application activity logger.
     * 
     * @return non-null logger
     */
    public static Logger getActivityLogger() {
        // Every caller gets the shared logger named ACTIVITY, so its level and handlers are
        // configured in one place.
        return Logger.getLogger("ACTIVITY");//NOI18N
    }
    
    
    /**
     * Logs an activity using the activity logger.
     * 
     * @see #getActivityLogger() 
     * @param activityDescription non-null 
     */
    public static void logActivity(String activityDescription) {
        getActivityLogger().log(Level.INFO, activityDescription);
    }
}
