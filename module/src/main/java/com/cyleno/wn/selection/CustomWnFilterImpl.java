/*
 * Keeps a ticket when the position of its draw date among the lottery's defined dates is marked
 * '1' in the indexes string. The date list is fetched on the first filter call or by init. Being
 * transient, it is not serialized, and copy leaves it out, so each copy fetches it again.
 */
package com.cyleno.wn.selection;

import com.cyleno.Lottery;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;

import java.util.List;

/**
 * A named filter that keeps the draws the user ticked (see {@link CustomFiltersList}).
 */
public class CustomWnFilterImpl implements WnFilter {
	private String displayName = "";
	private String indexes = "";
	private transient List dates;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIndexes() {
		return indexes;
	}

	public void setIndexes(String indexes) {
		this.indexes = indexes;
	}

	public boolean filter(WnTicket wnTicket) {
		if (null == dates) {
			init();
		}
		// A date not in the list gives indexOf -1, which isSelected rejects, so that ticket is
		// dropped.
		return CustomFiltersList.isSelected(dates.indexOf(wnTicket.getWnDate()), indexes);
	}

	public boolean isReverseFilter() {
		return false;
	}

	public WnFilter copy() {
		CustomWnFilterImpl copy = new CustomWnFilterImpl();
		copy.displayName = displayName;
		copy.indexes = indexes;
		return copy;
	}

	public void init() {
		dates = Lottery.get().getWinningNumbers().getDefinedDates();
	}
}
