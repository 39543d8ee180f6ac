/*
 * Keeps two lazily created singletons, one over the winning numbers and one over the ticket
 * package. Each holds, per module id, whether its filter is used, its color, its filter parameters
 * and its name. An Executor is asked per table cell for a color or tooltip. The first request for
 * a ticket records a null result, queues the ticket and starts a daemon thread if none is running.
 * That thread drains the queue, runs each module's filter, stores the result and finally calls
 * colorsAreReady on the Swing event thread.
 */
package com.cyleno.stats;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterPerformer;
import com.cyleno.filter.TicketFilter;
import com.cyleno.filter.TicketStreamFilterPerformer;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.CollectionTicketStream;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ver4.com.cyleno.util.ErrorLogger;

/**
 * The background filters of the statistics columns: per module a filter and a color; the cells whose ticket
 * passes the module's filter get that color. One set for the winning numbers, one for the ticket package.
 * An executor runs the filters in a background thread for its consumer (a table) and tells it when the
 * colors are ready.
 */
public class BackgroundFilters {

	/** Shown the filter colors: told when they are ready. */
	public interface Consumer {
		void colorsAreReady();
	}

	/** Owns the tickets the filters are run over. */
	public interface FiltersOwner {
		TicketStream getTickets() throws ApplicationException;
	}

	private static BackgroundFilters wnInstance;
	private static BackgroundFilters packageInstance;

	private final FiltersOwner owner;
	/**
	 * Raw maps keyed by module id whose values are Boolean, Color, FilterParameters and String, as
	 * the casts in the getters expect.
	 */
	private final Map useFilters = new HashMap();
	private final Map colors = new HashMap();
	private final Map filterParams = new HashMap();
	private final Map filterNames = new HashMap();

	private BackgroundFilters(FiltersOwner owner) {
		this.owner = owner;
	}

	/**
	 * Created on first use under the class lock, so concurrent first calls still share one
	 * instance.
	 */
	public static synchronized BackgroundFilters getWnInstance() {
		if (wnInstance == null)
			wnInstance = new BackgroundFilters(new WnOwner());
		return wnInstance;
	}

	public static synchronized BackgroundFilters getPackageInstance() {
		if (packageInstance == null)
			packageInstance = new BackgroundFilters(new PackageOwner());
		return packageInstance;
	}

	public boolean isApplicable() {
		return true;
	}

	public Executor getExecutor(Consumer consumer) {
		return new Executor(consumer);
	}

	public FilterPerformer getFilterPerformer() {
		return new OwnerFilterPerformer(owner);
	}

	public boolean getUseFilter(String id) {
		// An unknown id counts as not used.
		return Boolean.TRUE.equals(useFilters.get(id));
	}

	public void setUseFilter(String id, boolean use) {
		useFilters.put(id, Boolean.valueOf(use));
	}

	public Color getBackgroundColor(String id) {
		Color color = (Color) colors.get(id);
		// A module with no color set gets yellow.
		return color != null ? color : Color.YELLOW;
	}

	public void setBackgroundColor(String id, Color color) {
		colors.put(id, color);
	}

	public FilterParameters getFilterParams(String id) {
		// Null until set, and getResult treats a null here as the filter being off.
		return (FilterParameters) filterParams.get(id);
	}

	public void setFilterParams(String id, FilterParameters params) {
		filterParams.put(id, params);
	}

	public String getFilterName(String id) {
		return (String) filterNames.get(id);
	}

	public void setFilterName(String id, String name) {
		filterNames.put(id, name);
	}

	/**
	 * Runs the filters of the modules asked for in a background thread; until a ticket's result is known its
	 * cell keeps the table's background.
	 */
	public class Executor implements WorkerController, Runnable {
		private final Consumer consumer;
		/**
		 * Per module id, an IdentityHashMap from ticket to result. Keys are compared by reference,
		 * so an equal but distinct Ticket object is filtered again. A key mapped to null means the
		 * ticket is queued or its filter failed.
		 */
		private final Map results = new HashMap();
		/**
		 * Queue of {module id, ticket} pairs in request order, taken from the front by run.
		 */
		private final List pending = new ArrayList();
		/**
		 * Non-null while a worker thread runs; run clears it under the lock as it exits, so the
		 * next request can start a new thread.
		 */
		private Thread thread;
		/**
		 * Volatile because run and isCancelRequested read it outside the lock.
		 */
		private volatile boolean cancelRequested;

		Executor(Consumer consumer) {
			this.consumer = consumer;
		}

		public synchronized void restart() {
			// Forgets all results and queued jobs and lifts a cancel, so each ticket is queued
			// again on its next request. A result the thread is still computing finds no module
			// map and is dropped.
			results.clear();
			pending.clear();
			cancelRequested = false;
		}

		public synchronized void requestStop() {
			// After a stop no new thread starts, and a running one exits at its next queue check
			// without notifying the consumer; restart lifts the stop.
			cancelRequested = true;
			pending.clear();
		}

		public void requestCancel() {
			// A cancel coming through WorkerController does the same as a stop.
			requestStop();
		}

		public boolean isCancelRequested() {
			return cancelRequested;
		}

		public Color getBackgroundColor(int ticketIndex, WnStatsModule module) {
			// Only an explicit true colors the cell; false and not-yet-known both give the table
			// background.
			Boolean passed = getResult(ticketIndex, module);
			if (passed != null && passed.booleanValue())
				return BackgroundFilters.this.getBackgroundColor(module.getId());
			return UIManager.getColor("Table.background");
		}

		public String getTooltip(int ticketIndex, WnStatsModule module) {
			Boolean passed = getResult(ticketIndex, module);
			if (passed != null && passed.booleanValue())
				return getFilterName(module.getId());
			return null;
		}

		private synchronized Boolean getResult(int ticketIndex, WnStatsModule module) {
			String id = module.getId();
			// Returns null without queueing when the module's filter is off, has no parameters, or
			// the index is outside the module.
			if (!getUseFilter(id) || getFilterParams(id) == null || ticketIndex < 0 || ticketIndex >= module.size())
				return null;
			Ticket ticket = module.getTicket(ticketIndex);
			Map moduleResults = (Map) results.get(id);
			if (moduleResults == null) {
				moduleResults = new IdentityHashMap();
				results.put(id, moduleResults);
			}
			// Only the first request for a ticket queues it; the null placeholder makes later
			// requests return null until run stores the result.
			if (!moduleResults.containsKey(ticket)) {
				moduleResults.put(ticket, null);
				pending.add(new Object[] { id, ticket });
				// While a stop is in force, jobs are queued but no thread starts; restart later
				// clears them together with their placeholders.
				if (thread == null && !cancelRequested) {
					thread = new Thread(this, "BackgroundFilters");
					thread.setDaemon(true);
					thread.start();
				}
			}
			return (Boolean) moduleResults.get(ticket);
		}

		public void run() {
			// Filters are built once per module id for each run of the thread and reused for every
			// ticket of that module.
			Map filters = new HashMap();
			while (true) {
				Object[] job;
				synchronized (this) {
					// Exiting and clearing thread happen in one locked step. A request that queues
					// a job therefore either sees the thread still running or starts a new one,
					// and no job is left waiting.
					if (pending.isEmpty() || cancelRequested) {
						thread = null;
						break;
					}
					// Jobs are taken one at a time and filtered outside the lock, so cell requests
					// are not blocked while a filter runs.
					job = (Object[]) pending.remove(0);
				}
				String id = (String) job[0];
				try {
					TicketFilter filter = (TicketFilter) filters.get(id);
					if (filter == null) {
						// The filter is built from the parameters current when the module's first
						// job is taken, not from those current when it was queued.
						filter = getFilterParams(id).getFilter();
						filters.put(id, filter);
					}
					// The executor is passed as the filter's WorkerController, so a stop request
					// reaches any filter that checks it.
					Boolean passed = Boolean.valueOf(filter.filter((Ticket) job[1], this));
					synchronized (this) {
						Map moduleResults = (Map) results.get(id);
						// A null map means restart ran meanwhile, and the stale result is dropped.
						if (moduleResults != null)
							moduleResults.put(job[1], passed);
					}
				} catch (ApplicationException e) {
					// A failing filter leaves the placeholder null, so that cell keeps the table
					// background and is not queued again until restart.
					ErrorLogger.log(e);
				}
			}
			// The consumer is told only when the queue empties without a stop, and the call runs
			// on the Swing event thread.
			if (!cancelRequested)
				SwingUtilities.invokeLater(new ColorsReadyNotifier(owner, consumer));
		}
	}

	/**
	 * Tells the consumer that the filter colors are ready.
	 */
	static class ColorsReadyNotifier implements Runnable {
		final BackgroundFilters.FiltersOwner owner;
		private final BackgroundFilters.Consumer consumer;

		ColorsReadyNotifier(BackgroundFilters.FiltersOwner owner, BackgroundFilters.Consumer consumer) {
			this.owner = owner;
			this.consumer = consumer;
		}

		public void run() {
			consumer.colorsAreReady();
		}
	}

	private static class WnOwner implements FiltersOwner {
		public TicketStream getTickets() {
			// Wraps the current lottery's winning-number tickets afresh on each call.
			return new CollectionTicketStream(Lottery.get().getWinningNumbers().getTickets());
		}
	}

	private static class PackageOwner implements FiltersOwner {
		public TicketStream getTickets() throws ApplicationException {
			return TicketPackage.get().getTickets();
		}
	}

	private static class OwnerFilterPerformer extends TicketStreamFilterPerformer {
		private final FiltersOwner owner;

		OwnerFilterPerformer(FiltersOwner owner) {
			this.owner = owner;
		}

		protected TicketStream getStream() throws ApplicationException {
			return owner.getTickets();
		}

		protected PackageActionResults applyFilter(TicketStream stream, TicketFilter filter) {
			// This performer only supplies the stream and the count; applying a filter through it
			// always throws.
			throw new IllegalStateException();
		}

		public long getTotalCount() {
			try {
				// Counts by fetching a fresh stream from the owner; -1 means the tickets could not
				// be read, and the error has been logged.
				return owner.getTickets().getCount();
			} catch (ApplicationException e) {
				ErrorLogger.log(e);
				return -1;
			}
		}
	}
}
