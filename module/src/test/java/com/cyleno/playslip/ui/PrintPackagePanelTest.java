/*
 * Loads the lottery's selected playslip through PlayslipManagerPanel and builds the print panel on
 * the event thread. The private getPrintOptions method and panelRegister field are reached by
 * reflection, and their results are carried out of the lambda in an array. A second case removes
 * the layout file and expects no playslip.
 */
package com.cyleno.playslip.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.playslip.PlayslipConfig;
import com.cyleno.playslip.PlayslipTestLottery;
import com.cyleno.playslip.PrintOptions;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

/**
 * Job D5 gate: without a licence at most two tickets of the package are printed and the
 * registration notice shows.
 */
public class PrintPackagePanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unlicensedPrintsTwoTicketsAndShowsTheNotice() throws Exception {
        File dir = tmp.newFolder();
        final Lottery lot = PlayslipTestLottery.open(dir, new int[] {1, 2, 3, 4, 5, 6}, new int[] {7, 8, 9, 10, 11, 12}, new int[] {13, 14, 15, 16, 17, 18});
        final PlayslipConfig playslip = PlayslipManagerPanel.loadSelected(lot);
        assertEquals("Test", playslip.getName());
        // Element 0 receives the print options and element 1 the notice's visibility; a local
        // assigned in the lambda would have to be effectively final, but the array's contents need
        // not be.
        final Object[] res = new Object[2];
        EventQueue.invokeAndWait(() -> {
            try {
                PrintPackagePanel panel = new PrintPackagePanel(playslip);
                Method m = PrintPackagePanel.class.getDeclaredMethod("getPrintOptions", boolean.class);
                m.setAccessible(true);
                // Invoked with false as its only argument.
                res[0] = m.invoke(panel, false);
                Field f = PrintPackagePanel.class.getDeclaredField("panelRegister");
                f.setAccessible(true);
                res[1] = ((JPanel) f.get(panel)).isVisible();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        PrintOptions options = (PrintOptions) res[0];
        // Three tickets are in the package, but the range 0 to 1, both ends included, covers only
        // two of them.
        assertEquals(0, options.getFrom());
        assertEquals(1, options.getTo());
        assertEquals(Boolean.TRUE, res[1]);
    }

    @Test
    public void aLotteryWithoutLayoutHasNoPlayslip() throws Exception {
        File dir = tmp.newFolder();
        Lottery lot = PlayslipTestLottery.open(dir);
        // The only layout file that open wrote is removed, so the lookup finds none and returns
        // null.
        new File(dir, "test.playslip").delete();
        assertNull(PlayslipManagerPanel.loadSelected(lot));
    }
}
