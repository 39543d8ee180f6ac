/*
 * Replaces the package content with the duplicate occurrences of its tickets. The package is read
 * in chunks of CHUNK_SIZE: a ticket already in the chunk set counts as a duplicate, and after each
 * chunk findDuplicateTickets scans the rest of the package for tickets in that set. The duplicates
 * gathered for each chunk are written to a temp result file, and both collections are cleared. The
 * result becomes the package content only if at least one duplicate was found and no cancel was
 * requested. A status line then reports the duplicate count.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;

final class KeepDuplicatesPackageExecutor extends TaskExecutor<WritePackageAccessor> {

	/**
	 * Bounds the number of distinct tickets held in memory; each full chunk triggers one scan of
	 * the rest of the package.
	 */
	private static final int CHUNK_SIZE = 100000;

	private final TempFileManager fileManager;

	private final TicketBuffer buffer;

	private ProgressHandleWrapper progressWrapper;

	/**
	 * Distinct tickets of the current chunk, used as the lookup set for both the in-chunk check
	 * and the scan of later tickets.
	 */
	private Set<Ticket> chunk;
	/**
	 * Every duplicate occurrence found for the current chunk, kept in order; it is a list so that
	 * repeated occurrences are all written.
	 */
	private List<Ticket> duplicatesChunk;

	/**
	 * Default constructor.
	 *
	 */
	public KeepDuplicatesPackageExecutor() {
		super(NbBundle.getMessage(KeepDuplicatesPackageExecutor.class, "LBL_Keeping_Duplicates"));
		Lottery lottery = Lottery.getCurrent();
		TicketFactory factory = lottery.getTicketFactory();
		fileManager = new TempFileManager(lottery.getLookup().lookup(TicketFileManager.class));
		buffer = factory.createTicketBuffer();
	}

	@Override
	public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
		TicketInputStream pkgStream = null;
		TicketOutputStream resultOutput = null;
		try {
			setupProgress(progress, accessor.getTicketCount());
			TicketFileDescriptor result = fileManager.createTempFile();
			resultOutput = result.getOutputStream();
			chunk = new HashSet<Ticket>(CHUNK_SIZE);
			duplicatesChunk = new ArrayList<Ticket>(CHUNK_SIZE);
			pkgStream = accessor.createStream();
			/*
			 * Each chunk of tickets is compared only against the tickets following it,
			 * instead of comparing the whole package against itself n times.
			 */
			long duplicatesCounter = 0;
			long baseCounter = 0;
			long packageIndex = 0;
			Ticket t;
			while (pkgStream.read(buffer)) {
				t = buffer.toTicket();
				// A ticket already seen in this chunk is a duplicate; only its first occurrence
				// enters the set.
				if (chunk.contains(t)) {
					duplicatesChunk.add(t);
					duplicatesCounter++;
				} else {
					chunk.add(t);
				}
				progressWrapper.increment();
				baseCounter++;
				packageIndex++;
				if (baseCounter >= CHUNK_SIZE) {
					baseCounter = 0;
					// Scans from the position just after this chunk to the end, so earlier tickets
					// are never compared again.
					duplicatesCounter += findDuplicateTickets(packageIndex, accessor);
					storeDuplicateTickets(resultOutput, accessor);
				}
			}
			if (baseCounter > 0) {
				baseCounter = 0;
				// For the last partial chunk, packageIndex equals the package size, so the scan
				// skips everything and only repeats within that chunk count.
				duplicatesCounter += findDuplicateTickets(packageIndex, accessor);
			}
			// Called outside the chunk condition so that duplicates of the final partial chunk are
			// also written.
			storeDuplicateTickets(resultOutput, accessor);
			resultOutput.close();
			// With no duplicates, the package is left unchanged and only the status message is
			// shown.
			if (duplicatesCounter > 0 && !accessor.isCancelRequested()) {
				fileManager.makePermanent(result);
				accessor.setPackageContent(result);
			}
			if (!accessor.isCancelRequested()) {
				String statusMessage;
				if (duplicatesCounter > 0) {
					statusMessage = NbBundle.getMessage(KeepDuplicatesPackageExecutor.class, "LBL_KeepDuplicatesFinished", duplicatesCounter);
				} else {
					statusMessage = NbBundle.getMessage(KeepDuplicatesPackageExecutor.class, "LBL_NoDuplicatesFound");
				}
				StatusDisplayer.getDefault().setStatusText(statusMessage);
			}
		} finally {
			try {
				if (null != pkgStream) {
					pkgStream.close();
				}
				if (null != resultOutput) {
					resultOutput.close();
				}
			} catch (IOException ioE) {
				Logger.getLogger(AppendPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
			}
			fileManager.clear();
		}
	}

	/**
	 * Searches the rest of the package for tickets of the current chunk.
	 *
	 * @param packageIndex number of package tickets to skip before searching for
	 * duplicates.
	 * @throws IOException
	 */
	private long findDuplicateTickets(long packageIndex, WritePackageAccessor accessor) throws IOException {
		long duplicateTickets = 0;
		TicketInputStream pkgInput = accessor.createStream();
		try {
			// A second stream over the same package, positioned just past the current chunk while
			// the outer stream stays open.
			long skipped = pkgInput.skip(packageIndex);
			assert skipped == packageIndex;
			Ticket t;
			while (pkgInput.read(buffer) && !accessor.isCancelRequested()) {
				progressWrapper.increment();
				t = buffer.toTicket();
				if (chunk.contains(t)) {
					duplicateTickets++;
					duplicatesChunk.add(t);
				}
			}
		} finally {
			pkgInput.close();
		}
		return duplicateTickets;
	}

	private void setupProgress(ProgressHandle progress, long packageTicketCount) {
		progress.progress(NbBundle.getMessage(KeepDuplicatesPackageExecutor.class, "LBL_KeepingDuplicatesDescription"));
		long totalStepCount = 0;
		// The first loop step is the import itself
		totalStepCount = packageTicketCount;
		// Second step is to write the new file
		totalStepCount += packageTicketCount;
		// Depending of the size of the inserted stream, we'll need more than one
		// repetition.
		long chunkCount = packageTicketCount / CHUNK_SIZE;
		if (packageTicketCount % CHUNK_SIZE > 0) {
			chunkCount++;
		}
		// In the worst case, each chunk will contain the same content (all duplicates)
		totalStepCount += (chunkCount - 1) * (packageTicketCount + CHUNK_SIZE) / 2;
		progressWrapper = new ProgressHandleWrapper(progress, totalStepCount);
	}

	private void storeDuplicateTickets(TicketOutputStream output, WritePackageAccessor accessor) throws IOException {
		for (Ticket t : duplicatesChunk) {
			buffer.set(t);
			output.write(buffer);
			progressWrapper.increment();
			if (accessor.isCancelRequested()) {
				break;
			}
		}
		// Clearing both collections starts the next chunk empty, so tickets from one chunk are
		// never matched against another chunk's set.
		chunk.clear();
		duplicatesChunk.clear();
		progressWrapper.increment(CHUNK_SIZE - duplicatesChunk.size(), null);
	}
}
