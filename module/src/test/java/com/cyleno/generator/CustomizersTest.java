/*
 * Checks that the full wheel and random numbers customizers of the Jackpot, PickN and Powerball
 * kinds describe the tickets they stream, by laying each out in a frame, reading its whole stream
 * and comparing the count with getTicketCount. The insert test runs the menu actions on the event
 * thread with Displayer put ahead of the default lookup, waits for the modal dialog, applies
 * settings, clicks its first option, waits for the package write to end and reads the package
 * tickets. Each test opens its own lottery with PackageFixture.open, which makes it current, so
 * later lookups go through Lottery.getCurrent.
 */
package com.cyleno.generator;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.SwingComponents;
import com.cyleno.coverage.PackageFixture;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.TicketGenerators;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.WindowManager;

import static org.junit.Assert.*;

/**
 * The full wheel and random numbers dialogs of each lottery kind give the tickets they describe.
 */
public class CustomizersTest {

    /**
     * Hands out a fresh folder on each newFolder call, so every PackageFixture.open gets its own
     * lottery folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fullWheelAndRandomNumbersOfEveryKind() throws Exception {
        // Each row pairs the type name given to PackageFixture.open with that kind's ticket XML;
        // the PickN and Powerball XML are shared with GeneratorsTest.
        String[][] kinds = {{"Jackpot", LotteryXml.JACKPOT}, {"PickN", GeneratorsTest.PICKN},
            {"Powerball", GeneratorsTest.POWERBALL}};
        for (String[] kind : kinds) {
            PackageFixture.open(tmp.newFolder(), kind[0], kind[1]);
            TicketFactory factory = Lottery.getCurrent().getTicketFactory();
            TicketGenerators g = Lottery.getCurrent().getLookup().lookup(TicketGenerators.class);
            // Full wheel tickets must all differ; random number tickets may repeat, so distinct is
            // false for them.
            check(kind[0], show(g.createFullWheelGenerator(factory)), true);
            check(kind[0], show(g.createRandomNumbersGenerator(factory, false)), false);
        }
    }

    /**
     * Jobs E1, E2 through the menu actions' dialogs: Insert puts in the package the tickets of the numbers, pool and
     * count the user set.
     */
    @Test
    public void insertGeneratesFromTheUsersSettings() throws Exception {
        PackageFixture.open(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        // Kept sorted ascending because Arrays.binarySearch below needs a sorted array.
        final int[] chosen = {3, 5, 6, 7, 8, 13, 27, 45};
        List<int[]> tickets = insert(FullWheelAction.create(), c -> {
            // Picks out the spinner that currently shows 24 and sets it to 8.
            spinner(c, 24).setValue(8);
            c.numberSelector.setSelectedNumbers("main", chosen);
            ((AbstractFullWheelCustomizer) c).checkAllCombinations.doClick();
        });
        Set<String> seen = new HashSet<String>();
        for (int[] t : tickets) {
            assertTrue(seen.add(Arrays.toString(t)));
            for (int n : t) {
                assertTrue(Arrays.toString(t), Arrays.binarySearch(chosen, n) >= 0);
            }
        }
        // 28 is 8 choose 6, the count of six-number subsets of the eight chosen numbers, each
        // appearing once.
        assertEquals(28, seen.size());

        // Fills the pool with the 24 even numbers 2, 4, ..., 48, in ascending order so
        // binarySearch works on it.
        final int[] pool = new int[24];
        for (int i = 0; i < pool.length; i++) {
            pool[i] = 2 * i + 2;
        }
        tickets = insert(RandomNumbersAction.create(), c -> {
            c.numberSelector.setSelectedNumbers("main", pool);
            // The value is a Long because the count model holds long values.
            c.modelComboCount.setValue(15L);
        });
        assertEquals(15, tickets.size());
        for (int[] t : tickets) {
            for (int n : t) {
                assertTrue(Arrays.toString(t), Arrays.binarySearch(pool, n) >= 0);
            }
        }
    }

    /** Runs the action, sets its generator dialog, presses Insert and answers the insert mode with OK. */
    private static List<int[]> insert(final Action action, final Consumer<AbstractCustomizer> settings)
            throws Exception {
        final Displayer displayer = new Displayer();
        // ProxyLookup asks its lookups in order, so DialogDisplayer.getDefault, resolved inside
        // executeWith, finds this displayer before the platform's.
        final Lookup lookup = new ProxyLookup(Lookups.singleton(displayer), Lookup.getDefault());
        // invokeLater rather than invokeAndWait: the modal dialog blocks actionPerformed until it
        // closes, while its own event loop still runs the tasks queued below.
        EventQueue.invokeLater(() -> Lookups.executeWith(lookup, () -> action.actionPerformed(null)));
        // Polls at most 300 times every 100 ms, about 30 seconds, until the first dialog has been
        // created and is showing.
        for (int i = 0; i < 300 && (null == displayer.dialog || !displayer.dialog.isShowing()); i++) {
            Thread.sleep(100);
        }
        EventQueue.invokeAndWait(() -> settings.accept((AbstractCustomizer) displayer.descriptor.getMessage()));
        // The first option is taken to be Insert; its listener from createDialog stores it as the
        // descriptor value and disposes the dialog, which lets the action go on.
        EventQueue.invokeAndWait(() -> ((JButton) displayer.descriptor.getOptions()[0]).doClick());
        // The empty task returns only after the events queued by the click have run, including the
        // insert-mode question answered through notify or a later dialog.
        EventQueue.invokeAndWait(() -> { });
        // Waits up to about 30 seconds for the package to finish writing the inserted tickets.
        for (int i = 0; i < 300 && TicketPackage.getCurrent().isWritingInProgress(); i++) {
            Thread.sleep(100);
        }
        EventQueue.invokeAndWait(() -> { });
        return PackageFixture.tickets();
    }

    /**
     * Finds a spinner by its current value and throws an AssertionError naming the value when none
     * matches.
     */
    private static JSpinner spinner(AbstractCustomizer c, int value) {
        for (JSpinner s : SwingComponents.find(c, JSpinner.class)) {
            // Integer.valueOf(...).equals matches only Integer values, so a spinner holding a Long
            // 24 would not be found.
            if (Integer.valueOf(value).equals(s.getValue())) {
                return s;
            }
        }
        throw new AssertionError(value);
    }

    /**
     * Shows dialogs as the platform's displayer does: notify lays its dialog out under the dialog that holds the
     * focus, which a dialog keeps for a while after it closed; createDialog takes a closed dialog for no owner. The
     * first dialog created shows; notify and a later dialog answer OK.
     */
    static final class Displayer extends DialogDisplayer {
        /**
         * Owner of the first dialog, and of later ones once the first is no longer visible.
         */
        private final Frame main = WindowManager.getDefault().getMainWindow();
        DialogDescriptor descriptor;
        JDialog dialog;

        @Override
        public Object notify(NotifyDescriptor d) {
            // Owned by the first dialog even after it closed, as the platform lays a notify dialog
            // out under the dialog that kept the focus.
            return answer(new JDialog(null == dialog ? main : dialog));
        }

        /**
         * pack lays the dialog out as showing would, dispose frees it at once; the answer is
         * always OK_OPTION.
         */
        private static Object answer(JDialog dlg) {
            dlg.pack();
            dlg.dispose();
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public Dialog createDialog(final DialogDescriptor d) {
            if (null != dialog) {
                // A later dialog never shows: any setVisible call, true or false, stores OK_OPTION
                // as that descriptor's value.
                return new JDialog(dialog.isVisible() ? dialog : main) {
                    @Override
                    public void setVisible(boolean b) {
                        d.setValue(answer(this));
                    }
                };
            }
            descriptor = d;
            dialog = new JDialog(main, d.getTitle(), true);
            dialog.add((Component) d.getMessage());
            for (final Object o : d.getOptions()) {
                ((JButton) o).addActionListener(e -> {
                    d.setValue(o);
                    dialog.dispose();
                });
            }
            dialog.pack();
            return dialog;
        }
    }

    /** Combinations with an overlap limit are generated at most up to the int range. */
    @Test
    public void overlapCombinationsLimitedToIntRange() throws Exception {
        PackageFixture.open(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        TicketGenerators g = Lottery.getCurrent().getLookup().lookup(TicketGenerators.class);
        final AbstractRandomCombosCustomizer c = (AbstractRandomCombosCustomizer) show(g.createRandomNumbersGenerator(
                Lottery.getCurrent().getTicketFactory(), false));
        EventQueue.invokeAndWait(() -> {
            c.modelComboOverlap.setValue(5);
            // 4294967297 is 2^32 + 1, more than an int holds, with an overlap limit of 5 set
            // first.
            c.modelComboCount.setValue(4294967297L);
            try {
                // Run inside the event-thread task; a checked IOException cannot leave the lambda,
                // so it is rethrown as an AssertionError.
                c.createStream(null);
            } catch (java.io.IOException ex) {
                throw new AssertionError(ex);
            }
        });
        assertEquals(Integer.MAX_VALUE, c.getTicketCount());
    }

    /** Fewer numbers selected than the pool size asks for: the Insert button stays off. */
    @Test
    public void tooFewNumbersSelected() throws Exception {
        PackageFixture.open(tmp.newFolder(), "Powerball", GeneratorsTest.POWERBALL);
        TicketGenerators g = Lottery.getCurrent().getLookup().lookup(TicketGenerators.class);
        final AbstractCustomizer c = (AbstractCustomizer) show(g.createFullWheelGenerator(Lottery.getCurrent().getTicketFactory()));
        // The customizer's starting selection yields a valid stream.
        assertTrue(c.isValidStream());
        // Two main numbers are fewer than the pool size asks for, so the stream turns invalid.
        EventQueue.invokeAndWait(() -> c.numberSelector.setSelectedNumbers("main", new int[] {1, 2}));
        assertFalse(c.isValidStream());
    }

    /**
     * Adding the customizer to a packed, never-shown frame lays out its components; the second
     * empty invokeAndWait lets events queued during layout run before the customizer is used.
     */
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
            // The key joins the main and bonus arrays, so tickets that differ only in their bonus
            // count as different.
            String t = Arrays.toString(tb.getMainNumbers()) + Arrays.toString(tb.getBonusNumbers());
            // With distinct false the condition always holds, so a repeated ticket fails only when
            // distinct is true.
            assertTrue(kind + " " + t, seen.add(t) || !distinct);
            // The arrays are cloned because the buffer is reused by the next read; the factory
            // must return a ticket for every number set read.
            assertNotNull(kind + " " + t, Lottery.getCurrent().getTicketFactory().createTicket(
                    tb.getMainNumbers().clone(), tb.getBonusNumbers().clone(), 0));
            count++;
        }
        in.close();
        // The count of tickets read must equal getTicketCount; the description is added to the
        // failure message.
        assertEquals(kind + " " + c.getDescription(), c.getTicketCount(), count);
    }
}
