package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.impl.io.TempFileTracker;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers every temp file it creates, so clear() can delete all files it still owns.
 */
final class TempFileManager
{
    private final TicketFileManager fileManager;
    private final Set<TicketFileDescriptor> tempFiles =
        new HashSet<TicketFileDescriptor>(10);

    public TempFileManager(TicketFileManager fileManager)
    {
        this.fileManager = fileManager;
    }

    public TicketFileDescriptor createTempFile() throws IOException
    {
        TicketFileDescriptor res = fileManager.createTempFile();
        tempFiles.add(res);
        TempFileTracker.track(res.getFile());
        return res;
    }

    public void clear()
    {
        for (TicketFileDescriptor f : tempFiles)
            TempFileTracker.delete(f.getFile());
        tempFiles.clear();
    }
    
    /**
     * Untracks the file and drops it from the set, so clear() leaves it on disk. Returns false if
     * the file was not created here.
     */
    boolean makePermanent(TicketFileDescriptor result)
    {
        TempFileTracker.untrack(result.getFile());
        return tempFiles.remove(result);
    }
}
