/*
 * Stores values in the preferences tree that ElPreferences.root gives for a directory and flushes
 * it. It then checks that a new root for the same directory returns the values, including a value
 * with | and / and a key that is a long layer path, and that a removed node stays gone after a
 * flush.
 */
package com.cyleno.core.impl.preferences;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.Test;

import static org.junit.Assert.*;

public class ElPreferencesTest {

    @Test
    public void lotteryPreferencesSurviveReopening() throws Exception {
        File dir = Files.createTempDirectory("lottery").toFile();
        Preferences prefs = ElPreferences.root(dir);
        prefs.node("pkg").put("contents", "a|b/c");
        // The slash makes a nested path, which is read back as node chart, then node range.
        prefs.node("chart/range").putInt("max-1", 7);
        // the statistics columns are stored under their factories' layer paths
        String column = "Statistics/Evaluators/General/com-cyleno-stats-basic-ACIndexEvaluatorFactory-createEvaluatorFactory.instance";
        prefs.node("columns").putInt(column, 3);
        prefs.flush();

        Preferences again = ElPreferences.root(dir);
        assertEquals("a|b/c", again.node("pkg").get("contents", null));
        assertEquals(7, again.node("chart").node("range").getInt("max-1", 0));
        assertEquals(3, again.node("columns").getInt(column, 0));

        again.node("pkg").removeNode();
        again.flush();
        assertFalse(ElPreferences.root(dir).nodeExists("pkg"));
    }
}
