package com.cyleno.coverage.minimizer3;

import com.cyleno.util.UtilFactory;

import java.util.Arrays;

/**
 * This class translates a group of collected numbers of a certain
 * amount into an integer index number that points to a location in a
 * memory array. The array is composed of all theoretical possible
 * combinations needed to represent all possible collected numbers.
 *
 * <p>The integer index number is obtained as the order of that particular
 * combination in the array. The mechanism used to implement this class
 * is a two-dimensional array of combination counts; the first row holds
 * accumulated counts per first number, the other rows hold the counts
 * added for the following numbers.
 */
class CombinationRanker
{
	int[][] table;

	/**
	 * Generates the accumulated combination table for the given ranges,
	 * it occupies size X number of possible objects of size range memory.
	 * @param size size of collected number
	 * @param range amount of possible different numbers, (maxnum-minnum)+1
	 */
	public CombinationRanker(int size, int range)
	{
		this.table = new int[size - 1][range-size+1 + 1];
		for (int i = 0; i < size - 1; i++)
		{
			Arrays.fill(this.table[i], 0);
		}
		for (int i = 1; i < range-size+1; i++)
		{
			this.table[0][i] =
				this.table[0][i-1] +
				((int) UtilFactory.calculateCombinations(range-i, size-1));
		}

		// Fill the remaining rows
		for (int i = 1; i < size - 1; i++)
		{
			int maxFirst = range - i  - 1; // last variable's highest value
			int minFirst = size - i - 1; // last variable's lowest value
			int idx = 1; // beginning at one cell into row
			for (int j = maxFirst; j >= minFirst; j--)
			{
				table[i][idx++] = (int) UtilFactory.calculateCombinations(j, minFirst);
			}
		}
	}

	/**
	 * @param candidateNumbers ascending ordered 1 based collected numbers
	 * @return 0 based index integer value of lexicological numeric combination order
	 */
	int rank(int[] candidateNumbers)
	{
		// S1. Rank contribution of the first number
		int length = candidateNumbers.length;
		int diff = candidateNumbers[0]-1; // numbers are in range 1..max, not 0..max
		int rank = table[0][diff];

		// S2. Add the contributions of the middle numbers, skipping the last number
		for (int i = 1; i <= length-2; i++)
		{
			diff = candidateNumbers[i]-candidateNumbers[i-1]-1;
			int offset = candidateNumbers[i]-1-i-diff;
			for (int j = offset+1; j <= offset+diff; j++)
			{
				rank += table[i][j];
			}
		}

		rank += candidateNumbers[length-1]-candidateNumbers[length-2]-1;

		return rank;
	}
}
