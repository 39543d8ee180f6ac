package com.cyleno.util;

import com.cyleno.Lottery;

import java.util.Arrays;

/**
 * Translates combinations into lexicographic indexes.
 */

public class Combinator {
    private int minNumber;
    private int comboSize; // number of items in combinations
    private int numberRange; // total available numbers
    private long[][] counts;
    
    /**
     * Constructor
     * @param comboSize number of items in a combination
     * @param numberRange total numbers to draw from
     */
    public Combinator(int comboSize, int numberRange) {
        this.comboSize = comboSize;
        this.numberRange = numberRange;
        this	.minNumber = Lottery.get().getMinNumber();

        counts = new long[comboSize - 1][numberRange - comboSize + 1 + 1];
        for (int i = 0; i < comboSize - 1; i++)
            Arrays.fill(counts[i], 0L);

        // cumulative counts for the first position
        for (int i = 1; i < numberRange - comboSize + 1 && counts.length > 0; i++)
            counts[0][i] = counts[0][i - 1] +
                    UtilFactory.calculateCombinations(numberRange - i, comboSize - 1);

        // counts for the remaining positions
        for (int j = 1; j < comboSize - 1; j++) {
            for (int l = numberRange - j - 1, m = 1; l >= comboSize - j - 1; l--, m++)
                counts[j][m] = UtilFactory.calculateCombinations(l, comboSize - j - 1);
        }
    }
        
    /**
     * Finds the index of the given combination in lexicographic order.
     *
     * @param combination  array of integers in ascending order
     */
    
    public long combination2Index(int[] combination) {
        long index = 0;
        if (counts.length <= 0)
            return combination[0];
        index += counts[0][combination[0] - minNumber];
        for (int j = 1; ; j++) {
            if (j > combination.length - 2) {
                index += combination[combination.length - 1] - combination[combination.length - 2] - 1;
                break;
            }
            int difference = combination[j] - combination[j - 1] - 1;
            for (int i = combination[j] - minNumber - j - difference + 1; i <= combination[j] - minNumber - j - difference + difference; i++) 
                index += counts[j][i];
        }

        return index;
    }
    
    public static void main(String[] args) {
        int[] combination = new int[] { 1, 2, 3, 4, 5, 6 };
        Combinator t = new Combinator(6, 49);
        System.out.println(t.combination2Index(combination));
        
        combination = new int[] { 44, 45, 46, 47, 48, 49 };
        System.out.println(t.combination2Index(combination));
    }

	public int getComboSize() {
		return comboSize;
	}

    public int getNumberRange() {
        return numberRange;
    }
}
