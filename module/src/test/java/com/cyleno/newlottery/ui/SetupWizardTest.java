package com.cyleno.newlottery.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.newlottery.LotteryData;
import com.cyleno.ui.ticketpanel.TicketPanelConfig;

import java.io.File;
import java.lang.reflect.Method;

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
            p.readSettings(wd);
            p.storeSettings(wd);
            if (p.getComponent() instanceof SelectionPanel) {
                it.getLotteryData().setLotteryArchive(null); // a custom lottery, not one from the list
            }
            if (p.getComponent() instanceof TypePanel) {
                it.getLotteryData().setKind(kind);
            }
            if (!it.hasNext()) {
                return it.getLotteryData();
            }
            it.nextPanel();
        }
    }

    private Lottery create(LotteryData data) throws Exception {
        data.getDescription().setName("Wizard lottery");
        File dir = tmp.newFolder();
        Method m = Class.forName("com.cyleno.newlottery.NewLotteryAction").getDeclaredMethod("createCustomLottery", LotteryData.class, File.class);
        m.setAccessible(true);
        m.invoke(null, data, dir);
        return LotteryLoader.getDefault().loadLotteryFrom(dir);
    }

    @Test
    public void defaultsOfEachKindGiveALotteryThatLoads() throws Exception {
        String[] types = {"Jackpot", "Powerball", "Pick3"};
        for (int kind = 0; kind < 3; kind++) {
            Lottery lot = create(walk(new SetupWizardIterator(), kind));
            assertEquals(types[kind], lot.getType());
            assertEquals("Wizard lottery", lot.getDisplayName());
        }
    }

    @Test
    public void editorKeepsTheTicketPanelLayout() throws Exception {
        LotteryData data = walk(new SetupWizardIterator(), 0);
        data.getPanelConfig().getMainPanel().setOrdering(TicketPanelConfig.Ordering.topToBottom);
        LotteryData edited = walk(new SetupWizardIterator(LotteryData.createFrom(create(data))), 0);
        assertEquals(TicketPanelConfig.Ordering.topToBottom, edited.getPanelConfig().getMainPanel().getOrdering());
    }
}
