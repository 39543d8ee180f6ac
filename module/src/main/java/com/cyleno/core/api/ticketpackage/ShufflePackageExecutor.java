/*
 * Randomly reorders the tickets of the package. Tickets are read into in-memory chunks of 100000,
 * and each chunk is shuffled by swaps and appended to a temp file. For packages larger than one
 * chunk, mergeSort then interleaves the shuffled chunks: one reader starts at each chunk offset,
 * and every output ticket comes from a randomly chosen reader that still has tickets. The final
 * file is made permanent and becomes the package content unless cancellation was requested. Temp
 * files are cleared on every exit path.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

final class ShufflePackageExecutor extends TaskExecutor<WritePackageAccessor> {

    private static final int CHUNK_SIZE = 100000;
    private final TicketFactory factory;
    private final TempFileManager fileManager;
    private final TicketBuffer buffer;
    private List<Ticket> packageTickets;
    private ProgressHandleWrapper progressWrapper;
    /**
     * A single generator seeded with the current time serves both the in-chunk swaps and the
     * reader choice.
     */
    private final Random rand = new Random(System.currentTimeMillis());

    @SuppressWarnings("LeakingThisInConstructor")
    public ShufflePackageExecutor() {
        super(NbBundle.getMessage(ShufflePackageExecutor.class, "Task_Shuffle"));
        Lottery l = Lottery.getCurrent();
        factory = l.getTicketFactory();
        fileManager = new TempFileManager(l.getLookup().lookup(TicketFileManager.class));
        buffer = factory.createTicketBuffer();
    }

    @Override
    public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
        TicketInputStream pkgStream = null;
        TicketOutputStream resultOutput = null;

        try {
            final long ticketCount = accessor.getTicketCount();

            // Reading and writing each ticket count one step each; packages over one chunk add a
            // third step per ticket for the merge pass, e.g. 250000 tickets give 750000 steps.
            if (ticketCount <= CHUNK_SIZE) {
                progressWrapper = new ProgressHandleWrapper(progress, 2L * accessor.getTicketCount());
            } else {
                progressWrapper = new ProgressHandleWrapper(progress, 3L * accessor.getTicketCount());
            }
            TicketFileDescriptor result = fileManager.createTempFile();

            resultOutput = result.getOutputStream();
            packageTickets = new ArrayList<Ticket>(CHUNK_SIZE);
            pkgStream = accessor.createStream();
            int chunkCounter = 0;

            while (pkgStream.read(buffer)) {
                packageTickets.add(buffer.toTicket());
                progressWrapper.increment();

                // The counter is incremented before the comparison, so a chunk is flushed after
                // exactly 100000 tickets.
                if (++chunkCounter >= CHUNK_SIZE) {
                    shuffleAndStoreTickets(resultOutput, accessor);
                    chunkCounter = 0;
                }
            }
            // Writes the remaining partial chunk; an empty package writes nothing.
            if (!packageTickets.isEmpty()) {
                shuffleAndStoreTickets(resultOutput, accessor);
            }

            // The output must be closed before mergeSort reopens the file for reading.
            pkgStream.close();
            resultOutput.close();

            // A package of at most one chunk is already fully shuffled, so the merge pass is
            // skipped.
            if (ticketCount > CHUNK_SIZE && !accessor.isCancelRequested()) {
                result = mergeSort(result, accessor);
            }
            if (!accessor.isCancelRequested()) {
                fileManager.makePermanent(result);
                accessor.setPackageContent(result);
                StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(ShufflePackageExecutor.class, "Task_Shuffle_Done"));
            }
        } finally {
            try {
                if (null != resultOutput) {
                    resultOutput.close();
                }
                if (null != pkgStream) {
                    pkgStream.close();
                }
            } catch (IOException ioE) {
                Logger.getLogger(AppendPackageExecutor.class.getName()).log(Level.FINE, "Error while closing input stream", ioE);
            }
            fileManager.clear();
        }
    }

    /**
     * Reader count is the ticket count divided by 100000, capped at 20 with the span per reader
     * widened. For example, 250000 tickets give 2 readers starting at 0 and 100000. 3000000
     * tickets give 20 readers of 150000. The last reader has no span limit, so it also covers any
     * remainder.
     */
    private TicketFileDescriptor mergeSort(TicketFileDescriptor shuffledChunks, WritePackageAccessor accessor) throws IOException {
        TicketFileDescriptor result = fileManager.createTempFile();
        int readerCount = (int) (shuffledChunks.getTicketCount() / CHUNK_SIZE);
        int chunkSize = CHUNK_SIZE;

        if (readerCount > 20) {
            readerCount = 20;
            chunkSize = (int) (shuffledChunks.getTicketCount() / readerCount);
        }

        TicketInputStream[] inputs = new TicketInputStream[readerCount];
        int[] readerCounters = new int[readerCount];
        TicketFileDescriptor resultFile = result;
        TicketOutputStream output = null;
        ArrayList<Integer> readerIndexes = new ArrayList<Integer>(readerCount);

        try {
            output = resultFile.getOutputStream();

            Ticket[] tickets = new Ticket[readerCount];

            for (int i = 0; i < inputs.length; i++) {
                inputs[i] = shuffledChunks.getInputStream();
                // Each reader skips to its span start, and a short skip aborts the merge with an
                // IOException.
                if (inputs[i].skip(i * chunkSize) != i * chunkSize) {
                    throw new IOException("Ticket file seek operation failed.");
                }
                // tickets[i] holds each reader's pending ticket, and only readers that yielded one
                // join readerIndexes.
                if (inputs[i].read(buffer)) {
                    tickets[i] = buffer.toTicket();
                    readerCounters[i]++;
                    readerIndexes.add(i);
                }
            }

            // Each iteration writes one pending ticket from a randomly chosen live reader, then
            // refills or retires that reader.
            while (!accessor.isCancelRequested()) {
                int index = selectReaderIndex(readerIndexes);

                if (index < 0) {
                    break; // in this case all inputs have been closed.
                }
                buffer.set(tickets[index]);
                output.write(buffer);
                // A reader retires once it has delivered chunkSize tickets, unless it is the last
                // reader, or when its stream ends. Because of operator precedence, the next read
                // happens only if the span limit was not reached.
                if (readerCounters[index] >= chunkSize && index != readerCounters.length - 1
                        || !inputs[index].read(buffer)) {
                    tickets[index] = null;
                    inputs[index].close();
                    inputs[index] = null;
                    // The Integer cast selects remove(Object), removing the reader's entry rather
                    // than the element at that position.
                    readerIndexes.remove((Integer) index);
                } else {
                    tickets[index] = buffer.toTicket();
                    readerCounters[index]++;
                }
                progressWrapper.increment();
            }
            resultFile = result;
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
            } finally {
                // Closes inputs still open after cancellation or an exception; retired readers
                // were already set to null.
                for (int i = 0; i < inputs.length; i++) {
                    if (null != inputs[i]) {
                        inputs[i].close();
                    }
                }
            }
        }
        return resultFile;
    }

    /**
     * Returns -1 once no reader remains, and otherwise a uniformly chosen live reader.
     */
    private int selectReaderIndex(ArrayList<Integer> indexes) {
        if (indexes.isEmpty()) {
            return -1;
        }
        if (indexes.size() == 1) {
            return indexes.get(0).intValue();
        }
        return indexes.get(rand.nextInt(indexes.size())).intValue();
    }

    private void shuffleAndStoreTickets(TicketOutputStream resultOutput, WritePackageAccessor accessor) throws IOException {
        int size = packageTickets.size();

        // Each position is swapped with a random position at or after it in the chunk.
        for (int i = 0; i < size && !accessor.isCancelRequested(); i++) {
            Ticket t = packageTickets.get(i);
            // newIndex lies in [i, size-1]; for example, size 5 and i 3 gives 3 or 4.
            int newIndex = i + rand.nextInt(size - i);

            packageTickets.set(i, packageTickets.get(newIndex));
            packageTickets.set(newIndex, t);
        }
        // Writes the chunk in its shuffled order and stops early if cancellation is requested.
        for (Ticket t : packageTickets) {
            buffer.set(t);
            resultOutput.write(buffer);
            progressWrapper.increment();
            if (accessor.isCancelRequested()) {
                break;
            }
        }
        // Emptying the list lets execute reuse it for the next chunk.
        packageTickets.clear();
    }
}
