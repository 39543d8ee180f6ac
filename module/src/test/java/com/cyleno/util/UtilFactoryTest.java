/*
 * Checks two file helpers: deleting a folder that holds a file, and making a path relative to a
 * root folder.
 */
package com.cyleno.util;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import static org.junit.Assert.*;

/**
 * File helpers of the old framework.
 */
public class UtilFactoryTest {

    @Test
    public void deleteFolderRemovesFolderWithItsFiles() throws Exception {
        File folder = Files.createTempDirectory("lottery").toFile();
        Files.write(new File(folder, "lotto.properties").toPath(), "a=1".getBytes("UTF-8"));
        // A return of 0 is expected after deleting a folder with one file in it.
        assertEquals(0, UtilFactory.deleteFolder(folder));
        assertFalse(folder.exists());
    }

    @Test
    public void makeRelativeGivesPathInsideRoot() throws Exception {
        File root = Files.createTempDirectory("lottery").toFile();
        File file = new File(root, "draws/lotto.wn");
        // The file need not exist, since only the path inside root is compared.
        assertEquals(new File("draws/lotto.wn"), UtilFactory.makeRelative(file, root));
    }
}
