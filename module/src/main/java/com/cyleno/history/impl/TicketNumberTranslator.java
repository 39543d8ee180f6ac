package com.cyleno.history.impl;

import com.cyleno.core.api.TicketConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the numbers of every pool of a ticket config onto one index range 0..getNumberRange()-1:
 * the main pool(s) first, then the separate bonus pools.
 */
public final class TicketNumberTranslator {

    private final TicketConfig config;
    private final List<String> poolIds = new ArrayList<String>();
    private final List<Integer> minNumbers = new ArrayList<Integer>();
    private final List<Integer> offsets = new ArrayList<Integer>();
    private int range;

    private TicketNumberTranslator(TicketConfig config) {
        this.config = config;
        if (config.isSingleMainPool()) {
            addPool(TicketConfig.SINGLE_MAIN_POOL_ID, config.getMinNumber(), config.getMaxNumber());
        } else {
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                addPool(config.getMainNumberPoolId(i), config.getMinNumber(), config.getMaxNumber());
            }
        }
        for (String poolId : config.getSeparateBonusPoolIds()) {
            addPool(poolId, config.getMinBonus(poolId), config.getMaxBonus(poolId));
        }
    }

    private void addPool(String poolId, int min, int max) {
        poolIds.add(poolId);
        minNumbers.add(min);
        offsets.add(range);
        range += max - min + 1;
    }

    public static TicketNumberTranslator create(TicketConfig config) {
        return new TicketNumberTranslator(config);
    }

    /** The config whose pools are mapped. */
    public TicketConfig getTicketConfig() {
        return config;
    }

    /** Count of all numbers of all pools. */
    public int getNumberRange() {
        return range;
    }

    /** Index of the number of the given pool, or -1 for a pool the config does not have. */
    public int translate(int number, String poolId) {
        int pool = poolIds.indexOf(poolId);
        if (pool < 0) {
            return -1;
        }
        return offsets.get(pool) + number - minNumbers.get(pool);
    }
}
