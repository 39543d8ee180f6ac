/*
 * Supplies rows of int arrays read from a numbers file, either from an in-memory copy or straight
 * from disk. prepare must come first: under a lock it runs only once and caches the whole file
 * when its length is within the cache limit. getInputStream then streams from the cache if one was
 * built, and from the file otherwise.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.util.LowMemory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.openide.util.Lookup;

class NumbersProvider {
    
    private final Object LOCK = new Object();
    private final File matchFile;
    private int[][] cache;
    private boolean prepared = false;

    /** Creates a new instance of NumbersProvider */
    public NumbersProvider(String matchFileName) {
        matchFile = new File(matchFileName);
    }

    void prepare(TicketConfig config, Lookup lkp) throws IOException {
        // small files are cached in memory, larger ones are read from disk each time
        synchronized (LOCK) {
            // Later calls return at once, so a provider shared by several users reads the file
            // only once.
            if (prepared) return;
            
            prepared = true;
            if (matchFile.length() <= Utilities.getMaxFileSizeToCache()) {
                cacheFile(lkp.lookup(TaskController.class));
            }
        }
    }
    
    void finish() {
    }

    /**
     * A null cache, whether from a large file, a cancelled load or low memory, makes every call
     * read the file again.
     */
    ArrayStream getInputStream() throws IOException {
        if (null != cache) {
            return ArrayStream.create(cache);
        } else {
            return ArrayStream.create(matchFile);
        }
    }

    private void cacheFile(TaskController controller) throws IOException {
        try {
            ArrayList<int[]> tmp = new ArrayList<int[]>(50000); //preallocate
            ArrayStream stream = ArrayStream.create(matchFile);
            try {
                // Reads rows until the stream returns null or the task is cancelled; the stream is
                // closed either way.
                while (!controller.isCancelRequested()) {
                    int[] numbers = stream.read(controller);
                    if (null == numbers) {
                        break;
                    }
                    tmp.add(numbers);
                }
            } finally {
                stream.close();
            }

            // A cancelled load leaves the cache null, so a partial file is never served from
            // memory.
            if (!controller.isCancelRequested()) {
                cache = new int[tmp.size()][]; //save space.
                for (int i = 0; i < cache.length; i++) {
                    cache[i] = tmp.get(i);
                }
            }
        } catch (OutOfMemoryError oomE) {
            cache = null;
            LowMemory.warn(oomE);
        }
    }
}
