/*
 * Opens a lottery with twelve draws and opens the winning-numbers statistics window through its
 * registered action. It polls the window's components until the Ticket sum column of its
 * statistics tables yields the ten expected sums. On the same passes it scans label and button
 * texts for the notice about more than 10 draws.
 */
package com.cyleno.stats.impl;

import com.cyleno.stats.StatsLottery;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.*;

/**
 * G1: the WN Statistics window opens through its Window-menu action and shows the statistics of
 * the selected draws (the ticket sums of the 10 latest here), with the register notice while unlicensed.
 */
public class WnStatisticsWindowTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensWithTheSumsOfTheLatestDraws() throws Exception {
        // Draw i holds 1+i, 10+i, 20+i, 30, 31+i and 45, so its sum is 137 + 4i; for example, i =
        // 0 gives 137.
        int[][] draws = new int[12][];
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 0; i < draws.length; i++) {
            draws[i] = new int[]{1 + i, 10 + i, 20 + i, 30, 31 + i, 45};
            // Only draws 2..11 are expected, the ten latest of twelve; for example, i = 2 gives
            // 145.
            if (i >= 2) {
                expected.add(1 + i + 10 + i + 20 + i + 30 + 31 + i + 45);
            }
        }
        StatsLottery.open(tmp.newFolder(), draws);
        final Action open = (Action) DataObject.find(FileUtil.getConfigFile(
                "Actions/Statistics/com-cyleno-stats-impl-WnStatsTopComponent.instance")).getLookup().lookup(InstanceCookie.class).instanceCreate();
        EventQueue.invokeAndWait(() -> open.actionPerformed(null));

        List<Integer> sums = new ArrayList<Integer>();
        java.util.Map<Integer, Integer> bySum = new java.util.HashMap<Integer, Integer>();
        boolean notice = false;
        // Polls at most 60 times, one second apart, and stops early once as many sums as expected
        // have been collected.
        for (int attempt = 0; attempt < 60 && sums.size() < expected.size(); attempt++) {
            Thread.sleep(1000);
            final List<Component> all = new ArrayList<Component>();
            // The component search runs on the event thread, and the collected list is then read
            // on the test thread.
            EventQueue.invokeAndWait(() -> all.addAll(find(WnStatsTopComponent.findInstance(), Component.class)));
            // sums is rebuilt from the bySum entries of earlier passes, so a sum read in this pass
            // counts from the next pass on.
            sums.clear();
            sums.addAll(bySum.values());
            for (Component c : all) {
                if (c instanceof JTable && ((JTable) c).getModel() instanceof StatsTableModel) {
                    StatsTableModel m = (StatsTableModel) ((JTable) c).getModel();
                    for (int col = 0; col < m.getColumnCount(); col++) {
                        if ("Ticket sum".equals(m.getColumnName(col))) {
                            for (int row = 0; row < m.getRowCount(); row++) {
                                String v = String.valueOf(m.getValueAt(row, col));
                                // Values that are not plain digits are skipped and do not
                                // overwrite a sum already read for that row.
                                if (v.matches("[0-9]+")) {
                                    // Keyed by row, so reading the same row again replaces its sum
                                    // instead of adding a second one.
                                    bySum.put(row, Integer.valueOf(v));
                                }
                            }
                        }
                    }
                }
                String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
                notice |= null != text && text.contains("more than 10 draws");
            }
        }
        // Sorted because the rows' order is not checked. expected is already ascending, since the
        // sums grow with i.
        Collections.sort(sums);
        assertEquals(expected, sums);
        assertTrue(notice);
    }
}
