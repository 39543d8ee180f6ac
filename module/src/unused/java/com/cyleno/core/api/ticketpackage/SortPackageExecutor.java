/*
 * Sorts a package's tickets into a new temporary ticket file with an external merge sort. execute
 * reads the accessor's stream, gathers up to CHUNK_SIZE tickets in packageTickets, sorts each
 * chunk with TicketComparator and appends it to one temp file. If there were more tickets than fit
 * in one chunk, mergeSort opens one reader per sorted run and writes the smallest head ticket into
 * a second temp file until every run is used up. The shared buffer carries each ticket read or
 * written, and progressWrapper advances once per ticket in each pass. Unless cancelled, the final
 * file is kept and set as the package content, and every other temp file is deleted on exit.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

@NbBundle.Messages(value = {
    "Task_Sort=Sorting package...",
    "Task_Sort_Done=Sorting package complete."})
final class SortPackageExecutor extends TaskExecutor<WritePackageAccessor> {

	// Number of tickets sorted in memory at once, and so the length of each sorted run in the
	// chunk file; mergeSort finds run starts by multiplying by this value.
	private static final int CHUNK_SIZE = 100000;
	
	private final boolean sortAscending;
	private final TicketFactory factory;
	private final TempFileManager fileManager;
	
	// One reusable buffer for converting between stream records and Ticket objects; every pass
	// shares it, so it holds only the ticket of the current read or write.
	private final TicketBuffer buffer;
	// The chunk being collected; sortAndStoreTickets sorts it, writes it and empties it.
	private List<Ticket> packageTickets;

	// Created in execute and advanced by the helpers, so those helpers only work after execute has
	// set it.
	private ProgressHandleWrapper progressWrapper;

	public SortPackageExecutor(boolean sortAscending) {
		super(NbBundle.getMessage(SortPackageExecutor.class, "Task_Sort"));
		this.sortAscending = sortAscending;

		Lottery lottery = Lottery.getCurrent();
		this.factory = lottery.getTicketFactory();
		this.fileManager = new TempFileManager(
				lottery.getLookup().lookup(TicketFileManager.class));

		this.buffer = factory.createTicketBuffer();
	}

	@Override
	public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
		TicketInputStream pkgStream = null;
		TicketOutputStream resultOutput = null;
		try {
			Comparator<Ticket> ticketComparator = new TicketComparator(sortAscending);

			long ticketCount = accessor.getTicketCount();
			
			if (ticketCount <= CHUNK_SIZE) {
				// One progress unit per ticket read and one per ticket written to the chunk file,
				// e.g. 50,000 tickets give 100,000 units.
				progressWrapper = new ProgressHandleWrapper(progress, 2 * accessor.getTicketCount());
			} else {
				// A third unit per ticket covers the merge pass, e.g. 250,000 tickets give 750,000
				// units.
				progressWrapper = new ProgressHandleWrapper(progress, 3 * accessor.getTicketCount());
			}

			TicketFileDescriptor result = fileManager.createTempFile();
			resultOutput = result.getOutputStream();

			packageTickets = new ArrayList<Ticket>(CHUNK_SIZE);
			pkgStream = accessor.createStream();

			// sort each chunk in memory and append it to the result file
			int counter = 0;
			while (pkgStream.read(buffer)) {
				packageTickets.add(buffer.toTicket());
				progressWrapper.increment();

				// Flushing at exactly CHUNK_SIZE makes every run except the last one hold exactly
				// CHUNK_SIZE tickets, which the merge depends on.
				if (++counter >= CHUNK_SIZE) {
					sortAndStoreTickets(resultOutput, accessor, ticketComparator);
					counter = 0;
				}
			}

			// Flushes the last partial chunk, e.g. the remaining 50,000 of 250,000 tickets.
			if (!packageTickets.isEmpty()) {
				sortAndStoreTickets(resultOutput, accessor, ticketComparator);
			}

			// Closing here completes the chunk file before mergeSort reopens it for reading; the
			// finally block closes the streams again.
			pkgStream.close();
			resultOutput.close();

			// With at most one chunk the file is already fully sorted, so no merge is needed.
			if (ticketCount > CHUNK_SIZE && !accessor.isCancelRequested()) {
				result = mergeSort(result, accessor, ticketComparator);
			}

			if (!accessor.isCancelRequested()) {
				// Removing the result from the temp set keeps the clear in the finally block from
				// deleting it; after a cancel it stays registered and is deleted.
				fileManager.makePermanent(result);
				accessor.setPackageContent(result);
				StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(SortPackageExecutor.class, "Task_Sort_Done"));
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
				Logger.getLogger(AppendPackageExecutor.class.getName()).log(Level.FINE,
						"Error while closing input stream", ioE);
			}
			// Deletes every temp file still registered, including the chunk file after a merge.
			fileManager.clear();
		}
	}
	
	// Orders tickets by main numbers position by position, skipping a position masked in either
	// ticket, then by bonus numbers; the first nonzero difference decides. Counts come from the
	// first ticket. Example: main numbers 3,7 against 3,9 give 7 - 9 = -2, so the first ticket
	// sorts earlier when ascending.
	private static class TicketComparator implements Comparator<Ticket> {

		private final boolean ascending;

		public TicketComparator(boolean ascending) {
			this.ascending = ascending;
		}

		@Override
		public int compare(Ticket o1, Ticket o2) {
			int count = o1.getMainNumberCount();
			int result = 0;
			for (int i = 0; i < count && result == 0; ++i) {
				if (o1.isMaskedAt(i) || o2.isMaskedAt(i)) {
					continue;
				}

				result = o1.getNumberAt(i) - o2.getNumberAt(i);
			}

			if (result == 0) {
				count = o1.getBonusNumberCount();
				for (int i = 0; i < count && result == 0; ++i) {
					result = o1.getBonusAt(i) - o2.getBonusAt(i);
				}
			}
			
			// Negating the result reverses the order for a descending sort.
			return ascending ? result : -1 * result;
		}
	}
	
	// Merges the sorted runs of the chunk file into a new temp file by repeatedly taking the
	// smallest current head ticket among all runs.
	private TicketFileDescriptor mergeSort(TicketFileDescriptor sortedChunks,
			WritePackageAccessor accessor, Comparator<Ticket> ticketComparator)
			throws IOException {
		
		TicketFileDescriptor result = fileManager.createTempFile();
		
		// Rounds the run count up, e.g. 250,000 tickets give 2 full runs plus 1 partial run, so 3
		// readers.
		int readerCount = (int)(sortedChunks.getTicketCount() / CHUNK_SIZE);
		if (sortedChunks.getTicketCount() % CHUNK_SIZE > 0) {
			++readerCount;
		}
		
		TicketInputStream[] inputs = new TicketInputStream[readerCount];
		int[] readerCounters = new int[readerCount];
		
		TicketOutputStream output = null;
		try {
			output = result.getOutputStream();
			
			// one reader per sorted chunk, positioned at the chunk start
			Ticket[] tickets = new Ticket[readerCount];
			for (int i = 0; i < inputs.length; ++i) {
				inputs[i] = sortedChunks.getInputStream();
				// Each reader starts at its own run, e.g. the third reader skips 200,000 tickets;
				// a short skip is reported as an IOException.
				if (inputs[i].skip(i * CHUNK_SIZE) != i * CHUNK_SIZE) {
					throw new IOException("Ticket file seek operation failed.");
				}
				
				// Loads the first ticket of each run; readerCounters counts the tickets taken from
				// each run.
				if (inputs[i].read(buffer)) {
					tickets[i] = buffer.toTicket();
					++readerCounters[i];
				}
			}
			
			// Ends when every run is used up or a cancel is requested.
			while (!accessor.isCancelRequested()) {
				int index = selectTicketIndex(tickets, ticketComparator);
				if (index < 0) {
					break;
				}
				
				buffer.set(tickets[index]);
				output.write(buffer);
				
				// The counter stops a reader at the end of its run so it doesn't read on into the
				// next run, whose tickets another reader delivers.
				if (readerCounters[index] < CHUNK_SIZE && inputs[index].read(buffer)) {
					tickets[index] = buffer.toTicket();
					++readerCounters[index];
				} else {
					// An exhausted reader is closed and nulled so selectTicketIndex skips it and
					// the finally block doesn't close it a second time.
					tickets[index] = null;
					inputs[index].close();
					inputs[index] = null;
				}
				
				progressWrapper.increment();
			}
		} finally {
			if (null != output) {
				output.close();
			}
			for (int i = 0; i < inputs.length; ++i) {
				if (null != inputs[i]) {
					inputs[i].close();
				}
			}
		}
		
		return result;
	}
	
	// Linear scan for the smallest non-null head ticket; the strict comparison keeps the lowest
	// index on ties, and the result is -1 when every slot is null.
	private int selectTicketIndex(Ticket[] tickets, Comparator<Ticket> ticketComparator) {
		int bestIndex = -1;
		Ticket bestTicket = null;
		for (int i = 0; i < tickets.length; ++i) {
			if (null != tickets[i]) {
				if (null == bestTicket) {
					bestIndex = i;
					bestTicket = tickets[i];
				} else if (ticketComparator.compare(tickets[i], bestTicket) < 0) {
					bestIndex = i;
					bestTicket = tickets[i];
				}
			}
		}

		return bestIndex;
	}

	// Sorts the current chunk and appends it to the chunk file; a cancel stops the writing early,
	// but the list is still cleared so the next chunk starts empty.
	private void sortAndStoreTickets(TicketOutputStream resultOutput,
			WritePackageAccessor accessor, Comparator<Ticket> ticketComparator)
			throws IOException {
		
		Collections.sort(packageTickets, ticketComparator);
		for (Ticket t : packageTickets) {
			buffer.set(t);
			resultOutput.write(buffer);
			progressWrapper.increment();
			if (accessor.isCancelRequested()) {
				break;
			}
		}

		packageTickets.clear();
	}
}
