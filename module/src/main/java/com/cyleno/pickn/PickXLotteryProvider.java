/*
 * Lottery provider for the three Pick-X game types, each made by a factory method that passes its
 * type id to LotteryProvider. validateTicketConfig rejects a bet and winning config pair unless
 * both draw each number from its own pool, have no bonus numbers, share the same min and max, and
 * have the main-number counts the type requires. isPickXTicketConfig does the single-config part
 * of those checks for PickXFactory.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.LotteryProvider;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.io.IOException;

public class PickXLotteryProvider extends LotteryProvider {
    
    /**
     * Private, so the id is always one of Pick3, Pick4 or PickN.
     */
    private PickXLotteryProvider(String id) {
        super(id);
    }
    
    public static PickXLotteryProvider createPick3() {
        return new PickXLotteryProvider("Pick3");
    }
    
    public static PickXLotteryProvider createPick4() {
        return new PickXLotteryProvider("Pick4");
    }
    
    public static PickXLotteryProvider createPickN() {
        return new PickXLotteryProvider("PickN");
    }

    @Override
    protected void validateTicketConfig(TicketConfig betConfig, TicketConfig wnConfig) 
        throws UnsupportedLotteryException, IOException {
        
        // Pool-layout and count problems are reported as IOException, while bonus and range
        // problems are reported as UnsupportedLotteryException.
        if (betConfig.isSingleMainPool())
            throw new IOException("Each bet number must come from a separate pool.");
        
        if (wnConfig.isSingleMainPool())
            throw new IOException("Each drawn number must come from a separate pool.");
        
        if (betConfig.getBonusNumberCount() > 0 || wnConfig.getBonusNumberCount() > 0)
            throw new UnsupportedLotteryException("Bonus numbers are not allowed.");

        if (betConfig.getMaxNumber() != wnConfig.getMaxNumber())
            throw new UnsupportedLotteryException(
                "The range of bet numbers must be equal to the range of winning numbers.");

        if (betConfig.getMinNumber() != wnConfig.getMinNumber())
            throw new UnsupportedLotteryException(
                "The range of bet numbers must be equal to the range of winning numbers.");
        
        if ("Pick3".equals(getLotteryType())) {
            if (betConfig.getMainNumberCount() != 3)
                throw new IOException("Bet ticket must have 3 main numbers.");
            if (wnConfig.getMainNumberCount() != 3)
                throw new IOException("Winning ticket must have 3 main numbers.");
        }
        else if ("Pick4".equals(getLotteryType())) {
            if (betConfig.getMainNumberCount() != 4)
                throw new IOException("Bet ticket must have 4 main numbers.");
            if (wnConfig.getMainNumberCount() != 4)
                throw new IOException("Winning ticket must have 4 main numbers.");
        } 
        else if ("PickN".equals(getLotteryType())) {
            if (betConfig.getMainNumberCount() != wnConfig.getMainNumberCount())
                throw new IOException("The count of bet numbers and the count of winning numbers must be equal.");
            // PickN leaves the counts 3 and 4 to Pick3 and Pick4: counts 5 and 5 pass, 4 and 4 are
            // rejected, and any other equal pair, including 1 or 2, passes.
            if (betConfig.getMainNumberCount() == 3 || betConfig.getMainNumberCount() == 4)
                throw new IOException("Invalid count of main numbers: " + betConfig.getMainNumberCount());
        }
    }
    
    /**
     * Checks one config only: a separate pool per number and zero bonus numbers; counts and ranges
     * are not looked at.
     */
    static boolean isPickXTicketConfig(TicketConfig config) {
        if (config.isSingleMainPool())
            return false;
        
        if (config.getBonusNumberCount() != 0)
            return false;
        
        return true;
    }
}
