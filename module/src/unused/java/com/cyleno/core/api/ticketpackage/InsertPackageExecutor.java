/*
 * Replaces the content of a package with the tickets of a given stream, optionally passed through
 * a single filter. Each accepted ticket is written to a new temp file, which becomes the package
 * content unless a cancel is requested. Progress advances once per ticket read, a status line
 * reports the count, and the throughput is logged.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.StatusDisplayer;
import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

final class InsertPackageExecutor extends TaskExecutor<WritePackageAccessor> {

	private final PackageTaskController progress;

	private final String description;

	private final String finalStatusMessage;

	private final TicketFactory factory;

	private final TicketFileManager fileManager;

	private final TicketBuffer buffer;

	private final TicketFilterFactory filterFactory;

	/**
	 * Read once from start to end and closed in the finally block.
	 */
	private TicketInputStream insertStream;

	/**
	 * Used as the progress step total; each ticket read advances one step.
	 */
	private final long insertTicketCount;

	private ProgressHandleWrapper progressWrapper;

	public InsertPackageExecutor(TicketInputStream streamToInsert, long insertTicketCount, TicketFilterFactory filterFactory, String displayName,
		String description, String finalStatusMessage, PackageTaskController progressController) {
		super(displayName);
		Parameters.notNull("streamToInsert", streamToInsert);
		Parameters.notNull("displayName", displayName);
		this.description = description;
		this.finalStatusMessage = finalStatusMessage;
		this.insertStream = streamToInsert;
		this.insertTicketCount = insertTicketCount;
		this.progress = progressController;
		this.filterFactory = filterFactory;
		Lottery lottery = Lottery.getCurrent();
		factory = lottery.getTicketFactory();
		fileManager = lottery.getLookup().lookup(TicketFileManager.class);
		buffer = factory.createTicketBuffer();
	}

	@Override
	public void execute(WritePackageAccessor accessor, ProgressHandle progressHandle) throws IOException {
		long startTime = System.currentTimeMillis();
		TicketOutputStream outputStream = null;
		TicketFilter filter = null;
		try {
			setupProgress(progressHandle);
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
			TicketFileDescriptor result = fileManager.createTempFile();
			outputStream = result.getOutputStream();
			long counter = 0;
			// Checking for a cancel first means no further ticket is read once an abort is
			// requested.
			while (!accessor.isCancelRequested() && insertStream.read(buffer)) {
				if (null == filter || filter.accept(buffer)) {
					outputStream.write(buffer);
				}
				progressWrapper.increment(1, description);
				// Counts every ticket read, including those the filter rejected; this is the
				// number shown in the status message and used for the speed log.
				counter++;
			}
			outputStream.close();
			// On cancel the temp file is never set as content, so the package keeps its previous
			// tickets.
			if (accessor.isCancelRequested()) {
				return;
			}
			if (null != result) {
				accessor.setPackageContent(result);
			}
			if (null != finalStatusMessage && null != result) {
				String statusMessage = MessageFormat.format(finalStatusMessage, counter);
				StatusDisplayer.getDefault().setStatusText(statusMessage);
			}
			long runTime = System.currentTimeMillis() - startTime;
			// Logs tickets per second; for a run under 1 ms it logs the raw count to avoid
			// dividing by zero. For example, 50000 tickets in 2000 ms gives 25000.
			Logger.getLogger("performance").log(Level.INFO,
				"Insert tickets speed: " + (runTime == 0 ? counter : (counter * 1000) / runTime));
		} finally {
			try {
				if (null != insertStream) {
					insertStream.close();
				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException ioE) {
				Logger.getLogger(InsertPackageExecutor.class.getName()).log(Level.FINE, "Error while closing ticket stream", ioE);
			}
			if (null != filter) {
				filter.finish();
			}
		}
	}

	private void setupProgress(ProgressHandle progress) {
		if (null != description) {
			progress.progress(description);
		}
		// The filter is prepared after this call, so progress is counted against the unfiltered
		// ticket total.
		progressWrapper = new ProgressHandleWrapper(progress, insertTicketCount);
	}
}
