/*
 * Steps through index subsets of a caller-supplied array, using a table of index tuples built once
 * by the constructor; setFullCombo must be called before iterating and also rewinds, so one
 * instance serves many arrays.
 */
package com.cyleno.util;

public class SubCombinationIterator
{
  private int[][] combinations;
  private int position;
  private int[] fullCombo;
  private int[] current;

  public SubCombinationIterator(int size, int total)
  {
    this.current = new int[size];

    // One row per combination, with the row count from UtilFactory.calculateCombinations(total,
    // size).
    this.combinations = new int[(int)UtilFactory.calculateCombinations(total, size)][size];
    for (int i = 0; i < size; i++) {
      this.combinations[0][i] = i;
    }

    this.combinations[0][(size - 1)] -= 1;
    IndexConverter indexer = IndexConverter.getInstance(size, total);
    for (int i = 0; i < this.combinations.length; i++)
      indexer.toCombination(i, 0, this.combinations[i]);
  }

  public void setFullCombo(int[] fullCombo)
  {
    // Array indices in the table must all be valid for fullCombo.
    this.fullCombo = fullCombo;
    this.position = 0;
  }

  public boolean hasNext() {
    return this.position < this.combinations.length;
  }

  public int[] next()
  {
    for (int i = 0; i < this.current.length; i++) {
      this.current[i] = this.fullCombo[this.combinations[this.position][i]];
    }
    this.position += 1;
    // The same buffer is returned on every call, so callers must copy it before calling next
    // again.
    return this.current;
  }
}
