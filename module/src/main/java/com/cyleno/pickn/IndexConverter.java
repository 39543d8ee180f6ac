/*
 * Turns a long index back into a combination by reading base-poolSize digits from the least
 * significant end, inverting CombinationsConverter.toIndex with the same layout.
 */
package com.cyleno.pickn;

import com.cyleno.util.Calculator;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Converts index based on the order of generation of all possible combinations of
 * numbers into combinations of numbers that would have this index.
 * 
 */
public class IndexConverter {

	private int poolSize;
	private int comboSize;

	/**
	 * Rejects a size and range whose Calculator.permutations value exceeds Long.MAX_VALUE.
	 */
	private IndexConverter(int size, int range) {
		int[] pools = new int[size];
		Arrays.fill(pools, range);
		BigInteger maxValue = Calculator.permutations(pools);
		if (maxValue.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
			throw new IllegalArgumentException("Cannot convert combinations of " + size
					+ " numbers from the range of " + range + " numbers");
		}

		this.poolSize = range;
		this.comboSize = size;
	}

	public static IndexConverter getInstance(int comboSize, int poolSize)
			throws IllegalArgumentException {
		return new IndexConverter(comboSize, poolSize);
	}

	/**
	 * Reuses the caller's array when its length is comboSize and otherwise allocates a new one;
	 * e.g. index 153, pool 10 and minNumber 1 fill {4,6,2}. Digits beyond comboSize positions are
	 * dropped.
	 */
	public int[] toCombination(long index, int minNumber, int[] combination) {
		if (null == combination || combination.length != comboSize) {
			combination = new int[comboSize];
		}
		int num;
		for (int i = 0; i < comboSize; i++) {
			num = (int) (index % poolSize);
			combination[i] = num + minNumber;
			index /= poolSize;
		}
		return combination;
	}

	public int getComboSize() {
		return comboSize;
	}

	public int getPoolSize() {
		return poolSize;
	}

}
