package com.cyleno.generator;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.coverage.PackageFixture;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.TicketGenerators;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The full wheel and random numbers dialogs of each lottery kind give the tickets they describe.
 */
public class CustomizersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fullWheelAndRandomNumbersOfEveryKind() throws Exception {
        String[][] kinds = {{"Jackpot", LotteryXml.JACKPOT}, {"PickN", GeneratorsTest.PICKN},
            {"Powerball", GeneratorsTest.POWERBALL}};
        for (String[] kind : kinds) {
            PackageFixture.open(tmp.newFolder(), kind[0], kind[1]);
            TicketFactory factory = Lottery.getCurrent().getTicketFactory();
            TicketGenerators g = Lottery.getCurrent().getLookup().lookup(TicketGenerators.class);
            check(kind[0], show(g.createFullWheelGenerator(factory)), true);
            check(kind[0], show(g.createRandomNumbersGenerator(factory, false)), false);
        }
    }

    /** Fewer numbers selected than the pool size asks for: the Insert button stays off. */
    @Test
    public void tooFewNumbersSelected() throws Exception {
        PackageFixture.open(tmp.newFolder(), "Powerball", GeneratorsTest.POWERBALL);
        TicketGenerators g = Lottery.getCurrent().getLookup().lookup(TicketGenerators.class);
        final AbstractCustomizer c = (AbstractCustomizer) show(g.createFullWheelGenerator(Lottery.getCurrent().getTicketFactory()));
        assertTrue(c.isValidStream());
        EventQueue.invokeAndWait(() -> c.numberSelector.setSelectedNumbers("main", new int[] {1, 2}));
        assertFalse(c.isValidStream());
    }

    private static CustomizableStreamProvider show(final CustomizableStreamProvider c) throws Exception {
        EventQueue.invokeAndWait(() -> {
            JFrame f = new JFrame();
            f.add(c);
            f.pack();
        });
        EventQueue.invokeAndWait(() -> { });
        return c;
    }

    private static void check(String kind, CustomizableStreamProvider c, boolean distinct) throws Exception {
        assertTrue(kind, c.isValidStream());
        assertTrue(kind, c.getTicketCount() > 0);
        TicketInputStream in = c.createStream(null);
        TicketBuffer tb = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        Set<String> seen = new HashSet<String>();
        long count = 0;
        while (in.read(tb)) {
            String t = Arrays.toString(tb.getMainNumbers()) + Arrays.toString(tb.getBonusNumbers());
            assertTrue(kind + " " + t, seen.add(t) || !distinct);
            assertNotNull(kind + " " + t, Lottery.getCurrent().getTicketFactory().createTicket(
                    tb.getMainNumbers().clone(), tb.getBonusNumbers().clone(), 0));
            count++;
        }
        in.close();
        assertEquals(kind + " " + c.getDescription(), c.getTicketCount(), count);
    }
}
