/*
 * Decides how two tickets match each other, using the same definition-ordered lookup as draw
 * matching. Each definition becomes a MatchResult indexed by its list position and keyed by the
 * subclass's type, and match returns the result of the first type whose subclass check accepts the
 * pair, or null. Most helpers here skip masked positions instead of failing on them, and an empty
 * definition list is refused at construction. The counting helpers share scratch buffers guarded
 * by locks on uniqueNumbers and usedNumbers1.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class AbstractTicketMatcherImpl<M, T> extends TicketMatcher {

	private final List<MatchResult> allResults;
	private final Map<T, MatchResult> type2result;
	private final List<M> matchDefinitions;
	private final Set<Integer> uniqueNumbers;
	/**
	 * Counters indexed by number, sized maxNumber + 1; both are used only while usedNumbers1's
	 * lock is held.
	 */
	private final int[] usedNumbers1;
	private final int[] usedNumbers2;

	protected AbstractTicketMatcherImpl(List<? extends M> defs, TicketConfig config)
			throws UnsupportedLotteryException
{
		// With no definitions, match could never return a result, so construction stops with
		// UnsupportedLotteryException.
		if(defs.isEmpty()){
			throw new UnsupportedLotteryException("No ticket matching definition found.");
		}
		allResults = new ArrayList<MatchResult>(defs.size());
		type2result = new HashMap<T, MatchResult>(defs.size());
		matchDefinitions = new ArrayList<M>(defs);
		int index = 0;
		for (M item : defs) {
			MatchResult mr = createMatchResult(index++, getType(item).toString());
			allResults.add(mr);
			type2result.put(getType(item), mr);
		}
		uniqueNumbers = new HashSet<Integer>(config.getMainNumberCount());
		usedNumbers1 = new int[config.getMaxNumber() + 1];
		usedNumbers2 = new int[config.getMaxNumber() + 1];
	}
	
	/**
	 * Both tickets need the same main-number count, because the helpers walk t2 using t1's count.
	 */
	public MatchResult match(TicketNumbers t1, TicketNumbers t2) {
		if (t1.getMainNumberCount() != t2.getMainNumberCount()) {
			throw new IllegalArgumentException("Invalid count of main numbers: "
				+ t1.getMainNumberCount() + " and " + t2.getMainNumberCount());
		}
		for (M mi : matchDefinitions) {
			T type = getType(mi);
			if (match(type, t1, t2)) {
				return type2result.get(type);
			}
		}
		return null;
	}

	public List<? extends MatchResult> getAllMatchResults() {
		return allResults;
	}
	
	protected abstract T getType(M item);

	protected abstract boolean match(T type, TicketNumbers tn1, TicketNumbers tn2);

	protected final boolean matchStraight(TicketNumbers t1, TicketNumbers t2) {
		for (int i = 0, count = t1.getMainNumberCount(); i < count; i++) {
			if (t1.getNumberAt(i) != t2.getNumberAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The index position must be unmasked in t1 and equal in both tickets; every other position
	 * where both are unmasked must differ, so a position masked on either side is ignored.
	 */
	protected final boolean matchDigit(TicketNumbers t1, TicketNumbers t2, final int index) {
		for (int i = 0, count = t1.getMainNumberCount(); i < count; i++) {
			boolean match = (t1.getNumberAt(i) == t2.getNumberAt(i));
			if (i == index) {
				if (t1.isMaskedAt(index) || !match) {
					return false;
				}
			} else {
				if (!t1.isMaskedAt(i) && !t2.isMaskedAt(i) && match) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Unmasked t1 numbers must be distinct, and each unmasked t2 number must be among them; t2 may
	 * repeat or leave t1 numbers unused, e.g. t1 1 2 3 against t2 3 3 with its last position
	 * masked passes.
	 */
	protected final boolean matchAllInAnyOrderNoRepeats(TicketNumbers t1, TicketNumbers t2) {

		synchronized (uniqueNumbers) {
			uniqueNumbers.clear();
			int count = t1.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if (t1.isMaskedAt(i)) {
					continue;
				}
				if (uniqueNumbers.contains(t1.getNumberAt(i))) {
					return false;
				}
				uniqueNumbers.add(t1.getNumberAt(i));
			}

			for (int i = 0; i < count; i++) {
				if (t2.isMaskedAt(i)) {
					continue;
				}
				if (!uniqueNumbers.contains(t2.getNumberAt(i))) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Multiset comparison of the unmasked numbers only, e.g. t1 1 2 with its third position masked
	 * equals t2 2, masked, 1.
	 */
	protected final boolean matchAllInAnyOrder(TicketNumbers t1, TicketNumbers t2) {
		int count;
		synchronized (usedNumbers1) {
			Arrays.fill(usedNumbers1, 0);

			count = t1.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if (t1.isMaskedAt(i))
					continue;
				usedNumbers1[t1.getNumberAt(i)]++;
			}

			Arrays.fill(usedNumbers2, 0);

			for (int i = 0; i < count; i++) {
				if (t2.isMaskedAt(i))
					continue;
				usedNumbers2[t2.getNumberAt(i)]++;
			}

			for (int i = 0; i < usedNumbers1.length; i++) {
				if (usedNumbers1[i] != usedNumbers2[i])
					return false;
			}
			return true;
		}
	}

	/**
	 * Unlike the other two-ticket helpers here, a masked position on either ticket fails at once;
	 * otherwise the shared count with multiplicity must equal requiredMatchCount exactly.
	 */
	protected final boolean matchAny(TicketNumbers t1, TicketNumbers t2, int requiredMatchCount) {
		int count, matchCount = 0;
		synchronized (usedNumbers1) {
			Arrays.fill(usedNumbers1, 0);
			count = t1.getMainNumberCount();
			for (int i = 0; i < count; i++) {
				if(t1.isMaskedAt(i)){
					return false;
				}else{
					usedNumbers1[t1.getNumberAt(i)]++;
				}				
			}
			Arrays.fill(usedNumbers2, 0);
			for (int i = 0; i < count; i++) {
				if(t2.isMaskedAt(i)){
					return false;
				}else{
					usedNumbers2[t2.getNumberAt(i)]++;
				}				
			}
			for (int i = 0; i < usedNumbers1.length; i++) {
				matchCount += Math.min(usedNumbers1[i], usedNumbers2[i]);
			}
			return (matchCount == requiredMatchCount);
		}
	}
	/**
	 * True when some unmasked number occurs exactly the required number of times; a number
	 * occurring more often does not count.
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
	 * Finds the lowest number seen exactly twice, then needs a second one above it; e.g. 4 4 9 9
	 * is true and 4 4 4 9 is false.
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
