/*
 * Picks tickets from the current package so that they cover every n-plet (pair, triple or
 * quadruple) of the number range that some package ticket contains. Three workers run in order on
 * one progress dialog and share the nPlets index through the outer instance. The first worker
 * builds the index of all n-plets over minNumber..maxNumber. The second passes each package ticket
 * with its stream position to the index. The third keeps taking the next bucket, records the
 * ticket index it chooses and removes that ticket from the index, until the index is empty.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.util.UtilFactory;

import java.util.LinkedList;
import java.util.List;

class NPletCoverageOptimizer extends AbstractPackageOptimizer {

	/**
	 * Set in the constructor as the number of ways to choose packageSize of a ticket's numbers,
	 * narrowed to int.
	 */
	int totalCombinations;

	private static class NPletBuildWorker extends Worker {
		private static String[] messageKeys;

		static {
			String[] mkeys = new String[2];
			mkeys[0] = ""
					.intern();
			mkeys[1] = ""
					.intern();
			messageKeys = mkeys;
		}

		final NPletCoverageOptimizer outer;

		public NPletBuildWorker(NPletCoverageOptimizer nPletCoverageOptimizer) {
			outer = nPletCoverageOptimizer;
			setDescription(Messages.getString(messageKeys[0]));
			setIgnorePrevWorkerCancelled(false);
			setName(Messages.getString(messageKeys[1]));
		}

		protected void execute() throws ApplicationException {
			// Equals the number of loop iterations below: for numbers 1..49 and pairs this is
			// C(49,2) = 1176 steps.
			setStepCount(UtilFactory.calculateCombinations(
					(outer.maxNumber - outer.minNumber) + 1, outer.nPletSize));
			try {
				// Only sizes 2, 3 and 4 build an index; any other size leaves nPlets as it was.
				switch (outer.nPletSize) {
				case 2:
					outer.nPlets = new NpletIndex.PairIndex(outer.minNumber,
							outer.maxNumber);
					addPairNplets();
					break;
				case 3:
					outer.nPlets = new NpletIndex.TripleIndex(outer.minNumber,
							outer.maxNumber);
					addTripleNplets();
					break;
				case 4:
					outer.nPlets = new NpletIndex.QuadrupleIndex(outer.minNumber,
							outer.maxNumber);
					addQuadNplets();
					break;
				default:
					break;
				}
			} catch (OutOfMemoryError e) {
				// memory guard
				outer.nPlets = null;
				// Dropping the reference to the partial index first lets the collector reclaim it
				// before the error is rethrown wrapped in an application exception.
				System.gc();

				throw new InternalSystemErrorException(e);
			}

		}

		private void addPairNplets() {
			// offset into numberSwap: 0 if the lottery's numbers start at 0,
			// else 1
			int start = Lottery.get().getMinNumber();

			if (start == 0) {
				start = 0;
			} else {
				start = 1;
			}

			for (int first = outer.minNumber; first <= (outer.maxNumber - 1); first++) {
				for (int second = first + 1; second <= outer.maxNumber; second++) {
					// The lookup uses number minus the offset, so in a lottery starting at 1
					// number 7 reads numberSwap[6]; keys are built from the remapped values, not
					// the raw numbers.
					int firstNumberNorm = outer.numberSwap[first - start];
					int secondNumberNorm = outer.numberSwap[second - start];
					Object pair = NpletIndex.PairIndex
							.getKey(firstNumberNorm, secondNumberNorm);
					outer.nPlets.addNplet(pair);
					step();

					if (isCancelRequested()) {
						// This break leaves only the inner loop; the check after it then returns
						// from the whole method.
						break;
					}
				}
				if (isCancelRequested()) {
					return;
				}
			}
		}

		private void addTripleNplets() {
			// offset into numberSwap: 0 if the lottery's numbers start at 0,
			// else 1
			int startNumber = Lottery.get().getMinNumber();

			if (startNumber == 0) {
				startNumber = 0;
			} else {
				startNumber = 1;
			}

			// The upper bounds of max-2, max-1 and max keep first < second < third, so each triple
			// is produced once, in ascending order.
			for (int first = outer.minNumber; first <= (outer.maxNumber - 2); first++) {
				for (int second = first + 1; second <= (outer.maxNumber - 1); second++) {
					for (int third = second + 1; third <= outer.maxNumber; third++) {
						int firstNumberNorm = outer.numberSwap[first
								- startNumber];
						int secondNumberNorm = outer.numberSwap[second
								- startNumber];
						int thirdNumberNorm = outer.numberSwap[third
								- startNumber];
						Object triple = NpletIndex.TripleIndex
								.getKey(firstNumberNorm, secondNumberNorm,
										thirdNumberNorm);
						outer.nPlets.addNplet(triple);
						step();

						if (isCancelRequested()) {
							break;
						}
					}
					// The cancel request is checked again at each loop level so that the break
					// from the innermost loop reaches the outermost one.
					if (isCancelRequested()) {
						break;
					}
				}
				if (isCancelRequested()) {
					return;
				}
			}

		}

		private void addQuadNplets() {
			// offset into numberSwap: 0 if the lottery's numbers start at 0,
			// else 1
			int startNumber = Lottery.get().getMinNumber();

			if (startNumber == 0) {
				startNumber = 0;
			} else {
				startNumber = 1;
			}

			// Same scheme with four levels: first < second < third < fourth, each level ending
			// early once cancellation is seen.
			for (int first = outer.minNumber; first <= (outer.maxNumber - 3); first++) {
				for (int second = first + 1; second <= (outer.maxNumber - 2); second++) {
					for (int third = second + 1; third <= (outer.maxNumber - 1); third++) {
						for (int fourth = third + 1; fourth <= outer.maxNumber; fourth++) {
							int firstNumberNorm = outer.numberSwap[first
									- startNumber];
							int secondNumberNorm = outer.numberSwap[second
									- startNumber];
							int thirdNumberNorm = outer.numberSwap[third
									- startNumber];
							int fourthNumberNorm = outer.numberSwap[fourth
									- startNumber];

							outer.nPlets
									.addNplet(NpletIndex.QuadrupleIndex
											.getKey(firstNumberNorm,
													secondNumberNorm,
													thirdNumberNorm,
													fourthNumberNorm));
							step();
							if (isCancelRequested()) {
								break;
							}
						}
						if (isCancelRequested()) {
							break;
						}
					}
					if (isCancelRequested()) {
						break;
					}
				}
				if (isCancelRequested()) {
					return;
				}
			}

		}

	}

	private static class TicketScanWorker extends Worker {
		private static String[] messageKeys;

		static {
			String[] mkeys = new String[2];
			mkeys[0] = ""
					.intern();
			mkeys[1] = ""
					.intern();
			messageKeys = mkeys;
		}

		final NPletCoverageOptimizer outer;

		public TicketScanWorker(NPletCoverageOptimizer nPletCoverageOptimizer) {
			outer = nPletCoverageOptimizer;
			setDescription(Messages.getString(messageKeys[0]));
			setIgnorePrevWorkerCancelled(false);
			setName(Messages.getString(messageKeys[1]));
		}

		/**
		 * One Ticket object is reused and refilled by every read, and the step count is the
		 * package's ticket count.
		 */
		protected void execute() throws ApplicationException {
			setStepCount(TicketPackage.get().getTicketCount());

			Ticket ticket = Lottery.get().createTicket();
			TicketStream tickets = TicketPackage.get().getTickets();
			long compareValue = 0L;
			while (tickets.read(ticket, this)) {
				step();

				try {
					// Post-increment gives the first ticket 0, the second 1 and so on, so the
					// chosen indices refer to positions in the ticket stream.
					outer.nPlets.update(ticket, new Long(compareValue++));
				} catch (OutOfMemoryError e) {
					// memory guard
					outer.nPlets = null;
					System.gc();

					throw new InternalSystemErrorException(e);
				}

				if (isCancelRequested()) {
					break;
				}
			}

			// The stream is closed on normal end and on cancel alike; sort and removeEmpty then
			// run before the choose worker reads the index.
			tickets.close();
			outer.nPlets.sort();
			outer.nPlets.removeEmpty();

		}

	}

	private static class TicketChooseWorker extends Worker {
		private static String[] messageKeys;

		static {
			String[] mkeys = new String[2];
			mkeys[0] = ""
					.intern();
			mkeys[1] = ""
					.intern();
			messageKeys = mkeys;
		}

		final NPletCoverageOptimizer outer;

		public TicketChooseWorker(NPletCoverageOptimizer nPletCoverageOptimizer) {
			outer = nPletCoverageOptimizer;
			setDescription(Messages.getString(messageKeys[1]));
			setIgnorePrevWorkerCancelled(false);
			setName(Messages.getString(messageKeys[0]));
		}

		/**
		 * No step count is set here because the number of choosing rounds is not known in advance.
		 */
		public boolean isIndeterminate() {
			return true;
		}

		protected void execute() throws ApplicationException {
			long t0 = System.currentTimeMillis();

			while (!outer.nPlets.isEmpty()) {
				IndexBucket head = outer.nPlets.getNext();
				// The cancel request is checked after a bucket is taken but before anything is
				// chosen from it.
				if (isCancelRequested()) {
					break;
				}
				// Each round either records a chosen ticket and removes it from the index, or
				// removes a bucket that yields no ticket.
				Long winnerIndex = head.chooseTicketIndex();
				if (winnerIndex != null) {
					outer.ticketIndexes.add(winnerIndex);
					outer.nPlets.remove(winnerIndex);
				} else {
					// no ticket left for this bucket
					outer.nPlets.remove(head);
				}
			}

			System.out.println(System.currentTimeMillis() - t0);
		}

	}

	/**
	 * Holds the ticket positions as Long values, in the order they were chosen; getTicketIndexList
	 * returns it.
	 */
	LinkedList ticketIndexes = new LinkedList();

	/**
	 * Created by the build worker, filled by the scan worker and consumed by the choose worker;
	 * set to null when memory runs out.
	 */
	NpletIndex nPlets;

	public NPletCoverageOptimizer(int packageSize, int minNumber,
			int maxNumber, int[] numberSwap) {
		super(packageSize, minNumber, maxNumber, numberSwap);
		totalCombinations = (int) UtilFactory.calculateCombinations(Lottery
				.get().getTicketNumberCount(), packageSize);
	}

	/**
	 * The workers are added in the order build, scan, choose. Null is returned if any of them was
	 * interrupted, otherwise the list of chosen ticket indices.
	 */
	public List getTicketIndexList() throws ApplicationException {
		ProgressDlg dlg = new ProgressDlg();
		Worker nPletWorker = new NPletBuildWorker(this);
		Worker ticketScanWorker = new TicketScanWorker(this);
		Worker ticketChooseWorker = new TicketChooseWorker(this);

		dlg.addWorker(nPletWorker);
		dlg.addWorker(ticketScanWorker);
		dlg.addWorker(ticketChooseWorker);

		dlg.start();
		if (nPletWorker.isInterrupted())
			return null;
		if (ticketScanWorker.isInterrupted())
			return null;
		if (ticketChooseWorker.isInterrupted())
			return null;

		return ticketIndexes;

	}

}
