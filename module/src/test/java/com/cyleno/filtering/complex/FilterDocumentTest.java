/*
 * Covers complex filters whose roots are GroupFilterSettings trees. One test builds a tree, saves
 * it to a .filter file through FilterRepository, clears it and loads it back, then compares
 * structure, notes, accept flags, min/max and descriptions. Another saves a new filter for the
 * first time through a file chooser that a Swing timer answers. The rest evaluate group filters on
 * tickets, where each sub-filter can accept or reject matching tickets and the group passes a
 * ticket when the number of passing sub-filters lies within its min/max, and check validation
 * results. Each test first opens the 6/49 lottery through BasicFiltersTest.
 */
package com.cyleno.filtering.complex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.SwingComponents;
import com.cyleno.filters.basic.BasicFiltersTest;
import com.cyleno.ui.support.content.ContentEditorTopComponent;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

import static org.junit.Assert.*;

/**
 * Job F1: a complex filter is saved to a .filter document and loads back with its tree; the rules
 * of groups (accept/reject matching tickets, min/max to pass) and the validation errors.
 */
public class FilterDocumentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filters are created against the current lottery, so one must be open before any test runs.
     */
    @Before
    public void openLottery() throws Exception {
        BasicFiltersTest.openLottery(tmp);
    }

    /**
     * Matches providers by simple class name and returns settings from the first match; an unknown
     * name fails the test with an AssertionError.
     */
    static FilterSettings create(String providerName) {
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if (p.getClass().getSimpleName().equals(providerName)) {
                return Utils.createFilterSettings(p);
            }
        }
        throw new AssertionError(providerName + " not registered");
    }

    @Test
    public void savedFilterLoadsBackWithItsTree() throws Exception {
        File file = new File(tmp.newFolder(), "odd.filter");
        // The empty file must exist so that toFileObject finds it; the .filter extension is
        // expected to resolve to a ComplexFilterDataObject.
        assertTrue(file.createNewFile());
        FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(file));
        DataObject dob = DataObject.find(fo);
        assertTrue(dob instanceof ComplexFilterDataObject);

        ComplexFilter cf = new ComplexFilter();
        FilterSettings odd = create("OddEvenRangeProvider");
        GroupFilterSettings group = GroupFilterSettings.create();
        group.setGroupName("inner");
        // Passing -1 appends, so the root's children are the odd/even filter at index 0 and the
        // group at index 1, which is the order the asserts after loading rely on.
        cf.getRoot().add(odd, -1);
        cf.getRoot().add(group, -1);
        group.add(create("PositionsRangeProvider"), -1);
        cf.getRoot().setNotes(odd, "my notes");
        // The group is set to reject matching tickets, while the odd/even filter keeps the
        // default, so the load can tell the two flags apart.
        cf.getRoot().setAcceptMatchingTickets(group, false);
        cf.getRoot().setMinMax(1, 2);
        ((ComplexFilterDataObject) dob)._assign(cf);
        // Once the filter is assigned, a change notification must mark the object as modified and
        // expose a SaveCookie, which is what the save below relies on.
        cf.notifyFilterConditionChanged();
        assertTrue(dob.isModified());
        assertNotNull(dob.getLookup().lookup(SaveCookie.class));

        // A successful save clears the modified flag and leaves a non-empty file on disk.
        assertTrue(FilterRepository.getDefault().save(dob));
        assertFalse(dob.isModified());
        assertTrue(file.length() > 0);

        ((ComplexFilterDataObject) dob)._clear();
        // After _clear the load must build a new filter, which assertNotSame checks, so every
        // compare below is against what was read from the file.
        ComplexFilter loaded = FilterRepository.getDefault().loadFrom(fo).getLookup().lookup(ComplexFilter.class);
        assertNotNull(loaded);
        assertNotSame(cf, loaded);
        assertEquals(cf.getDisplayName(), loaded.getDisplayName());
        GroupFilterSettings root = loaded.getRoot();
        assertEquals(2, root.getSubFilters().size());
        FilterSettings oddBack = root.getSubFilters().get(0);
        GroupFilterSettings groupBack = (GroupFilterSettings) root.getSubFilters().get(1);
        assertEquals("my notes", root.getNotes(oddBack));
        // The accept flag was never set on the odd/even filter, so its default of true must
        // survive the round trip.
        assertTrue(root.isAcceptMatchingTickets(oddBack));
        assertFalse(root.isAcceptMatchingTickets(groupBack));
        assertEquals("inner", groupBack.getGroupName());
        assertEquals(1, groupBack.getSubFilters().size());
        assertEquals(1, root.getMinToPass());
        assertEquals(2, root.getMaxToPass());
        assertEquals(odd.describe(), oddBack.describe());
        // Equal describe() text on the root compares the whole tree in one step, including the
        // group's inner filter.
        assertEquals(cf.getRoot().describe(), root.describe());
    }

    @Test
    public void newFilterSavedTheFirstTimeIsARecentFile() throws Exception {
        // The path is normalized so that it equals the File stored in the recent-files list at the
        // end.
        File file = FileUtil.normalizeFile(new File(tmp.newFolder(), "a.filter"));
        EventQueue.invokeAndWait(() -> FilterRegistry.getDefault().openNew());
        DataObject dob = null;
        // Keeps the DataObject of the last opened editor, and casts each opened component to
        // ContentEditorTopComponent.
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            dob = ((ContentEditorTopComponent) tc).getDataObject();
        }
        // the save chooser answers a.filter
        Timer answer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                for (JFileChooser fc : SwingComponents.find(w, JFileChooser.class)) {
                    fc.setSelectedFile(file);
                    fc.approveSelection();
                }
            }
        });
        // The timer fires every 100 ms on the event thread, so once save shows the chooser a tick
        // finds it, selects a.filter and approves it.
        answer.start();
        // dob is reassigned in the loop above, so the lambda needs this separate variable that is
        // not reassigned.
        DataObject saved = dob;
        EventQueue.invokeAndWait(() -> assertTrue(FilterRepository.getDefault().save(saved)));
        // Stopping the timer keeps it from approving choosers that later tests open.
        answer.stop();
        assertTrue(file.isFile());
        // The first save of a new filter must put its file at the head of the recent files.
        assertEquals(file, FilterRegistry.getDefault().getRecentFiles().get(0));
    }

    @Test
    public void aRemovedFilterIsNotActive() throws Exception {
        GroupFilterSettings root = new ComplexFilter().getRoot();
        FilterSettings odd = create("OddEvenRangeProvider");
        root.add(odd, -1);
        // After removal, isActive must answer false for the removed settings, since the tree still
        // paints that node once more.
        root.remove(odd);
        // the tree paints the removed filter's node once more
        assertFalse(root.isActive(odd));
    }

    /**
     * Builds a ticket from main numbers only, with an empty bonus array, as the 6/49 lottery has
     * no bonus numbers.
     */
    private static boolean accepts(TicketFilter f, int... numbers) throws Exception {
        return f.accept(Lottery.getCurrent().getTicketFactory().createTicket(numbers, new int[0]));
    }

    /**
     * Creates one filter and prepares it with the current ticket config and lookup before it is
     * used; each assert below builds a fresh one, so the filter reflects the settings as last
     * changed.
     */
    private static TicketFilter filterOf(GroupFilterSettings group) throws Exception {
        TicketFilter f = group.createFilters(1)[0];
        f.prepare(Lottery.getCurrent().getTicketConfig(), Lottery.getCurrent().getLookup());
        return f;
    }

    @Test
    public void groupAcceptsOrRejectsMatchingTicketsWithinMinMaxToPass() throws Exception {
        GroupFilterSettings root = new ComplexFilter().getRoot();
        FilterSettings odd = create("OddEvenRangeProvider");
        root.add(odd, -1);
        // default odd/even settings: odd sums over the whole range
        assertTrue(accepts(filterOf(root), 1, 2, 3, 4, 5, 6));
        // 1+2+3+4+5+6 = 21 is odd and passes, while 1+2+3+4+5+7 = 22 is even and fails.
        assertFalse(accepts(filterOf(root), 1, 2, 3, 4, 5, 7));

        // Rejecting matching tickets inverts the result: the sum of 21 now fails and the sum of 22
        // passes.
        root.setAcceptMatchingTickets(odd, false);
        assertFalse(accepts(filterOf(root), 1, 2, 3, 4, 5, 6));
        assertTrue(accepts(filterOf(root), 1, 2, 3, 4, 5, 7));

        // one filter accepting odd sums and one rejecting them: no ticket passes both...
        FilterSettings odd2 = create("OddEvenRangeProvider");
        // With the default min/max, a ticket must pass both sub-filters, and one of them now
        // accepts exactly what the other rejects.
        root.add(odd2, -1);
        assertFalse(accepts(filterOf(root), 1, 2, 3, 4, 5, 6));
        assertFalse(accepts(filterOf(root), 1, 2, 3, 4, 5, 7));
        // ...every ticket passes exactly one
        root.setMinMax(1, 1);
        // With min = max = 1, a sum of 21 passes only the second filter and a sum of 22 passes
        // only the first, so both tickets pass.
        assertTrue(accepts(filterOf(root), 1, 2, 3, 4, 5, 6));
        assertTrue(accepts(filterOf(root), 1, 2, 3, 4, 5, 7));
        root.setMinMax(2, Integer.MAX_VALUE);
        // The sum of 21 passes only one of the two filters, which is short of the minimum of 2.
        assertFalse(accepts(filterOf(root), 1, 2, 3, 4, 5, 6));
        // a disabled filter does not count
        root.setActive(odd, false);
        // With the first filter disabled and no min/max limit, only the second filter decides: odd
        // sums pass and even sums fail.
        root.setMinMax(Integer.MIN_VALUE, Integer.MAX_VALUE);
        assertTrue(accepts(filterOf(root), 1, 2, 3, 4, 5, 6));
        assertFalse(accepts(filterOf(root), 1, 2, 3, 4, 5, 7));
    }

    @Test
    public void validationReportsEmptyGroupsAndInvalidMinMax() throws Exception {
        GroupFilterSettings root = new ComplexFilter().getRoot();
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        // A group with no sub-filters must not validate.
        root.validate(fvr);
        assertFalse(fvr.isValid());
        assertNotNull(Accessor.DEFAULT.getFirstErrorMessage(fvr));

        FilterSettings odd = create("OddEvenRangeProvider");
        root.add(odd, -1);
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        root.validate(fvr);
        assertTrue(fvr.isValid());

        fvr = Accessor.DEFAULT.createFilterValidationResult();
        // A minimum above the maximum makes an otherwise valid group invalid.
        root.validate(fvr, 2, 1);
        assertFalse(fvr.isValid());

        root.setActive(odd, false);
        // With its only sub-filter disabled, the group's customizer must report the group as
        // invalid.
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        ((GroupFilterCustomizer) root.createCustomizer()).validate(fvr);
        assertFalse(fvr.isValid());
    }

    @Test
    public void aReferenceWhoseFileIsMissingHasACustomizerShowingTheError() throws Exception {
        // The referenced file name does not exist in the new empty folder passed to load, so the
        // customizer is expected to report the error.
        ReferenceFilterSettings ref = new ReferenceFilterSettings("missing.filter");
        ref.load(FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder())));
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        ref.createCustomizer().validate(fvr);
        assertFalse(fvr.isValid());
    }
}
