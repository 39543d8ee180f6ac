/*
 * Makes one cancellable pass over a ticket stream. The collector is first initialised from the
 * history with simulation off. Each ticket that passes the optional filter then becomes the
 * history's simulation ticket and is handed to the collector. Progress is one step per ticket
 * read.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Lottery;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.TicketFilter;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.history.DrawWnHistory;

class WnHistoryFilterWorker extends Worker {
	private TicketStream stream;
	private TicketFilter filter;
	private Collector collector;
	private DrawWnHistory history;
	private long stepCount;
	
	
	public WnHistoryFilterWorker(TicketStream stream, TicketFilter filter,
			Collector collector, DrawWnHistory history)
			throws ApplicationException {
		this.stream = stream;
		this.filter = filter;
		this.collector = collector;
		this.history = history;
		// The step total equals the stream's ticket count, which matches the single step() call
		// made for each ticket read in execute.
		stepCount = stream.getCount();
	}
	
	protected void execute() throws ApplicationException {
		Ticket ticket = Lottery.get().createTicket();

		// init runs with simulation switched off, and simulation is switched back on before any
		// stream ticket is set on the history.
		history.setUseSimulation(false);
		collector.init(history);
		history.setUseSimulation(true);
		
		stream.seekToBegin();
		while (stream.read(ticket, this)) {
			if (filter == null || this.filter.filter(ticket, this)) {
				history.setSimulationTicket(ticket);
				collector.addSimulation(history);
			}
			step();
			if (isCancelRequested()) {
				break;
			}
		}
		// The collector is finished only after a pass that was not cancelled, but the filter's
		// finished() runs either way whenever a filter is present.
		if (!isCancelRequested()) {
			collector.finish();
		}
		if (filter == null) {
			return ;
		}
		filter.finished();
	}
	
	public long getStepCount() {
		return this.stepCount;
	}
}
