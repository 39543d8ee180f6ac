/*
 * Computes the zero-based lexicographic rank of an ascending, 1-based combination of comboSize
 * values out of collectionSize, summing table entries built once from
 * UtilFactory.calculateCombinations.
 */
package com.cyleno.coverage.minimizer2;

import com.cyleno.util.UtilFactory;

import java.util.Arrays;

class CombinationRanker {
	// Precomputed binomial offsets used to rank combinations.
	int[][] table;
	public CombinationRanker(int comboSize, int collectionSize) {
		table = new int[comboSize - 1][collectionSize - comboSize + 1 + 1];
		for (int i = 0; i < comboSize - 1; ++i)
			Arrays.fill(table[i], 0);
		
		for (int i = 1; i < collectionSize - comboSize + 1; ++i)
			table[0][i] = table[0][i - 1] + (int)UtilFactory.calculateCombinations(collectionSize - i, comboSize - 1);
		
		for (int i = 1; i < comboSize - 1; ++i)
		{
			for (int j = collectionSize - i - 1, k = 1, n = comboSize - i - 1; j >= n; --j)
				table[i][k++] = (int)UtilFactory.calculateCombinations(j, n);
		}
	}
	
	/**
	 * Needs at least two values. With collectionSize 5 and comboSize 3, {1,3,4} takes
	 * table[0][0]=0, the gap after 1 adds table[1][1]=3, and the last step adds 4-3-1=0, giving
	 * rank 3.
	 */
	int rank(int[] combo) {
		int rank = 0;
		int comboSize = combo.length;
		rank += table[0][combo[0] - 1];
		
		for (int i = 1; i <= comboSize - 2; ++i)
		{
			int dif = (combo[i] - combo[i - 1]) - 1;
			for (int j = combo[i] - i - dif, n = j + dif - 1; j <= n; ++j)
				rank += table[i][j];
		}
		rank += (combo[comboSize - 1] - combo[comboSize - 2]) - 1;
		return rank;
	}
}
