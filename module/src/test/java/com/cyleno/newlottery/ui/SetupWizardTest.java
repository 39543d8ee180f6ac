/*
 * Steps through SetupWizardIterator without showing any dialog. walk reads and stores each page's
 * settings through a WizardDescriptor, forces a custom lottery at the selection page and the
 * chosen kind at the type page, and stops on the last page. create writes the resulting
 * LotteryData with createCustomLottery through reflection and loads it back, so the tests can
 * check the loaded type and name, the destination page, spinner validation and the panel ordering
 * after an edit.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.SwingComponents;
import com.cyleno.core.api.Lottery;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.newlottery.LotteryData;
import com.cyleno.ui.ticketpanel.TicketPanelConfig;

import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.WizardDescriptor;

import static org.junit.Assert.*;

/**
 * Walks the New Lottery wizard page by page with each page's default input, as Next does, and
 * loads the lottery it defines.
 */
public class SetupWizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Walks to the last page for a custom lottery; at the type page the kind is set as the type page stores it. */
    private static LotteryData walk(SetupWizardIterator it, int kind) {
        WizardDescriptor wd = new WizardDescriptor(it);
        while (true) {
            WizardDescriptor.Panel<WizardDescriptor> p = it.current();
            // Reading and then storing each page's settings unchanged keeps its default input, as
            // if the page were shown and left alone.
            p.readSettings(wd);
            p.storeSettings(wd);
            if (p.getComponent() instanceof SelectionPanel) {
                it.getLotteryData().setLotteryArchive(null); // a custom lottery, not one from the list
            }
            if (p.getComponent() instanceof TypePanel) {
                // Set after storeSettings, so the type page's own stored value does not overwrite
                // the chosen kind.
                it.getLotteryData().setKind(kind);
            }
            // Returns without calling nextPanel, so it.current() is still the last page
            // afterwards.
            if (!it.hasNext()) {
                return it.getLotteryData();
            }
            it.nextPanel();
        }
    }

    private Lottery create(LotteryData data) throws Exception {
        data.getDescription().setName("Wizard lottery");
        File dir = tmp.newFolder();
        // Looked up by exact parameter types and made accessible, because this test sits in a
        // different package from NewLotteryAction.
        Method m = Class.forName("com.cyleno.newlottery.NewLotteryAction").getDeclaredMethod("createCustomLottery", LotteryData.class, File.class);
        m.setAccessible(true);
        m.invoke(null, data, dir);
        return LotteryLoader.getDefault().loadLotteryFrom(dir);
    }

    @Test
    public void defaultsOfEachKindGiveALotteryThatLoads() throws Exception {
        String[] types = {"Jackpot", "Powerball", "Pick3"};
        // Kinds 0, 1 and 2 give the types Jackpot, Powerball and Pick3, in the order of types.
        for (int kind = 0; kind < 3; kind++) {
            Lottery lot = create(walk(new SetupWizardIterator(), kind));
            assertEquals(types[kind], lot.getType());
            assertEquals("Wizard lottery", lot.getDisplayName());
        }
    }

    @Test
    public void anExistingEmptyFolderIsAcceptedAsDestination() throws Exception {
        SetupWizardIterator it = new SetupWizardIterator();
        walk(it, 0);
        WizardDescriptor.Panel<WizardDescriptor> page = it.current(); // the destination page
        File dir = tmp.newFolder();
        // Types the path of a new, empty folder into the page's first text field.
        SwingComponents.find((Container) page.getComponent(), JTextField.class).get(0).setText(dir.getPath());
        assertTrue(page.isValid());
        ((WizardDescriptor.ValidatingPanel<WizardDescriptor>) page).validate(); // as Finish does
        // Validation has accepted the empty folder and made it the iterator's lottery folder.
        assertEquals(dir, it.getLotteryDir());
    }

    @Test
    public void jackpotNumbersMustFitTheirRange() throws Exception {
        JackpotPoolsPanel page = new JackpotPoolsPanel(new SetupWizardIterator().getLotteryData(), false);
        List<JSpinner> spinners = SwingComponents.find(page, JSpinner.class); // main, bonus, min, max, bet
        boolean[] changed = {false};
        // Records whether the panel fires a change event when a spinner changes.
        page.getPanel().addChangeListener(e -> changed[0] = true);
        // Fifty numbers from the range 1..49 cannot fit, so the panel becomes invalid.
        spinners.get(0).setValue(50); // 50 numbers drawn from 1..49
        assertTrue(changed[0]);
        assertFalse(page.getPanel().isValid());
        // Raising the range maximum to 50 makes 50 numbers fit in 1..50, so the panel is valid
        // again.
        spinners.get(3).setValue(50);
        assertTrue(page.getPanel().isValid());
    }

    @Test
    public void editorKeepsTheTicketPanelLayout() throws Exception {
        LotteryData data = walk(new SetupWizardIterator(), 0);
        data.getPanelConfig().getMainPanel().setOrdering(TicketPanelConfig.Ordering.topToBottom);
        // The edit wizard starts from the lottery created from data, so topToBottom has to survive
        // both the write and the reload.
        LotteryData edited = walk(new SetupWizardIterator(LotteryData.createFrom(create(data))), 0);
        assertEquals(TicketPanelConfig.Ordering.topToBottom, edited.getPanelConfig().getMainPanel().getOrdering());
    }
}
