package com.cyleno.wn.update;

import com.cyleno.core.api.Lottery;
import com.cyleno.wn.DayOfWeek;

/**
 * A source of the draws of a Pick 3, Pick 4 or Pick N lottery (no bonus numbers).
 */
public abstract class PickXWinningNumbersSource extends WinningNumbersSource {

    /** Two draws every day. */
    protected static final DayOfWeek[] TWICE_A_DAY = {DayOfWeek.Mon, DayOfWeek.Mon, DayOfWeek.Tue, DayOfWeek.Tue,
        DayOfWeek.Wed, DayOfWeek.Wed, DayOfWeek.Thu, DayOfWeek.Thu, DayOfWeek.Fri, DayOfWeek.Fri,
        DayOfWeek.Sat, DayOfWeek.Sat, DayOfWeek.Sun, DayOfWeek.Sun};

    protected PickXWinningNumbersSource(String id, String name, String region) {
        super(id, name, region);
    }

    @Override
    protected int getBonusNumberCount() {
        return 0;
    }

    @Override
    protected boolean isLotteryType(String lotteryType) {
        return Lottery.LT_PICK3.equals(lotteryType) || Lottery.LT_PICK4.equals(lotteryType)
                || Lottery.LT_PICKN.equals(lotteryType);
    }
}
