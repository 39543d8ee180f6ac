package com.cyleno.wn.update;

import com.cyleno.core.api.Lottery;

/**
 * A source of the draws of a Jackpot lottery.
 */
public abstract class JackpotWinningNumbersSource extends WinningNumbersSource {

    protected JackpotWinningNumbersSource(String id, String name, String region) {
        super(id, name, region);
    }

    @Override
    protected boolean isLotteryType(String lotteryType) {
        return Lottery.LT_JACKPOT.equals(lotteryType);
    }
}
