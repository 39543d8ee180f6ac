package com.cyleno.wn;

import com.cyleno.core.api.LotteryParser;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.DrawFactory;

import java.io.File;

import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;
import org.w3c.dom.Document;

/**
 * Reads the draw schedule from the winning-numbers element of the lottery definition and adds
 * the schedule, its draw date factory, the persistence manager of the lottery's draws and the
 * winning numbers to the lottery. Registered in the layer folder Lottery/Parsers.
 */
public final class WinningNumbersParser extends LotteryParser {

    @Override
    public void parse(Document lotteryDoc, Lookup lookup, InstanceContent ic)
            throws UnsupportedLotteryException {
        DrawSchedule schedule = DrawSchedule.parse(lotteryDoc);
        DrawDateFactory dateFactory = new DrawDateFactory(schedule);
        ic.add(schedule);
        ic.add(dateFactory);
        ic.add(new PersistenceManager(lookup.lookup(File.class), lookup.lookup(DrawFactory.class), dateFactory));
        ic.add(new WinningNumbersImpl(lookup));
    }
}
