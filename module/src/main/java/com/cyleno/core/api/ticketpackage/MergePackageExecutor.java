/*
 * Merges the tickets of another stream into the current package, adding only the tickets the
 * package does not already contain. Package tickets are read in chunks of CHUNK_SIZE into an
 * in-memory set, and each is copied straight to a new result file. After each chunk, mergeTickets
 * streams the remaining merge candidates, drops those found in the chunk, and writes the survivors
 * to a temp file. The temp files then swap roles, and that file becomes the input for the next
 * chunk. Once the package is exhausted, the final survivors are appended to the result, which then
 * replaces the package content.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.util.ProgressHandleWrapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

final class MergePackageExecutor extends TaskExecutor<WritePackageAccessor> {

	/**
	 * Bounds how many package tickets are held in memory at once; every full chunk costs one
	 * complete pass over the surviving merge tickets.
	 */
	private static final int CHUNK_SIZE = 100000;

	private final PackageTaskController progress;

	private final String description;

	private final String finalStatusMessage;

	private final TicketFactory factory;

	private final TempFileManager fileManager;

	private final TicketBuffer buffer;

	private final TicketFilterFactory filterFactory;

	/**
	 * Holds the tickets of the current package chunk only; mergeTickets clears it after each pass.
	 */
	private Set<Ticket> packageTickets;

	/**
	 * Starts as the stream to merge and is replaced after every pass by a stream over the file
	 * holding that pass's survivors.
	 */
	private TicketInputStream inputStream;

	/**
	 * Receives the survivors of the pass in progress.
	 */
	private TicketFileDescriptor tempOut;

	/**
	 * Holds the survivors of the previous pass; it stays null until the first pass ends, which is
	 * how mergeTickets knows it is still reading the original, unfiltered stream.
	 */
	private TicketFileDescriptor tempIn;

	/**
	 * A negative value means the size is unknown; mergeTickets replaces it with the count read
	 * during the first pass.
	 */
	private long mergeTicketCount;

	private ProgressHandleWrapper progressWrapper;

	public MergePackageExecutor(TicketInputStream streamToMerge, long mergeTicketCount, TicketFilterFactory filterFactory, String displayName, String description, String finalStatusMessage, PackageTaskController progressController) {
		super(displayName);
		tempIn = null;
		Parameters.notNull("streamToMerge", streamToMerge);
		Parameters.notNull("displayName", displayName);
		this.description = description;
		this.finalStatusMessage = finalStatusMessage;
		inputStream = streamToMerge;
		this.mergeTicketCount = mergeTicketCount;
		this.progress = progressController;
		this.filterFactory = filterFactory;
		Lottery lottery = Lottery.getCurrent();
		factory = lottery.getTicketFactory();
		fileManager = new TempFileManager(lottery.getLookup().lookup(TicketFileManager.class));
		buffer = factory.createTicketBuffer();
	}

	@Override
	public void execute(WritePackageAccessor accessor, ProgressHandle progressHandle) throws IOException {
		TicketInputStream pkgStream = null;
		TicketOutputStream resultOutput = null;
		TicketFilter filter = null;

		try {
			// Must run before any increment, because it creates progressWrapper.
			setupProgress(progressHandle, accessor.getTicketCount());
			if (null != progress) {
				progress.setProgressHandle(progressHandle);
				progress.setPackageAccessor(accessor);
			}
			if (null != filterFactory) {
				TicketFilter[] filters = filterFactory.createFilters(1);
				assert null != filters;
				assert 1 == filters.length;
				assert null != filters[0];
				filter = filters[0];
				filter.prepare(Lottery.getCurrent().getTicketConfig(), new ProxyLookup(Lottery.getCurrent().getLookup(), Lookups.fixed(accessor)));
			}
			// Receives every package ticket first, then the merge tickets that survived all
			// chunks.
			TicketFileDescriptor result = fileManager.createTempFile();
			resultOutput = result.getOutputStream();
			/*
			 * The tickets of the given stream that are not in the current package chunk are stored
			 * in temporary helper files, which are swapped for every chunk of fixed size.
			 */
			tempOut = fileManager.createTempFile();
			tempIn = null;
			packageTickets = new HashSet<Ticket>(CHUNK_SIZE);
			pkgStream = accessor.createStream();
			long baseCounter = 0;
			boolean ticketsToMergeExist = true;
			// Stops early once a pass leaves no survivors, since nothing more can be added.
			while (pkgStream.read(buffer) && ticketsToMergeExist) {
				packageTickets.add(buffer.toTicket(0));
				resultOutput.write(buffer);
				progressWrapper.increment(1, description);
				baseCounter++;
				if (baseCounter >= CHUNK_SIZE) {
					baseCounter = 0;
					ticketsToMergeExist = mergeTickets(accessor, filter);
				}
			}
			pkgStream.close();
			// Runs the pass for a last chunk smaller than CHUNK_SIZE, so its tickets are also
			// excluded from the merge.
			if (baseCounter > 0) {
				baseCounter = 0;
				ticketsToMergeExist = mergeTickets(accessor, filter);
			}
			/*
			 * If ticketsToMergeExist, we still have to add them...
			 */
			while (ticketsToMergeExist && inputStream.read(buffer) && !accessor.isCancelRequested()) {
				progressWrapper.increment(1, description);
				resultOutput.write(buffer);
			}
			inputStream.close();
			resultOutput.close();
			long finalCount = 0;
			// The result replaces the package content only if new tickets were found and no cancel
			// came in; otherwise the package is left as it was and the status reports a count of
			// 0.
			if (ticketsToMergeExist && !accessor.isCancelRequested()) {
				fileManager.makePermanent(result);
				finalCount = result.getTicketCount();
				accessor.setPackageContent(result);
			}
			if (null != finalStatusMessage && !accessor.isCancelRequested()) {
				// finalStatusMessage is a MessageFormat pattern whose argument 0 is the resulting
				// package size.
				String statusMessage = MessageFormat.format(finalStatusMessage, finalCount);
				StatusDisplayer.getDefault().setStatusText(statusMessage);
			}
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (IOException ioE) {
				Logger.getLogger(AppendPackageExecutor.class.getName()).log(Level.FINE, "Error while closing input stream", ioE);
			}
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
			if (null != filter) {
				filter.finish();
			}
		}
	}

	/**
	 * Runs one pass over the current merge input, writing every ticket not in the current chunk to
	 * tempOut, then swaps the temp files so the next pass reads these survivors. Returns false
	 * when nothing survived or a cancel was requested.
	 */
	private boolean mergeTickets(WritePackageAccessor accessor, TicketFilter filter) throws IOException {
		long mergedTicketsCount = 0;
		long ticketCount = 0;
		TicketOutputStream tempOutput = tempOut.getOutputStream();
		try {
			while (inputStream.read(buffer) && !accessor.isCancelRequested()) {
				ticketCount++;
				progressWrapper.increment(1, description);
				// The filter only applies while reading the original stream; later passes read
				// survivors that were already filtered.
				if (null != filter && null == tempIn && !filter.accept(buffer)) {
					continue;
				}
				if (!packageTickets.contains(buffer.toTicket(0))) {
					tempOutput.write(buffer);
					mergedTicketsCount++;
				}
			}
		} finally {
			tempOutput.close();
		}
		/*
		 * If this is the very first chunk, let's check how many steps we should add if we got a list of unknown size.
		 */
		inputStream.close();
		// On the first pass, ticketCount is the full size of the merge stream, so the progress
		// total can now be computed.
		if (mergeTicketCount < 0) {
			mergeTicketCount = ticketCount;
			adjustProgress(accessor.getTicketCount());
		}
		packageTickets.clear();
		TicketFileDescriptor tmp = tempOut;
		// Swaps the files: after the first pass a fresh file is created, and later the previous
		// input file is reused for writing. For example, pass 1 writes A and pass 2 reads A while
		// writing B; pass 3 then reads B and overwrites A.
		tempOut = null == tempIn ? fileManager.createTempFile() : tempIn;
		tempIn = tmp;
		inputStream = tempIn.getInputStream();
		return mergedTicketsCount > 0 && !accessor.isCancelRequested();
	}

	/**
	 * Initilializes a progress handle with a step count of {@code packageTicketCount +
	 * (ceil(packageTicketCount / CHUNK_SIZE) + 1) * mergeTicketCount}, or -1 if the
	 * number of tickets to merge is unknown.
	 *
	 * @param progress <code>ProgressHandle</code> to initilize.
	 * @param packageTicketCount number of tickets in the original package.
	 */
	private void setupProgress(ProgressHandle progress, long packageTicketCount) {
		if (null != description) {
			progress.progress(description);
		}
		long totalStepCount = -1;
		if (mergeTicketCount > 0) {
			totalStepCount = packageTicketCount;
			long chunkCount = totalStepCount / CHUNK_SIZE;
			if (0 < totalStepCount % CHUNK_SIZE) {
				chunkCount++;
			}
			// For example, 250000 package tickets and 1000 merge tickets give 3 chunks, so 250000
			// + 3 × 1000 + 1000 = 254000 steps: one per package ticket, one per merge ticket in
			// each pass, and one per merge ticket appended at the end.
			totalStepCount += chunkCount * mergeTicketCount;
			totalStepCount += mergeTicketCount;
		}
		progressWrapper = new ProgressHandleWrapper(progress, totalStepCount);
	}

	/*
	 * Recomputes the progress step count once the number of tickets to merge is known.
	 */
	private void adjustProgress(long packageTicketCount) {
		long totalStepCount = 0;
		if (mergeTicketCount > 0) {
			totalStepCount = packageTicketCount;
			long chunkCount = totalStepCount / CHUNK_SIZE;
			if (0 < totalStepCount % CHUNK_SIZE) {
				chunkCount++;
			}
			totalStepCount += chunkCount * mergeTicketCount;
			totalStepCount += mergeTicketCount;
		}
		// The steps already taken are the first chunk of package tickets plus the first merge
		// pass. For example, with 250000 package tickets and 1000 merge tickets, stepsSoFar is
		// 101000 out of a total of 254000.
		long stepsSoFar = mergeTicketCount + Math.min(CHUNK_SIZE, packageTicketCount);
		if (stepsSoFar < packageTicketCount) {
			progressWrapper.setStepCount(totalStepCount, stepsSoFar);
		}
	}
}
