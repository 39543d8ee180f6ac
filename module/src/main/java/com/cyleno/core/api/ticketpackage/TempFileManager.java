/*
 * Creates temporary ticket files through the wrapped TicketFileManager, keeping each one in a set
 * and registering it with TempFileTracker so that clear() deletes every file still in the set.
 * makePermanent() untracks a file and drops it from the set, so a file to be kept must pass
 * through it before clear().
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.impl.io.TempFileTracker;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

final class TempFileManager {
    private final TicketFileManager fileManager;
    private final Set<TicketFileDescriptor> tempFiles = new HashSet<TicketFileDescriptor>(10);

    public TempFileManager(TicketFileManager fileManager) {
        this.fileManager = fileManager;
    }

    public TicketFileDescriptor createTempFile() throws IOException {
        TicketFileDescriptor res = fileManager.createTempFile();
        tempFiles.add(res);
        TempFileTracker.track(res.getFile());
        return res;
    }

    public void clear() {
        for (TicketFileDescriptor f : tempFiles) {
            TempFileTracker.delete(f.getFile());
        }
        tempFiles.clear();
    }


    /**
     * This method stops tracking that file and removes it from the index.
     *
     * @param result
     * @return true if the file was registered.
     */
    boolean makePermanent(TicketFileDescriptor result) {
        // Returns false if the file was not created through this manager; the tracker is still
        // told to untrack it.
        TempFileTracker.untrack(result.getFile());
        return tempFiles.remove(result);
    }
}
