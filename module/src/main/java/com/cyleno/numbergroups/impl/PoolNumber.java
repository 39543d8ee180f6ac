/*
 * Value pairing a lottery number with the ID of its pool, plus display text fixed at creation.
 * Equality and hashing use number and pool ID, and ordering compares pool ID first and then
 * number, so equal pairs match in sets. createAll lists every pool number for a config: one "main"
 * entry per number with a single main pool, otherwise one entry per number for each main position.
 * The text gains a small HTML suffix for numbered main positions and for separate bonus pools.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.TicketConfig;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/** Class associates a number with a pool. */
final class PoolNumber implements Comparable<PoolNumber> {
	private final int number;
	private final String poolId;
	/**
	 * Built once at creation and returned by toString.
	 */
	private final String asText;
	
	private static final String DISPLAY_PATTERN = "<html>{0}<font size=\"1\">{1}";
	
	private PoolNumber(int number, String poolId, String asText) {
		this.number = number;
		this.poolId = poolId;
		this.asText = asText;
	}
	
	static PoolNumber create(int number) {
		return new PoolNumber(number, "main", String.valueOf(number));
	}
	
	static PoolNumber create(int number, String poolId, TicketConfig config) {
		// With separate main pools, number 7 in the pool of position index 2 gets label "3" and
		// text "<html>7<font size=\"1\">3"; the main pool and unknown pools give plain "7".
		String index = pool2index(poolId, config);
		String asText = (null == index) ? String.valueOf(number) :
			MessageFormat.format(DISPLAY_PATTERN, number, index);
		
		return new PoolNumber(number, poolId, asText);
	}
	
	static List<PoolNumber> createAll(TicketConfig config) {
		ArrayList<PoolNumber> res = null;
		
		if (config.isSingleMainPool()) {
			res = new ArrayList<PoolNumber>(config.getNumberRange());
			
			for (int num = config.getMinNumber(); num <= config.getMaxNumber(); ++num) {
				res.add(PoolNumber.create(num));
			}
		} else {
			// With 49 numbers and 5 positions this holds 245 entries, ordered by position and then
			// by number.
			res = new ArrayList<PoolNumber>(config.getNumberRange() * config.getMainNumberCount());
			
			for (int pos = 0; pos < config.getMainNumberCount(); ++pos) {
				String poolId = config.getMainNumberPoolId(pos);
				for (int num = config.getMinNumber(); num <= config.getMaxNumber(); ++num) {
					res.add(PoolNumber.create(num, poolId, config));
				}
			}
		}
		
		return res;
	}

	public int getNumber() {
		return number;
	}

	public String getPoolId() {
		return poolId;
	}

	@Override
	public int compareTo(PoolNumber o) {
		int res = poolId.compareTo(o.poolId);
		// Within one pool, order falls back to the numbers' difference.
		if (res == 0) res = number - o.number;
		
		return res;
	}
	
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 17 * hash + this.number;
		hash = 17 * hash + (this.poolId != null ? this.poolId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		final PoolNumber other = (PoolNumber) obj;
		if (this.number != other.number) { return false; }
		if ((this.poolId == null) ? (other.poolId != null) : !this.poolId.equals(other.poolId)) { return false; }
		return true;
	}

	@Override
	public String toString() {
		return asText;
	}
	
	/** Translates pool ID to a short index label, or null for the main pool
	 * and for unknown pools.
	 */
	private static String pool2index(String poolId, TicketConfig config) {
		// "main" is the ID given by create(int).
		if ("main".equals(poolId)) return null;
		
		// remaining options are numbered main pools or separate bonus pools
		// main pool positions are labelled beginning with 1
		if (!config.isSingleMainPool()) {
			for (int i = 0; i < config.getMainNumberCount(); ++i) {
				if (config.getMainNumberPoolId(i).equals(poolId)) return String.valueOf(i + 1);
			}
		}
		
		for (String bonusPoolId : config.getSeparateBonusPoolIds()) {
			if (bonusPoolId.equals(poolId)) {
				String label = config.getBonusPoolLabel(poolId);
				// The label of a separate bonus pool is cut to its first character, so it must not
				// be empty.
				return label.substring(0, 1);
			}
		}
		
		// we have no pool for the key
		return null;
	}
}
