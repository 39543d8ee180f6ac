/*
 * Produces statistic columns from the sums of the latest draw history. For each history slot there
 * is a column with the sum after the current numbers are applied as a simulation ticket. A second
 * column per slot holds that sum minus the plain sum. Three summaries follow: the spread of those
 * differences, an odd/even pattern and an odd-to-even count. All modules share the static
 * SumHistoryCache, and each constructor replaces it, so all instances read the one built last.
 * doStart must run first so init builds both histories. Each update pushes the row's numbers into
 * the simulated history before reading any sum.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.DoubleWrapper;
import com.cyleno.util.NumberPairWrapper;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.StdDev;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WnHistoryWnStatsModule extends AbstractWnStatsModule {
	private static SumHistoryCache sumCache;

	private int historyIndex;
	private boolean simulated;

	private static final int[] MASK = {85, 77, 15, 41, 23};
	private static String[] texts = {
		unmask("", MASK),
		unmask("", MASK),
		unmask("", MASK),
		unmask("", MASK),
		unmask("", MASK)
	};

	// Texts are stored XOR-masked with a repeating five-value key
	private static String unmask(String masked, int[] mask) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ mask[i % 5]);
		}
		return new String(chars).intern();
	}

	/**
	 * Holds two views of one history. simulatedDraws reflects the ticket set by update, while
	 * plainDraws is a copy with simulation off, so subtracting them isolates the effect of the
	 * current numbers.
	 */
	private static class SumHistoryCache {
		private DrawWnHistory simulatedDraws;
		private DrawWnHistory plainDraws;
		private List tickets;

		int getSum(int historyIndex) {
			return simulatedDraws.getSum(historyIndex);
		}

		private boolean useSimulation = true;

		/**
		 * Example: a simulated sum of 120 against a plain sum of 95 at the same slot gives 25.
		 */
		int getSumDifference(int historyIndex) {
			return simulatedDraws.getSum(historyIndex) - plainDraws.getSum(historyIndex);
		}
		
		/**
		 * Covers every slot regardless of any module's historyIndex, so one value summarizes the
		 * whole row.
		 */
		double getSumStdDev() {
			StdDev s = new StdDev();
			for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
				s.add(simulatedDraws.getSum(i) - plainDraws.getSum(i));
			}
			return s.result();
		}        

		public void init(List tickets) {
			// Rebuilds unless both histories exist for the same list instance with an unchanged
			// size. The first ticket is dropped, so the list must not be empty.
			if (simulatedDraws == null || this.tickets == null || tickets != this.tickets || tickets.size() != this.tickets.size()) {
				simulatedDraws = new SummaryWnHistory(new ArrayList(tickets.subList(1, tickets.size()))).getLatestDrawHistory();
				simulatedDraws.setUseSimulation(true);
				// The copy is taken after simulation is enabled on the original, and simulation is
				// then switched off only on the copy.
				plainDraws = simulatedDraws.getCopy();
				plainDraws.setUseSimulation(false);
				this.tickets = tickets;
				useSimulation = true;
			}
		}

		public void update(int[] wns, int index) {
			// When simulation is off, the previous simulation ticket stays in place.
			if (!useSimulation) {
				return;
			}
			
			// A new ticket on each call carries this row's numbers into the simulated history, and
			// every sum read afterwards depends on it.
			Ticket lottoTicket = Lottery.get().createTicket();
			lottoTicket.setNumbers(wns);
			simulatedDraws.setSimulationTicket(lottoTicket);
		}
		
	}
	
	private WnHistoryWnStatsModule(ReadWriteProperties pr, BackgroundFilters bf, int historyIndex, boolean simulated) {
		super(pr, bf);
		
		this.sumCache = new SumHistoryCache();
		this.historyIndex = historyIndex;
		this.simulated = simulated;
	}
	
	protected void doStart() {
		super.doStart();
		sumCache.init(wnTickets);
	}
	

	public void update(int[] wns, int[] addWn, int index) {
		// This call must come before the sum reads so they see this row's numbers.
		sumCache.update(wns, index);
		if (isSimulated()) {
			setValue(index, new NumberWrapper(new Integer(sumCache.getSum(getHistoryIndex()))));
		} else {
			setValue(index, new NumberWrapper(new Integer(sumCache.getSumDifference(getHistoryIndex()))));
		}
	}

	int getHistoryIndex() {
		return historyIndex;
	}

	boolean isSimulated() {
		return simulated;
	}

	public String getHeaderValue() {
		int hi = getHistoryIndex();
		StringBuffer key = isSimulated() ? new StringBuffer(String.valueOf(Messages.getString(texts[3]))) : new StringBuffer(String.valueOf(Messages.getString(texts[4])));
		// After the looked-up label and a space, slot 0 prints as 0 and slot 3 as -3.
		return key.append(' ').append(hi > 0 ? -hi : 0).toString();
	}

	private static class SumStdDevWnStatsModule extends WnHistoryWnStatsModule {
		private static final int[] MASK = {71, 99, 64, 34, 48};
		private static String[] texts = {
			unmask("", MASK),
			unmask("", MASK)
		};

		public SumStdDevWnStatsModule(ReadWriteProperties pr, BackgroundFilters bf) {
			// The slot index is -1 because this class overrides update, getHeaderValue and getId,
			// so none of them reads it.
			super(pr, bf, -1, false);
		}

		public void update(int[] wns, int[] addWn, int index) {
			sumCache.update(wns, index);
			setValue(index, new DoubleWrapper(sumCache.getSumStdDev()));
		}
		
		public String getHeaderValue() {
			return Messages.getString(texts[1]);
		}
		
		public String getId() {
			return texts[0];
		}
	}
	
	private static class OddEvenPatternWnStatsModule extends WnHistoryWnStatsModule {
		private static final int[] MASK = {102, 106, 18, 78, 98};
		private static String[] texts = {
			unmask("", MASK),
			unmask("", MASK)
		};

		public OddEvenPatternWnStatsModule(ReadWriteProperties pr, BackgroundFilters bf) {
			super(pr, bf, -1, false);
		}

		public void update(int[] wns, int[] addWn, int index) {
			sumCache.update(wns, index);
			// Example with three slots whose sums are 121, 80 and 95: the value is O-E-O, because
			// a dash goes only between letters.
			StringBuffer buf = new StringBuffer(2 * SummaryWnHistory.getHistoryCount());
			for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
				int sum = sumCache.getSum(i);
				if (sum % 2 > 0) 
					buf.append('O');
				else
					buf.append('E');
				if (i < SummaryWnHistory.getHistoryCount() - 1)
					buf.append('-');
			}
			setValue(index, buf.toString());
		}
		
		public String getHeaderValue() {
			return Messages.getString(texts[0]);
		}
		
		public String getId() {
			return texts[1];
		}
		
		public int getPreferredColumnWidth() {
			// Two characters per slot fit one letter plus its dash.
			return 2 * getCharWidth() * SummaryWnHistory.getHistoryCount();
		}
		
		public int getHorizontalTextAlignment() {
			return 0;
		}
		
		public boolean getUseMonospacedFont() {			
			return true;
		}
	}

	private static class EvenCountWnStatsModule extends WnHistoryWnStatsModule {
		private static final int[] MASK = {118, 94, 102, 52, 75};
		private static String[] texts = {
			unmask("", MASK),
			unmask("", MASK)
		};

		public EvenCountWnStatsModule(ReadWriteProperties pr, BackgroundFilters bf) {
			super(pr, bf, -1, false);
		}

		public void update(int[] wns, int[] addWn, int index) {
			sumCache.update(wns, index);
			int even = 0;
			for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
				int sum = sumCache.getSum(i);
				if (sum % 2 == 0) {
					even++;
				}
			}
			// The first argument counts odd sums and the second counts even sums. With three slots
			// and one even sum, the pair is 2 and 1 with ':' as separator.
			setValue(index, new NumberPairWrapper(SummaryWnHistory.getHistoryCount() - even, even, ':'));
		}
		
		public String getHeaderValue() {
			return Messages.getString(texts[1]);
		}
		
		public String getId() {
			return texts[0];
		}
		
		public int getPreferredColumnWidth() {
			return 2 * getCharWidth() * SummaryWnHistory.getHistoryCount();
		}
		
		public int getHorizontalTextAlignment() {
			return 0;
		}
		
		public boolean getUseMonospacedFont() {			
			return true;
		}

	}

	public static Collection createModules(ReadWriteProperties pr, BackgroundFilters bf) {
		// All simulated-sum modules come first, then the difference modules in the same slot
		// order, then the three summaries.
		Collection modules = new ArrayList(2 * SummaryWnHistory.getHistoryCount());
		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			modules.add(new WnHistoryWnStatsModule(pr, bf, i, true));
		}		
		for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
			modules.add(new WnHistoryWnStatsModule(pr, bf, i, false));
		}
		modules.add(new SumStdDevWnStatsModule(pr, bf));
		modules.add(new OddEvenPatternWnStatsModule(pr, bf));
		modules.add(new EvenCountWnStatsModule(pr, bf));
		return modules;
	}

	public String getId() {
		// The prefix, the simulated or plain marker and the slot index together keep ids distinct
		// between the two per-slot sets.
		StringBuffer buf = new StringBuffer(texts[2]);
		buf.append(isSimulated() ? texts[0] : texts[1]);
		return buf.append(getHistoryIndex()).toString();
	}
}
