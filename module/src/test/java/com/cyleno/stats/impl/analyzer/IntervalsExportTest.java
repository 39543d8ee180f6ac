/*
 * Opens a lottery whose four draws are each all odd or all even. It finds the CSV intervals report
 * consumer among the registered factories and the Odd:even analyzer in the General folder. It
 * points the consumer at an output file through the text field of its customizer, then runs the
 * summary executor on the default request processor. The test waits on a latch counted down when
 * the task finishes, then looks for both ratios in the written file.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.StatsLottery;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.Lookups;

import static com.cyleno.SwingComponents.find;
import static org.junit.Assert.*;

/**
 * G3: the intervals report consumers are registered, and the CSV one writes the summary of the
 * draw intervals of a value (the export wizard puts the register prompt before this when
 * unlicensed).
 */
public class IntervalsExportTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void csvSummaryOfOddEvenIntervals() throws Exception {
        // Three all-odd draws and one all-even draw give only the values 6:0 and 0:6.
        StatsLottery.open(tmp.newFolder(), new int[][]{{1, 3, 5, 7, 9, 11}, {2, 4, 6, 8, 10, 12}, {1, 3, 5, 7, 9, 11}, {1, 3, 5, 7, 9, 11}});
        IntervalsReportConsumerFactory csv = null;
        List<String> names = new ArrayList<String>();
        for (IntervalsReportConsumerFactory f : Lookup.getDefault().lookupAll(IntervalsReportConsumerFactory.class)) {
            // The names are collected to form the failure message if no CSV factory is found.
            names.add(f.toString());
            if (f instanceof CsvIntervalsReportConsumer.FactoryImpl) {
                csv = f;
            }
        }
        assertNotNull(names.toString(), csv);
        assertTrue(csv.isSupported(true, 7, 4));

        IndexAnalyzerFactory oddEven = null;
        for (AnalyzerFactory f : Lookups.forPath("Statistics/Analyzers/General").lookupAll(AnalyzerFactory.class)) {
            // If several factories carry this display name, the last one wins; if none does,
            // oddEven stays null.
            if ("Odd:even".equals(f.getDisplayName())) {
                oddEven = (IndexAnalyzerFactory) f;
            }
        }
        IntervalsReportConsumer consumer = csv.createConsumer();
        File out = new File(tmp.getRoot(), "intervals.csv");
        // The first text field of the customizer takes the output path.
        find((Container) consumer.getCustomizer(), JTextField.class).get(0).setText(out.getPath());

        List<Draw> draws = new ArrayList<Draw>(Lottery.getCurrent().getWinningNumbers().getDraws());
        DrawFilter filter = DrawFilter.createDefault();
        final CountDownLatch done = new CountDownLatch(1);
        // The draw accessor is built from the same draw list, passed twice, with the default
        // filter.
        RequestProcessor.getDefault().post(TaskRunnable.create(IntervalsReportExecutor.createSummaryExecutor(oddEven, 0,
                ApiAccessor.DEFAULT.createDrawAccessor(draws, filter, draws), consumer), new TaskListener() {
            public void taskStarted() {
            }

            public void taskFinished(boolean aborted) {
                done.countDown();
            }
        }));
        // Waits at most 30 seconds, and a timeout fails the test.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Read with the platform charset; the ratios checked are plain ASCII.
        String text = new String(Files.readAllBytes(out.toPath()));
        assertTrue(text, text.contains("6:0"));
        assertTrue(text, text.contains("0:6"));
    }
}
