/*
 * Loads a Jackpot lottery and reads a full wheel of eight numbers in six-number tickets, checking
 * that no ticket repeats and that there are 28 of them, which is 8 choose 6. The expected ticket
 * is the six smallest chosen numbers in ascending order.
 */
package com.cyleno.generator.jackpot;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.LotteryXml;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * A full wheel holds every combination of the selected numbers once.
 */
public class FullWheelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fullWheelOfEightNumbersHas28Tickets() throws Exception {
        Lottery lot = LotteryLoader.getDefault().loadLotteryFrom(LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT));
        FullWheel wheel = new FullWheel(lot.getTicketConfig(), 6, new int[] {3, 7, 11, 15, 19, 23, 27, 31}, Long.MAX_VALUE);
        TicketBuffer tb = lot.getTicketFactory().createTicketBuffer();
        Set<String> tickets = new HashSet<String>();
        while (wheel.read(tb)) {
            assertTrue(tickets.add(java.util.Arrays.toString(tb.getMainNumbers())));
        }
        assertEquals(28, tickets.size());
        assertTrue(tickets.contains("[3, 7, 11, 15, 19, 23]"));
    }
}
