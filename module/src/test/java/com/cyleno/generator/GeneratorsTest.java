/*
 * Checks that loading a lottery gives its lookup the matching TicketGenerators kind, and that two
 * random streams put only allowed numbers into their tickets. It also defines the PickN, Powerball
 * and Keno ticket XML that CustomizersTest uses. load writes the XML to a fresh folder and loads
 * it without making it the current lottery.
 */
package com.cyleno.generator;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.generator.jackpot.JackpotGenerators;
import com.cyleno.generator.pickn.PickNGenerators;
import com.cyleno.generator.powerball.PowerballGenerators;
import com.cyleno.generator.powerball.PowerballRandomCombos;
import com.cyleno.ui.impl.TicketGenerators;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Ticket generators: which lotteries get them and the random numbers they insert.
 */
public class GeneratorsTest {

    /**
     * Main numbers 0 to 9 with single-pool false, shared by the PickN bet and winning tickets.
     */
    static final String R09 = "<main-range min=\"0\" max=\"9\" single-pool=\"false\"/>";
    /**
     * PickN tickets hold five main numbers and no bonus, and win on a straight match of all five.
     */
    static final String PICKN = LotteryXml.ticket("bet-ticket", 5, 0, R09, "<pickn-match count=\"5\" order=\"straight\"/>")
            + LotteryXml.ticket("winning-ticket", 5, 0, R09, "<pickn-match count=\"5\" order=\"straight\" win-label=\"Top\"/>");
    /**
     * Main numbers 1 to 69 in one pool; one bonus range 1 to 26 in the pool named pb, which the
     * Powerball match rules refer to.
     */
    static final String PB_RANGES = "<main-range min=\"1\" max=\"69\" single-pool=\"true\"/>"
            + "<bonus-range min=\"1\" max=\"26\" pool=\"pb\" label=\"Powerball\"/>";
    /**
     * Five main numbers and one bonus number per ticket; the jackpot needs all five and the bonus
     * matched.
     */
    static final String POWERBALL = LotteryXml.ticket("bet-ticket", 5, 1, PB_RANGES,
            "<match><main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>")
            + LotteryXml.ticket("winning-ticket", 5, 1, PB_RANGES,
            "<match win-label=\"Jackpot\"><main-match count=\"5\"/><bonus-match count=\"1\" pool=\"pb\"/></match>");
    /**
     * Keno bets ten numbers against twenty drawn, all from 1 to 80.
     */
    static final String KENO = LotteryXml.ticket("bet-ticket", 10, 0, "<main-range min=\"1\" max=\"80\" single-pool=\"true\"/>",
            "<match><main-match count=\"10\"/></match>")
            + LotteryXml.ticket("winning-ticket", 20, 0, "<main-range min=\"1\" max=\"80\" single-pool=\"true\"/>",
            "<match win-label=\"10 of 10\"><main-match count=\"10\"/></match>");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Lottery load(String type, String tickets) throws Exception {
        return LotteryLoader.getDefault().loadLotteryFrom(LotteryXml.write(tmp.newFolder(), type, tickets));
    }

    @Test
    public void everyLotteryKindGetsItsGenerators() throws Exception {
        assertTrue(load("Jackpot", LotteryXml.JACKPOT).getLookup().lookup(TicketGenerators.class) instanceof JackpotGenerators);
        // Keno gets the Jackpot generators too.
        assertTrue(load("Keno", KENO).getLookup().lookup(TicketGenerators.class) instanceof JackpotGenerators);
        assertTrue(load("PickN", PICKN).getLookup().lookup(TicketGenerators.class) instanceof PickNGenerators);
        assertTrue(load("Powerball", POWERBALL).getLookup().lookup(TicketGenerators.class) instanceof PowerballGenerators);
    }

    /** Random PickN tickets with an unchecked position: that position keeps the masked number. */
    @Test
    public void uncheckedPickNPositionStaysMasked() throws Exception {
        Lottery lot = load("PickN", PICKN);
        TicketConfig config = lot.getTicketConfig();
        // The class is reached by reflection and setAccessible; the constructor takes the config,
        // one array of numbers per position and a ticket count.
        Constructor<?> c = Class.forName("com.cyleno.generator.pickn.RandomCombos")
                .getDeclaredConstructor(TicketConfig.class, int[][].class, long.class);
        c.setAccessible(true);
        // Position 1 is given an empty array and position 2 only the number 3; three tickets are
        // asked for.
        TicketInputStream in = (TicketInputStream) c.newInstance(config, new int[][] {{1, 2}, {}, {3}, {4}, {5}}, 3L);
        TicketBuffer tb = lot.getTicketFactory().createTicketBuffer();
        assertTrue(in.read(tb));
        // A position with no numbers gets the config's masked number.
        assertEquals(config.getMaskedNumber(), tb.getMainNumbers()[1]);
        // A position with a single number always gets that number.
        assertEquals(3, tb.getMainNumbers()[2]);
    }

    /** Random Powerball tickets: distinct sorted main numbers and a Powerball from the chosen pools. */
    @Test
    public void randomNumbersComeFromTheChosenPools() throws Exception {
        Lottery lot = load("Powerball", POWERBALL);
        TicketConfig config = lot.getTicketConfig();
        int[] pool = {2, 4, 6, 8, 10, 12, 14};
        // The inner stream draws five main numbers from the seven-number pool for 40 tickets; the
        // outer one adds a bonus from pool pb, limited to 3 and 5.
        TicketInputStream in = new PowerballRandomCombos(new DefaultRandomCombos(config, 5, pool, 40), config,
                Collections.singletonMap("pb", new int[] {3, 5}));
        TicketBuffer tb = lot.getTicketFactory().createTicketBuffer();
        int count = 0;
        while (in.read(tb)) {
            int[] n = tb.getMainNumbers().clone();
            for (int i = 0; i < n.length; i++) {
                // The pool is sorted, as binarySearch needs.
                assertTrue(Arrays.binarySearch(pool, n[i]) >= 0);
                // Each number must be strictly greater than the one before, which proves the
                // numbers are both sorted and distinct.
                assertTrue(i == 0 || n[i - 1] < n[i]);
            }
            assertTrue(tb.getBonusNumbers()[0] == 3 || tb.getBonusNumbers()[0] == 5);
            count++;
        }
        in.close();
        // Exactly the 40 tickets requested are read.
        assertEquals(40, count);
    }
}
