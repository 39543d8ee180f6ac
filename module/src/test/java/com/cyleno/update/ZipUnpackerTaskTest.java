package com.cyleno.update;

import com.cyleno.file.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import static org.junit.Assert.*;

/**
 * The update unpacker writes the files of an update archive into the home folder.
 */
public class ZipUnpackerTaskTest {

    /** The progress window without its screen: the test watches only the files. */
    private static class QuietFrame extends UpdateProgressFrame {
        QuietFrame(File zipFile) {
            super(zipFile);
        }
        void setProgressMax(int max) {
        }
        void incrementProgress() {
        }
        void setStatus(String status) {
        }
        void enableClose() {
        }
    }

    @Test
    public void unpacksFileIntoNewSubfolder() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        Field homeDir = FileManager.class.getDeclaredField("homeDir");
        homeDir.setAccessible(true);
        homeDir.set(null, home);
        File zipFile = File.createTempFile("update", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            out.putNextEntry(new ZipEntry("lib/new.txt"));
            out.write("new".getBytes("UTF-8"));
            out.closeEntry();
        }
        // a failed unpack stops in an error dialog, so the task runs aside and is given time
        Thread task = new Thread(new QuietFrame(zipFile).unpacker);
        task.setDaemon(true);
        task.start();
        task.join(20000);
        assertEquals("new", new String(Files.readAllBytes(new File(home, "lib/new.txt").toPath()), "UTF-8"));
    }
}
