/*
 * Supplies the tickets of a ticket file to match filters, either from an in-memory list or from
 * the file's own stream. prepare runs only once under a lock and caches the tickets when either
 * the ticket count or the file size is within its limit. getInputStream then reads from the cache
 * if it was built, and from the file otherwise.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.Cache;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.util.LowMemory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.openide.util.Lookup;

class TicketsProvider {

    private final Object LOCK = new Object();
    private final TicketFileDescriptor ticketFile;
    private ArrayList<Ticket> cache;
    private boolean prepared = false;

    /** Creates a new instance of TicketsProvider */
    public TicketsProvider(String ticketFileName) {
        ticketFile = TicketFileManager.getDefault().toTicketFileDescriptor(new File(ticketFileName));
    }

    void prepare(TicketConfig config, Lookup lkp) throws IOException {
        synchronized (LOCK) {
            if (prepared) {
                return;
            }

            prepared = true;
            // Because && binds tighter than ||, an unknown ticket count (negative) can still be
            // cached when the file's byte length is small enough.
            if (ticketFile.getTicketCount() >= 0 && ticketFile.getTicketCount() <= Utilities.getMaxTicketCountToCache()
                    || ticketFile.getFile().length() <= Utilities.getMaxFileSizeToCache()) {
                cacheFile(lkp.lookup(TaskController.class));
            }
        }
    }
    
    void finish() {
    }

    TicketInputStream getInputStream() throws IOException {
        if (null != cache) {
            return Cache.createStream(cache, false);
        } else {
            return ticketFile.getInputStream();
        }
    }

    private void cacheFile(TaskController controller) throws IOException {
        try {
            // An unknown count only sets the list's starting capacity to 10000, and the list grows
            // as more tickets are read.
            int ticketCount = (int) ticketFile.getTicketCount();
            if (ticketCount < 0) {
                ticketCount = 10000;
            }
            ArrayList<Ticket> tmp = new ArrayList<Ticket>(ticketCount);

            TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
            TicketInputStream input = ticketFile.getInputStream();
            try {
                // The cancel check comes before each read, so a cancelled task stops without
                // reading one more ticket.
                while (!controller.isCancelRequested() && input.read(buffer)) {
                    tmp.add(buffer.toTicket());
                }
            } finally {
                input.close();
            }
            tmp.trimToSize();

            // Only a load that finished is kept, so a cancelled load leaves the cache null and
            // reads go to the file.
            if (!controller.isCancelRequested()) {
                cache = tmp;
            }
        } catch (OutOfMemoryError oomE) {
            cache = null;
            LowMemory.warn(oomE);
        }
    }
}
