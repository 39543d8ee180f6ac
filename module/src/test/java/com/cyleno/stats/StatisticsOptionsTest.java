/*
 * Opens each statistics options panel through the controller attribute of its layer file, then
 * runs update and applyChanges on the event thread. Only the first spinner of a panel with exactly
 * three spinners is changed, to 3. The last check expects that value to be the vertical pairs
 * distance, shown in the display name of a freshly created evaluator.
 */
package com.cyleno.stats;

import com.cyleno.stats.api.Evaluator;

import java.awt.Container;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.*;

/**
 * G5: the statistics options panels come from the layer's OptionsDialog/Statistics entries; a
 * changed vertical-pairs distance is stored and used by the vertical pairs statistic.
 */
public class StatisticsOptionsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyPanelOpensAndVerticalPairsDistanceIsStored() throws Exception {
        StatsLottery.open(tmp.newFolder(), new int[][]{{1, 2, 3, 4, 5, 6}});
        for (String name : new String[]{"StatsSettingsPanel", "BackgroundsSettingsPanel", "CombinedOptionsPanel", "VerticalPairsOptionsPanel"}) {
            final OptionsPanelController c = (OptionsPanelController) FileUtil.getConfigFile(
                    "OptionsDialog/Statistics/" + name + ".instance").getAttribute("controller");
            assertNotNull(name, c);
            // Controllers and their components are used on the event thread. update loads the
            // stored settings before the spinner changes, and applyChanges stores them.
            EventQueue.invokeAndWait(() -> {
                c.update();
                List<JSpinner> spins = find((Container) c.getComponent(Lookup.EMPTY), JSpinner.class);
                if (!spins.isEmpty() && spins.size() == 3) {
                    spins.get(0).setValue(3);
                }
                c.applyChanges();
            });
        }
        // The evaluators are created only after every panel has applied its changes, so their
        // display names read the stored distance.
        Evaluator[] evals = StatsLottery.evaluatorFactory("Positional",
                "com.cyleno.stats.basic.positional.VerticalPairIndexEvaluatorFactory").createEvaluators(StatsLottery.config());
        assertEquals("Vertical pair 1 (3 draws back)", evals[0].getDisplayName());
    }
}
