/*
 * Registers the Powerball lottery type and checks that a bet config and a winning-number config
 * can be used together. Failures are thrown. Pool layout mismatches raise IOException, while
 * unsupported combinations such as differing ranges or misplaced bonuses raise
 * UnsupportedLotteryException. isPowerballTicketConfig separately tests whether one config has the
 * Powerball shape.
 */
package com.cyleno.powerball;

import com.cyleno.core.api.LotteryProvider;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerballLotteryProvider extends LotteryProvider {

    public PowerballLotteryProvider() {
        super("Powerball");
    }

    protected @Override void validateTicketConfig(TicketConfig betConfig, TicketConfig wnConfig) throws UnsupportedLotteryException, IOException {
        if (!betConfig.isSingleMainPool()) {
            throw new IOException("Each bet number must come from a separate pool.");
        }
        if (!wnConfig.isSingleMainPool()) {
            throw new IOException("Each drawn number must come from a separate pool.");
        }
        // Both sides need at least one bonus number.
        if (betConfig.getBonusNumberCount() == 0 || wnConfig.getBonusNumberCount() == 0) {
            throw new UnsupportedLotteryException("At least one powerball number must be defined.");
        }
        // Main number ranges must agree at both ends, checked here and in the next test.
        if (betConfig.getMaxNumber() != wnConfig.getMaxNumber()) {
            throw new UnsupportedLotteryException("The range of bet numbers must be equal to the range of winning numbers.");
        }
        if (betConfig.getMinNumber() != wnConfig.getMinNumber()) {
            throw new UnsupportedLotteryException("The range of bet numbers must be equal to the range of winning numbers.");
        }
        // Bet bonuses may not use the main pool, although winning bonuses may; the draw matcher
        // counts those in a slot of their own.
        for (int i=0; i < betConfig.getBonusNumberCount(); i++) {
            if ("main".equals(betConfig.getBonusNumberPoolId(i))) {
                throw new UnsupportedLotteryException("Bet powerball numbers must come from a different pool than the main numbers.");
            }
        }
        List<String> betPools = betConfig.getSeparateBonusPoolIds();
        List<String> wnPools = wnConfig.getSeparateBonusPoolIds();
        // With equal sizes, each winning pool id must also appear among the bet pools and carry
        // the same bonus range.
        if (betPools.size() != wnPools.size()) {
            throw new IOException("Powerball pools do not match.");
        }
        for (String pool : wnPools) {
            if (!betPools.contains(pool)) {
                throw new IOException("Undefined powerball pool: " + pool);
            }
            if (betConfig.getMinBonus(pool) != wnConfig.getMinBonus(pool)
             || betConfig.getMaxBonus(pool) != wnConfig.getMaxBonus(pool)) {
                throw new UnsupportedLotteryException("Powerball pool ranges do not match: " + pool);
            }
        }
        validateBonusPositions(betConfig);
        validateBonusPositions(wnConfig);
    }

    /**
     * Walks bonus positions in order, remembering the last position seen per pool. A main-pool
     * bonus may first appear only at position 0, and each later bonus of a pool must directly
     * follow the previous one. Pools A,A,B pass, while A,B,A fail at position 2 because A was last
     * at 0.
     */
    private void validateBonusPositions(TicketConfig config) throws UnsupportedLotteryException {
        Map<String,Integer> pool2position = new HashMap<String,Integer>(config.getBonusNumberCount());
        for (int i=0; i < config.getBonusNumberCount(); i++) {
            String poolId = config.getBonusNumberPoolId(i);
            if (null == pool2position.get(poolId)) {
                if ("main".equals(poolId) && i > 0) {
                    throw new UnsupportedLotteryException("Main number pool bonus must be at the first position.");
                }
                pool2position.put(poolId, i);
            } else {
                int prevPosition = pool2position.get(poolId);
                if (prevPosition+1 != i) {
                    throw new UnsupportedLotteryException("Bonus numbers from the same pool must be next to each other: " + poolId);
                }
                pool2position.put(poolId, i);
            }
        }
    }
    
    /**
     * True for a single main pool with at least one bonus from a pool other than main; a config
     * with no bonuses, or with only main-pool bonuses, gives false.
     */
    static boolean isPowerballTicketConfig(TicketConfig config) {
        if (!config.isSingleMainPool()) {
            return false;
        }
        boolean hasPowerball=false;
        for (int i=0; i < config.getBonusNumberCount(); i++) {
            if (!"main".equals(config.getBonusNumberPoolId(i))) {
                hasPowerball = true;
                break;
            }
        }
        return hasPowerball;
    }
    
}
