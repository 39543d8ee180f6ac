/*
 * Drives the toolbar coloring selector on the event thread. The first toggle switches coloring on
 * and off, the second locks the current coloring, and the combo box both follows the current
 * coloring and sets it. A window's table registers its coloring with setCurrent, and each step
 * checks which coloring becomes current.
 */
package com.cyleno.ui.coloring;

import com.cyleno.ui.api.NumberColoring;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.junit.Test;
import org.openide.filesystems.FileUtil;
import org.openide.windows.TopComponent;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.assertSame;

public class NumberColoringSelectorTest {

    /** A window's coloring shows only while coloring is on; a lock keeps it, unlocking applies the window's latest. */
    @Test
    public void selectorSwitchesOnAndLocksTheWindowColoring() throws Exception {
        // The selector is the instance registered in the configuration file system under the
        // coloring toolbar, so the test works on that same registered object.
        final NumberColoringSelector selector = (NumberColoringSelector) FileUtil.getConfigFile(
                "Toolbars/Coloring/com-cyleno-ui-coloring-NumberColoringSelector.instance").getAttribute("instanceCreate");
        EventQueue.invokeAndWait(() -> {
            List<JToggleButton> toggles = find(selector, JToggleButton.class);
            JComboBox combo = find(selector, JComboBox.class).get(0);
            TopComponent window = new TopComponent();
            JPanel table = new JPanel();
            window.add(table);
            NumberColoring group = NumberColoring.create("group", "main", 5, 7);
            NumberColoring.setCurrent(table, group);
            // Coloring starts off, so the registered coloring does not become current.
            assertSame(NumberColoring.NONE, NumberColoring.getCurrent());

            toggles.get(0).doClick();
            NumberColoring.setCurrent(table, group);
            assertSame(group, NumberColoring.getCurrent());
            assertSame(group, combo.getSelectedItem());

            // While the lock is on, a new coloring for the table is recorded but the locked one
            // stays current.
            toggles.get(1).doClick();
            NumberColoring other = NumberColoring.create("other", "main", 1);
            NumberColoring.setCurrent(table, other);
            assertSame(group, NumberColoring.getCurrent());
            toggles.get(1).doClick();
            assertSame(other, NumberColoring.getCurrent());

            // Choosing NONE in the combo makes NONE current, and it stays current after the first
            // toggle is clicked again.
            combo.setSelectedItem(NumberColoring.NONE);
            assertSame(NumberColoring.NONE, NumberColoring.getCurrent());
            toggles.get(0).doClick();
            assertSame(NumberColoring.NONE, NumberColoring.getCurrent());
        });
    }
}
