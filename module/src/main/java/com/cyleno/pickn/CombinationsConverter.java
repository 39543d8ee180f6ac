/*
 * Maps a combination to a long index by treating each position as a digit in base poolSize, with
 * position 0 least significant; IndexConverter reverses this with the same layout.
 */
package com.cyleno.pickn;

import com.cyleno.util.Calculator;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Converts combination of numbers to some index based on the order of
 * generation of all possible combinations.
 * 
 */
public class CombinationsConverter {

	private int comboSize;
	private int poolSize;

	/**
	 * Rejects a size and range whose Calculator.permutations value exceeds Long.MAX_VALUE.
	 */
	private CombinationsConverter(int size, int range) {
		int[] pools = new int[size];
		Arrays.fill(pools, range);
		BigInteger maxValue = Calculator.permutations(pools);
		if (maxValue.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
			throw new IllegalArgumentException("Cannot convert combinations of " + size
					+ " numbers from the range of " + range + " numbers");
		}

		this.comboSize = size;
		this.poolSize = range;
	}

	public static CombinationsConverter getInstance(int comboSize, int poolSize) {
		return new CombinationsConverter(comboSize, poolSize);
	}

	/**
	 * Each number is first offset by minNumber; e.g. pool 10 with minNumber 1 maps {4,6,2} to 3 +
	 * 5*10 + 1*100 = 153. The length check only runs with assertions enabled.
	 */
	public long toIndex(int[] combination, int minNumber) {
		assert combination.length == comboSize;
		long res = 0L;
		int num, size = combination.length;
		long base = 1;
		for (int i = 0; i < size; i++) {
			num = combination[i] - minNumber;
			res += base * num;
			base *= poolSize;
		}
		return res;
	}

	public int getComboSize() {
		return comboSize;
	}

	public int getPoolSize() {
		return poolSize;
	}

}
