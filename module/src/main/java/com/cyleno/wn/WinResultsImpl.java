package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InvalidPropertyValueException;
import com.cyleno.ticket.Ticket;
import ver4.com.cyleno.util.PropertyNames;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.util.ArrayList;
import java.util.Arrays;

public class WinResultsImpl implements WinResults,PropertyNames {
	static {
		propertyKeys = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
	}

	/**
	 * Decodes an XOR-encoded property key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 76;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected long[] results;
	protected WnDate[] dates;
	private long noMatchCount;
	private long totalCount;
	/**
	 * The first array is indexed with the count of ticket numbers matches with a winning numbers
	 * ticket (0 matches is valid). The second array is indexed with the count of bonus numbers matches
	 * with a winning numbers ticket (0 matches is valid). The value provides the index to use with
	 * {@link #fullLabels}, {@link #shortLabels}, and {@link #results}.<br>
	 * The content of each entry should only be updated once and never change since it defines the index
	 * matches stored in the other instance fields.
	 */
	protected static int[][] winResultIndexes;
	protected static ArrayList fullLabels;
	protected static ArrayList shortLabels;
	protected static int ticketNumberCount;
	protected static int bonusNumberCount;
	protected static int wnTicketNumberCount;
	protected static int wnBonusNumberCount;
	private static String [] propertyKeys;

	/**
	 * Note: since the win result object is created once for each analysis, this method should not be called again after
	 * the first instance of this object is created, so that values are not overwritten.
	 * @throws com.cyleno.exception.ApplicationException
	 */
	public void initialize() throws ApplicationException {
		Lottery lottery = Lottery.get();
		WinningNumbers winningNumbers = lottery.getWinningNumbers();

		ticketNumberCount = lottery.getTicketNumberCount();
		bonusNumberCount = lottery.getBonusNumberCount();
		wnTicketNumberCount = winningNumbers.getTicketNumberCount();
		wnBonusNumberCount = winningNumbers.getBonusNumberCount();

		winResultIndexes = new int[wnTicketNumberCount + 1][wnBonusNumberCount + 1];

		fullLabels = new ArrayList();
		shortLabels = new ArrayList();
		/*
		initialize results indexes array entries with -1 to signify no index is defined for these match counts.
			 */
		for(int i = 0; i < winResultIndexes.length; i++) {
			Arrays.fill(winResultIndexes[i], -1);
		}
		/*
		Initialize results indexes for each defined results from config file
			 */
		int winResultMatches = lottery.getMandatoryInt(propertyKeys[0]);
		for(int i = 0; i < winResultMatches; i++) {
			String label = lottery.getMandatory(i + 1, propertyKeys[1]);
			fullLabels.add(label);
			label = lottery.getMandatory(i + 1, propertyKeys[4]);
			shortLabels.add(label);
			String propertyName = propertyKeys[3];
			String propertyValue = lottery.getMandatory(i + 1, propertyName);
			if(propertyValue.indexOf('+') <= 0) {
				throw new InvalidPropertyValueException(propertyName,propertyValue);
			}
			String[] tokens = propertyValue.split(propertyKeys[2]);

			try {
				int ticketNumberContentMatch = Integer.parseInt(tokens[0]);
				int bonusNumberContentMatch  = Integer.parseInt(tokens[1]);
				if(ticketNumberContentMatch<0||ticketNumberContentMatch>lottery.getTicketNumberCount()||bonusNumberContentMatch<0||bonusNumberContentMatch>winningNumbers.getBonusNumberCount()) {
					throw new InvalidPropertyValueException(propertyName,propertyValue);
				}
				winResultIndexes[ticketNumberContentMatch][bonusNumberContentMatch] = i;
				// higher bonus match counts with the same ticket match count default to this result
				for(int j = bonusNumberContentMatch + 1; j < winResultIndexes[ticketNumberContentMatch].length; j++) {
					if(winResultIndexes[ticketNumberContentMatch][j]<0) {
						winResultIndexes[ticketNumberContentMatch][j] = i;
					}
				}
			} catch(NumberFormatException ex) {
				throw new InvalidPropertyValueException(propertyName,propertyValue);
			}
		}
	}
	public WinResultsImpl() {
		int winResultCount = Lottery.get().getInt(propertyKeys[0]);
		results = new long[winResultCount];
		dates = new WnDate[winResultCount];
	}
	public void clear() {
		Arrays.fill(results,0L);
		Arrays.fill(dates,null);
		noMatchCount = totalCount = 0L;
	}
	public void update(WnTicket wnTicket, Ticket ticket) {
		int winResultIndex;
		if((winResultIndex = getWinResultIndex(getNumbersMatchIndex(wnTicket,ticket),getBonusMatchIndex(wnTicket,ticket))) >= 0) {
			results[winResultIndex]++;
			totalCount++;
		} else {
			noMatchCount++;
			totalCount++;
		}
	}
	public void updateWithDates(WnTicket wnTicket, Ticket ticket) {
		int winResultIndex;
		if((winResultIndex = getWinResultIndex(getNumbersMatchIndex(wnTicket,ticket),getBonusMatchIndex(wnTicket,ticket))) >= 0) {
			results[winResultIndex]++;
		} else {
			noMatchCount++;
			totalCount++;
			return;
		}
		if(dates[winResultIndex] != null) {
			if(dates[winResultIndex].compareTo(wnTicket.getWnDate()) > 0) {
				dates[winResultIndex] = wnTicket.getWnDate();
			}
		} else {
			dates[winResultIndex] = wnTicket.getWnDate();
		}
		totalCount++;
	}
	public long getResult(int index) {
		return results[index];
	}
	public WnDate getResultDate(int index) {
		return dates[index];
	}
	public long getNoMatchResult() {
		return noMatchCount;
	}
	public long getTotalCount() {
		return totalCount;
	}

	protected int getBonusMatchIndex(WnTicket wnTicket, Ticket ticket) {
		int bonusCount = 0;
		if(Lottery.get().isPowerBallLottery()) {
			/*
			Power ball: match ticket bonus numbers against winning bonus numbers.
				 */
			for(int i = 0; i < bonusNumberCount; i++) {
				int bonusNumber = ticket.getBonusAt(i);
				for(int k = 0; k < wnBonusNumberCount; k++) {
					if(bonusNumber == wnTicket.getBonusAt(k)) {
						bonusCount++;
					}
				}
			}
			return bonusCount;
		}
		/*
		Otherwise match ticket numbers against winning bonus numbers.
			 */
		for(int k = 0; k < ticketNumberCount; k++) {
			int ticketNumber = ticket.getNumberAt(k);
			for(int l = 0; l < wnBonusNumberCount; l++) {
				if(ticketNumber == wnTicket.getBonusAt(l)) {
					bonusCount++;
				}
			}
		}
		return bonusCount;
	}

	protected int getNumbersMatchIndex(WnTicket wnTicket, Ticket ticket) {
		int ticketNumberCount = 0;
		for(int i=0;i < this.ticketNumberCount; i++) {
			int ticketNumber = ticket.getNumberAt(i);
			for(int j = 0; j < wnTicketNumberCount; j++) {
				if(ticketNumber == wnTicket.getNumberAt(j)) {
					ticketNumberCount++;
				}
			}
		}
		return ticketNumberCount;
	}

	protected int getWinResultIndex(int numbersMatchCount, int bonusMatchCount) {
		return winResultIndexes[numbersMatchCount][bonusMatchCount];
	}
	public String getShortLabel(int index) {
		return (String) shortLabels.get(index);
	}
	public String getFullLabel(int index) {
		return (String) fullLabels.get(index);
	}
	public int size() {
		return fullLabels.size();
	}
	public WinResults newInstance() {
		return new WinResultsImpl();
	}
}
