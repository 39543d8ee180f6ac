/*
 * Picks tickets from the current package that cover a set of number combinations, using a greedy
 * set-cover loop. getTicketIndexList runs two workers under one progress dialog. The first copies
 * every ticket into a Candidate list. The second repeatedly scores the candidates, takes the best
 * one and raises hit counters kept in one column of the combinations array. Candidates read that
 * array and the thresholds through static fields, so concurrent runs would overwrite each other's
 * settings. The result lists the chosen ticket positions, or is null if a worker was interrupted.
 */
package com.cyleno.coverage;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.ProgressDlg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CustomCoverageOptimizer {
	/**
	 * Stream positions of the chosen tickets, in pick order, as the Long values CoverageFilter
	 * matches against.
	 */
	LinkedList selectedIndexes = new LinkedList();
	ArrayList candidates;
	byte[][] combinations;
	double targetCoverage;
	int combinationCount;
	int matchCount;
	int minCoverage;
	/**
	 * Index in each combination row that serves as its hit counter; the entries before it hold the
	 * combination's numbers.
	 */
	int column;

	public CustomCoverageOptimizer(int matchCount, int minCoverage,
			int column, byte[][] combinations, double targetCoverage) {
		this.matchCount = matchCount;
		this.minCoverage = minCoverage;
		this.combinations = combinations;
		this.column = column;
		this.combinationCount = combinations.length;
		// A percentage comes in and a fraction is stored: 95 becomes 0.95, which is compared with
		// covered/total.
		this.targetCoverage = targetCoverage / 100.0;
	}

	public List getTicketIndexList() throws ApplicationException {
		ProgressDlg prg = new ProgressDlg();
		Worker worker1 = new LoadTicketsWorker(this);
		Worker worker2 = new SelectionWorker(this);

		prg.addWorker(worker1);
		prg.addWorker(worker2);
		prg.start();
		boolean interrupted = worker1.isInterrupted();
		if (!CoverageFilter.disabled) {
			if (interrupted) {
				return null;
			}
			interrupted = worker2.isInterrupted();
		}
		if (interrupted) {
			return null;
		}

		return selectedIndexes;
	}

	private static class LoadTicketsWorker extends Worker {
		final CustomCoverageOptimizer optimizer;
		private static String strings;

		static {
			char[] cs = "".toCharArray();
			for (int i = 0; i < cs.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 109;
					break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			strings = new String(cs).intern();
		}

		public LoadTicketsWorker(CustomCoverageOptimizer optimizer) {
			this.optimizer = optimizer;
			setDescription(Messages.getString(strings));
			setIgnorePrevWorkerCancelled(false);
		}

		protected void execute() throws ApplicationException {
			setStepCount(TicketPackage.get().getTicketCount() + 1L);
			step();

			// reset the coverage counter of every combination
			for (int i = 0; i < optimizer.combinations.length; i++) {
				// Counters must start at zero because cover() only increments them; without this a
				// rerun would keep the earlier hits.
				optimizer.combinations[i][optimizer.column] = 0;
			}

			try {
				optimizer.candidates = new ArrayList(
						(int) TicketPackage.get().getTicketCount());
			} catch (OutOfMemoryError ome) {
				throw new InternalSystemErrorException(ome);
			}

			// One Ticket object is reused for every read, and Candidate copies its numbers, so
			// later reads leave earlier candidates unchanged.
			Ticket ticket = Lottery.get().createTicket();
			TicketStream ticketSource = TicketPackage.get().getTickets();
			int i = 0;

			while (ticketSource.read(ticket, this)) {
				step();
				try {
					// i is the ticket's position in the stream, the same numbering CoverageFilter
					// counts.
					optimizer.candidates.add(new Candidate(ticket, i++));
				} catch (OutOfMemoryError ome) {
					optimizer.candidates = null;
					System.gc();
					throw new InternalSystemErrorException(ome);
				}

				if (isCancelRequested())
					break;
			}
			ticketSource.close();
		}
	}

	private static class SelectionWorker extends Worker {
		final CustomCoverageOptimizer optimizer;
		private static String strings;

		static {
			char[] cs = "".toCharArray();
			for (int i = 0; i < cs.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 64;
					break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			strings = new String(cs).intern();
		}

		public SelectionWorker(CustomCoverageOptimizer optimizer) {
			this.optimizer = optimizer;
			setDescription(Messages.getString(strings));
			setIgnorePrevWorkerCancelled(false);
		}

		protected void execute() throws ApplicationException {
			setStepCount(optimizer.candidates.size());
			long t = System.currentTimeMillis();
			// Settings go into the Candidate statics before scoring, because every Candidate reads
			// them.
			Candidate.sharedCombinations = optimizer.combinations;
			Candidate.column = optimizer.column;
			Candidate.targetCount = optimizer.minCoverage;
			Candidate.matchThreshold = optimizer.matchCount;
			Candidate.numberCount = Lottery.get().getTicketNumberCount();
			Candidate.combinationCount = optimizer.combinations.length;
			double totalCoverage = 0;

			// greedily pick the ticket covering most of the remaining combinations
			while (!optimizer.candidates.isEmpty()) {
				step();
				for (int i = 0; i < optimizer.candidates.size(); i++) {
					Candidate candidate = (Candidate) optimizer.candidates
							.get(i);
					candidate.updateCoverage();
				}
				// compareTo sorts by descending score, so index 0 holds the candidate that hits
				// the most unfinished combinations.
				Collections.sort(optimizer.candidates);
				Candidate best = (Candidate) optimizer.candidates.get(0);
				// A top score of zero means no remaining ticket adds a hit, so the loop ends
				// instead of picking useless tickets.
				if (best.isDuplicate())
					break;
				totalCoverage += best.cover();
				optimizer.selectedIndexes.add(best.getTicketIndex());
				optimizer.candidates.remove(best);
				// Example: with 100 combinations and a target of 0.9, the loop stops once 90 of
				// them have reached minCoverage hits.
				if ((totalCoverage / optimizer.combinationCount) >= optimizer.targetCoverage) {
					break;
				}
				if (isCancelRequested()) {
					break;
				}
			}
			System.out.println(System.currentTimeMillis() - t);
		}
	}

	private static class Candidate implements Comparable {
		static byte[][] sharedCombinations;
		static int combinationCount;
		static int column;
		int ticketIndex;
		byte[] numbers;
		static int numberCount;
		int score;
		static int targetCount;
		static int matchThreshold;

		private static String strings;

		static {
			char[] cs = "".toCharArray();
			for (int i = 0; i < cs.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 10;
					break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			strings = new String(cs).intern();
		}

		public Candidate(Ticket ticket, int index) throws ApplicationException {
			numbers = new byte[ticket.getTicketNumberCount()];

			for (int i = 0; i < numbers.length; i++) {
				// A masked position is rejected, since every number is needed for comparison.
				if (ticket.isMaskedAt(i)) {
					throw new InternalSystemErrorException(
							Messages.getString(strings));
				}

				numbers[i] = (byte) ticket.getNumberAt(i);
			}

			ticketIndex = index;
		}

		public int compareTo(Object other) {
			// The reversed subtraction gives descending order; scores never exceed
			// combinationCount, so it cannot overflow.
			return ((Candidate) other).score - score;
		}

		public Long getTicketIndex() {
			return new Long(ticketIndex);
		}

		public void updateCoverage() {
			// The score counts combinations where this ticket matches at least matchThreshold
			// numbers and the counter is still below targetCount.
			score = 0;

			for (int i = 0; i < combinationCount; i++) {
				int c = countMatches(sharedCombinations[i]);
				if (c >= matchThreshold
						&& sharedCombinations[i][column] < targetCount)
					score++;
			}
		}

		public boolean isDuplicate() {
			return score == 0;
		}

		/**
		 * Increments the counter of each such combination and returns how many just reached
		 * targetCount. With targetCount 2, a counter at 1 becomes 2 and counts, while one at 0
		 * becomes 1 and does not.
		 */
		public int cover() {
			int coverage = 0;

			for (int i = 0; i < combinationCount; i++) {
				int c = countMatches(sharedCombinations[i]);
				if (c < matchThreshold)
					continue;
				if (sharedCombinations[i][column] >= targetCount)
					continue;
				sharedCombinations[i][column] = (byte) (sharedCombinations[i][column] + 1);
				if (sharedCombinations[i][column] == targetCount)
					coverage++;
			}
			return coverage;
		}

		/**
		 * Counts the equal pairs between the ticket's first numberCount numbers and the
		 * combination's first column entries; a repeated value is counted once per pair.
		 */
		int countMatches(byte[] combination) {
			int counted = 0;

			for (int i = 0; i < numberCount; i++) {
				for (int j = 0; j < column; j++) {
					if (numbers[i] == combination[j])
						counted++;
				}
			}

			return counted;
		}
	}
}
