/*
 * Drives ManagerPanel and GroupsCustomizer on the event thread against Repository.getDefault():
 * creating a set with the groups wizard, importing files through file2groups, copying, moving and
 * removing sets through buttons found by tooltip, and checking that the sets return with the
 * lottery when it is reopened. Non-public ManagerPanel methods are reached by reflection through
 * invoke, which calls the first declared method with the given name on the current panel. A
 * DialogDisplayer at position 0 records each message and passes it on to the next registered
 * displayer.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.impl.Installers;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.history.TestLottery;
import com.cyleno.numbergroups.api.NumberGroupSet;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.*;

/** Job I1: the number-groups manager creates, imports, copies, reorders and removes sets, kept with the lottery. */
public class NumberGroupsManagerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The panel that names, select, button and invoke all read, so it must be built before they
     * are called.
     */
    private ManagerPanel panel;

    @Test
    public void managerKeepsTheSetsOfTheLottery() throws Exception {
        new Installers().restored();
        File dir = tmp.newFolder();
        TestLottery.open(dir, new int[][]{{1, 2}, {2, 3}});
        EventQueue.invokeAndWait(() -> panel = new ManagerPanel());
        assertEquals(Arrays.asList("Default"), names());

        // create: the groups wizard starts from the range groups; the options step names the set
        EventQueue.invokeAndWait(() -> {
            WizardIterator wizard = new WizardIterator(null);
            WizardDescriptor wd = new WizardDescriptor(wizard);
            // The first page reads its settings, Next moves to the options step, whose first text
            // field names the set, and Finish must end with FINISH_OPTION.
            wizard.current().readSettings(wd);
            wd.doNextClick();
            find((Container) wizard.current().getComponent(), JTextField.class).get(0).setText("Ranges");
            wd.doFinishClick();
            assertSame(WizardDescriptor.FINISH_OPTION, wd.getValue());
            // The set is added with the show flags the wizard holds.
            Repository.getDefault().add(wizard.getNumberGroupSet(), wizard.isShowInAnalyzer(), wizard.isShowInProperties(), wizard.isShowInMatrix());
        });

        // import: '#' comments, quotes, numbers out of the lottery's range dropped; the set is named after the file
        File txt = tmp.newFile("odd.txt");
        // A comment line, a quoted name with semicolon separators, and a line split by a comma and
        // a space; 9 lies outside 1..5 and is dropped.
        Files.write(txt.toPath(), "# groups\n\"Odd\";1;3;5;9\nEven, 2 4\n".getBytes(StandardCharsets.UTF_8));
        NumberGroupSet imported = file2groups(txt);
        assertEquals("odd", imported.getDisplayName());
        assertEquals("[Odd, Even]", imported.getGroups().toString());
        Repository.getDefault().add(imported, true, true, true);
        File empty = tmp.newFile("none.csv");
        // 0 and 77 both lie outside 1..5, so no group is left and file2groups returns null.
        Files.write(empty.toPath(), "# nothing\nA;0;77\n".getBytes(StandardCharsets.UTF_8));
        assertNull(file2groups(empty));
        // Lets the queued message reach the displayer before shown is read.
        EventQueue.invokeAndWait(() -> { });
        assertEquals("No number groups were found in the file.", Displayer.shown.get(0).getMessage());

        EventQueue.invokeAndWait(() -> {
            // the panel lists what the repository holds once it is rebuilt
            panel = new ManagerPanel();
            // The list is Default, Ranges, odd; copying odd adds Copy of odd at index 3, and two
            // moves up bring it to index 1.
            select(2);
            button("Copy the selected number groups").doClick();
            select(3);
            button("Move up").doClick();
            button("Move up").doClick();
        });
        assertEquals(Arrays.asList("Default", "Copy of odd", "Ranges", "odd"), names());
        EventQueue.invokeAndWait(() -> {
            select(3);
            // At the last index Move down is disabled, and calling its handler directly with null
            // must still leave the order unchanged, as the assertion below shows.
            assertFalse(button("Move down").isEnabled());
            invoke("btnMoveDownActionPerformed", (Object) null);
            select(0);
            // Removing index 0 drops Default.
            button("Remove the selected number groups").doClick();
        });
        assertEquals(Arrays.asList("Copy of odd", "Ranges", "odd"), names());

        // after another lottery, the lottery reopened brings its sets back in their order, with the matrix flag of the imported one
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}});
        // The other lottery's repository holds only the default set.
        assertEquals("[Default]", Arrays.toString(Repository.getDefault().list()));
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        // Lets queued work from opening finish before the lottery and its sets are checked.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(dir, Lottery.getCurrent().getLotteryDir());
        assertEquals("[Copy of odd, Ranges, odd]", Arrays.toString(Repository.getDefault().list()));
        // The imported set was added with the matrix flag and its copy has it too; Ranges, added
        // with the wizard's flag, is not listed.
        assertEquals("[Copy of odd, odd]", Repository.getDefault().getMatrixGroups().toString());
        assertEquals("[Odd, Even]", Repository.getDefault().list()[2].getGroups().toString());
    }

    @Test
    public void changingTheGroupCountKeepsTheEditedGroups() throws Exception {
        new Installers().restored();
        TestLottery.open(tmp.newFolder(), new int[][]{{1, 2}});
        final List<String> groups = new ArrayList<String>();
        EventQueue.invokeAndWait(() -> {
            GroupsCustomizer customizer = new GroupsCustomizer(Repository.getDefault().list()[0], false);
            // the group count first, then each group's from and to: group 1 becomes 1-1, then a fourth group is added
            List<JSpinner> spinners = find(customizer, JSpinner.class);
            // Spinner 2 is group 1's upper bound, so 1-2 becomes 1-1; spinner 0 is the group
            // count, and raising it to 4 adds a group spanning 1-5 while the edited groups stay.
            spinners.get(2).setValue(1);
            spinners.get(0).setValue(4);
            // Read on the event thread and compared on the test thread once invokeAndWait returns.
            groups.add(customizer.getNumberGroupSet().getGroups().toString());
        });
        assertEquals(Arrays.asList("[1-1, 3-4, 5-5, 1-5]"), groups);
    }

    /**
     * The display strings of the first JList in the panel, in model order.
     */
    private List<String> names() {
        List<String> res = new ArrayList<String>();
        JList<?> list = find(panel, JList.class).get(0);
        for (int i = 0; i < list.getModel().getSize(); i++) {
            res.add(list.getModel().getElementAt(i).toString());
        }
        return res;
    }

    private void select(int index) {
        find(panel, JList.class).get(0).setSelectedIndex(index);
    }

    /**
     * The first button whose tooltip is exactly equal; if there is none, an AssertionError names
     * the tooltip.
     */
    private AbstractButton button(String tooltip) {
        for (AbstractButton b : find(panel, AbstractButton.class)) {
            if (tooltip.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError(tooltip);
    }

    private NumberGroupSet file2groups(File file) throws Exception {
        return (NumberGroupSet) invoke("file2groups", file);
    }

    /**
     * Matches by name only, whatever the parameters; any reflection failure, or an unknown name,
     * ends in an AssertionError.
     */
    private Object invoke(String name, Object arg) {
        try {
            for (Method m : ManagerPanel.class.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    // arg is passed as one argument, so a null arg reaches the method as a single
                    // null parameter.
                    return m.invoke(panel, arg);
                }
            }
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        throw new AssertionError(name);
    }

    /** Records messages, then hands them on to the displayer that comes next. */
    @ServiceProvider(service = DialogDisplayer.class, position = 0)
    public static final class Displayer extends DialogDisplayer {
        /**
         * Static and never cleared here, so messages from every test in the class build up in it.
         */
        static final List<NotifyDescriptor> shown = new ArrayList<>();

        /**
         * The first DialogDisplayer in the default lookup other than this one; if there is none,
         * an IllegalStateException is thrown.
         */
        private DialogDisplayer next() {
            for (DialogDisplayer d : Lookup.getDefault().lookupAll(DialogDisplayer.class)) {
                if (d != this) {
                    return d;
                }
            }
            throw new IllegalStateException();
        }

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            shown.add(descriptor);
            // Records the message, then returns whatever the next displayer answers.
            return next().notify(descriptor);
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            return next().createDialog(descriptor);
        }
    }
}
