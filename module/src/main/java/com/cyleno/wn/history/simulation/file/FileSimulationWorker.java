package com.cyleno.wn.history.simulation.file;

import com.cyleno.Lottery;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

class FileSimulationWorker extends Worker {

	/**
	 * The tickets from the input stream
	 */
	private TicketStream ticketStream;

	/**
	 * This array holds simulation tables for the tickets
	 */
	private NumberFrequencyTableModel[] simulations;

	private long stepCount;

	/**
	 * Draw history
	 */
	private DrawWnHistory drawHistory;

	/**
	 * The actual tickets
	 */
	private Ticket[] tickets;

	/**
	 * Lowest accepted sum per ticket (rows) and draw (columns).
	 */
	private int[][] lowerBounds;

	/**
	 * Highest accepted sum per ticket (rows) and draw (columns).
	 */
	private int[][] upperBounds;

	private int minTotal;

	private int maxTotal;

	private int lowerOffset;

	private int upperOffset;

	/**
	 * @throws ApplicationException
	 */
	public FileSimulationWorker(
		TicketStream ticketStream,
		DrawWnHistory drawHistory,
		Ticket[] tickets,
		int minTotal,
		int maxTotal,
		int lowerOffset,
		int upperOffset)
		throws ApplicationException {

		this.ticketStream = ticketStream;
		this.simulations = new NumberFrequencyTableModel[tickets.length];
		this.drawHistory = drawHistory;
		this.tickets = tickets;
		this.stepCount = ticketStream.getCount() + tickets.length + tickets.length;
		this.lowerBounds = new int[tickets.length][SummaryWnHistory.getHistoryCount()];
		this.upperBounds = new int[tickets.length][SummaryWnHistory.getHistoryCount()];
		this.minTotal = minTotal;
		this.maxTotal = maxTotal;
		this.lowerOffset = lowerOffset;
		this.upperOffset = upperOffset;

	}

	/**
	 * @throws ApplicationException 
	 */
	protected void execute() throws ApplicationException {

		drawHistory.setUseSimulation(true);
		
		for (int ti = 0; ti < tickets.length; ti++) {
			Ticket t = tickets[ti];
			//	Initialize the simulation array for this ticket
			drawHistory.setSimulationTicket(t);
			simulations[ti] = new NumberFrequencyTableModel(t);
			step();
			if (isCancelRequested()) {
				simulations = null;
				return;
			}

			for (int wi = 0; wi < SummaryWnHistory.getHistoryCount(); wi++) {
				int sum = drawHistory.getSum(wi);
				lowerBounds[ti][wi] = sum + lowerOffset;
				upperBounds[ti][wi] = sum + upperOffset;
			}

		}

		//	go through all the tickets of the stream
		Ticket t = Lottery.get().createTicket();

		ticketStream.seekToBegin();
		while (ticketStream.read(t, this)) {

			drawHistory.setSimulationTicket(t);
			//	loop through the simulations
			for (int si = 0; si < simulations.length; si++) {
				int matches = 0;

				for (int wi = 0; wi < SummaryWnHistory.getHistoryCount(); wi++) {
					int sum = drawHistory.getSum(wi);
					if (sum < lowerBounds[si][wi]
						|| sum > upperBounds[si][wi]) {
						continue;
					}
					matches++;
				}

				if (matches >= minTotal && matches <= maxTotal) {
					simulations[si].countTicket(t);
				}

				if (isCancelRequested()) {
					break;
				}
			}
			step();
			if (isCancelRequested()) {
				break;
			}
		}

		for (int si = 0; si < simulations.length; si++) {

			simulations[si].sortByFrequency();
			step();
			if (isCancelRequested()) {
				simulations = null;
				return;
			}
		}
	}

	/**
	 * @see Worker#getStepCount()
	 */
	public long getStepCount() {
		return stepCount;
	}

	/**
	 * @return Returns the simulations.
	 */
	NumberFrequencyTableModel[] getSimulations() {
		return simulations;
	}

}
