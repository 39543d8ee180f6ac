/*
 * Registers Keno under the name "Keno", using one shared instance created lazily through a holder
 * class. Its validation accepts a pair of bet and winning configs only if each draws from a single
 * main pool, neither has bonus numbers, and both have the same minimum and maximum number.
 * isKenoTicketConfig applies the pool and bonus checks to one config but does not compare ranges.
 */
package com.cyleno.keno;

import com.cyleno.core.api.LotteryProvider;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.io.IOException;

public class KenoLotteryProvider extends LotteryProvider {

    private KenoLotteryProvider() {
        super("Keno");
    }

    public static KenoLotteryProvider create() {
        return Holder.theInstance;
    }

    private static final class Holder {

        private static final KenoLotteryProvider theInstance = new KenoLotteryProvider();
    }

    /**
     * Keno-specific validation.
     *
     * @throws IOException when the bet or winning numbers do not come from a single main pool
     * @throws UnsupportedLotteryException when bonus numbers are used or the number ranges differ
     */
    @Override
    protected void validateTicketConfig(TicketConfig betConfig, TicketConfig wnConfig)
            throws UnsupportedLotteryException, IOException {

        // A pool failure is reported as an IOException, while bonus and range failures are
        // reported as UnsupportedLotteryException, so callers can tell the two kinds of error
        // apart.
        if (!betConfig.isSingleMainPool()) {
            throw new IOException("Each bet number must come from a separate pool.");
        }

        if (!wnConfig.isSingleMainPool()) {
            throw new IOException("Each drawn number must come from a separate pool.");
        }

        if (betConfig.getBonusNumberCount() > 0 || wnConfig.getBonusNumberCount() > 0) {
            throw new UnsupportedLotteryException("Bonus numbers are not allowed.");
        }


        // For example, bets on 1..80 against a draw on 1..70 fail here, and bets on 1..80 against
        // 0..80 fail at the minimum check below.
        if (betConfig.getMaxNumber() != wnConfig.getMaxNumber()) {
            throw new UnsupportedLotteryException("The range of bet numbers must be equal to the range of winning numbers.");
        }


        if (betConfig.getMinNumber() != wnConfig.getMinNumber()) {
            throw new UnsupportedLotteryException("The range of bet numbers must be equal to the range of winning numbers.");
        }


    }

    /**
     * Any bonus count other than zero returns false, negative counts included.
     */
    static boolean isKenoTicketConfig(TicketConfig config) {
        if (!config.isSingleMainPool()) {
            return false;
        } else if (config.getBonusNumberCount() != 0) {
            return false;
        } else {
            return true;
        }
    }
}
