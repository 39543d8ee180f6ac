/*
 * Creating a custom Jackpot lottery twice into the same folder must throw IOException; the test
 * relies on the first call filling the folder, so that the second finds it non-empty.
 */
package com.cyleno.newlottery;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A new lottery is never written over an existing one.
 */
public class NewLotteryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(expected = IOException.class)
    public void nonEmptyDestinationIsRefused() throws Exception {
        LotteryData data = new LotteryData();
        data.setLotteryType("Jackpot");
        NewLotteryAction.createCustomLottery(data, tmp.getRoot());
        NewLotteryAction.createCustomLottery(data, tmp.getRoot());
    }
}
