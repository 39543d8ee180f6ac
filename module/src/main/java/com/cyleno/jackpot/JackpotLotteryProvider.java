/*
 * Registers the "Jackpot" lottery type and checks that a bet config and a winning-number config
 * fit it. Both configs must report a single main pool, bets must have no bonus numbers, both must
 * share the same number range, and winning bonus numbers must come from the main pool. The checks
 * run in that order and the first failure throws. Pool-structure failures of either config are
 * reported as IOException, and the rest as UnsupportedLotteryException.
 */
package com.cyleno.jackpot;

import com.cyleno.core.api.LotteryProvider;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.io.IOException;

public class JackpotLotteryProvider extends LotteryProvider {

    public JackpotLotteryProvider () {
        super("Jackpot");
    }

    @Override
    protected void validateTicketConfig(TicketConfig betConfig, TicketConfig wnConfig)
            throws UnsupportedLotteryException, IOException {
        if (!betConfig.isSingleMainPool()) {
            throw new IOException("Each bet number must come from a separate pool.");
        }
        if (!wnConfig.isSingleMainPool()) {
            throw new IOException("Each drawn number must come from a separate pool.");
        }
        if (betConfig.getBonusNumberCount() > 0) {
            throw new UnsupportedLotteryException("Bonus numbers in bet tickets are not allowed.");
        }
        if (betConfig.getMaxNumber() != wnConfig.getMaxNumber()) {
            throw new UnsupportedLotteryException(
                    "The range of bet numbers must be equal to the range of winning numbers.");
        }
        if (betConfig.getMinNumber() != wnConfig.getMinNumber()) {
            throw new UnsupportedLotteryException(
                    "The range of bet numbers must be equal to the range of winning numbers.");
        }
        for (int i = 0; i < wnConfig.getBonusNumberCount(); i++) {
            if (!"main".equals(wnConfig.getBonusNumberPoolId(i))) {
                throw new UnsupportedLotteryException(
                        "Bonus numbers must come from the same pool as the main numbers.");
            }
        }
    }

    /**
     * Applies only the pool checks of validateTicketConfig to one config and returns false instead
     * of throwing. It ignores the number range and allows bonus numbers as long as every bonus
     * pool id is "main".
     */
    static boolean isJackpotTicketConfig(TicketConfig config) {
        if (!config.isSingleMainPool()) {
            return false;
        }
        for (int i = 0; i < config.getBonusNumberCount(); i++) {
            if (!"main".equals(config.getBonusNumberPoolId(i))) {
                return false;
            }
        }
        return true;
    }
}
