package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.selection.DrawWnFilterImpl;

import java.util.List;

public class WNHUniqueColDiffsFilterParameters extends AbstractFilterParameters {
	
	private WnFilter wnFilter = new DrawWnFilterImpl();
	private int minUnique;
	private int maxUnique;
	
	public WNHUniqueColDiffsFilterParameters() {
	}
	
	WNHUniqueColDiffsFilterParameters(WNHUniqueColDiffsFilterParameters osp) {
		super(osp);
		if (osp.wnFilter != null) {
			wnFilter = osp.wnFilter.copy();
		}
		minUnique = osp.minUnique;
		maxUnique = osp.maxUnique;
	}
	
	protected TicketFilter doGetFilter() {
		WinningNumbers wn = Lottery.get().getWinningNumbers();
		List tickets = wn.getTickets(wnFilter.copy());
		SummaryWnHistory swnh = new SummaryWnHistory(tickets);
		DrawWnHistory dh = swnh.getLatestDrawHistory();
		return new DifferenceCountWnHistoryFilter(dh, minUnique, maxUnique);
	}

	public boolean validate() {
		return (wnFilter != null &&
				(minUnique <= maxUnique
					&& Lottery.get().getWinningNumbers().countTickets(wnFilter.copy()) > 0));
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new WnHistoryUniqueColDiffsFilterPanel();
	}

	public FilterParameters copy() {
		return new WNHUniqueColDiffsFilterParameters(this);
	}

	public String format() {
		StringBuffer buf = new StringBuffer(3);
		buf.append(minUnique);
		buf.append(_strs[1]);
		buf.append(maxUnique);
		buf.append(' ');
		WinningNumbers wn = Lottery.get().getWinningNumbers();
		Long numTickets = new Long(wn.countTickets(wnFilter));
		buf.append(Messages.format(_strs[0], numTickets));
		return buf.toString();
	}
	
	/**
	 * Gets the filter identifying the winning numbers to filter on.
	 * @return WnFilter
	 */
	public WnFilter getWnFilter() {
		return wnFilter == null ? null : wnFilter.copy();
	}

	/**
	 * Sets the filtering container.
	 * @param filter - the container describing the choose-from set of winning numbers
	 */
	public void setWnFilter(WnFilter filter) {
		wnFilter = filter == null ? null : filter.copy();
	}
	
	/**
	 * Gets the min unique count required to pass the filter.
	 * @return min unique count required to pass the filter.
	 */
	public int getMinUnique() {
		return minUnique;
	}

	/**
	 * Sets the min unique count required to pass the filter.
	 * @param value - the min unique count required to pass the filter.
	 */
	public void setMinUnique(int value) {
		minUnique = value;
	}
	
	/**
	 * Gets the max unique count allowed to pass the filter.
	 * @return max unique count allowed to pass the filter.
	 */
	public int getMaxUnique() {
		return maxUnique;
	}
	
	/**
	 * Sets the max unique count allowed to pass the filter.
	 * @param value - the max unique count allowed to pass the filter.
	 */
	public void setMaxUnique(int value) {
		maxUnique = value;
	}
	protected FilterNature createNature() {
		return new WNHUniqueColDiffsFilterModule.Nature();
	}

 	// Decodes an obfuscated string literal.
		static private java.lang.String _decode_str( String s ) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 71;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 34;
						break;
					case 3:
						key = 96;
						break;
					default:
						key = 22;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		private static final String _strs[] = 
			{ _decode_str(""), _decode_str("") };

}
