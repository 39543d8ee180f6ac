/*
 * Holds the settings of a filter that checks tickets against the draw history of a chosen set of
 * winning numbers. The settings are per-index difference ranges, a difference-count and
 * sum-difference check, a pass-count range, odd/even sum choices and locks. doGetFilter runs the
 * stored WnFilter against the lottery's winning numbers, takes the latest draw history of the
 * result and passes it with every setting to SumRangeWnHistoryFilter. validate checks that the
 * settings agree and that the selection is not empty, and format renders them through Messages
 * using keys from the static strings table.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.selection.DrawWnFilterImpl;

import java.util.List;

public class WnHistoryFilterParameters extends AbstractFilterParameters {
	/**
	 * Chooses which winning numbers make up the history; it starts as a DrawWnFilterImpl and the
	 * accessors pass it through copy() on the way in and out.
	 */
	WnFilter wnFilter = new DrawWnFilterImpl();
	boolean checkDiff;
	boolean useLogicalAnd;
	int minDiffCount;
	int maxDiffCount;
	int minSumDiff;
	int maxSumDiff;
	/**
	 * Per-index bounds, read at each position i where useIndex[i] is true, so they need at least
	 * as many entries as useIndex.
	 */
	int[] minDiff;
	int[] maxDiff;
	/**
	 * Marks which index positions take part; its length drives every loop in validate and format.
	 */
	boolean[] useIndex;
	boolean atLeastXtoYMustPass = false;
	int minToPass;
	int maxToPass;
	/**
	 * Per-index parity choices; format shows one mark when only oddSums[i] is set and another when
	 * only evenSums[i] is set.
	 */
	boolean[] oddSums;
	boolean[] evenSums;
	boolean[] locks;
	// Message keys and separators, stored encoded and decoded once at class load
	private static String[] strings;

	static {
		// Each key is decoded once here, so later calls read finished strings from the table.
		String[] decoded = new String[10];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		decoded[6] = decode("");
		decoded[7] = decode("");
		decoded[8] = decode("");
		decoded[9] = decode("");
		strings = decoded;
	}

	/**
	 * Each character is XORed with a mask picked by its position modulo 5, so position 7 uses the
	 * mask for remainder 2; the result is interned so equal keys share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 97;
				break;
			case 1:
				mask = 13;
				break;
			case 2:
				mask = 34;
				break;
			case 3:
				mask = 127;
				break;
			default:
				mask = 61;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public void setMax(int[] max) {
	}

	public void setMin(int[] min) {
	}

	public WnHistoryFilterParameters() {
		super();
	}
	
	WnHistoryFilterParameters(WnHistoryFilterParameters p) {
		// Each array goes through UtilFactory.copyArray and the filter through its copy method,
		// rather than having its reference assigned directly; a null wnFilter on the source leaves
		// the default DrawWnFilterImpl in place.
		super(p);
		if (p.wnFilter != null) {
			this.wnFilter = p.wnFilter.copy();
		}
		this.checkDiff = p.checkDiff;
		this.useLogicalAnd = p.useLogicalAnd;
		this.minDiffCount = p.minDiffCount;
		this.maxDiffCount = p.maxDiffCount;
		this.minSumDiff = p.minSumDiff;
		this.maxSumDiff = p.maxSumDiff;
		this.minDiff = UtilFactory.copyArray(p.minDiff);
		this.maxDiff = UtilFactory.copyArray(p.maxDiff);
		this.useIndex = UtilFactory.copyArray(p.useIndex);
		this.atLeastXtoYMustPass = p.atLeastXtoYMustPass;
		this.minToPass = p.minToPass;
		this.maxToPass = p.maxToPass;
		this.oddSums = UtilFactory.copyArray(p.oddSums);
		this.evenSums = UtilFactory.copyArray(p.evenSums);
		this.locks = UtilFactory.copyArray(p.locks);
	}
	
	protected TicketFilter doGetFilter() {
		// The selection runs on a copy of wnFilter, so the stored filter is not the one handed to
		// getTickets.
		List selectedTickets = Lottery.get().getWinningNumbers().getTickets(wnFilter.copy());
		// Only the latest draw history of the selected tickets is used by the built filter.
		DrawWnHistory wn = new SummaryWnHistory(selectedTickets).getLatestDrawHistory();
		return new SumRangeWnHistoryFilter(wn,
										   minDiff,
										   maxDiff,
										   useIndex,
										   useLogicalAnd,
										   checkDiff,
										   minDiffCount,
										   maxDiffCount,
										   minSumDiff,
										   maxSumDiff,
										   atLeastXtoYMustPass,
										   minToPass,
										   maxToPass,
										   oddSums,
										   evenSums,
										   locks);
	}
	
	public boolean validate() {
		if (minDiff == null) {
			return false;
		}
		if (maxDiff == null) {
			return false;
		}
		if (useIndex == null) {
			return false;
		}
		if (wnFilter == null) {
			return false;
		}
		
		// fUseFourOfSix becomes true once any index is in use or checkDiff is on; with neither,
		// there is nothing to test and validation fails.
		boolean fUseFourOfSix = false;
		for (int i = 0; i < useIndex.length; i++) {
			if (useIndex[i]) {
				// For example, useIndex {true,false,true}, minDiff {0,5,2} and maxDiff {3,1,1}
				// passes index 0, skips index 1 despite 5>1, and fails at index 2 because 2>1.
				if (minDiff[i] > maxDiff[i]) {
					return false;
				}
				fUseFourOfSix = true;
			}
		}
		fUseFourOfSix |= checkDiff;
		if (!fUseFourOfSix) {
			return false;
		}
		// The count and sum ranges are checked only when checkDiff is on; otherwise any values are
		// accepted.
		if (checkDiff) {
			if (minDiffCount > maxDiffCount) {
				return false;
			}
			if (minDiffCount < 0) {
				return false;
			}
			if (minSumDiff > maxSumDiff) {
				return false;
			}
		}
		// Even consistent settings are rejected when the winning-number selection yields no
		// tickets.
		long count = Lottery.get().getWinningNumbers().countTickets(wnFilter.copy());
		return count > 0;
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new WnHistoryFilterPanel();
	}
	
	public FilterParameters copy() {
		return new WnHistoryFilterParameters(this);
	}

	public String format() {
		// Without useIndex nothing can be rendered, so null is returned instead of text.
		if (useIndex == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(3);
		boolean comma = false;
		
		for (int i=0; i < useIndex.length; i++) {
			if (useIndex[i]) {
				// The joining word goes between clauses only, never before the first, and which
				// key is used follows useLogicalAnd.
				if (comma) {
					sb.append(' ');
					sb.append(useLogicalAnd ? Messages.getString(strings[1]) : Messages.getString(strings[4]));
					sb.append(' ');
				}
				
				sb.append(Messages.format(strings[9],
					new Integer(-i),
					new Integer(minDiff[i]),
					new Integer(maxDiff[i])));
				
				comma = true;
			}
		}
		
		if (checkDiff) {
			// The diff clause is joined with the strings[1] message regardless of useLogicalAnd.
			if (comma) {
				sb.append(' ');
				sb.append(Messages.getString(strings[1]));
				sb.append(' ');
			}
			
			sb.append(Messages.format(strings[5],
				new Integer(minDiffCount),
				new Integer(maxDiffCount),
				new Integer(minSumDiff),
				new Integer(maxSumDiff)));
		}
		
		// The parity section follows the range clauses after a separator and a label, with one
		// entry per used index.
		sb.append(strings[8]);
		sb.append(Messages.getString(strings[7]));
		sb.append(" ");
		
		for (int i=0; i < useIndex.length; i++) {
			if (useIndex[i]) {
				if (oddSums[i] && evenSums[i]) {
					sb.append("");
				}else if (oddSums[i]) {
					sb.append(Messages.getString(strings[2]));
				}else if (evenSums[i]) {
					sb.append(Messages.getString(strings[3]));
				}else {
					sb.append("");
				}
			}
		}
		
		sb.append(strings[8]);
		sb.append(Messages.getString(strings[6]));
		sb.append(" ");
		
		// The lock section lists one entry per used index after its own separator and label.
		for (int i=0; i < useIndex.length; i++) {
			if (useIndex[i]) {
				if (locks[i]) {
					sb.append("");
				}else {
					sb.append("");
				}
			}
		}
		
		sb.append(' ');
		WinningNumbers wns = Lottery.get().getWinningNumbers();
		// The closing count uses the stored wnFilter itself rather than a copy.
		Long param = new Long(wns.countTickets(wnFilter));
		sb.append(Messages.format(strings[0], param));

		return sb.toString();
	}

	public WnFilter getWnFilter() {
		// Callers get a copy, so changing it does not alter these settings until passed back to
		// setWnFilter.
		return wnFilter != null ? wnFilter.copy() : null;
	}

	public void setWnFilter(WnFilter wnFilter) {
		this.wnFilter = wnFilter != null ? wnFilter.copy() : null;
	}

	public boolean isCheckDiff() {
		return checkDiff;
	}

	public void setCheckDiff(boolean fCheckDiff) {
		if (this.checkDiff == fCheckDiff) return;
		this.checkDiff = fCheckDiff;
	}

	public int[] getMaxDiff() {
		// Returns the stored array, not a copy, so changes by the caller reach these settings.
		return maxDiff;
	}

	public void setMaxDiff(int[] maxDiff) {
		this.maxDiff = UtilFactory.copyArray(maxDiff);
	}

	public int getMaxDiffCount() {
		return maxDiffCount;
	}

	public void setMaxDiffCount(int maxDiffCount) {
		if (this.maxDiffCount == maxDiffCount) return;
		this.maxDiffCount = maxDiffCount;
	}

	public int getMaxSumDiff() {
		return maxSumDiff;
	}

	public void setMaxSumDiff(int maxSumDiff) {
		if (this.maxSumDiff == maxSumDiff) return;
		this.maxSumDiff = maxSumDiff;
	}

	public int[] getMinDiff() {
		return minDiff;
	}

	public void setMinDiff(int[] minDiff) {
		this.minDiff = UtilFactory.copyArray(minDiff);
	}

	public int getMinDiffCount() {
		return minDiffCount;
	}

	public void setMinDiffCount(int minDiffCount) {
		if (this.minDiffCount == minDiffCount) return;
		this.minDiffCount = minDiffCount;
	}

	public int getMinSumDiff() {
		return minSumDiff;
	}

	public void setMinSumDiff(int minSumDiff) {
		if (this.minSumDiff == minSumDiff) return;
		this.minSumDiff = minSumDiff;
	}

	public boolean[] getUseIndex() {
		return useIndex;
	}

	public void setUseIndex(boolean[] useIndex) {
		// The copy is skipped only when a current array exists and UtilFactory.equalArrays reports
		// it equal to the new one; a null current array is always replaced.
		if (this.useIndex != null && UtilFactory.equalArrays(this.useIndex, useIndex)) return;
		this.useIndex = UtilFactory.copyArray(useIndex);
	}

	public boolean isUseLogicalAnd() {
		return useLogicalAnd;
	}

	public void setUseLogicalAnd(boolean fUseLogicalAnd) {
		if (this.useLogicalAnd == fUseLogicalAnd) return;
		this.useLogicalAnd = fUseLogicalAnd;
	}
	
	protected FilterNature createNature() {
		// The nature comes from WnHistoryFilterModule, tying these parameters to that module.
		return new WnHistoryFilterModule.Nature();
	}

	public boolean isAtLeastXtoYMustPass() {
		return atLeastXtoYMustPass;
	}

	public void setAtLeastXtoYMustPass(boolean atLeastXtoYMustPass) {
		// Unlike the setters above, this and the pass-count setters write without comparing first.
		this.atLeastXtoYMustPass = atLeastXtoYMustPass;
	}

	public int getMaxToPass() {
		return maxToPass;
	}

	public void setMaxToPass(int maxToPass) {
		this.maxToPass = maxToPass;
	}

	public int getMinToPass() {
		return minToPass;
	}

	public void setMinToPass(int minToPass) {
		this.minToPass = minToPass;
	}

	public boolean[] getEvenSums() {
		return evenSums;
	}

	public void setEvenSums(boolean[] evenSums) {
		if (this.evenSums != null && UtilFactory.equalArrays(this.evenSums, evenSums)) return;
		this.evenSums = UtilFactory.copyArray(evenSums);
	}

	public boolean[] getOddSums() {
		return oddSums;
	}

	public void setOddSums(boolean[] oddSums) {
		if (this.oddSums != null && UtilFactory.equalArrays(this.oddSums, oddSums)) return;
		this.oddSums = UtilFactory.copyArray(oddSums);
	}

	public boolean[] getLocks() {
		return locks;
	}

	public void setLocks(boolean[] locks) {
		if (this.locks != null && UtilFactory.equalArrays(this.locks, locks)) return;
		this.locks = UtilFactory.copyArray(locks);
	}

}
