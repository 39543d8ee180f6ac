/*
 * Keeps a newest-first list of up to eight canonical file paths in the user properties under
 * indexed keys, moving a file that is opened again to the front instead of listing it twice.
 */
package com.cyleno.file;

import com.cyleno.util.PropertyManager;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.UserProperties;

import java.io.File;
import java.io.IOException;

/**
 * The files opened last, newest first, kept in the user's properties.
 */
public class RecentFiles {
    private static final int MAX_COUNT = 8;
    private static final String KEY = "recent.file";
    private static RecentFiles theInstance;

    public static RecentFiles get() {
        if (null == theInstance) {
            theInstance = new RecentFiles();
        }
        return theInstance;
    }

    public void addFile(File file) throws IOException {
        ReadWriteProperties props = UserProperties.get();
        String path = file.getCanonicalPath();
        String previous = path;
        for (int i = 1; i <= MAX_COUNT && null != previous; i++) {
            String name = PropertyManager.makeIndexedName(i, KEY);
            String current = props.has(name) ? props.get(name) : null;
            props.set(name, previous);
            // Each slot takes the entry from the slot before it, and the loop stops once it
            // reaches an empty slot or the slot that held this path. For example, with a, b, c
            // stored, adding b writes b to slot 1, then writes a to slot 2 over the old b, and
            // stops, giving b, a, c.
            previous = path.equals(current) ? null : current;
        }
    }
}
