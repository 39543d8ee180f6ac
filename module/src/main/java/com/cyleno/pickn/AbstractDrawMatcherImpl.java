/*
 * Decides which prize tier a ticket reaches against a draw, and supplies the counting checks that
 * subclasses use to decide it. The constructor turns each match definition, in list order, into a
 * MatchResult keyed by the type the subclass reports. A definition with a win label also gets a
 * separate win result. match then tries the definitions in that same order and returns the result
 * of the first type that the subclass's match accepts, or null. The helper checks reuse shared
 * scratch buffers, each guarded by a lock on a buffer, so concurrent helper calls don't overwrite
 * each other's counts.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class AbstractDrawMatcherImpl<M extends MatchDefinition, T> extends DrawMatcher {
	/**
	 * allResults holds one result per definition; allWinResults holds only the labelled
	 * definitions, as distinct objects carrying the same index.
	 */
	private final List<MatchResult> allResults, allWinResults;
	/**
	 * Holds the allResults entries, not the win-label objects, whose definition has a win label;
	 * isWinning tests membership here.
	 */
	private final Set<MatchResult> winning;
	private final Map<T, MatchResult> type2result;
	private final List<M> matchDefinitions;

	/**
	 * Scratch set for matchAllInAnyOrderNoRepeats, cleared and reused on every call under its own
	 * lock.
	 */
	private final Set<Integer> uniqueNumbers;
	
	/**
	 * Per-number occurrence counters indexed by the number itself, sized maxNumber + 1, so a
	 * number above getMaxNumber() throws ArrayIndexOutOfBoundsException; usedNumbers2 is only
	 * touched while usedNumbers1's lock is held.
	 */
	private final int[] usedNumbers1;
	private final int[] usedNumbers2;

	protected AbstractDrawMatcherImpl(List<? extends M> defs, TicketConfig config) {
		allResults = new ArrayList<MatchResult>(defs.size());
		allWinResults = new ArrayList<MatchResult>(defs.size());
		winning = new HashSet<MatchResult>(defs.size());
		matchDefinitions = new ArrayList<M>(defs);
		type2result = new HashMap<T, MatchResult>(defs.size());
		int index = 0;
		for (M item : defs) {
			MatchResult mr = createMatchResult(index, getType(item).toString());
			allResults.add(mr);
			type2result.put(getType(item), mr);
			final String winLabel = item.getWinLabel();
			if (null != winLabel) {
				MatchResult win = createMatchResult(index, winLabel);
				allWinResults.add(win);
				winning.add(mr);
			}
			index++;
		}
		uniqueNumbers = new HashSet<Integer>(2 * config.getMainNumberCount());
		usedNumbers1 = new int[config.getMaxNumber() + 1];
		usedNumbers2 = new int[config.getMaxNumber() + 1];
	}

	/**
	 * The list order of matchDefinitions sets priority: when several definitions accept the same
	 * ticket, the earliest one's result is returned.
	 */
	public MatchResult match(Draw draw, TicketNumbers tn) {
		for (M mi : matchDefinitions) {
			T type = getType(mi);
			if (match(type, draw, tn)) {
				return type2result.get(type);
			}
		}
		return null;
	}

	public List<? extends MatchResult> getAllMatchResults() {
		return allResults;
	}

	public List<? extends MatchResult> getWinningMatchResults() {
		return allWinResults;
	}

	public boolean isWinning(MatchResult res) {
		return winning.contains(res);
	}

	protected abstract T getType(M item);

	protected abstract boolean match(T type, Draw draw, TicketNumbers tn);

	/**
	 * Compares position by position over the ticket's main-number count; masks are not consulted,
	 * so a masked position must still equal the draw.
	 */
	protected final boolean matchStraight(Draw d, TicketNumbers tn) {
		for (int i = 0, count = tn.getMainNumberCount(); i < count; i++) {
			if (tn.getNumberAt(i) != d.getNumberAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when position index equals the draw and every other unmasked position differs; e.g.
	 * ticket 1 2 3 against draw 1 5 6 with index 0 is true, against draw 1 2 6 is false.
	 */
	protected final boolean matchDigit(Draw d, TicketNumbers tn, final int index) {
		for (int i = 0, count = tn.getMainNumberCount(); i < count; i++) {
			boolean match = (tn.getNumberAt(i) == d.getNumberAt(i));
			if (i == index) {
				if (!match) {
					return false;
				}
			} else {
				if (!tn.isMaskedAt(i) && match) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Requires numCount distinct, unmasked ticket numbers, every draw number among them, and the
	 * draw's own numbers distinct and numCount in number; a repeat on either side fails.
	 */
	protected final boolean matchAllInAnyOrderNoRepeats(Draw d, TicketNumbers tn, final int numCount) {

		synchronized (uniqueNumbers) {
			uniqueNumbers.clear();
			int count = tn.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if (tn.isMaskedAt(i))
					return false;
				int num = tn.getNumberAt(i);
				if (uniqueNumbers.contains(num))
					return false;
				uniqueNumbers.add(num);
			}
			if (uniqueNumbers.size() != numCount) {
				return false;
			}
			count = d.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if (!uniqueNumbers.contains(d.getNumberAt(i))) {
					return false;
				}
			}

			// The set is refilled with the draw's numbers so that repeats within the draw are
			// caught too.
			uniqueNumbers.clear();
			for (int i = 0; i < count; i++) {
				int num = d.getNumberAt(i);
				if (uniqueNumbers.contains(num))
					return false;
				uniqueNumbers.add(num);
			}
			if (uniqueNumbers.size() != numCount) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Compares both sides as multisets by counting each number, e.g. ticket 1 1 2 matches draw 2 1
	 * 1 but ticket 1 2 2 does not; any masked ticket position fails at once.
	 */
	protected final boolean matchAllInAnyOrder(Draw d, TicketNumbers tn) {
		int count;
		synchronized (usedNumbers1) {
			Arrays.fill(usedNumbers1, 0);

			count = tn.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if (tn.isMaskedAt(i))
					return false;
				usedNumbers1[tn.getNumberAt(i)]++;
			}

			Arrays.fill(usedNumbers2, 0);

			count = d.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				usedNumbers2[d.getNumberAt(i)]++;
			}

			for (int i = 0; i < usedNumbers1.length; i++) {
				if (usedNumbers1[i] != usedNumbers2[i])
					return false;
			}
			return true;
		}
	}

	/**
	 * Counts shared numbers with multiplicity as the sum of per-number minima and requires exactly
	 * requiredMatchCount, not at least; e.g. ticket 1 1 2 against draw 1 3 2 gives min(2,1) +
	 * min(1,1) = 2.
	 */
	protected final boolean matchAny(Draw d, TicketNumbers tn, int requiredMatchCount) {
		int count, matchCount = 0;
		synchronized (usedNumbers1) {
			Arrays.fill(usedNumbers1, 0);

			count = tn.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if (tn.isMaskedAt(i))
					return false;
				usedNumbers1[tn.getNumberAt(i)]++;
			}

			Arrays.fill(usedNumbers2, 0);

			count = d.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				usedNumbers2[d.getNumberAt(i)]++;
			}

			for (int i = 0; i < usedNumbers1.length; i++) {
				matchCount += Math.min(usedNumbers1[i], usedNumbers2[i]);
			}
			return (matchCount == requiredMatchCount);
		}
	}
	/**
	 * True when some unmasked number occurs exactly requiredCountOfSameNumbers times; the draw is
	 * ignored. Ticket 7 7 7 2 gives false for 2, because 7 occurs three times.
	 */
	protected final boolean sameNumbers(TicketNumbers tn, int requiredCountOfSameNumbers) {
		synchronized (usedNumbers1) {
			Arrays.fill(usedNumbers1, 0);

			int count = tn.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if (!tn.isMaskedAt(i)){
					usedNumbers1[tn.getNumberAt(i)]++;
				}
			}
			for (int i = 0; i < usedNumbers1.length; i++) {
				if(usedNumbers1[i] == requiredCountOfSameNumbers){
					return true;
				}
			}
			return false;
		}		
	}
	/**
	 * Scans the counts upward and, once it finds the lowest number seen exactly twice, looks only
	 * above it for a second; e.g. 3 3 5 5 is true, while 3 3 3 5 and 3 3 5 6 are false.
	 */
	protected final boolean twoPairs(TicketNumbers tn) {
		synchronized (usedNumbers1) {
			Arrays.fill(usedNumbers1, 0);

			int count = tn.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if (!tn.isMaskedAt(i)){
					usedNumbers1[tn.getNumberAt(i)]++;
				}
			}
			for (int i = 0; i < usedNumbers1.length; i++) {
				if(usedNumbers1[i] == 2){
					for (int j = i + 1; j < usedNumbers1.length; j++) {
						if(usedNumbers1[j] == 2){
							return true;
						}
					}
					return false;
				}
			}
			return false;
		}		
	}


}
