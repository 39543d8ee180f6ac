package com.cyleno.wn.update;

import com.cyleno.core.api.Lottery;

/**
 * A source of the draws of a Powerball lottery: the bonus numbers come from their own range.
 */
public abstract class PowerballWinningNumbersSource extends WinningNumbersSource {

    protected PowerballWinningNumbersSource(String id, String name, String region) {
        super(id, name, region);
    }

    protected abstract int getMaxBonus();

    @Override
    protected boolean isLotteryType(String lotteryType) {
        return Lottery.LT_POWERBALL.equals(lotteryType);
    }

    @Override
    public boolean isSupported(Lottery lottery) {
        return super.isSupported(lottery) && lottery.getDrawConfig().getMaxBonus(0) == getMaxBonus();
    }
}
