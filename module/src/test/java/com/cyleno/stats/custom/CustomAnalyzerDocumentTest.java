/*
 * Creates a custom analyzer document through the registry, adds the first filter that the current
 * ticket config supports and renames the document. It saves the document through the repository,
 * then loads the saved file back to compare the name and the filter. The installer must be
 * restored and a lottery opened before openNew, which runs on the event thread.
 */
package com.cyleno.stats.custom;

import com.cyleno.core.api.Lottery;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.serialization.api.Installer;
import com.cyleno.stats.StatsLottery;

import java.awt.EventQueue;
import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * G4: New Custom Analyzer opens an editor on a new document; with a filter added it is saved as
 * an .analyzer file and read back with its name and filter.
 */
public class CustomAnalyzerDocumentTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newSaveAndReopen() throws Exception {
        new Installer().restored();
        StatsLottery.open(tmp.newFolder(), new int[][]{{1, 2, 3, 4, 5, 6}, {7, 8, 9, 10, 11, 12}});
        // The new document is taken as the first entry of the registry's content, so the registry
        // must hold no other document at this point.
        EventQueue.invokeAndWait(() -> AnalyzerRegistry.getDefault().openNew());
        DataObject dob = AnalyzerRegistry.getDefault().getContent().iterator().next();
        CustomAnalyzer analyzer = dob.getLookup().lookup(CustomAnalyzer.class);
        assertNotNull(analyzer);

        FilterSettings filter = null;
        // Keeps the first supported provider; the null check skips all later ones.
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if (null == filter && p.isSupported(Lottery.getCurrent().getTicketConfig())) {
                filter = Utils.createFilterSettings(p);
            }
        }
        assertNotNull(filter);
        // Adds the filter at index -1; the reopened document holding exactly one filter confirms
        // the add.
        analyzer.add(filter, -1);
        analyzer.setDisplayName("Mine");

        File folder = tmp.newFolder();
        // Saves under the name mine in a fresh folder, and the file gets the .analyzer extension.
        AnalyzerRepository.getDefault().saveAs(dob, FileUtil.toFileObject(folder), "mine");
        File saved = new File(folder, "mine.analyzer");
        assertTrue(saved.isFile());

        DataObject back = AnalyzerRepository.getDefault().loadFrom(FileUtil.toFileObject(saved));
        CustomAnalyzer reopened = back.getLookup().lookup(CustomAnalyzer.class);
        assertEquals("Mine", reopened.getDisplayName());
        assertEquals(1, reopened.getFilters().size());
        assertEquals(filter.getDisplayName(), reopened.getFilters().get(0).getDisplayName());
    }
}
