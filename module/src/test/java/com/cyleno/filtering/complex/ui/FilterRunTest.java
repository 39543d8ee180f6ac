/*
 * Builds a complex filter with one odd/even sub-filter and wraps its root in a FilterSettingsNode
 * whose action factory adds no actions. One test writes 38 tickets to a temporary ticket file and
 * runs two filters from the preview counter in two threads. Both threads read one shared input
 * stream and report through one progress object, and the test checks the totals and the count
 * shown on the sub-filter's node. Other tests check HTML escaping of group names, a refused
 * drag-and-drop move, and a back-test that splits two draws into accepted and rejected.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.GroupFilterSettings;
import com.cyleno.filtering.complex.PreviewTicketCounter;
import com.cyleno.filtering.impl.FilterProgress;
import com.cyleno.filtering.impl.PreviewFilterRunner;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.filters.basic.BasicFiltersTest;
import com.cyleno.wn.WinningNumbersImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * Job F2: the complex filter runs on a ticket file in several threads (the Run and Preview path,
 * counting per node) and is back-tested against the draws.
 */
public class FilterRunTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * setUp rebuilds this filter and its node before each test, so tests never share a tree.
     */
    private com.cyleno.filtering.complex.ComplexFilter cf;
    private Node rootNode;

    @Before
    public void setUp() throws Exception {
        BasicFiltersTest.openLottery(tmp);
        java.lang.reflect.Constructor<com.cyleno.filtering.complex.ComplexFilter> ctor
                = com.cyleno.filtering.complex.ComplexFilter.class.getDeclaredConstructor();
        // setAccessible lets the test call the declared no-argument constructor whatever its
        // access level.
        ctor.setAccessible(true);
        cf = ctor.newInstance();
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if ("OddEvenRangeProvider".equals(p.getClass().getSimpleName())) {
                cf.getRoot().add(Utils.createFilterSettings(p), -1);
            }
        }
        // The loop adds one settings object per matching provider, so this confirms that exactly
        // one odd/even provider is registered.
        assertEquals(1, cf.getRoot().getSubFilters().size());
        // The returned list of actions is empty, so the nodes get no context actions in these
        // tests.
        rootNode = new FilterSettingsNode(cf, cf.getRoot(), new FilterSettingsNode.ActionFactory() {
            @Override
            public List<Action> createActions(Node self, FilterSettings settings, GroupFilterSettings parent) {
                return new ArrayList<Action>();
            }
        });
    }

    /**
     * Every number passed in is positive, so the remainder is never negative and the test for 1 is
     * enough.
     */
    private static boolean oddSum(int[] numbers) {
        int sum = 0;
        for (int n : numbers) {
            sum += n;
        }
        return sum % 2 == 1;
    }

    @Test
    public void runCountsAcceptedTicketsOfThePackage() throws Exception {
        TicketFactory factory = Lottery.getCurrent().getTicketFactory();
        TicketFileDescriptor file = Lottery.getCurrent().getLookup().lookup(TicketFileManager.class).createTempFile();
        TicketOutputStream out = file.getBatchOutputStream();
        int expected = 0;
        // The sum is 6i + 22 + i % 2, which is odd only for odd i, so 19 of the 38 tickets have
        // odd sums; the largest number is 47 (i = 37 gives 37 + 9 + 1).
        for (int i = 1; i <= 38; i++) {
            int[] numbers = {i, i + 1, i + 2, i + 4, i + 6, i + 9 + i % 2};
            TicketBuffer tb = factory.createTicketBuffer(factory.createTicket(numbers, new int[0]));
            out.write(tb);
            expected += oddSum(numbers) ? 1 : 0;
        }
        // The output is closed before the same file is opened for reading below.
        out.close();

        PreviewTicketCounter ptc = rootNode.getLookup().lookup(PreviewTicketCounter.class);
        // Two filters are created, and each one runs in its own thread.
        TicketFilter[] filters = ptc.createFilters(2, true);
        final AtomicInteger total = new AtomicInteger();
        final AtomicInteger accepted = new AtomicInteger();
        // Both threads call increment, so the totals are kept in atomic integers; any error
        // reported is rethrown as an AssertionError.
        FilterProgress progress = new FilterProgress() {
            @Override
            public void increment(int count, int countAccepted) {
                total.addAndGet(count);
                accepted.addAndGet(countAccepted);
            }

            @Override
            public void report(Throwable ex) {
                throw new AssertionError(ex);
            }

            @Override
            public boolean isCancelRequested() {
                return false;
            }

            @Override
            public void progress(String message) {
            }
        };
        // Every runner reads from this one stream, so each ticket is expected to be counted by
        // exactly one thread.
        BatchTicketInputStream in = file.getBatchInputStream();
        Thread[] threads = new Thread[filters.length];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(new PreviewFilterRunner(filters[i], in, null, progress));
            threads[i].start();
        }
        // Joining both threads makes sure all their counts are in before the asserts.
        for (Thread t : threads) {
            t.join();
        }
        in.close();
        assertEquals(38, total.get());
        assertEquals(expected, accepted.get());
        // With the 38 tickets written above, expected is 19.
        assertTrue(expected > 0 && expected < 38);
        // the node of the odd/even filter counted its own tickets during the preview
        Node child = rootNode.getChildren().getNodes(true)[0];
        // The third property of the child node's first property set is read as the count text, and
        // it must begin with the number of accepted tickets.
        Object count = child.getPropertySets()[0].getProperties()[2].getValue();
        assertTrue("[" + count + "]", count.toString().startsWith(String.valueOf(expected)));
    }

    /** A group name with markup characters shows as typed in the filter tree. */
    @Test
    public void groupNameWithMarkupCharactersShowsAsText() throws Exception {
        GroupFilterSettings group = GroupFilterSettings.create();
        group.setGroupName("Sum<100 & more");
        cf.getRoot().add(group, -1);
        // Child 0 is the odd/even filter, so child 1 is the group that was just added.
        String html = rootNode.getChildren().getNodes(true)[1].getHtmlDisplayName();
        // The < and & characters must be escaped as entities and the spaces turned into &nbsp;, so
        // the name shows as literal text.
        assertTrue(html, html.endsWith("Sum&lt;100&nbsp;&amp;&nbsp;more"));
    }

    /** A filter dragged onto a group that refuses it stays in its own group. */
    @Test
    public void filterRefusedByTargetGroupStaysInItsGroup() throws Exception {
        // A one-element array lets the anonymous subclass see a flag that changes after it is
        // built.
        final boolean[] refused = {false};
        GroupFilterSettings moved = new GroupFilterSettings() {
            @Override
            public boolean checkLicense() {
                return !refused[0];
            }
        };
        cf.getRoot().add(GroupFilterSettings.create(), -1);
        // refused is still false here, so checkLicense lets the add through; it is set to true
        // only for the drop below.
        cf.getRoot().add(moved, -1);
        refused[0] = true;
        Node[] nodes = rootNode.getChildren().getNodes(true);
        // Children are the odd/even filter, the new group and moved, so this drops moved onto the
        // group as a move and runs the paste.
        nodes[1].getDropType(NodeTransfer.transferable(nodes[2], NodeTransfer.DND_MOVE), NodeTransfer.DND_MOVE, -1).paste();
        assertTrue(cf.getRoot().getSubFilters().contains(moved));
    }

    @Test
    public void backTestSplitsDrawsIntoAcceptedAndRejected() throws Exception {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        List<Draw> draws = new ArrayList<Draw>();
        // Main numbers 1..6 sum to 21 (odd) and 1, 2, 3, 4, 5, 7 sum to 22 (even), so the odd/even
        // filter with its defaults splits the two draws.
        draws.add(wn.getDrawFactory().createDraw(wn.getDrawDateFactory().createDrawDate(fmt.parse("20240103"), 0, false),
                new int[]{1, 2, 3, 4, 5, 6}, new int[]{7}));
        draws.add(wn.getDrawFactory().createDraw(wn.getDrawDateFactory().createDrawDate(fmt.parse("20240106"), 0, false),
                new int[]{1, 2, 3, 4, 5, 7}, new int[]{8}));
        LotteryXml.setDraws(wn, draws);

        final CountDownLatch done = new CountDownLatch(1);
        final List<List<Draw>> results = new ArrayList<List<Draw>>();
        // The listener fills results with all draws first and then the accepted ones, and releases
        // the latch once that is done.
        BackTester.start(cf.getRoot(), DrawFilter.createDefault(), new JPanel(), new BackTester.Listener() {
            @Override
            public void showResults(boolean cr, List<Draw> allDraws, List<Draw> accepted, Set<DrawDate> rejectedDates) {
                results.add(allDraws);
                results.add(accepted);
                done.countDown();
            }

            @Override
            public void taskStarted() {
            }

            @Override
            public void taskFinished(boolean cancelled) {
            }
        });
        // Waits up to 20 seconds for the back-test; a timeout fails here instead of hanging the
        // test.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(2, results.get(0).size());
        assertEquals(1, results.get(1).size());
        // The only accepted draw must be the first one, the draw whose sum is odd.
        assertEquals(draws.get(0).getDate(), results.get(1).get(0).getDate());
    }
}
